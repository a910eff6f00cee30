/*
 * Reads and writes the user's session values in a private SharedPreferences file, fetched again on
 * every call. Writes use apply, so they reach disk asynchronously while later reads in the process
 * already see them.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.bfb.base.MainApplication;

/**
 * The logged-in user's token, id and switches, kept in the "user_session" preferences file.
 */
public class UserSession {
    private static final String FILE = "user_session";

    private static SharedPreferences prefs() {
        return MainApplication.instance.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn() {
        // Logged in means only that the stored token is non-empty. After clear removes it, this
        // returns false.
        return !TextUtils.isEmpty(getToken());
    }

    public static String getToken() {
        return prefs().getString("token", "");
    }

    public static String getUserId() {
        return prefs().getString("user_id", "");
    }

    /** Customer info handed to the JD pages: the user id. */
    public static String getCustomerInfo() {
        return getUserId();
    }

    /** "1" = lenient clipboard search; anything else strict. Never null. */
    public static String getSearchMode() {
        return prefs().getString("search_mode", "0");
    }

    public static String getSwitchNotePrivacy() {
        return prefs().getString("switch_note_privacy", "");
    }

    public static void saveSwitchNotePrivacy(String value) {
        prefs().edit().putString("switch_note_privacy", value).apply();
    }

    public static void setVersionPromptTime(long time) {
        prefs().edit().putLong("version_prompt_time", time).apply();
    }

    /**
     * Null or empty values are skipped, so a blank nickname or avatar never overwrites the stored
     * one.
     */
    static void saveProfile(String nickName, String avatar) {
        SharedPreferences.Editor editor = prefs().edit();
        if (!TextUtils.isEmpty(nickName)) {
            editor.putString("nick_name", nickName);
        }
        if (!TextUtils.isEmpty(avatar)) {
            editor.putString("avatar", avatar);
        }
        editor.apply();
    }

    static void clear() {
        // Removes every key in the file, including the note-privacy switch, search mode and
        // version prompt time, not just the token and id.
        prefs().edit().clear().apply();
    }
}
