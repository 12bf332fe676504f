/*
 * Stand-in for the frames server: serves the catalogue JSON, the promotion JSON, thumbnails,
 * frame PNGs and zips from a folder (stubs/frames-server by default) over HTTP on
 * 127.0.0.1:18645, the address that the app's settings (catalogue_url, promotion_url) name.
 */
package framesserver;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FramesServer {
    public static final int PORT = 18645;
    // The running server is kept in the system properties, so that every Robolectric sandbox of
    // this JVM (each loads its own copy of this class) sees the one server.
    private static final String KEY = "framesserver.instance";

    /** Serves stubs/frames-server (relative to the working directory); no-op when running. */
    public static void start() throws IOException, InterruptedException {
        start(new File("stubs/frames-server"));
    }

    /** Binds, retrying for up to 3 minutes while another process holds the port. */
    public static synchronized void start(File root) throws IOException, InterruptedException {
        if (System.getProperties().get(KEY) != null) return;
        HttpServer server;
        long end = System.currentTimeMillis() + 180_000;
        while (true) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(500);
            }
        }
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            String name = file.getName();
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                    : name.endsWith(".png") ? "image/png" : name.endsWith(".zip") ? "application/zip" : "text/html");
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            exchange.close();
        });
        server.start();
        System.getProperties().put(KEY, server);
    }

    public static synchronized void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(KEY);
        if (server != null) server.stop(0);
    }
}
