/*
 * Lazily created singleton that ties AntiSniffer to the app's lifecycle. initWithConfig must run
 * once with the Application. It registers lifecycle callbacks that track live activities, copies
 * the config into its own fields and into AntiSniffer's static settings, and optionally starts
 * repeating checks on the main looper. Each check runs on the manager's own single-thread
 * executor. It ends the process if a debugger is attached; otherwise it adds root and emulator
 * checks to AntiSniffer.detect and reports to a listener on the main thread. stopDetection and
 * release undo the scheduling and the threads.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.app.bfb.base.widget.dialog.HintDialogV2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 防抓包检测管理类，作为对外提供服务的门面，处理配置、生命周期管理和UI交互
 */
public class AntiSniffingManager {

    private static final String TAG = "AntiSniffingManager";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile AntiSniffingManager instance;

    /**
     * Also serves as the initialized marker: null means initWithConfig has not run. runDetection,
     * isRiskOnSensitiveOperation and getStatus all test it.
     */
    private Application application;
    /**
     * Holds activities that have been created and not yet destroyed, without duplicates; it is
     * filled by ActivityRegistrar.
     */
    private List<Activity> activities;

    // 检测间隔（毫秒）
    private long detectionIntervalMs = 10000;

    // 配置标志
    private boolean periodicDetectionEnabled = true;

    /**
     * Read only by isRiskOnSensitiveOperation.
     */
    private boolean sensitiveOperationDetectionEnabled = true;

    // 异步检测工具类
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Also on the main looper; periodic runs are cancelled by removing periodicTask from this
     * handler.
     */
    private Handler periodicHandler = new Handler(Looper.getMainLooper());
    /**
     * The currently scheduled runnable, kept so it can be removed; null when nothing is scheduled.
     */
    private Runnable periodicTask;

    // 检测状态监听器
    private DetectionListener listener;

    // 私有构造函数，防止外部直接实例化
    private AntiSniffingManager() {
        activities = new ArrayList<>();
    }

    // 获取单例实例的方法
    public static AntiSniffingManager getInstance() {
        // The unsynchronized first test skips locking once the instance exists. The second test
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (AntiSniffingManager.class) {
                if (instance == null) {
                    instance = new AntiSniffingManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化防抓包检测
     * @param application 应用上下文
     */
    public void init(Application application) {
        // Builder defaults: 10000 ms interval, periodic and sensitive-operation checks on, proxy,
        // VPN and debug checks on, certificate check off, and an empty certificate list.
        initWithConfig(application, new AntiSnifferConfig.Builder().build());
    }

    /**
     * 使用自定义配置初始化
     * @param application 应用上下文
     * @param config 检测配置
     */
    public void initWithConfig(Application application, AntiSnifferConfig config) {
        // Later calls return here, so the first configuration stays in force. After release a
        // fresh instance from getInstance needs initWithConfig again.
        if (this.application != null) {
            return; // 已经初始化
        }

        this.application = application;
        // Activity随创建、销毁注册和取消注册
        application.registerActivityLifecycleCallbacks(new ActivityRegistrar());

        // 应用配置
        applyConfig(config);

        // 启动周期性检测
        if (periodicDetectionEnabled) {
            // This is the only call site of schedulePeriodicDetection. Because of the early return
            // above, a stopped schedule is not restarted on the same instance.
            schedulePeriodicDetection();
        }

    }

    /**
     * An empty or null certificate list in the config is ignored by setTrustedCertHashes, so
     * AntiSniffer keeps its current fingerprints. The interval is taken as-is; 0 would make each
     * run repost itself with no delay.
     */
    private void applyConfig(AntiSnifferConfig config) {
        this.detectionIntervalMs = config.getDetectionInterval();
        this.periodicDetectionEnabled = config.isPeriodicDetectionEnabled();
        this.sensitiveOperationDetectionEnabled = config.isSensitiveOperationDetectionEnabled();
        // 设置证书
        AntiSniffer.setTrustedCertHashes(config.getTrustedCertificates());
        AntiSniffer.configure(
                config.isProxyDetectionEnabled(),
                config.isVpnDetectionEnabled(),
                config.isDebugDetectionEnabled(),
                config.isCertVerificationEnabled()
        );
    }

    /**
     * 设置定期检测
     */
    private void schedulePeriodicDetection() {
        // Removing any earlier runnable first keeps at most one repeating chain alive.
        if (periodicTask != null) {
            periodicHandler.removeCallbacks(periodicTask);
        }

        // Each run queues one detection and then reposts itself. With the default 10000 ms, checks
        // are queued at 10 s, 20 s, and so on. A run does not wait for the previous detection, and
        // detections execute in order on the single executor thread.
        periodicTask = new Runnable() {
            @Override
            public void run() {
                // Only risk results are forwarded; safe results are dropped. The listener field is
                // read when the callback fires, so a later setListener takes effect.
                detectAsync(new DetectionListener() {
                    @Override
                    public void onRiskDetected() {
                        Log.w(TAG, "定期检测: 发现抓包行为");
                        // 通知上层
                        if (listener != null) {
                            listener.onRiskDetected();
                        }
                    }

                    @Override
                    public void onSafe() {
                    }
                });

                // 重新调度下一次检测
                periodicHandler.postDelayed(this, detectionIntervalMs);
            }
        };

        // 启动首次检测
        periodicHandler.postDelayed(periodicTask, detectionIntervalMs);
    }

    /**
     * 异步检测抓包行为
     * @param listener 检测结果监听器
     */
    public void detectAsync(final DetectionListener listener) {
        // Work is queued on this manager's own executor, separate from AntiSniffer's static one.
        executor.execute(() -> {
            runDetection(listener);
        });
    }

    /**
     * Runs on the executor thread. Before initialization it returns without calling the listener
     * at all. An attached debugger shows a message and ends this process, so no result is ever
     * delivered in that case.
     */
    private void runDetection(final DetectionListener listener) {
        // 防止未初始化调用
        if (application == null) {
            return;
        }
        if (SecurityChecks.isDebuggerAttached()) {
            ToastUtil.show("调试");
            Process.killProcess(Process.myPid());
            return;
        }

        final boolean riskDetected = AntiSniffer.detect(application);
        // The emulator check runs only if the root check found nothing.
        final boolean deviceUnsafe = SecurityChecks.isRootedDevice() ||
                SecurityChecks.isEmulator();

        // Only the two booleans cross threads; the listener runs on the main thread.
        mainHandler.post(() -> notifyResult(riskDetected, deviceUnsafe, listener));
    }

    /**
     * Either flag alone is enough for onRiskDetected. A null listener receives nothing.
     */
    private static void notifyResult(boolean riskDetected, boolean deviceUnsafe,final DetectionListener listener) {
        if (riskDetected || deviceUnsafe) {
            if (listener != null) {
                listener.onRiskDetected();
            }
        } else if (listener != null) {
            listener.onSafe();
        }
    }

    /**
     * 敏感操作前检测
     * @return 未检测到抓包风险、未启用该检测或未初始化时返回true
     */
    public boolean isRiskOnSensitiveOperation() {
        // Returns true when the check is disabled or the manager is uninitialized. Otherwise it is
        // the negation of detect; for example, detect returning true gives false. detect runs
        // synchronously on the caller's thread, network probes included, and root, emulator and
        // debugger checks are not part of it.
        if (!sensitiveOperationDetectionEnabled || application == null) {
            return true;
        }
        return !AntiSniffer.detect(application);
    }

    /**
     * 设置检测结果监听器
     * @param listener 监听器
     */
    public void setListener(DetectionListener listener) {
        // Replaces any earlier listener; periodic runs read this field when they report.
        this.listener = listener;
    }

    /**
     * 注册Activity
     * @param activity 要注册的Activity
     */
    public void registerActivity(Activity activity) {
        // The contains test keeps each activity listed once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }



    /**
     * 取消注册Activity
     * @param activity 要取消注册的Activity
     */
    public void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 把应用的Activity随生命周期注册到本管理类
     */
    private class ActivityRegistrar implements Application.ActivityLifecycleCallbacks {
        /**
         * Only creation and destruction change the tracked list; the other lifecycle events are
         * ignored.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            registerActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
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
            unregisterActivity(activity);
        }
    }

    /**
     * 获取当前检测状态
     * @return 检测状态
     */
    public DetectionStatus getStatus() {
        // Runs detect synchronously, so it blocks the caller and leaves out the root, emulator and
        // debugger checks that runDetection adds.
        if (application == null) {
            return DetectionStatus.NOT_INITIALIZED;
        }

        boolean detected = AntiSniffer.detect(application);
        return detected ? DetectionStatus.RISK_DETECTED : DetectionStatus.SAFE;
    }

    /**
     * 停止检测
     */
    public void stopDetection() {

        // Also clears the tracked activities and shuts down AntiSniffer's static executor, which
        // affects AntiSniffer.detectAsync process-wide. This manager's own executor keeps running,
        // so detectAsync here still works.
        Log.i(TAG, "停止防抓包检测");

        // 停止定期检测
        if (periodicTask != null) {
            periodicHandler.removeCallbacks(periodicTask);
            periodicTask = null;
        }

        // 清除已注册的Activity
        activities.clear();

        // 关闭资源
        AntiSniffer.shutdown();

    }

    /**
     * 释放所有资源
     */
    public void release() {
        // Stops detection first, then drains this manager's executor with the same 5 s wait as
        // AntiSniffer.shutdown. An interrupted wait restores the thread's interrupt flag.
        stopDetection();

        // 关闭线程池
        if (!executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
                Thread.currentThread().interrupt();
            }
        }

        // Clearing the singleton makes the next getInstance build a new, uninitialized manager;
        // callers still holding this object keep its state.
        instance = null;
        Log.i(TAG, "防抓包检测系统已释放");
    }

    /**
     * 检测状态枚举
     */
    public enum DetectionStatus {
        NOT_INITIALIZED,
        SAFE,
        RISK_DETECTED,
        CHECKING
    }

    /**
     * 检测结果监听接口
     */
    public interface DetectionListener {
        void onRiskDetected();
        void onSafe();
    }

    /**
     * 防抓包配置类
     */
    public static class AntiSnifferConfig {
        /**
         * Values are fixed at build time. The certificate list is the builder's own list object,
         * taken without copying.
         */
        private long detectionInterval;
        private boolean periodicDetectionEnabled;
        private boolean detectionOnResumeEnabled;
        private boolean sensitiveOperationDetectionEnabled;
        // 安全检测配置项
        private boolean proxyDetectionEnabled;
        private boolean vpnDetectionEnabled;
        private boolean debugDetectionEnabled;
        private boolean certVerificationEnabled;
        private List<String> trustedCertificates;

        private AntiSnifferConfig(Builder builder) {
            this.detectionInterval = builder.detectionInterval;
            this.periodicDetectionEnabled = builder.periodicDetectionEnabled;
            this.detectionOnResumeEnabled = builder.detectionOnResumeEnabled;
            this.sensitiveOperationDetectionEnabled = builder.sensitiveOperationDetectionEnabled;
            this.proxyDetectionEnabled = builder.proxyDetectionEnabled;
            this.vpnDetectionEnabled = builder.vpnDetectionEnabled;
            this.debugDetectionEnabled = builder.debugDetectionEnabled;
            this.certVerificationEnabled = builder.certVerificationEnabled;
            this.trustedCertificates = builder.trustedCertificates;
        }

        public long getDetectionInterval() {
            return detectionInterval;
        }

        public boolean isPeriodicDetectionEnabled() {
            return periodicDetectionEnabled;
        }

        public boolean isDetectionOnResumeEnabled() {
            return detectionOnResumeEnabled;
        }

        public boolean isSensitiveOperationDetectionEnabled() {
            return sensitiveOperationDetectionEnabled;
        }

        public boolean isProxyDetectionEnabled() {
            return proxyDetectionEnabled;
        }

        public boolean isVpnDetectionEnabled() {
            return vpnDetectionEnabled;
        }

        public boolean isDebugDetectionEnabled() {
            return debugDetectionEnabled;
        }

        public boolean isCertVerificationEnabled() {
            return certVerificationEnabled;
        }

        public List<String> getTrustedCertificates() {
            return trustedCertificates;
        }

        /**
         * Prints only the number of trusted certificates, not the fingerprints themselves.
         */
        @Override
        public String toString() {
            return "AntiSnifferConfig{" +
                    "detectionInterval=" + detectionInterval +
                    ", periodicDetectionEnabled=" + periodicDetectionEnabled +
                    ", detectionOnResumeEnabled=" + detectionOnResumeEnabled +
                    ", detectionOnSensitiveOperationEnabled=" + sensitiveOperationDetectionEnabled +
                    ", proxyDetectionEnabled=" + proxyDetectionEnabled +
                    ", vpnDetectionEnabled=" + vpnDetectionEnabled +
                    ", debugDetectionEnabled=" + debugDetectionEnabled +
                    ", certVerificationEnabled=" + certVerificationEnabled +
                    ", trustedCertificatesCount=" + (trustedCertificates != null ? trustedCertificates.size() : 0) +
                    '}';
        }

        /**
         * 防抓包配置构建器
         */
        public static class Builder {
            // 默认配置
            private long detectionInterval = 10000;
            private boolean periodicDetectionEnabled = true;
            private boolean detectionOnResumeEnabled = true;
            private boolean sensitiveOperationDetectionEnabled = true;
            // 安全检测配置项
            private boolean proxyDetectionEnabled = true;
            private boolean vpnDetectionEnabled = true;
            private boolean debugDetectionEnabled = true;
            private boolean certVerificationEnabled = false;
            /**
             * Starts as a fresh mutable list so addTrustedCertificate works. After
             * setTrustedCertificates(null), addTrustedCertificate throws NullPointerException,
             * while build still succeeds and applyConfig ignores the null.
             */
            private List<String> trustedCertificates = new ArrayList<>();

            public Builder setDetectionInterval(long detectionInterval) {
                this.detectionInterval = detectionInterval;
                return this;
            }

            public Builder setPeriodicDetectionEnabled(boolean enabled) {
                this.periodicDetectionEnabled = enabled;
                return this;
            }

            public Builder setDetectionOnResumeEnabled(boolean enabled) {
                this.detectionOnResumeEnabled = enabled;
                return this;
            }

            public Builder setSensitiveOperationDetectionEnabled(boolean enabled) {
                this.sensitiveOperationDetectionEnabled = enabled;
                return this;
            }

            public Builder setProxyDetectionEnabled(boolean enabled) {
                this.proxyDetectionEnabled = enabled;
                return this;
            }

            public Builder setVpnDetectionEnabled(boolean enabled) {
                this.vpnDetectionEnabled = enabled;
                return this;
            }

            public Builder setDebugDetectionEnabled(boolean enabled) {
                this.debugDetectionEnabled = enabled;
                return this;
            }

            public Builder setCertVerificationEnabled(boolean enabled) {
                this.certVerificationEnabled = enabled;
                return this;
            }

            public Builder setTrustedCertificates(List<String> certificates) {
                // The given list is stored by reference; later addTrustedCertificate calls append
                // to it.
                this.trustedCertificates = certificates;
                return this;
            }

            public Builder addTrustedCertificate(String certificate) {
                this.trustedCertificates.add(certificate);
                return this;
            }

            public AntiSnifferConfig build() {
                // The builder can be reused, but configs built from it share the same certificate
                // list.
                return new AntiSnifferConfig(this);
            }
        }
    }

    /**
     * 显示抓包警告对话框
     * @param activity 当前Activity
     * @return the dialog shown
     */
    public HintDialogV2 showWarningDialog(Activity activity) {
        // LinkedHashMap keeps the title ahead of the content in iteration order.
        Map<String, String> titleContent = new LinkedHashMap<>();
        titleContent.put(HintDialogV2.KEY_TITLE, "安全警告");
        titleContent.put(HintDialogV2.KEY_CONTENT, "检测到网络抓包行为！\n\n您的网络连接可能被监控，这可能导致敏感信息泄露。\n" +
                "建议：\n" +
                "1. 关闭所有代理设置\n" +
                "2. 断开VPN连接\n" +
                "3. 仅连接可信网络");

        HintDialogV2.Builder builder = new HintDialogV2.Builder();
        builder.setTexts(titleContent);
        // Single-button dialog; both confirm and cancel simply dismiss it.
        builder.setType(HintDialogV2.Builder.Type.TYPE_ONE);
        builder.addButton("确定");

        // 显示弹窗
        HintDialogV2 hintDialogV2 = new HintDialogV2(activity, builder, new HintDialogV2.Callback() {
            @Override
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();

            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();

            }
        });
        hintDialogV2.show();
        // Returned after show so the caller can keep or dismiss the dialog later.
        return hintDialogV2;
    }
}
