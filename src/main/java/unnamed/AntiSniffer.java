/*
 * Runs on-device checks for intercepted traffic and reports whether any of them fired. Settings
 * live in static flags and a mutable list of trusted SHA-256 fingerprints; configure and
 * setTrustedCertHashes write them, and detect reads them on each run. detect calls every check in
 * turn (system proxy, VPN, debuggable flag, pinned TLS handshake, local proxy ports) and ORs the
 * results. detectAsync runs detect on one shared background thread and posts the result to the
 * main looper. shutdown stops that thread for the rest of the process.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.security.NetworkSecurityPolicy;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * 防抓包检测核心类，提供各种检测机制
 */
public class AntiSniffer {
    private static final String TAG = "AntiSniffer";

    // 线程池用于异步执行检测任务
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper, so detectAsync callbacks always arrive on the UI thread whichever
     * thread started the check.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 配置项
    private static boolean proxyCheckEnabled = true;
    private static boolean vpnCheckEnabled = true;
    private static boolean debugCheckEnabled = true;
    /**
     * Off by default; even when on, detect skips the handshake until isCertHashConfigured reports
     * real fingerprints.
     */
    private static boolean certCheckEnabled = false;

    // 可信证书SHA-256指纹列表（可修改，以便替换为配置的指纹）
    private static final List<String> trustedCertHashes = new ArrayList<>(Arrays.asList(
            "YOUR_TRUSTED_CERT_SHA256_HASH1",  // 替换为您的API服务器证书指纹
            "YOUR_TRUSTED_CERT_SHA256_HASH2"   // 可以配置多个证书
    ));

    // 常用的抓包工具代理设置
    private static final List<ProxyServer> proxyServers = Arrays.asList(
            new ProxyServer("127.0.0.1", 8888),
            new ProxyServer("localhost", 8888),
            new ProxyServer("127.0.0.1", 8080),
            new ProxyServer("localhost", 8080),
            new ProxyServer("127.0.0.1", 8081),
            new ProxyServer("10.0.2.2", 8888),   // Android模拟器连接宿主机
            new ProxyServer("10.0.2.2", 8080)
    );

    /**
     * 配置检测项
     * @param proxyCheck 是否检测代理设置
     * @param vpnCheck 是否检测VPN
     * @param debugCheck 是否检测应用是否可调试
     * @param certCheck 是否验证证书链
     */
    public static void configure(boolean proxyCheck, boolean vpnCheck,
                                 boolean debugCheck, boolean certCheck) {
        // Each call overwrites all four flags. None of them gates the proxy-port probe, which
        // detect runs on every call.
        proxyCheckEnabled = proxyCheck;
        vpnCheckEnabled = vpnCheck;
        debugCheckEnabled = debugCheck;
        certCheckEnabled = certCheck;
    }

    /**
     * 设置受信任的证书哈希列表
     * @param certHashes 证书的SHA-256哈希列表
     */
    public static void setTrustedCertHashes(List<String> certHashes) {
        // A null or empty argument leaves the current list untouched, so this method never empties
        // it. Otherwise the list is replaced, not merged.
        if (certHashes != null && !certHashes.isEmpty()) {
            trustedCertHashes.clear();
            trustedCertHashes.addAll(certHashes);
        }
    }

    /**
     * 综合抓包检测方法
     * @param context 上下文
     * @return 是否检测到抓包风险
     */
    public static boolean detect(Context context) {
        // Every enabled check runs even after an earlier one has fired, so all matching warnings
        // are logged. Several checks block on network I/O. For example, each proxy probe may take
        // up to 2 s to connect plus 2 s to read, so seven unreachable probes can take about 28 s.
        // detectAsync keeps this off the caller's thread.
        Log.d(TAG, "开始防抓包检测...");
        boolean detected = false;

        // 系统代理检测
        if (proxyCheckEnabled && isSystemProxyEnabled(context)) {
            Log.w(TAG, "检测到系统代理设置");
            detected = true;
        }

        // VPN检测
        if (vpnCheckEnabled && isVpnConnected(context)) {
            Log.w(TAG, "检测到VPN连接");
            detected = true;
        }
        // 可调试检测
        if (debugCheckEnabled && isDebuggable(context)) {
            Log.w(TAG, "应用处于可调试模式");
            detected = true;
        }
        // 证书链验证
        if (certCheckEnabled && isCertHashConfigured() && !isCertChainTrusted()) {
            Log.w(TAG, "服务器证书验证失败");
            detected = true;
        }
        // 特定代理工具检测
        if (isProxyToolDetected()) {
            Log.w(TAG, "检测到已知抓包工具代理");
            detected = true;
        }
        Log.d(TAG, "防抓包检测完成，结果：" + (detected ? "存在风险" : "安全"));
        return detected;
    }

    /**
     * 异步执行防抓包检测
     * @param context 上下文
     * @param callback 检测结果回调
     */
    public static void detectAsync(Context context, DetectionCallback callback) {
        // The executor has a single thread, so concurrent calls queue and run one after another.
        // After shutdown, execute rejects new tasks.
        executor.execute(() -> {
            runAsyncDetection(context, callback);
        });
    }

    /**
     * Runs on the executor thread. Only the boolean result crosses to the main thread, where the
     * callback is invoked.
     */
    private static void runAsyncDetection(Context context, DetectionCallback callback) {
        final boolean result = detect(context);
        mainHandler.post(() -> notifyResult(result, callback));
    }

    /**
     * Exactly one callback method runs for a non-null callback. A null callback makes the result
     * silently dropped.
     */
    private static void notifyResult(boolean riskDetected, DetectionCallback callback) {
        if (riskDetected && callback != null) {
            callback.onRiskDetected();
        } else if(callback != null){
            callback.onSafe();
        }
    }


    /**
     * 检测系统代理设置
     * @param context 上下文
     * @return 是否设置了系统代理
     */
    public static boolean isSystemProxyEnabled(Context context) {
        // Below API 23 only the JVM proxy properties are read, and both host and port must be
        // non-empty. From API 23 the default proxy is queried only while an active network is
        // connected. Any exception counts as "no proxy".
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                String proxyHost = System.getProperty("http.proxyHost");
                String proxyPort = System.getProperty("http.proxyPort");
                return (proxyHost != null && !proxyHost.isEmpty()) &&
                        (proxyPort != null && !proxyPort.isEmpty());
            } else {
                ConnectivityManager connMgr = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);

                if (connMgr != null) {
                    NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
                    if (activeNetwork != null && activeNetwork.isConnected()) {
                        // 兼容Android M及以上版本
                        ProxyInfo proxyInfo = connMgr.getDefaultProxy();
                        // A ProxyInfo whose host is empty is treated as no proxy.
                        return proxyInfo != null && !proxyInfo.getHost().isEmpty();
                    }
                }
                return false;
            }
        } catch (Exception e) {
            Log.e(TAG, "检测系统代理异常", e);
            return false;
        }
    }

    /**
     * 检测VPN是否已连接
     * @param context 上下文
     * @return 是否已连接VPN
     */
    public static boolean isVpnConnected(Context context) {
        // From API 23 the active network's capabilities are checked for VPN transport; they are
        // fetched twice, once for the null test and once for the query. Older versions use the
        // legacy VPN network info, and "connecting" also counts. Any exception yields false.
        try {
            ConnectivityManager connMgr = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if (connMgr != null) {
                // Android 6.0及以上使用NetworkCapabilities
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return connMgr.getNetworkCapabilities(connMgr.getActiveNetwork()) != null &&
                            connMgr.getNetworkCapabilities(connMgr.getActiveNetwork())
                                    .hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                } else {
                    // 向下兼容较旧版本
                    return connMgr.getNetworkInfo(ConnectivityManager.TYPE_VPN) != null &&
                            connMgr.getNetworkInfo(ConnectivityManager.TYPE_VPN).isConnectedOrConnecting();
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "检测VPN异常", e);
            return false;
        }
    }

    /**
     * 检测应用是否可调试
     * @param context 上下文
     * @return 是否可调试
     */
    public static boolean isDebuggable(Context context) {
        // FLAG_DEBUGGABLE comes from the installed manifest, so it reflects the build rather than
        // whether a debugger is attached.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
    
    /**
     * Needs API 24 and is not called by detect.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public static boolean isCleartextTrafficPermitted(){
        return NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted();
    }

    /**
     * 检测常见抓包工具的代理设置
     * @return 是否检测到常见抓包工具
     */
    public static boolean isProxyToolDetected() {
        // Stops at the first probe that answers. An exception from probeServers, such as a
        // malformed setting, is caught here and reported as "no tool".
        try {
            for (ProxyServer proxy : probeServers()) {
                if (isProxyReachable(proxy.host, proxy.port)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            Log.e(TAG, "检测代理工具异常", e);
            return false;
        }
    }

    /**
     * 要探测的代理地址：系统属性 bfb.proxyProbes（"host:port,host:port"），未设置时用 proxyServers
     */
    private static List<ProxyServer> probeServers() {
        String setting = System.getProperty("bfb.proxyProbes");
        if (setting == null) {
            return proxyServers;
        }
        List<ProxyServer> servers = new ArrayList<>();
        for (String entry : setting.split(",")) {
            int colon = entry.lastIndexOf(':');
            // An entry with no colon makes substring throw, and a non-numeric port makes parseInt
            // throw. Both propagate to isProxyToolDetected.
            servers.add(new ProxyServer(entry.substring(0, colon).trim(), Integer.parseInt(entry.substring(colon + 1).trim())));
        }
        return servers;
    }

    /**
     * 检测代理服务器是否可用
     * @param host 代理主机
     * @param port 代理端口
     * @return 代理服务器是否可用
     */
    private static boolean isProxyReachable(String host, int port) {
        // Sends a HEAD request through the candidate as an HTTP proxy. Only status 200 counts as
        // reachable; refused connections and timeouts raise IOException and give false.
        try {
            // The probe target can be overridden through a system property; the default is used
            // otherwise.
            URL url = new URL(System.getProperty("bfb.proxyProbeUrl", "http://www.baidu.com"));
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.setRequestMethod("HEAD");

            int responseCode = connection.getResponseCode();
            // Reached only when a status code was read; on an IOException the connection is not
            // explicitly disconnected.
            connection.disconnect();
            return responseCode == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 验证证书链是否可信
     * 这里给个接口进行验证，可根据自己的项目自行配置。
     * @return 证书链是否可信
     */
    public static boolean isCertChainTrusted() {
        // The TLS context gets a single trust manager, the fingerprint check, so the handshake
        // succeeds only if the leaf certificate's hash is listed. An SSLException gives false. Any
        // other IOException (offline, timeout) gives true. Any remaining exception gives false,
        // for example a failed cast when the configured URL is not HTTPS.
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            X509TrustManager trustManager = createTrustManager();

            // Null key managers and a null random source make init use the provider defaults.
            sslContext.init(null, new TrustManager[] { trustManager }, null);

            URL url = new URL(System.getProperty("bfb.pinServer", "https://your-api-server.com"));  // 替换为您的API服务器地址
            HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
            connection.setSSLSocketFactory(sslContext.getSocketFactory());
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);

            // connect alone performs the handshake, which is all this check needs; no response is
            // read.
            connection.connect();
            connection.disconnect();
            return true;
        } catch (SSLException e) {
            Log.e(TAG, "证书验证失败", e);
            return false;
        } catch (IOException e) {
            // Offline or timed out: the chain was never seen, so this is no certificate failure.
            Log.e(TAG, "证书验证异常", e);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "证书验证异常", e);
            return false;
        }
    }

    /**
     * Only server trust is enforced; client chains are accepted without checks. Only chain[0] is
     * hashed, and the rest of the chain is not examined here.
     */
    private static X509TrustManager createTrustManager() {
        return new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType)
                    throws CertificateException {
                // An absent or empty chain fails the handshake.
                if (chain == null || chain.length == 0) {
                    throw new CertificateException("证书链为空");
                }
                // 获取证书指纹
                String fingerprint = certFingerprint(chain[0]);

                // 验证证书指纹是否在受信任列表中
                if (!trustedCertHashes.contains(fingerprint)) {
                    // contains is an exact, case-sensitive match against certFingerprint's output.
                    // Configured hashes must therefore be 64 uppercase hex characters with no
                    // separators.
                    throw new CertificateException("证书指纹不匹配");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                // Advertises no acceptable issuers.
                return new X509Certificate[0];
            }
        };
    }

    /**
     * 获取证书的SHA-256指纹
     * @param cert 证书
     * @return 证书指纹的十六进制字符串
     */
    private static String certFingerprint(X509Certificate cert) {
        // Hashes the certificate's DER encoding. On any failure it logs and returns an empty
        // string.
        try {
            byte[] der = cert.getEncoded();
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(der);
            return toHex(digest);
        } catch (Exception e) {
            Log.e(TAG, "获取证书指纹失败", e);
            return "";
        }
    }

    /**
     * "%02x" prints each byte as two lowercase hex digits, treating negative bytes as unsigned;
     * the result is then uppercased. For example, byte -1 gives "ff" and then "FF"; a 32-byte
     * digest gives 64 characters.
     */
    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString().toUpperCase();
    }


    /**
     * False while the list is empty or its first entry still equals the initial first entry. This
     * keeps the certificate check off until setTrustedCertHashes replaces the defaults.
     */
    private static boolean isCertHashConfigured() {
        return trustedCertHashes != null && !trustedCertHashes.isEmpty() && !trustedCertHashes.get(0).equals("YOUR_TRUSTED_CERT_SHA256_HASH1");
    }


    /**
     * 异步检测回调接口
     */
    public interface DetectionCallback {
        /**
         * Invoked on the main thread by notifyResult, one method per detection.
         */
        void onRiskDetected();
        void onSafe();
    }

    /**
     * 代理服务器类
     */
    static class ProxyServer {
        String host;
        int port;

        ProxyServer(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    // 关闭线程池
    public static void shutdown() {
        // Lets queued detections finish, waits up to 5 s, then interrupts them. An interrupted
        // wait also forces shutdownNow. Because the executor is static and final, later
        // detectAsync calls in this process are rejected.
        if (!executor.isShutdown()) {
            executor.shutdown();
            try {
                if (!executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
            }
        }
    }
}
