/*
 * A periodic agent that declares one write-only ModalActivationEvent and a class-level colour, and
 * otherwise does nothing on events. Its constructor sets the interface list and scheduling flags.
 * A static lookup resolves a modality dimension class by name when the class is loaded.
 */
package ETC;

import mellerix.ApplicationAgentBase;
import mellerix.Colorful;
import mellerix.Interface;
import mellerix.ModalActivationEvent;
import mellerix.StateChangedEvent;

import java.awt.Color;

public class CrankshaftModeSelector extends ApplicationAgentBase implements Colorful{

    /**
     * The cache field declared below has no initializer, so it is still null when this runs. The
     * lookup therefore happens at class load, and a missing class fails loading with
     * NoClassDefFoundError.
     */
    public static transient Class dimensionClass = CrankshaftModeSelector.modalityDimensionClass == null ? (CrankshaftModeSelector.modalityDimensionClass = classForName("timeweaver.dimensions.ModalityDimension")) : CrankshaftModeSelector.modalityDimensionClass;

    ModalActivationEvent modalActivationEvent1 = new ModalActivationEvent();


    public static java.awt.Color color = new java.awt.Color(50, 200, 100);



    static Class modalityDimensionClass;
    /**
     * AppAgent constructor.
     */
    public CrankshaftModeSelector() {
	this.setInitializer(this);
	  implementedInterfaces = new Interface[1];
          // Write-only with reading off: this agent declares the event as output and never as
          // input.
          implementedInterfaces[0] = modalActivationEvent1;
	modalActivationEvent1.setWrite(true);
	modalActivationEvent1.setRead(false);
	// Active, periodic and not waiting for input; the base class interprets these flags.
	setActive(true);
	setPeriodic(true);
	setWaitForInput(false);
    }

    public void setup() {

    }

    public Interface processStateChangedEvent(StateChangedEvent p1) {
	
	// Ignores every incoming event and produces no reply.
	return null;
    }



    public Color getColor() {
	return color;
    }


    /**
     * Turns the checked ClassNotFoundException into an unchecked error with the same message, so
     * the call can sit in a static field initializer.
     */
    static Class classForName(String p) {
	try {
	    return Class.forName(p);
	} catch (ClassNotFoundException x) {
	    throw new NoClassDefFoundError(x.getMessage());
	}
    }
}
