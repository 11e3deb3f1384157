package mellerix;

/**
 * Helper that processes components; the default implementation does nothing.
 */
public class CouplerHelper {

    /**
     * Does nothing; override to act on each component.
     */
    public void processComponent(Object component) {
        return;
    }
}
