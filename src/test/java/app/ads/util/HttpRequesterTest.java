/*
 * Exercises HttpRequester against HTTP and HTTPS servers started on a free local port. The shared
 * handler answers with the request method, a space and the request body. It gzips that answer for
 * /gzip and returns 404 for /missing. Every requester reports through one callback that queues
 * "tag code body" strings, and the tests take them from the queue with a ten-second timeout. Where
 * two requests run at once, their answers are sorted, and failures arrive with code -1.
 */
package app.ads.util;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.ss.fire.utils.JniEncryptor;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests against servers that the test starts on this machine. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequesterTest {
    /**
     * Capacity 8 leaves room for the two answers a test has outstanding at most; add throws on a
     * full queue instead of waiting.
     */
    private final BlockingQueue<String> answers = new ArrayBlockingQueue<>(8);
    private final ResponseCallback callback = (tag, code, body) -> answers.add(tag + " " + code + " " + body);
    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    private String start(HttpServer created) {
        server = created;
        server.createContext("/", exchange -> {
            byte[] sent = exchange.getRequestBody().readAllBytes();
            byte[] body = (exchange.getRequestMethod() + " " + new String(sent, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            // The compressed answer is sent with Content-Encoding gzip, so the plain text expected
            // in the callback shows that the requester inflated it.
            if (exchange.getRequestURI().getPath().equals("/gzip")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            }
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String scheme = server instanceof HttpsServer ? "https" : "http";
        return scheme + "://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /**
     * Builds an HTTPS server whose TLS identity is the key and certificate in the given PKCS12
     * file, bound to the given host with port 0 so that the system picks a free port.
     */
    private static HttpsServer https(String keystore, String host) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(host, 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return server;
    }

    private HttpRequester requester(String tag) {
        return new HttpRequester(RuntimeEnvironment.getApplication(), callback, tag);
    }

    /**
     * Returns null after ten seconds without an answer, which then fails the assertion or, in
     * tagsAndCodes, the split.
     */
    private String answer() throws InterruptedException {
        return answers.poll(10, TimeUnit.SECONDS);
    }

    /** The tags and codes of the next answers, sorted: failures carry -1 and the error. */
    private List<String> tagsAndCodes(int count) throws InterruptedException {
        List<String> got = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String[] parts = answer().split(" ", 3);
            got.add(parts[0] + " " + parts[1]);
        }
        Collections.sort(got);
        return got;
    }

    @Test
    public void getAndPostDeliverTagCodeAndBodyGzipIncluded() throws Exception {
        String base = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        requester("get").getRequest(base + "/plain");
        assertEquals("get 200 GET ", answer());
        requester("zip").getRequest(base + "/gzip");
        assertEquals("zip 200 GET ", answer());
        Map<String, String> form = new HashMap<>();
        form.put("name", "a b");
        // The value with a space must arrive form-encoded as a+b, and the POST goes to /gzip so
        // that its echo also comes back compressed.
        requester("post").postRequest(base + "/gzip", form, "UTF-8");
        assertEquals("post 200 POST name=a+b", answer());
    }

    @Test
    public void errorStatusesAndNetworkErrorsReachTheCallback() throws Exception {
        String base = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        Map<String, String> form = new HashMap<>();
        form.put("name", "a");
        // A 404 on POST still reaches the callback with its status and the empty body, while the
        // same status on GET is expected as a -1 failure.
        requester("post").postRequest(base + "/missing", form, "UTF-8");
        assertEquals("post 404 ", answer());
        requester("get").getRequest(base + "/missing");
        assertEquals(List.of("get -1"), tagsAndCodes(1));
        server.stop(0);
        requester("down").postRequest(base + "/plain", form, "UTF-8");
        assertEquals(List.of("down -1"), tagsAndCodes(1));
    }

    @Test
    public void httpsTrustsOnlyThePinnedCertificate() throws Exception {
        String base = start(https("stubs/localhost-https.p12", "127.0.0.1"));
        requester("secure").getRequest(base + "/plain");
        assertEquals("secure 200 GET ", answer());
        // loadVideoConfig answers on the callback passed to it under the tag VideoConfig, whatever
        // tag its requester has.
        requester("unused").loadVideoConfig(base + "/config", callback);
        assertEquals("VideoConfig 200 GET ", answer());
        server.stop(0);

        // Same host and handler but a different certificate: both requests must fail, which shows
        // the requester accepts only its pinned certificate.
        base = start(https("src/test/resources/other-https.p12", "127.0.0.1"));
        requester("secure").getRequest(base + "/plain");
        requester("unused").loadVideoConfig(base + "/config", callback);
        assertEquals(List.of("VideoConfig -1", "secure -1"), tagsAndCodes(2));
        server.stop(0);

        // The pinned certificate names localhost and 127.0.0.1, not this address.
        base = start(https("stubs/localhost-https.p12", "127.0.0.2"));
        requester("secure").getRequest(base + "/plain");
        requester("unused").loadVideoConfig(base + "/config", callback);
        assertEquals(List.of("VideoConfig -1", "secure -1"), tagsAndCodes(2));
    }

    @Test
    public void postSignedRequestSendsSignedEncryptedFields() throws Exception {
        String base = start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        Map<String, String> data = new HashMap<>();
        data.put("level", "3");
        requester("signed").postSignedRequest("1.0", "user.save", base + "/api", data, "UTF-8");
        String answer = answer();
        Map<String, String> sent = new HashMap<>();
        // Strips the echo prefix and decodes the form-encoded pairs of the request body into a
        // map.
        for (String pair : answer.substring("signed 200 POST ".length()).split("&")) {
            String[] kv = pair.split("=", 2);
            sent.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        assertEquals("user.save", sent.get("api"));
        assertEquals("1.0", sent.get("version"));
        assertEquals(JniEncryptor.encrypt(sent.get("ts"), "1.0", "", JSON.toJSONString(data)), sent.get("edata"));
        // The signature is removed before signing again, because the expected value is computed
        // over all the other sent fields.
        String signature = sent.remove("signature");
        assertEquals(RequestSigner.sign(sent), signature);
    }
}
