package timeweaver;

import java.util.Map;
import java.util.Properties;

/** The process environment as properties (TIMEWEAVER names the tool's folder). */
public class ReadEnv {
    public static Properties getEnvVars() {
        Properties p = new Properties();
        // Each call builds a new copy; changing it does not change the environment.
        for (Map.Entry<String, String> e : System.getenv().entrySet())
            p.setProperty(e.getKey(), e.getValue());
        return p;
    }
}
