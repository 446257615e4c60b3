// Stand-in for the app's backend, which can't be had: the OSS object store on its own port.
// PUT /<bucket>/<key...> keeps the bytes when the Authorization header ("OSS <accessKey>:<signature>")
// names the access key the backend issued (getOssToken), else 403; GET answers the stored bytes.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

class OssStore {
    private final StubServer backend;
    private final HttpServer server;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    OssStore(StubServer backend, int port, ExecutorService pool) throws IOException {
        this.backend = backend;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith("/" + backend.bucket + "/") || path.endsWith("/")) {
                error(ex, 404, "NoSuchBucket");
            } else if (ex.getRequestMethod().equals("PUT")) {
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                // Only the access key before the colon is checked, and the signature after it is
                // accepted whatever it is; OSS recomputes the request signature from the secret
                // and rejects a mismatch with 403.
                if (auth == null || !auth.startsWith("OSS " + backend.accessKey + ":")) {
                    error(ex, 403, "InvalidAccessKeyId");
                    return;
                }
                byte[] body = StubServer.readAll(ex.getRequestBody());
                objects.put(path, body);
                ex.getResponseHeaders().set("ETag", "\"" + String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(body))) + "\"");
                StubServer.send(ex, 200, "text/plain", new byte[0]);
            } else if (ex.getRequestMethod().equals("GET") && objects.containsKey(path)) {
                String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
                String type = ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg"
                        : ext.matches("gif|webp") ? "image/" + ext : "application/octet-stream";
                StubServer.send(ex, 200, type, objects.get(path));
            } else {
                error(ex, 404, "NoSuchKey");
            }
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } finally {
            ex.close();
        }
    }

    private static void error(HttpExchange ex, int status, String code) throws IOException {
        StubServer.send(ex, status, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code
                + "</Code><Message>" + code + "</Message></Error>").getBytes(StandardCharsets.UTF_8));
    }
}
