/*
 * Steps the clipboard tests share to drive the app as a user would. They reset the application's
 * ClipboardInviteChecker and the foreground and activity trackers that carry over between tests.
 * They also put text on the clipboard and open a page, find and click dialogs, and wait for the
 * next started activity, a toast or a free popup slot. Waits go through TestSupport.waitFor
 * because server replies arrive on background threads, and clicks idle the main looper so work
 * posted by a click runs before the next step. install makes a package present with an activity
 * that takes web links.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bfb.TestSupport;
import com.app.bfb.base.MainApplication;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/** Steps of the clipboard flow as the app runs it, for the clipboard tests. */
public final class ClipFlow {
    private ClipFlow() {
    }

    /**
     * The application's single checker. Robolectric keeps static singletons between tests, so the
     * foreground listeners, EventBus registrations and activities left by earlier tests are dropped.
     */
    @SuppressWarnings("unchecked")
    public static ClipboardInviteChecker checker() {
        // The checker owned by the application's popup manager; its listeners are the only ones
        // kept.
        ClipboardInviteChecker checker = MainApplication.instance.getPopupManager().checker;
        try {
            ForegroundMonitor monitor = ForegroundMonitor.getInstance();
            // Walks the monitor's private listener list by reflection; Iterator.remove lets
            // entries be dropped during the walk.
            for (Iterator<Object> it = ((List<Object>) field(monitor, "listeners")).iterator(); it.hasNext(); ) {
                Object listener = it.next();
                // A listener declared inside ClipboardInviteChecker holds its enclosing checker in
                // the synthetic this$0 field. Any other listener gets a null owner and is removed.
                Object owner = listener.getClass().getEnclosingClass() == ClipboardInviteChecker.class ? field(listener, "this$0") : null;
                if (owner != checker) {
                    // A checker left from an earlier test is also taken off the default EventBus
                    // before its listener goes.
                    if (owner != null) {
                        EventBus.getDefault().unregister(owner);
                    }
                    it.remove();
                }
            }
            // Zeroed together with the activity list cleared below, so neither keeps counts from
            // earlier tests' activities.
            Field started = ForegroundMonitor.class.getDeclaredField("startedCount");
            started.setAccessible(true);
            started.setInt(monitor, 0);
            ((List<?>) field(ActivityTracker.getInstance(), "activities")).clear();
            return checker;
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test here instead of letting it run with stale
            // state.
            throw new AssertionError(e);
        }
    }

    /**
     * getDeclaredField searches only the object's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Puts the text on the clipboard and brings the app to the foreground on the page. */
    static <T extends Activity> ActivityController<T> open(Class<T> page, String text) {
        ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("clip", text));
        // setup runs the page through create, start and resume, after the clipboard already holds
        // the text.
        return Robolectric.buildActivity(page).setup();
    }

    static String clip() {
        ClipData clip = ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Gives an empty string when there is no clip. String.valueOf turns a null item text into
        // "null".
        return clip == null || clip.getItemCount() == 0 ? "" : String.valueOf(clip.getItemAt(0).getText());
    }

    static <D extends Dialog> D find(Class<D> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches newest first, so the latest showing dialog of the type wins. Dismissed dialogs
        // stay in the list, hence the isShowing check.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return type.cast(dialogs.get(i));
            }
        }
        return null;
    }

    /** Waits for a dialog of the type to show (server replies arrive on a background thread). */
    public static <D extends Dialog> D shown(Class<D> type) {
        TestSupport.waitFor(() -> find(type) != null);
        return find(type);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Runs the main-looper work the click posted.
        idle();
    }

    /** Clicks the view of the dialog showing exactly this text. */
    static void clickText(Dialog dialog, String text) {
        View view = withText(dialog.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + dialog);
        }
        view.performClick();
        idle();
    }

    /**
     * Depth-first search, returning the first exact, case-sensitive match in child order.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The next activity the app started, waiting for server replies. */
    static Intent next() {
        Intent[] next = new Intent[1];
        // The array keeps the intent taken inside the lambda. Each getNextStartedActivity call
        // consumes one intent, so a later call returns the one after it.
        TestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void waitToast(String text) {
        // Only the latest toast counts; an earlier toast with the same text does not satisfy the
        // wait.
        TestSupport.waitFor(() -> text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    /** True when a popup scheduled now in the last slot runs, i.e. the slots before it are free. */
    static boolean freed(ClipboardInviteChecker.TaskQueue queue) {
        // Filled by the task below. If the queue is still busy, the task stays queued and the flag
        // stays false.
        boolean[] ran = new boolean[1];
        queue.schedule(ClipboardInviteChecker.TaskQueue.SLOT_FOUR, new ClipboardInviteChecker.Task() {
            @Override
            public void run() {
                ran[0] = true;
                // Ends the probe task at once, so it does not hold the slot after the check.
                queue.finishCurrent();
            }

            @Override
            public void cancel() {
            }
        });
        // Gives the queue one main-looper pass to start the task if its slot is free.
        idle();
        return ran[0];
    }

    /** Makes the app installed, with an activity taking its http(s) links. */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
        // A fixed ".Main" activity in the package. With a VIEW filter in the DEFAULT category for
        // http and https, an implicit view intent for a web link resolves to it.
        ComponentName browser = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        try {
            // The shadow call can throw a checked exception, which is turned into a test failure.
            shadowOf(app().getPackageManager()).addIntentFilterForActivity(browser, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
