/*
 * Creates a fresh self-signed certificate for a given host name with the JDK's keytool and serves
 * it from a TLS server on the loopback address. It then makes the same PKCS12 file the JVM's
 * default trust store through system properties. The test connects to "localhost" through
 * TlsSocketFactory: a returned socket counts as accepted and an SSLException as refused. The trust
 * store properties are process-wide, so the @After method clears them after each test.
 */
package utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.apache.http.params.BasicHttpParams;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The TLS socket factory hands on a socket only when the server's trusted certificate is for the host asked for. */
public class TlsSocketFactoryTest {
    /**
     * One password protects the generated store, its key entry, and the trust store read through
     * the system property.
     */
    private static final char[] PASSWORD = "changeit".toCharArray();

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @After
    public void forgetTheTrustStore() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    @Test
    public void aTrustedCertificateForAnotherHostIsRefusedAndOneForTheHostIsAccepted() throws Exception {
        assertTrue(connectsToLocalhost("localhost"));
        // The certificate names other.example as both CN and SAN, so connecting to "localhost" is
        // expected to be refused.
        assertFalse(connectsToLocalhost("other.example"));
    }

    /** Connects to "localhost", where a server shows a certificate issued for name, made here and trusted as the default store. */
    private boolean connectsToLocalhost(String name) throws Exception {
        // Each name gets its own file, so the two calls never share a store.
        File store = new File(dir.getRoot(), name + ".p12");
        // keytool from the running JDK makes an RSA key pair valid for two days, with the name as
        // CN and as DNS subject alternative name.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=" + name, "-ext", "SAN=dns:" + name, "-validity", "2", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", new String(PASSWORD)).inheritIO().start();
        // A non-zero exit fails the test before the store is read.
        assertEquals("keytool", 0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);
        // The certificate is self-signed, so trusting this same file makes its certificate a
        // trusted one.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // Port 0 picks a free port, with backlog 1, on loopback only.
        try (SSLServerSocket server = (SSLServerSocket) serverContext.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The thread does the server side of the handshake, then blocks reading until the
            // client closes; an IOException from either step is ignored.
            Thread accept = new Thread(() -> {
                try (Socket s = server.accept()) {
                    ((SSLSocket) s).startHandshake();
                    s.getInputStream().read();
                } catch (IOException closed) {
                }
            });
            accept.start();
            // Null socket, null local address and local port 0 are passed.
            try (Socket s = new TlsSocketFactory().connectSocket(null, "localhost", server.getLocalPort(), null, 0, new BasicHttpParams())) {
                return true;
            } catch (SSLException refused) {
                // Any exception other than SSLException propagates and fails the test.
                return false;
            } finally {
                // Waits at most five seconds for the accept thread before the server socket
                // closes.
                accept.join(5000);
            }
        }
    }
}
