/*
 * Stand-in for the SendAnywhere transfer server, which can't be had. It is not the real service:
 * a tiny plain-Java HTTP server that serves the files placed in <folder>/<key>/.
 *
 *   GET /keys/<key>         the file names offered under that key, one per line; 404 for an unknown key
 *   GET /keys/<key>/<name>  the bytes of that file
 *
 * Start it with:  java stubs/sendanywhere/TransferServer.java <folder> <port>
 * The app's ReceiverService asks http://127.0.0.1:8765 unless the preference smartshare_server_url
 * says otherwise.
 */
package sendanywhere;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TransferServer {

    public static void main(String[] args) throws IOException {
        start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Transfer server serving " + args[0] + " on port " + args[1]);
    }

    /** Starts serving folder on the port and returns the server, so a caller can stop it. */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/keys/", exchange -> handle(folder, exchange));
        server.start();
        return server;
    }

    private static void handle(File folder, HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/keys/".length()).split("/", 2);
        File keyFolder = new File(folder, parts[0]);
        if (parts[0].isEmpty() || !keyFolder.isDirectory()) {
            send(exchange, 404, ("Unknown key " + parts[0] + "\n").getBytes(StandardCharsets.UTF_8));
        } else if (parts.length == 1 || parts[1].isEmpty()) {
            StringBuilder names = new StringBuilder();
            for (File file : keyFolder.listFiles()) {
                if (file.isFile()) {
                    names.append(file.getName()).append('\n');
                }
            }
            send(exchange, 200, names.toString().getBytes(StandardCharsets.UTF_8));
        } else {
            File file = new File(keyFolder, new File(parts[1]).getName());
            if (file.isFile()) {
                send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, ("No file " + parts[1] + "\n").getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
