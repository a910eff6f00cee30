package unnamed;

public class Config {
    /** The phone number's country calling code. */
    public static String areaCode = "86";
}
