// Stand-in for the app's image server, which can't be had here: it answers the picture base
// address lookup with an address that leads back to itself, and serves the picture files of a
// folder by name. The app reaches it as its HTTP proxy (http.proxyHost and http.proxyPort), so a
// request carries the absolute address the app asked for.
package imageserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class ImageServer {

    private final HttpServer server;

    public ImageServer(int port, final File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                if (path.endsWith("/AndroidImageDownload1.php")) {
                    // The app appends its own folder to this, so it ends with a slash.
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    body = ("http://" + host + "/").getBytes(StandardCharsets.UTF_8);
                } else {
                    File file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
                    if (file.isFile()) {
                        body = Files.readAllBytes(file.toPath());
                    }
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        server.start();
    }

    /** Listens on the port that the JVM's http.proxyHost setting points the app at. */
    public static ImageServer startAtProxyPort() throws IOException {
        return new ImageServer(Integer.getInteger("http.proxyPort"), new File("stubs/server/pictures"));
    }

    public void stop() {
        server.stop(0);
    }
}
