package unnamed;

public class AppConfig {
    /** Shows the user-agent row in the settings screen. */
    public static boolean isUaEnabled;
}
