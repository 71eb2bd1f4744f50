package utils;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * This is a trust manager that expects a certificate chain. It will simply
 * pass on these certificates to the standard trust manager that validates
 * the certificate chain.
 *
 */
public class CertChainTrustManager implements X509TrustManager {

	/**
	 * First X509 manager from the default factory. Every check is handed to it.
	 */
	private X509TrustManager delegate = null;

	/**
	 * Initializes this trust manager with a keystore. The keystore must
	 * contain the certificates of the CA to be trusted.
	 * 
	 * @param keystore
	 *            a keystore
	 * 
	 * @throws KeyStoreException
	 *             if the factory can not be initialized by the keystore
	 * @throws NoSuchAlgorithmException
	 *             if no trust manager could be found
	 */
	public CertChainTrustManager(KeyStore keystore) throws KeyStoreException,
			NoSuchAlgorithmException {
		TrustManagerFactory factory = TrustManagerFactory
				.getInstance(TrustManagerFactory.getDefaultAlgorithm());

		// A null keystore makes the factory use the platform's default trusted CAs;
		// TlsSocketFactory passes null.
		factory.init(keystore);

		TrustManager[] managers = factory.getTrustManagers();

		// An empty result is reported as NoSuchAlgorithmException so the constructor throws only
		// the two declared checked types.
		if (managers.length == 0) {
			throw new NoSuchAlgorithmException("no trust manager found");
		}
		// Assumes the first manager is an X509TrustManager. Any other type would throw
		// ClassCastException.
		this.delegate = (X509TrustManager) managers[0];
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[],
	 *      java.lang.String)
	 */
	@Override
	public void checkClientTrusted(X509Certificate[] x509certificates, String s)
			throws CertificateException {
		this.delegate.checkClientTrusted(x509certificates, s);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[],
	 *      java.lang.String)
	 *
	 * Sorts the chain so that each certificate is followed by its issuer
	 * before passing it to the standard trust manager.
	 */
	@Override
	public void checkServerTrusted(X509Certificate[] x509certificates,
			String authType) throws CertificateException {



        // Reorders the caller's array in place. For each position it looks later in the array for
        // that certificate's issuer and swaps it into the next slot. For example, [leaf, root,
        // intermediate] becomes [leaf, intermediate, root].
        int i = 0;
        int n = x509certificates.length;



        if (n > 1) {
            // The last element never finds an issuer after it, so the loop always breaks with i
            // inside the array, at the end of the linked run.
            for (; i < x509certificates.length; i++) {
                int j = i + 1;
                boolean bfound = false;
                for (; j < x509certificates.length; j++) {
                    if (x509certificates[i].getIssuerDN()
                            .equals(x509certificates[j].getSubjectDN())) {
                        if (j != (i + 1)) {
                            X509Certificate xc;
                            xc = x509certificates[j];
                            x509certificates[j] = x509certificates[i + 1];
                            x509certificates[i + 1] = xc;
                        }
                        bfound = true;
                        break;
                    }
                }
                if (bfound == false)
                    break;
            }
            // get the last certificate
            X509Certificate xc = x509certificates[i];

            Date now = new Date();

            if(xc.getSubjectDN().equals(xc.getIssuerDN())){
                if(now.after(xc.getNotAfter())){
                    // the expiry of a self-signed root is checked but not acted upon
                }
            }
        }

		// The delegate does the real path validation on the reordered array. Chains of one
		// certificate pass through untouched, and a null array throws at length.
		this.delegate.checkServerTrusted(x509certificates, authType);
	}

	/**
	 * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
	 */
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return this.delegate.getAcceptedIssuers();
	}

}
