/*
 * Stand-in for the content server that rides are downloaded from: a small HTTP server on a
 * loopback port that answers ride<id>.zip by packing the folder <root>/<id>, folders included.
 * Start it with: java -cp target/classes server.ContentServer stubs/rides 8080
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    private static final Pattern RIDE_ZIP = Pattern.compile(".*/ride(\\w+)\\.zip");

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public static HttpServer start(final File root, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            Matcher m = RIDE_ZIP.matcher(exchange.getRequestURI().getPath());
            File folder = m.matches() ? new File(root, m.group(1)) : null;
            if (folder == null || !folder.isDirectory()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, 0);
                ZipOutputStream zip = new ZipOutputStream(exchange.getResponseBody());
                pack(zip, folder, "");
                zip.close();
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    private static void pack(ZipOutputStream zip, File folder, String prefix) throws IOException {
        for (File file : folder.listFiles()) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(name + "/"));
                zip.closeEntry();
                pack(zip, file, name + "/");
            } else {
                zip.putNextEntry(new ZipEntry(name));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
