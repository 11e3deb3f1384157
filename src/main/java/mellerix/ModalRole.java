package mellerix;

/**
* Coordinator capable of managing modal relationships between coordination roles in a Timeweaver program. A modal role will
* freeze and not receive effects if not active. It can become active if receiving an {@link ModalActivationEvent}
* {@link Interface} emitted from the ModalRole. The ModalRole emits
* these events when it receives a report from any of the roles belonging to its relations. The
* report is an {@link Interface} correlating to the same time as the ModalRole.
*
*/
public class ModalRole extends Role {

    /**
     * Resolved when the class loads; a missing class fails class loading with
     * NoClassDefFoundError.
     */
    public static Class dimensionClass = ModalRole.modalityDimensionClass== null ? (ModalRole.modalityDimensionClass=classForName("timeweaver.dimensions.ModalityDimension")) : ModalRole.modalityDimensionClass;


    public ModalRole() {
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
