package mellerix;

/** An element that runs on its own: started once, then running. */
public interface RTTask {
    /** Starts the task; returns its thread, or null when it runs in its callers' threads. */
    public Thread start();

    /**
     * Reports whether the task has been started and is running.
     */
    public boolean running();
}
