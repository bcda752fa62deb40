package demos;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the maker's demos catalogue server: an HTTP file server on a free local port over a
 * copy of a folder (the example data is stubs/host/demos/www). It serves the files that are there
 * and answers 404 for anything else. The folder's catalogue, demos.json, gives each demo's "path"
 * and "image" relative to itself; the copy served gives them as full URLs on this server.
 */
public class DemosServer {

    private final HttpServer server;
    private final File root;

    public DemosServer(File folder) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        root = Files.createTempDirectory("demos").toFile().getCanonicalFile();
        for (File file : folder.listFiles()) {
            Files.copy(file.toPath(), new File(root, file.getName()).toPath());
        }
        publishCatalogue(new File(root, "demos.json"));
        server.createContext("/", this::serve);
        server.start();
    }

    /** The full URL of a file of the served folder. */
    public String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
        for (File file : root.listFiles()) {
            file.delete();
        }
        root.delete();
    }

    private void publishCatalogue(File catalogue) throws IOException {
        URI base = URI.create(url("demos.json"));
        JsonArray demos = JsonParser.parseString(
                new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement element : demos) {
            JsonObject demo = element.getAsJsonObject();
            for (String field : new String[]{"path", "image"}) {
                if (demo.has(field)) {
                    demo.addProperty(field, base.resolve(demo.get(field).getAsString()).toString());
                }
            }
        }
        Files.write(catalogue.toPath(), new Gson().toJson(demos).getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (file.isFile() && file.toPath().startsWith(root.toPath())) {
            byte[] body = Files.readAllBytes(file.toPath());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            exchange.getResponseHeaders().set("Content-Type",
                    type != null ? type : file.getName().endsWith(".json")
                            ? "application/json; charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
        exchange.close();
    }
}
