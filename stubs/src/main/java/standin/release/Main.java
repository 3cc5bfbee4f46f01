// Stands in for the release servers that the plug-in's update checks ask (Modrinth's and Hangar's version lists and
// their downloads), which cannot be reached here. It lists the release files it is given, with their real hashes.
package standin.release;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Set;

/**
 * {@code standin.release.Main <releases file> [--port <n>] [--404 modrinth|hangar]...}: serves on 127.0.0.1 (the port
 * given, else a free one) Modrinth's {@value MODRINTH} and Hangar's {@value HANGAR} version lists and each file under
 * /files/. A line of the releases file: {@code <file> <version> <game versions,> <loaders,> [published] [type]}, the
 * file relative to the releases file, published an ISO instant (default: now), type release (default) or beta. The
 * hashes are taken at the start, so a file changed afterwards is served with a wrong checksum.
 */
public final class Main {
    public static final String MODRINTH = "/v2/project/mcmmo-gui/version";
    public static final String HANGAR = "/api/v1/projects/sample-owner/mcMMO-GUI/versions";

    public static void main(String[] args) throws Exception {
        int port = 0;
        Set<String> missing = new HashSet<>();
        Path list = null;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--404" -> missing.add(args[++i]);
                default -> list = Path.of(args[i]);
            }
        }
        if (list == null) {
            System.err.println("usage: standin.release.Main <releases file> [--port <n>] [--404 modrinth|hangar]");
            System.exit(2);
        }
        HttpServer server = start(list, port, missing);
        System.out.println("Release server at http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts serving the releases that [list] names; [missing] holds "modrinth" and/or "hangar" to answer 404. */
    public static HttpServer start(Path list, int port, Set<String> missing) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        JsonArray modrinth = new JsonArray();
        JsonArray hangar = new JsonArray();
        List<Path> files = new ArrayList<>();
        for (String line : Files.readAllLines(list)) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 4 || f[0].startsWith("#")) continue;
            Path file = list.toAbsolutePath().resolveSibling(f[0]);
            files.add(file);
            String name = file.getFileName().toString();
            String published = f.length > 4 ? f[4] : Instant.now().toString();
            String type = f.length > 5 ? f[5] : "release";
            JsonArray games = strings(f[2]);

            JsonObject hashes = new JsonObject();
            hashes.addProperty("sha512", hash("SHA-512", file));
            JsonObject download = new JsonObject();
            download.addProperty("url", base + name);
            download.addProperty("filename", name);
            download.addProperty("primary", true);
            download.add("hashes", hashes);
            JsonArray downloads = new JsonArray();
            downloads.add(download);
            JsonObject version = new JsonObject();
            version.addProperty("version_number", f[1]);
            version.addProperty("version_type", type);
            version.addProperty("date_published", published);
            version.add("game_versions", games);
            version.add("loaders", strings(f[3]));
            version.add("files", downloads);
            modrinth.add(version);

            JsonObject info = new JsonObject();
            info.addProperty("name", name);
            info.addProperty("sha256Hash", hash("SHA-256", file));
            JsonObject paper = new JsonObject();
            paper.addProperty("downloadUrl", base + name);
            paper.add("fileInfo", info);
            JsonObject channel = new JsonObject();
            channel.addProperty("name", Character.toUpperCase(type.charAt(0)) + type.substring(1));
            JsonObject platforms = new JsonObject();
            platforms.add("PAPER", games);
            JsonObject paperDownloads = new JsonObject();
            paperDownloads.add("PAPER", paper);
            JsonObject entry = new JsonObject();
            entry.addProperty("name", f[1]);
            entry.add("channel", channel);
            entry.addProperty("createdAt", published);
            entry.add("platformDependencies", platforms);
            entry.add("downloads", paperDownloads);
            hangar.add(entry);
        }
        JsonObject hangarPage = new JsonObject();
        hangarPage.add("result", hangar);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            System.out.println("release server: GET " + exchange.getRequestURI());
            if (path.equals(MODRINTH) && !missing.contains("modrinth")) {
                answer(exchange, modrinth.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals(HANGAR) && !missing.contains("hangar")) {
                answer(exchange, hangarPage.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                Path file = files.stream().filter(it -> path.equals("/files/" + it.getFileName())).findFirst().orElse(null);
                if (file == null) answer(exchange, null);
                else answer(exchange, Files.readAllBytes(file));
            }
        });
        server.start();
        return server;
    }

    /** Sends [body] with 200, or 404 for null. */
    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static JsonArray strings(String commaSeparated) {
        JsonArray array = new JsonArray();
        for (String it : commaSeparated.split(",")) array.add(it);
        return array;
    }

    private static String hash(String algorithm, Path file) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance(algorithm).digest(Files.readAllBytes(file)));
    }
}
