package mellerix;

/**
* Coordinator capable of managing modal relationships between coordination roles in a Timeweaver program. A modal role will
* freeze and not receive effects if not active. It can become active if receiving an {@link ModalActivationEvent}
* {@link Interface} emitted from the ModalCoupler. The ModalCoupler emits
* these events when it receives a report from any of the roles belonging to its relations. The
* report is an {@link Interface} correlating to the same time as the ModalCoupler.
*
*/
public class ModalCoupler extends Coupler {

    /**
     * Resolved when the class loads; a missing class fails class loading with
     * NoClassDefFoundError.
     */
    public static Class dimensionClass = ModalCoupler.modalityDimensionClass== null ? (ModalCoupler.modalityDimensionClass=classForName("timeweaver.dimensions.ModalityDimension")) : ModalCoupler.modalityDimensionClass;


    public ModalCoupler() {
        super();
        // Modal coordination switches off typed channels and tracing of intersecting interfaces.
        buildTypedChannels = false;
        traceIntersectingInterfaces = false;
    }


    static java.lang.Class modalityDimensionClass;
    static java.lang.Class classForName (java.lang.String s) {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
