package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInstallChecker {
    /** The apps the web pages may ask to open. */
    private static final String[] PAGE_APPS = {
            "com.taobao.taobao", "com.jingdong.app.mall", "com.xunmeng.pinduoduo", "com.tencent.mm"};

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** This app's version name, or "" when unknown. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** JSON object for the page: each app package the pages open, mapped to whether it is installed. */
    public static String getInstallInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            for (String packageName : PAGE_APPS) {
                info.put(packageName, isInstalled(context, packageName));
            }
        } catch (JSONException ignored) {
        }
        return info.toString();
    }
}
