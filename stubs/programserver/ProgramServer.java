// Stand-in for the TV program servers, which can't be reached from here: serves the data files of a directory over HTTP on 127.0.0.1.
package programserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

/**
 * Serves a directory (stubs/programs in this project):
 * <ul>
 * <li>GET /NAME (also /DIR/NAME): that file's bytes, or 404 when there is no such file inside the
 * directory.</li>
 * <li>GET /review?program=NAME: the file review/NAME.txt, NAME URL-decoded; 404 when it is absent
 * or the parameter is missing.</li>
 * </ul>
 * Other methods answer 405. Run alone with {@code java programserver.ProgramServer DIR [PORT]}
 * (port 8970 by default, 0 for any free port).
 */
public class ProgramServer {
    public static final int DEFAULT_PORT = 8970;
    private static final String HOST = "127.0.0.1";

    private final HttpServer server;
    private final File root;

    private ProgramServer(HttpServer server, File root) {
        this.server = server;
        this.root = root;
    }

    /** Starts serving dir on 127.0.0.1:port (0 picks a free port). */
    public static ProgramServer start(File dir, int port) throws IOException {
        File root = dir.getCanonicalFile();
        if (!root.isDirectory()) {
            throw new IOException("Not a directory: " + dir);
        }
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        ProgramServer programServer = new ProgramServer(http, root);
        http.createContext("/", programServer.new Handler());
        http.start();
        return programServer;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/path; a leading '/' on path is optional. */
    public String url(String path) {
        String p = path == null ? "" : path;
        if (p.startsWith("/")) p = p.substring(1);
        return "http://" + HOST + ":" + getPort() + "/" + p;
    }

    public void stop() {
        server.stop(0);
    }

    private class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String method = exchange.getRequestMethod();
                boolean head = "HEAD".equalsIgnoreCase(method);
                if (!head && !"GET".equalsIgnoreCase(method)) {
                    send(exchange, 405, "Method not allowed\n".getBytes("UTF-8"), false);
                    return;
                }
                String path = exchange.getRequestURI().getPath();
                File file;
                if ("/review".equals(path) || "/review/".equals(path)) {
                    String program = queryParam(exchange.getRequestURI().getRawQuery(), "program");
                    file = program == null
                            ? null : resolve(new File(root, "review"), program + ".txt");
                } else {
                    file = resolve(root, path);
                }
                if (file == null || !file.isFile()) {
                    send(exchange, 404, "Not found\n".getBytes("UTF-8"), head);
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
                send(exchange, 200, Files.readAllBytes(file.toPath()), head);
            } finally {
                exchange.close();
            }
        }
    }

    /** The file for a path relative to base, or null when it would fall outside base. */
    private static File resolve(File base, String relative) throws IOException {
        if (relative == null || relative.indexOf('\0') >= 0) return null;
        File dir = base.getCanonicalFile();
        File file = new File(dir, relative).getCanonicalFile();
        String rootPath = dir.getPath() + File.separator;
        return file.getPath().startsWith(rootPath) ? file : null;
    }

    /** The URL-decoded value of the first parameter called name in a raw query, or null. */
    private static String queryParam(String rawQuery, String name) throws UnsupportedEncodingException {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (key.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String contentType(String fileName) {
        if (fileName.endsWith(".txt")) return "text/plain; charset=utf-8";
        if (fileName.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, byte[] body, boolean head)
            throws IOException {
        if (head) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.flush();
    }

    /** Usage: ProgramServer DIR [PORT]. Serves until the process is stopped. */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: java programserver.ProgramServer DIR [PORT]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        ProgramServer programServer = start(new File(args[0]), port);
        System.out.println("Serving " + programServer.root + " at " + programServer.url(""));
    }
}
