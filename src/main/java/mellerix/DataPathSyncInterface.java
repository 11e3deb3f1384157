package mellerix;

import java.io.Serializable;

/**
 * <p> Purpose:PathSync Interface is used for synchronization among the components in the data-flow application.
 *
 *	Usage: This interface should be used by the schedule manager and the data-flow application agent components.
 *
 */
public class DataPathSyncInterface extends Interface implements Serializable
{
    /*
    	Four types of synchronize messages are defined within data flow domain.
    */

    public final static long VOID = 0;  // not used
    /**
     * Message codes are compared by value, so they must stay distinct.
     */
    public final static long PROCESSING_COMPLETE = 1; //Sent by application agent to notify that data-processing is complete.
    public final static long BOOTUP = 2; //Sent by transport agent to the application agent to start the execution of the method. It also contains the method scope. passed as part of the data.
    public final static long OPEN_INPUT = 3; // Send by the schedule manager to start the input guard of the input port DataPathComponents.


    /*
    	These variables serve as parameter passing for the corresponding messages. In order to send a message, the corresponding variables
    	must be set.
    */

    public long messageType;//Set by path-sync component to notify the compoent to perform the required operation. See above.
    /**
     * header and payload are only meaningful for the message types that set them; the default
     * constructor leaves messageType at 0, which is VOID.
     */
    public Object header; //Conntains the DataFlowHeader information
    public Object payload;//Containes the Interface information

    /**
     * Default constructor
     */
    public DataPathSyncInterface ()
    {
    }

    /**
     * Parameterized constructor to set the messageType only.
     * @param messageType the type of message.
     */
    public DataPathSyncInterface (long messageType)
    {
        // Leaves header and payload null; callers that need them must assign them afterwards.
        this.messageType = messageType;
    }

    /**
     * Method for debugging purposes, returns the name of the interface and the
     * messageType parameter.
     * @return a string representing the object.
     */

    public String toString ()
    {
        return "DataPathSyncInterface[" + "MessageType" + " =" + messageType + "]";
    }
}
