/*
 * Sends HTTP and HTTPS requests on background threads and reports each outcome to a
 * ResponseCallback as a tag, a status code and a body string. postSignedRequest packs the data
 * into an encrypted, signed parameter map and passes it to postRequest. postRequest and getRequest
 * store the URL and body in instance fields, start a thread, and choose openHttps or openHttp from
 * the URL's scheme. HTTPS connections trust only a certificate read from the app's assets.
 * Failures arrive through onFailure with code -1 and the exception text.
 */
package app.ads.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ss.fire.utils.JniEncryptor;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpRequester {
    public static HostnameVerifier allowAllVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    };
    /**
     * State shared between a request method and the thread it starts: url and params are written
     * on the caller's thread and read later on the worker. Starting a second request on the same
     * instance before the first thread has read them changes what the first one sends.
     */
    public ResponseCallback callback;
    public Context context;
    public URL endpoint;
    public StringBuffer params;
    public String tag;
    public String url;

    public static class AllowAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    }

    public static class TrustAllManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String s) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * The tag is passed back unchanged with every callback, so one callback can tell several
     * requesters apart.
     */
    public HttpRequester(Context context, ResponseCallback responseCallback, String tag) {
        this.context = context;
        this.callback = responseCallback;
        this.tag = tag;
    }

    public static boolean isSecureUrl(String url) {
        return isHttpsUrl(url);
    }

    /**
     * The timestamp is the current time in milliseconds as a decimal string. It goes into the map
     * as ts and is also passed to the encryptor, so both sides use the same value. The plain data
     * map is never sent; only its JSON, encrypted, travels as edata.
     */
    public void postSignedRequest(String version, String api, String url, Map<String, String> data, String charset) {
        String ts = String.valueOf(new Date().getTime());
        Map<String, String> param = new HashMap<>();
        param.put("api", api);
        param.put("ts", ts);
        param.put("version", version);
        String json = JSON.toJSONString(data);
        String edata = JniEncryptor.encrypt(ts, version, "", json);
        param.put("edata", edata);
        // The signature covers all parameters, including the encrypted payload
        String sign = RequestSigner.sign(param);
        // The signature is added only after signing, so it is not part of the map it signs.
        // Because the map is a HashMap, the order of the POST fields is not fixed.
        param.put("signature", sign);
        postRequest(url, param, charset);
    }

    /**
     * Fetches a text config over pinned HTTPS on a new thread and reports it with the tag
     * "VideoConfig" instead of this.tag. The callback runs on that worker thread.
     */
    public void loadVideoConfig(final String reqUrl, final ResponseCallback httpCallback) {
        final StringBuilder sb = new StringBuilder();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Trust only the certificate bundled in the assets
                    Certificate ca;
                    // try-with-resources closes the asset stream once the certificate is parsed. A
                    // missing asset throws, and the catch below reports it.
                    try (InputStream caInput = context.getAssets().open("a.a")) {
                        ca = CertificateFactory.getInstance("X.509").generateCertificate(caInput);
                    }
                    System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    // load(null) creates an empty keystore; without it setCertificateEntry would
                    // throw. The single entry makes the bundled certificate the only trust anchor.
                    keyStore.load(null);
                    keyStore.setCertificateEntry("ca", ca);
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(keyStore);
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, tmf.getTrustManagers(), null);
                    HttpsURLConnection conn = (HttpsURLConnection) new URL(reqUrl).openConnection();
                    conn.setSSLSocketFactory(sslContext.getSocketFactory());
                    conn.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10000);
                    // Connect timeout is 10 s and read timeout is 50 s, longer than the 25 s used
                    // by openHttp and openHttps.
                    conn.setReadTimeout(50000);
                    conn.setDoInput(true);
                    // For an error status, getInputStream throws an IOException, so the 200 passed
                    // below is reached only on a successful response.
                    InputStream is = conn.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    while (true) {
                        String str = reader.readLine();
                        if (str == null) {
                            httpCallback.onResponse("VideoConfig", 200, sb.toString());
                            return;
                        }
                        // readLine drops the line breaks, so a body spread over several lines
                        // arrives joined into one string.
                        sb.append(str);
                    }
                } catch (Exception e) {
                    Log.e("Tag", e.toString());
                    // The -1 code and the exception text follow the same convention as onFailure.
                    httpCallback.onResponse("VideoConfig", -1, e.toString());
                }
            }
        }).start();
    }

    /**
     * Opens a plain connection with 25 s connect and read timeouts. Headers must go in through the
     * map, because connect() is called before the connection is returned. Output is enabled for
     * any method other than GET, so callers can write a body.
     */
    public final HttpURLConnection openHttp(String url, String method, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(25000);
        connection.setReadTimeout(25000);
        connection.setRequestMethod(method);
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
        connection.setDoOutput(!"GET".equals(method));
        connection.setDoInput(true);
        connection.connect();
        return connection;
    }

    /**
     * Same setup as openHttp, but TLS trusts only the certificate in the assets, and the
     * platform's default hostname verifier still checks the host name. Each call reads the asset
     * and builds a new SSLContext.
     */
    public final HttpsURLConnection openHttps(String url, String method, Map<String, String> headers) throws IOException, NoSuchAlgorithmException, NoSuchProviderException, KeyManagementException, CertificateException, KeyStoreException {
        // Trust only the certificate bundled in the assets
        Certificate ca;
        try (InputStream caInput = this.context.getAssets().open("a.a")) {
            ca = CertificateFactory.getInstance("X.509").generateCertificate(caInput);
        }
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        keyStore.load(null);
        keyStore.setCertificateEntry("anchor", ca);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keyStore);
        TrustManager[] trustManagers = tmf.getTrustManagers();
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, trustManagers, null);
        SSLSocketFactory socketFactory = sslContext.getSocketFactory();
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        // Setting the socket factory and verifier before connect() is required; changing them
        // afterwards has no effect on this connection.
        connection.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        connection.setSSLSocketFactory(socketFactory);
        connection.setRequestMethod(method);
        if (headers != null && !headers.isEmpty()) {
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
        }
        connection.setDoOutput(!"GET".equals(method));
        connection.setDoInput(true);
        connection.connect();
        return connection;
    }

    public void getRequest(String url) {
        try {
            this.url = url;
            this.endpoint = new URL(url);
            this.params = new StringBuffer();
            // The "=" is a placeholder so the length check in the thread passes. The thread
            // deletes that one character, leaving params empty, and the request goes out with no
            // query added.
            this.params.append("=");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (params != null && params.length() > 0) {
                            params.deleteCharAt(params.length() - 1);
                            HttpURLConnection connection;
                            if (isSecureUrl(HttpRequester.this.url)) {
                                connection = openHttps(HttpRequester.this.url, "GET", null);
                            } else {
                                connection = openHttp(HttpRequester.this.url, "GET", null);
                            }
                            BufferedReader in;
                            InputStream inputStream = connection.getInputStream();
                            String contentEncoding = connection.getContentEncoding();
                            // The body is unzipped only when Content-Encoding is gzip (any case).
                            // Otherwise the stream is read as is, in the platform default charset.
                            if (TextUtils.isEmpty(contentEncoding) || !contentEncoding.toLowerCase().equals("gzip")) {
                                in = new BufferedReader(new InputStreamReader(inputStream));
                            } else {
                                in = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream)));
                            }
                            StringBuffer receivedData = new StringBuffer();
                            for (String str = in.readLine(); str != null; str = in.readLine()) {
                                receivedData.append(str);
                            }
                            inputStream.close();
                            in.close();
                            if (null != callback) {
                                // Code 200 is reported without reading the status, because an
                                // error status has already thrown in getInputStream and gone to
                                // onFailure.
                                callback.onResponse(tag, 200, receivedData.toString());
                            }
                        }
                    } catch (KeyStoreException | CertificateException | KeyManagementException
                            | NoSuchAlgorithmException | NoSuchProviderException | IOException e) {
                        onFailure(e);
                    }
                }
            }).start();
        } catch (Exception e) {
            // Reached on the caller's thread, for example when the URL is malformed, so in that
            // case the callback runs synchronously.
            onFailure(e);
        }
    }

    /**
     * Builds a form body of key=value pairs, each value URL-encoded with charset and followed by
     * "&". For example, {"a":"1 2"} with UTF-8 gives "a=1+2&", trimmed in the thread to "a=1+2".
     * With a null or empty map, params stays empty, the thread does nothing, and no callback ever
     * fires.
     */
    public void postRequest(String url, Map<String, String> data, String charset) {
        try {
            this.url = url;
            this.endpoint = new URL(url);
            this.params = new StringBuffer();
            if (!(data == null || data.isEmpty())) {
                for (String key : data.keySet()) {
                    // An unknown charset throws UnsupportedEncodingException here, and the outer
                    // catch reports it through onFailure before any thread starts.
                    this.params.append(key).append("=").append(URLEncoder.encode(data.get(key), charset)).append("&");
                }
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (params != null && params.length() > 0) {
                            // Drop the trailing '&'
                            params.deleteCharAt(params.length() - 1);
                            // getBytes uses the platform default charset. That is harmless here,
                            // because URL-encoded text is ASCII.
                            byte[] paramBytes = params.toString().getBytes();
                            HttpURLConnection connection;
                            if (isSecureUrl(HttpRequester.this.url)) {
                                connection = openHttps(HttpRequester.this.url, "POST", null);
                            } else {
                                connection = openHttp(HttpRequester.this.url, "POST", null);
                            }
                            // Writing the body goes through connection.getOutputStream(), which
                            // depends on doOutput being set in openHttp or openHttps for the POST
                            // method.
                            OutputStream out = connection.getOutputStream();
                            out.write(paramBytes, 0, paramBytes.length);
                            out.flush();
                            out.close();
                            int responseCode = connection.getResponseCode();
                            // Only status 200 has its body read. Any other status still reaches
                            // the callback, with its real code and an empty body.
                            if (responseCode == 200) {
                                InputStream inputStream = connection.getInputStream();
                                String contentEncoding = connection.getContentEncoding();
                                BufferedReader in;
                                if (TextUtils.isEmpty(contentEncoding) || !contentEncoding.toLowerCase().equals("gzip")) {
                                    in = new BufferedReader(new InputStreamReader(inputStream));
                                } else {
                                    in = new BufferedReader(new InputStreamReader(new GZIPInputStream(inputStream)));
                                }
                                StringBuffer receivedData = new StringBuffer();
                                for (String str = in.readLine(); str != null; str = in.readLine()) {
                                    receivedData.append(str);
                                }
                                inputStream.close();
                                in.close();
                                if (null != callback) {
                                    callback.onResponse(tag, responseCode, receivedData.toString());
                                }
                            } else if (null != callback) {
                                callback.onResponse(tag, responseCode, "");
                            }
                        }
                    } catch (KeyStoreException | CertificateException | KeyManagementException
                            | NoSuchAlgorithmException | NoSuchProviderException | IOException e) {
                        onFailure(e);
                    }
                }
            }).start();
        } catch (Exception e) {
            onFailure(e);
        }
    }

    /**
     * Prints the trace and reports code -1 with the exception's toString as the body. This is the
     * one failure signal callers get from getRequest and postRequest.
     */
    public void onFailure(Exception e) {
        e.printStackTrace();
        if (null != this.callback) {
            this.callback.onResponse(this.tag, -1, e.toString());
        }
    }

    /**
     * Reads in 1024-byte chunks into a byte buffer and decodes once at the end, so a multi-byte
     * character split across two chunks still decodes correctly. Returns "" for a null stream or
     * on any IOException, including an unknown charset. The stream is not closed here.
     */
    public static String readStream(InputStream in, String charset) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        String result = "";
        if (in != null) {
            try {
                while (true) {
                    int read = in.read(buf);
                    if (read == -1) {
                        break;
                    }
                    bos.write(buf, 0, read);
                }
                result = new String(bos.toByteArray(), charset);
                bos.flush();
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isHttpsUrl(String url) {
        return url.startsWith("https");
    }
}
