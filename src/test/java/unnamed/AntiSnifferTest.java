/*
 * Exercises AntiSniffer's static checks one at a time under Robolectric. Each test flips a single
 * input and asserts the result before and after: the proxy set for the process's bound network,
 * the active network's transport, the application's debuggable flag, or the list of pinned
 * certificate hashes checked against a live loopback TLS server. setUp gives every test a
 * connected Wi-Fi network as the active one. tearDown restores the system properties, since the
 * pinning test points AntiSniffer at its server through one.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

/** Each capture check on its own input. */
@RunWith(RobolectricTestRunner.class)
public class AntiSnifferTest {
    /**
     * Cloned when the instance is built, before any test sets a property. JUnit builds one
     * instance per test, so each copy holds the properties as they stood when that test began.
     */
    private final Properties settings = (Properties) System.getProperties().clone();
    private Application app;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the shadow ConnectivityManager an active, connected Wi-Fi network for checks that
        // read the active network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // Swaps in the whole saved property set, which drops bfb.pinServer set by the pinning
        // test.
        System.setProperties(settings);
    }

    @Test
    public void systemProxySetOrNot() {
        // The check must give false with no proxy, true once one is set, and false again after it
        // is cleared, so it follows the proxy as it changes.
        assertFalse(AntiSniffer.isSystemProxyEnabled(app));
        shadowOf(connectivity).setProxyForNetwork(connectivity.getBoundNetworkForProcess(),
                ProxyInfo.buildDirectProxy("127.0.0.1", 8888));
        assertTrue(AntiSniffer.isSystemProxyEnabled(app));
        shadowOf(connectivity).setProxyForNetwork(connectivity.getBoundNetworkForProcess(), null);
        assertFalse(AntiSniffer.isSystemProxyEnabled(app));
    }

    @Test
    public void vpnTransportOrNot() {
        assertFalse(AntiSniffer.isVpnConnected(app));
        // A new capabilities object carrying only the VPN transport, attached below to the active
        // network.
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), vpn);
        assertTrue(AntiSniffer.isVpnConnected(app));
    }

    @Test
    public void debuggableFlagOrNot() {
        assertFalse(AntiSniffer.isDebuggable(app));
        // Sets the flag on the ApplicationInfo the app itself returns, so AntiSniffer sees the
        // change through the context it is given.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(AntiSniffer.isDebuggable(app));
    }

    @Test
    public void pinnedCertificateHashDecidesTrust() throws Exception {
        // A TLS server on this machine with a new self-signed certificate.
        File store = new File(System.getProperty("java.io.tmpdir"), "pin-" + System.nanoTime() + ".p12");
        // Runs the JDK's keytool to write a PKCS12 store holding an EC key and a self-signed
        // certificate for the loopback IP. The IP subject alternative name lets a host check on
        // that address match. waitFor blocks until the file exists.
        new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
                "-alias", "pin", "-keyalg", "EC", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret", "-noprompt")
                .start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "secret".toCharArray());
        }
        // The store is now loaded in memory, so the temporary file is no longer needed.
        store.delete();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // No trust managers are given: the server only presents its own key, and defaults cover
        // the rest.
        tls.init(keyManagers.getKeyManagers(), null, null);
        // Port 0 lets the system pick a free port. The socket is bound to loopback only, with a
        // backlog of 50.
        SSLServerSocket server = (SSLServerSocket) tls.getServerSocketFactory()
                .createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Completes a handshake with each client and then closes it. IOExceptions from failed
        // handshakes and from the server closing are swallowed, and the loop ends once the server
        // is closed.
        Thread thread = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket client = server.accept()) {
                    ((SSLSocket) client).startHandshake();
                } catch (IOException refused) {
                }
            }
        });
        // A daemon thread cannot keep the JVM alive if the test fails before closing the server.
        thread.setDaemon(true);
        thread.start();
        // Points AntiSniffer's certificate probe at this server's chosen port.
        System.setProperty("bfb.pinServer", "https://127.0.0.1:" + server.getLocalPort());
        // SHA-256 over the DER encoding of the generated certificate.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(keys.getCertificate("pin").getEncoded());

        // BigInteger(1, digest) reads the bytes as a positive number, so a leading high bit gives
        // no minus sign. %064X then prints 64 upper-case hex digits, zero-padded, so a digest
        // starting 0x0A prints as "0A…".
        AntiSniffer.setTrustedCertHashes(Collections.singletonList(String.format("%064X", new BigInteger(1, digest))));
        assertTrue(AntiSniffer.isCertChainTrusted());
        // BigInteger.ONE formats as 63 zeros followed by 1: a well-formed hash that matches no
        // certificate.
        AntiSniffer.setTrustedCertHashes(Collections.singletonList(String.format("%064X", BigInteger.ONE)));
        assertFalse(AntiSniffer.isCertChainTrusted());
        // Closing makes the blocked accept throw, so the loop in the thread exits.
        server.close();
        // the socket is closed only once its accepting thread has let go of it
        thread.join();
        // an unreachable server is no certificate failure
        assertTrue(AntiSniffer.isCertChainTrusted());
    }
}
