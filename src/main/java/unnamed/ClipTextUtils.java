package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads the values the app's shared texts carry. */
public class ClipTextUtils {
    private static final Pattern INVITE_CODE = Pattern.compile("邀请码\\s*[:：]?\\s*([A-Za-z0-9]{4,16})");
    private static final Pattern USER_ID = Pattern.compile("(?:uid|user_id|userId)=([A-Za-z0-9]+)");

    /** The code after "邀请码", or null. */
    public static String extractInviteCode(String text) {
        return find(INVITE_CODE, text);
    }

    /** The sharer's id from a "uid=" (or user_id=, userId=) value, or null. */
    public static String extractUserId(String text) {
        return find(USER_ID, text);
    }

    /** 6 to 20 letters, or letters and digits: digits alone are refused. */
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("(?=.*[A-Za-z])[A-Za-z0-9]{6,20}");
    }

    private static String find(Pattern pattern, String text) {
        if (text == null) {
            return null;
        }
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(1) : null;
    }
}
