/*
 * Builds the SSLSocketFactory and X509TrustManager pair for HTTPS clients, optionally with a
 * client key for mutual TLS. Every public getSslSocketFactory overload funnels into
 * getSslSocketFactoryBase, which loads client keys from a BKS store, picks a trust manager and
 * initialises a TLS SSLContext with them. The trust manager is either the one passed in, one that
 * trusts only the supplied X.509 certificates, or the platform default CA store. The two static
 * UnSafe members delegate to the platform defaults. Checked setup failures are rethrown as
 * AssertionError.
 */
package com.brarivik.hospitalonline.http.config;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpsUtils {

    /**
     * 单向验证
     */
    public static SSLParams getSslSocketFactory() {
        // Passes no certificates, key store or trust manager, so the result trusts the system CA
        // store and presents no client key.
        return getSslSocketFactoryBase(null, null, null);
    }


    /**
     * 单向验证
     *
     * @param trustManager trustManager
     */
    public static SSLParams getSslSocketFactory(X509TrustManager trustManager) {
        // The given manager is used as is, and no client keys are loaded.
        return getSslSocketFactoryBase(trustManager, null, null);
    }

    /**
     * 单向验证
     *
     * @param certificates certificates
     */
    public static SSLParams getSslSocketFactory(InputStream... certificates) {

        // Trusts only the given certificates, not the system CAs, because the factory is built
        // from a store that holds just them.
        return getSslSocketFactoryBase(null, null, null, certificates);
    }

    /**
     * 双向验证
     *
     * @param certificates certificates
     */
    public static SSLParams getSslSocketFactory(InputStream bks, String password, InputStream... certificates) {
        // Loads client keys from bks with password, and trusts the given certificates or, when
        // none are passed, the system CA store.
        return getSslSocketFactoryBase(null, bks, password, certificates);
    }

    /**
     * 双向验证
     *
     * @param bks          bks
     * @param password     password
     * @param trustManager trustManager
     */
    public static SSLParams getSslSocketFactory(InputStream bks, String password, X509TrustManager trustManager) {
        // Client keys come from bks and trust comes from the given manager; no certificate streams
        // are read.
        return getSslSocketFactoryBase(trustManager, bks, password);
    }

    /**
     * 使用系统默认的主机名校验
     */
    public static HostnameVerifier UnSafeHostnameVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            // Defers to the platform's default verifier on every call, so host checks match those
            // of HttpsURLConnection.
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * Each method rebuilds the system trust manager and forwards to it, so checks follow the
     * platform CA store.
     */
    public static X509TrustManager UnSafeTrustManager = new X509TrustManager() {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            try {
                return systemTrustManager().getAcceptedIssuers();
            } catch (CertificateException e) {
                // getAcceptedIssuers cannot throw a checked exception, so a setup failure yields
                // an empty issuer list.
                return new X509Certificate[0];
            }
        }
    };

    /**
     * Creates a new default TrustManagerFactory on every call, and any setup failure surfaces as
     * CertificateException so the check methods above can pass it on.
     */
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            X509TrustManager manager = chooseTrustManager(prepareDefaultTrustManager());
            if (manager == null) {
                throw new CertificateException("No X509TrustManager available");
            }
            return manager;
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        } catch (KeyStoreException e) {
            throw new CertificateException(e);
        }
    }

    /**
     * @param trustManager 自定义TrustManager
     * @param bksFile      bks证书文件的inputstream
     * @param password     bks证书的密码
     * @param certificates cer证书的inputstream
     */
    private static SSLParams getSslSocketFactoryBase(X509TrustManager trustManager, InputStream bksFile, String password, InputStream... certificates) {
        // Precedence: explicit trust manager, then one built from the given certificates, then the
        // system CA store. If the certificates fail to load, prepareTrustManager throws an
        // unchecked error instead.
        SSLParams sslParams = new SSLParams();
        try {
            // Both helpers run before the trust manager is chosen, and each returns null when its
            // inputs are absent, which means no client key and no certificate-based manager.
            KeyManager[] keyManagers = prepareKeyManager(bksFile, password);
            TrustManager[] trustManagers = prepareTrustManager(certificates);
            X509TrustManager manager;
            if (trustManager != null) {
                //优先使用用户自定义的TrustManager
                manager = trustManager;
            } else if (trustManagers != null) {
                //然后使用证书生成的TrustManager
                manager = chooseTrustManager(trustManagers);
            } else {
                //否则使用系统默认的TrustManager，按CA证书验证
                manager = chooseTrustManager(prepareDefaultTrustManager());
            }
            // 创建TLS类型的SSLContext对象， that uses our TrustManager
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the context use its default source.
            sslContext.init(keyManagers, new TrustManager[]{manager}, null);

            sslParams.sSLSocketFactory = sslContext.getSocketFactory();
            sslParams.trustManager = manager;
            return sslParams;
        } catch (NoSuchAlgorithmException e) {
            // These lookups use standard algorithm and store names, so their checked exceptions
            // are rethrown unchecked instead of declared.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
    }

    private static TrustManager[] prepareDefaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        //传入null使用系统信任的CA证书
        trustManagerFactory.init((KeyStore) null);
        return trustManagerFactory.getTrustManagers();
    }

    private static TrustManager[] prepareTrustManager(InputStream... certificates) {
        // Null or zero streams return null, which sends the base method to the system CA store.
        if (certificates == null || certificates.length <= 0) return null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // 创建一个默认类型的KeyStore，存储我们信任的证书
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty in-memory store before any entry is added.
            keyStore.load(null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases are the stream positions, so two streams are stored as "0" and "1".
                String certificateAlias = Integer.toString(index++);
                // Each stream is closed after it is read; a null stream makes generateCertificate
                // throw, so the whole method fails.
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(certificate));
                try {
                    if (certificate != null)
                        certificate.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            //创建一个默认类型的TrustManagerFactory
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            //用我们之前的keyStore实例初始化TrustManagerFactory,这样tmf就会信任keyStore中的证书
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static KeyManager[] prepareKeyManager(InputStream bksFile, String password) {
        // Mutual TLS is skipped unless both the store and the password are given.
        if (bksFile == null || password == null) return null;
        try {
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            clientKeyStore.load(bksFile, password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The same password unlocks both the store and the private keys in it.
            keyManagerFactory.init(clientKeyStore, password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first X509TrustManager in the array, or null if there is none.
     */
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }


    /**
     * Carries the factory together with the manager it was built from, so callers can hand both to
     * a client.
     */
    public static class SSLParams {
        public SSLSocketFactory sSLSocketFactory;
        public X509TrustManager trustManager;
    }
}
