/*
 * Counts the process's started activities in one shared instance and notifies listeners only when
 * the count moves between zero and one.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells listeners when the app comes to the foreground (first activity started) and goes to the
 * background (last activity stopped). MainApplication calls {@link #register(Application)} once.
 */
public class ForegroundMonitor implements Application.ActivityLifecycleCallbacks {
    private static final ForegroundMonitor INSTANCE = new ForegroundMonitor();

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }

    private final List<ForegroundListener> listeners = new ArrayList<>();
    /**
     * Activities between onActivityStarted and onActivityStopped; zero means the app is in the
     * background.
     */
    private int startedCount;

    public static ForegroundMonitor getInstance() {
        return INSTANCE;
    }

    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old value, so only the 0 to 1 step notifies, e.g. a second
        // activity starting over the first moves 1 to 2 silently. Iterating a copy lets a listener
        // add or remove itself inside its callback without a ConcurrentModificationException.
        if (startedCount++ == 0) {
            for (ForegroundListener listener : new ArrayList<>(listeners)) {
                listener.onForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The positive check keeps the count from going below zero when a stop arrives with no
        // counted start; only the 1 to 0 step notifies.
        if (startedCount > 0 && --startedCount == 0) {
            for (ForegroundListener listener : new ArrayList<>(listeners)) {
                listener.onBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
