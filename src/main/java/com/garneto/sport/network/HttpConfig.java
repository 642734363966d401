/*
 * Builds OkHttp clients that check HTTPS certificates through MyTrustManager, which hands each
 * check to the platform's default X509 trust manager. All three factories repeat the same setup:
 * create MyTrustManager, initialize a TLS SSLContext with it, and pass the socket factory and the
 * manager to the builder. They differ only in timeouts and interceptors. getTrustClient adds
 * HeaderRequestInterceptor and getUserClient adds HeaderRequestUserInterceptor, each followed by
 * LogInterceptor, while getCommonClient adds none. Every call builds a new client with its own
 * connection pool, so connections are shared only when callers reuse the returned instance.
 */
package com.garneto.sport.network;

import com.garneto.sport.network.interceptor.HeaderRequestInterceptor;
import com.garneto.sport.network.interceptor.HeaderRequestUserInterceptor;
import com.garneto.sport.network.interceptor.LogInterceptor;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public class HttpConfig {

    /**
     * okhttpclient
     */
    public static OkHttpClient getTrustClient() {
        return getTrustClient(60);
    }

    /**
     * This one value sets the connect, read and write timeouts in seconds. In OkHttp, 0 means no
     * timeout, and a negative value makes the builder throw IllegalArgumentException.
     */
    public static OkHttpClient getTrustClient(int timeout) {

        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = null;
        try {

            // MyTrustManager's constructor throws IllegalStateException, not
            // GeneralSecurityException, so its failures pass through this catch unwrapped.
            trustManager = new MyTrustManager(); // 证书信任管理器（用于https请求）
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider use its default source.
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();

        } catch (GeneralSecurityException e) {
            // A security setup failure becomes unchecked, so the caller gets a RuntimeException
            // instead of a client.
            throw new RuntimeException(e);
        }

        // With retry on connection failure turned off, a dropped or refused connection fails the
        // call instead of being retried quietly. The header interceptor is added before
        // LogInterceptor, so the logger sees each request after the header interceptor has handled
        // it.
        return new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(new HeaderRequestInterceptor())
                .addInterceptor(new LogInterceptor())
                .sslSocketFactory(sslSocketFactory, trustManager)
                .build();
    }

    public static OkHttpClient getUserClient() {

        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = null;
        try {

            trustManager = new MyTrustManager(); // 证书信任管理器（用于https请求）
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();

        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }

        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(new HeaderRequestUserInterceptor())
                .addInterceptor(new LogInterceptor())

                .sslSocketFactory(sslSocketFactory, trustManager)
                .build();
    }

    public static OkHttpClient getCommonClient() {

        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = null;
        try {

            trustManager = new MyTrustManager(); // 证书信任管理器（用于https请求）
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();

        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }

        return new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)


                .sslSocketFactory(sslSocketFactory, trustManager)
                .build();
    }


    // Delegates certificate checks to the platform's default trust store
    public static class MyTrustManager implements X509TrustManager {
        private final X509TrustManager defaultTrustManager;

        public MyTrustManager() {
            X509TrustManager found = null;
            try {
                // Calling init with a null KeyStore makes the factory load the platform's default
                // trust store, and the loop takes the first X509TrustManager it returns.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        found = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            // Without this check, defaultTrustManager could be null and every later certificate
            // check would fail with a NullPointerException.
            if (found == null) {
                throw new IllegalStateException("No default X509TrustManager");
            }
            defaultTrustManager = found;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            defaultTrustManager.checkClientTrusted(certificates, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
            defaultTrustManager.checkServerTrusted(certificates, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return defaultTrustManager.getAcceptedIssuers();
        }
    }
}
