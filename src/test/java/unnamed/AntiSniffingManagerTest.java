/*
 * Drives the AntiSniffingManager singleton the way the application starts it. A periodic check
 * finds a local capture tool and warns on the top activity, status answers follow the system
 * proxy, and stopDetection and release end the checks. In setUp, system properties point both
 * proxy probes at a loopback port that nothing listens on until startCaptureTool binds it, so each
 * test decides when the tool appears. tearDown closes the tool, releases the singleton and
 * restores the properties. After release, getInstance reports NOT_INITIALIZED.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.bfb.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;

/** The capture checks as MainApplication starts them: periodic warning, status answers, stop and release. */
@RunWith(RobolectricTestRunner.class)
public class AntiSniffingManagerTest {
    /**
     * Taken when JUnit builds each test's instance, before setUp changes any property; tearDown
     * restores it.
     */
    private final Properties settings = (Properties) System.getProperties().clone();
    private AntiSniffingManager manager;
    private ConnectivityManager connectivity;
    /**
     * Reserved in setUp and shared by both probe properties and by startCaptureTool.
     */
    private int toolPort;
    private ServerSocket tool;

    @Before
    public void setUp() throws IOException {
        // The proxy-tool probe points at a free port of this machine; nothing listens there yet.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            toolPort = free.getLocalPort();
        }
        // The same port in two forms: a host:port probe entry and a URL for the request probe.
        System.setProperty("bfb.proxyProbes", "127.0.0.1:" + toolPort);
        System.setProperty("bfb.proxyProbeUrl", "http://127.0.0.1:" + toolPort + "/");
        connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The same instance the application uses; tearDown releases it after every test.
        manager = AntiSniffingManager.getInstance();
    }

    @After
    public void tearDown() throws IOException {
        if (tool != null) {
            tool.close();
        }
        AntiSniffingManager.getInstance().release();
        System.setProperties(settings);
    }

    @Test
    public void periodicCheckFindsCaptureToolAndWarnsOnTopActivity() throws IOException {
        // Created, started and resumed, so it is the top activity the warning can attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        startCaptureTool();

        // Advances the main looper's clock by ten seconds, running any check scheduled within that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The probe's answer comes back off the main thread, so the test polls until a dialog
        // exists.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first child of the content frame is the dialog's layout, and its first child is
        // expected to hold the title text.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("安全警告", ((TextView) content.getChildAt(0)).getText().toString());
        // The dialog's context wraps the activity, which shows the warning was attached to that
        // activity.
        assertEquals(activity, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    @Test
    public void statusAndSensitiveCheckFollowTheSystemProxy() {
        // With no proxy, the status is SAFE and the sensitive-operation check returns true. Once
        // the proxy is set, both flip.
        assertEquals(AntiSniffingManager.DetectionStatus.SAFE, manager.getStatus());
        assertTrue(manager.isRiskOnSensitiveOperation());

        // Nothing listens on toolPort in this test, so RISK_DETECTED comes from the proxy setting
        // alone.
        shadowOf(connectivity).setProxyForNetwork(connectivity.getBoundNetworkForProcess(),
                ProxyInfo.buildDirectProxy("127.0.0.1", toolPort));
        assertEquals(AntiSniffingManager.DetectionStatus.RISK_DETECTED, manager.getStatus());
        assertFalse(manager.isRiskOnSensitiveOperation());

        shadowOf(connectivity).setProxyForNetwork(connectivity.getBoundNetworkForProcess(), null);
        // Clearing the proxy brings SAFE back, so the status is worked out on each call.
        assertEquals(AntiSniffingManager.DetectionStatus.SAFE, manager.getStatus());
    }

    @Test
    public void stopAndReleaseEndTheChecks() throws IOException {
        Robolectric.buildActivity(Activity.class).setup();
        startCaptureTool();

        // Stopped before the clock moves. Thirty seconds is three times the span that produced a
        // warning in the first test, and still no dialog appears even though the tool is
        // listening.
        manager.stopDetection();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(ShadowDialog.getLatestDialog());

        manager.release();
        // Queried through getInstance after release, so the fetched singleton reports
        // NOT_INITIALIZED.
        assertEquals(AntiSniffingManager.DetectionStatus.NOT_INITIALIZED, AntiSniffingManager.getInstance().getStatus());
    }

    /** A capture tool on this machine: answers every proxied request with 200. */
    private void startCaptureTool() throws IOException {
        // Binds the reserved port on loopback; from then on the probes find a listener.
        tool = new ServerSocket(toolPort, 50, InetAddress.getLoopbackAddress());
        // For each connection it reads header lines up to the blank line and answers with an empty
        // 200. Once tearDown closes the server, accept throws and the thread returns.
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket client = tool.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                    String line;
                    // The empty body only drains the request; neither the request line nor the
                    // headers are checked.
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                    }
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        // Daemon, so the accept loop never holds the JVM open.
        thread.setDaemon(true);
        thread.start();
    }
}
