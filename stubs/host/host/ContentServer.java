/*
 * Stand-in for the app's content server (audio-source.example and www.audio-source.example, not
 * reachable here): a small HTTP server on 127.0.0.1 that lists the files of a media folder as JSON
 * and serves them. The app keeps its URLs; http.proxyHost and http.proxyPort point it here.
 *   GET /API/AllAudios.php     -> {"audio":[{"id","name","file"}]}     from folder audio/
 *   GET /API/AllRingtones.php  -> {"ringtone":[...]}                   from folder ringtone/
 *   GET /API/AllVideos.php?type=TYPE -> {"video":[...]}, file TYPE/NAME, from folder video/TYPE/
 *   GET /API/AllPhotos.php     -> {"photo":[...]}                      from folder photo/
 *   GET /admin/PATH            -> the media folder's file PATH
 * id is the 1-based place in name order, name the file name without its extension.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ContentServer {

    private static final Map<String, String> LISTS = Map.of(
            "/API/AllAudios.php", "audio", "/API/AllRingtones.php", "ringtone",
            "/API/AllVideos.php", "video", "/API/AllPhotos.php", "photo");

    private final File mediaDir;
    private final HttpServer server;
    /** The paths asked for, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public ContentServer(File mediaDir) throws IOException {
        this.mediaDir = mediaDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        requests.add(path);
        byte[] body = null;
        String type = "application/json";
        String kind = LISTS.get(path);
        if (kind != null) {
            String videoType = kind.equals("video") ? query(uri, "type") : null;
            body = list(kind, videoType).toString().getBytes(StandardCharsets.UTF_8);
        } else if (path.startsWith("/admin/")) {
            File file = new File(mediaDir, path.substring("/admin/".length()));
            if (file.isFile()) {
                body = Files.readAllBytes(file.toPath());
                type = URLConnection.guessContentTypeFromName(file.getName());
            }
        }
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private JSONObject list(String kind, String videoType) {
        File folder = videoType == null ? new File(mediaDir, kind) : new File(mediaDir, kind + "/" + videoType);
        String[] names = folder.list();
        names = names == null ? new String[0] : names;
        Arrays.sort(names);
        JSONArray items = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            int dot = names[i].lastIndexOf('.');
            items.put(new JSONObject(Map.of(
                    "id", String.valueOf(i + 1),
                    "name", dot > 0 ? names[i].substring(0, dot) : names[i],
                    "file", videoType == null ? names[i] : videoType + "/" + names[i])));
        }
        return new JSONObject(Map.of(kind, items));
    }

    private static String query(URI uri, String key) {
        for (String pair : String.valueOf(uri.getQuery()).split("&")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }
}
