/*
 * State manager whose event processing returns no interface.
 */
package mellerix;

public class ResponseMerger extends StateManagerBase {
    public static Class dimensionClass;
    public ResponseMerger() {

    }

    public Interface processStateChangedEvent(StateChangedEvent event) {
        return null;
    }

    static {
        // Resolved once at class load; if absent, initialization fails with NoClassDefFoundError.
        try {
            dimensionClass = Class.forName("timeweaver.dimensions.FaultToleranceDimension");
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
