/*
 * Tracks live activities through lifecycle callbacks in a list ordered by most recent creation or
 * resume, so the last entry is the top activity. startForResult uses that top activity's
 * ActivityResultRegistry: it registers a one-off launcher, launches the Intent and unregisters
 * once the result arrives. Lifecycle callbacks run on the main thread, which is where the list and
 * counter are touched. Until register is called nothing is tracked, so getTopActivity returns null
 * and startForResult does nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in order; the last one created or resumed is the top activity.
 * MainApplication calls {@link #register(Application)} once.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly once. Calling register twice would deliver each callback twice, yet
     * moveToTop would still keep one entry per activity.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * Oldest at index 0, top at the end, each activity at most once, held until
     * onActivityDestroyed.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Appended to registration keys so repeated calls never clash: with a null key, the first two
     * calls use "ActivityTracker#1" and "ActivityTracker#2".
     */
    private int requestSeq;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Null when the list is empty, as before register or after every activity is destroyed.
     */
    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Starts intent from the top activity through its ActivityResultRegistry and hands the result
     * to callback once. key names the registration; a null key gets a generated one.
     */
    public void startForResult(String key, Intent intent, final ActivityResultCallback<ActivityResult> callback) {
        // The top may be null or a plain Activity without a result registry.
        Activity top = getTopActivity();
        // In that case nothing is launched and the callback never runs.
        if (!(top instanceof ComponentActivity)) {
            return;
        }
        // A launcher is not available inside its own callback while it is being created, so this
        // captured list hands it over afterwards.
        final List<ActivityResultLauncher<Intent>> holder = new ArrayList<>();
        ActivityResultLauncher<Intent> launcher = ((ComponentActivity) top).getActivityResultRegistry().register(
                (key == null ? "ActivityTracker" : key) + "#" + (++requestSeq),
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Unregistering first releases the key, so each call leaves no
                        // registration behind. The list is already filled because the add comes
                        // before launch.
                        holder.get(0).unregister();
                        callback.onActivityResult(result);
                    }
                });
        // Must come before launch so the callback can find the launcher.
        holder.add(launcher);
        launcher.launch(intent);
    }

    /**
     * Remove-then-add keeps one entry and moves it to the end: with [A, B], resuming A gives [B,
     * A].
     */
    private void moveToTop(Activity activity) {
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A new activity counts as top even before it resumes.
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // For example, after B finishes and A resumes, A is again the last entry.
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing an activity that was never added changes nothing.
        activities.remove(activity);
    }
}
