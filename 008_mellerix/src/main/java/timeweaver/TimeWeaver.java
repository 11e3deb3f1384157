package timeweaver;

import java.util.Vector;

/**
 * The tool's start. It holds the platforms that nodes run on and the languages that processes
 * are generated in (the first of each is the default).
 */
public class TimeWeaver {

    public static Vector platforms = new Vector();
    public static Vector languageDescriptors = new Vector();

    static {
        platforms.add("Linux");
        platforms.add("Windows");
        platforms.add("OSEK");
        String[] languages = { "Java", "C", "C++", "DataFlow", "DataFlowC++", "MATLAB", "OSEK C", "Simulink" };
        for (int i = 0; i < languages.length; i++)
            languageDescriptors.add(new LanguageDescriptor(languages[i]));
    }

    static RoseProxy roseProxy = null;

    /** The link to the outside modelling tool, or null while there is none. */
    public static RoseProxy getRoseProxyIfConnected() {
        return (roseProxy != null && roseProxy.isConnected()) ? roseProxy : null;
    }
}
