/*
 * Stateless static checks on the device and process: root, by probing a fixed list of file paths;
 * a debugger, through Debug's state; an emulator, by substring matching on Build fields; and the
 * package name, against a constant. AntiSniffingManager calls the first three from its background
 * detection.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Debug;

import java.io.File;

public class SecurityChecks {

    private static final String APP_PACKAGE = "com.app.bfb";

    /**
     * 检测设备是否被ROOT
     */
    public static boolean isRootedDevice() {
        String[] paths = {
                "/system/app/Superuser.apk",
                "/sbin/su",
                "/system/bin/su",
                "/system/xbin/su",
                "/data/local/xbin/su",
                "/data/local/bin/su",
                "/system/sd/xbin/su",
                "/system/bin/failsafe/su",
                "/data/local/su",
                "/su/bin/su",
                "/magisk/.core/mirror"  // Magisk目录
        };

        // Returns true at the first path that exists; false only when none of them is present.
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;

    }

    /**
     * 检测是否存在调试器
     */
    public static boolean isDebuggerAttached() {
        // 检查调试器是否连接
        boolean isDebugging = Debug.isDebuggerConnected();
        // 检查是否被设置为等待调试器
        boolean waitingForDebugger = android.os.Debug.waitingForDebugger();

        // True if a debugger is connected or the process is currently waiting for one.
        return isDebugging || waitingForDebugger;
    }

    /**
     * 检测是否为模拟器
     */
    public static boolean isEmulator() {
        // Lowercasing makes every match case-insensitive, and any single match is enough. For
        // example, a product value "sdk_gphone_x86" contains "sdk", so the method returns true.
        String fingerprint = Build.FINGERPRINT.toLowerCase();
        String model = Build.MODEL.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND.toLowerCase();
        String product = Build.PRODUCT.toLowerCase();
        String device = Build.DEVICE.toLowerCase();

        return fingerprint.contains("generic") ||
                fingerprint.contains("unknown") ||
                fingerprint.contains("test-keys") ||
                model.contains("google_sdk") ||
                model.contains("emulator") ||
                model.contains("android sdk built for") ||
                manufacturer.contains("genymotion") ||
                brand.contains("generic") ||
                product.contains("sdk") ||
                product.contains("google_sdk") ||
                product.contains("sdk_x86") ||
                product.contains("vbox86p") ||
                device.contains("generic") ||
                device.contains("emulator");
    }

    /**
     * 检查是否为当前包名
     * @param context 上下文
     */
    public static boolean isOwnPackage(Context context) {
        // Exact comparison with the constant; any other package name gives false.
        String packageName = context.getPackageName();
        return APP_PACKAGE.equals(packageName);
    }

}
