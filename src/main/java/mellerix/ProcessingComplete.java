package mellerix;

/**
  * This interface will indicate to the thread that called
  * this thread that processing has completed.
  */

public class ProcessingComplete extends Interface {
    /**
     * Carries no data of its own. Its type alone signals completion.
     */
    public ProcessingComplete() {
        super();
    }
}
