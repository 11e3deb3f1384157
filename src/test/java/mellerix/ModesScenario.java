package mellerix;

import java.io.File;

import timeweaver.TimeWeaver;

/**
 * Runs models/modes.xml and has the mode selector send an activation event for mode 1, then
 * one for mode 0; the selector's own processing sends none.
 */
public class ModesScenario {

    /**
     * Sends a write-only activation for the mode. The sleeps give the switch, and then the new
     * mode, time to show in the output between the MODE and SWITCHED markers.
     */
    static void select(ApplicationAgentBase selector, int mode) throws InterruptedException {
        ModalActivationEvent event = new ModalActivationEvent();
        event.setWrite(true);
        event.setRead(false);
        event.activate = true;
        event.mode = mode;
        System.out.println("MODE " + mode);
        selector.send(event);
        Thread.sleep(500);
        System.out.println("SWITCHED " + mode);
        Thread.sleep(1500);
    }

    public static void main(String[] args) throws Exception {
        TimeWeaver tool = new TimeWeaver(new File("models/modes.xml"));
        tool.run();
        // Lets the model start before the first mode event.
        Thread.sleep(1500);
        ApplicationAgentBase selector = (ApplicationAgentBase) tool.elements.get("selector");
        select(selector, 1);
        select(selector, 0);
        System.out.println("DONE");
    }
}
