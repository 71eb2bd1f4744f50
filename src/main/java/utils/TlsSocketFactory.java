package utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * A LayeredSocketFactory that creates TLS sockets from an SSLContext backed by
 * {@link CertChainTrustManager}. A socket is handed on only when the server's certificate is
 * issued for the host asked for.
 */
public class TlsSocketFactory implements LayeredSocketFactory, SocketFactory {

	/**
	 * Connects using the connection and read timeouts from params, where 0 means none. It binds
	 * first only when a local address or port is given.
	 */
	@Override
	public Socket connectSocket(Socket socket, String host, int port,
			InetAddress localAddress, int localPort, HttpParams params)
			throws IOException {

		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);

		InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
		SSLSocket sslsocket = (SSLSocket) ((socket != null) ? socket
				: createSocket());

		if ((localAddress != null) || (localPort > 0)) {
			// we need to bind explicitly
			if (localPort < 0)
				localPort = 0; // indicates "any"

			InetSocketAddress isa = new InetSocketAddress(localAddress,
					localPort);
			sslsocket.bind(isa);
		}

		sslsocket.connect(remoteAddress, connTimeout);
		sslsocket.setSoTimeout(soTimeout);
		// Checked last. On a mismatch the socket is closed and the IOException reaches the caller.
		verifyHost(host, sslsocket);
		return sslsocket;
	}

	/**
	 * A wildcard matches a single label only, so "*.a.com" does not match "x.y.a.com".
	 */
	private final X509HostnameVerifier hostnameVerifier = new StrictHostnameVerifier();

	/** Closes the socket and throws when its certificate is not for host. */
	private void verifyHost(String host, SSLSocket sslsocket) throws IOException {
		try {
			hostnameVerifier.verify(host, sslsocket);
		} catch (IOException e) {
			sslsocket.close();
			throw e;
		}
	}

	/**
	 * Built lazily on first use, without locking.
	 */
	private SSLContext sslContext = null;

	/**
	 * Returns the SSL context, creating it on first use.
	 * 
	 * @throws IOException
	 *             if the SSL context cannot be created
	 */
	private SSLContext getSslContext() throws IOException {
		if (this.sslContext == null) {
			this.sslContext = createSslContext();
		}
		return this.sslContext;
	}

	/**
	 * CertChainTrustManager gets a null keystore, so the default CAs are trusted. Any setup
	 * failure becomes an IOException that keeps only the message.
	 */
	private static SSLContext createSslContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null,
					new TrustManager[] { new CertChainTrustManager(null) }, null);
			return context;
		} catch (Exception e) {
			throw new IOException(e.getMessage());
		}
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslsocket = (SSLSocket) getSslContext().getSocketFactory().createSocket(socket, host,
				port, autoClose);
		verifyHost(host, sslsocket);
		return sslsocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSslContext().getSocketFactory().createSocket();
	}

	@Override
	public boolean isSecure(Socket socket) {
		// Every socket from this factory uses TLS.
		return true;
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		// All instances are equal and share one hash, so they count as the same factory.
		return ((obj != null) && obj.getClass()
				.equals(TlsSocketFactory.class));
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return TlsSocketFactory.class.hashCode();
	}

}
