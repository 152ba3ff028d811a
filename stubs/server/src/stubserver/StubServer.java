// Stub server standing in for Instagram, its short links and media, the app's server and remote config; see README.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;

/**
 * STUB SERVER standing in for the outside hosts the app reaches, which can't be had here:
 * Instagram's post pages, short links and media files, the app's own server (savebyid,
 * check_version) and Firebase Remote Config. The app reaches it as its HTTP proxy
 * (http.proxyHost / http.proxyPort), so each request names the host it was meant for.
 * Everything is computed, per request, from a data folder: posts/{shortcode}.properties and
 * config.properties. JDK only:
 *   java stubs/server/src/stubserver/StubServer.java [port] [data folder]
 */
public class StubServer {
    public static final String MEDIA_HOST = "scontent.cdninstagram.com";
    public static final String APP_HOST = "downloads.example";
    public static final String REMOTE_CONFIG_PATH = "/remote_config";

    final Path data;
    final HttpServer server;

    StubServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start(int port, Path data) throws IOException {
        return new StubServer(port, data);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        StubServer stub = start(port, data);
        System.out.println("stub server on port " + stub.port() + ", data " + data.toAbsolutePath());
    }

    void handle(HttpExchange exchange) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            String[] path = uri.getPath().replaceAll("^/+|/+$", "").split("/");
            if (uri.getPath().equals(REMOTE_CONFIG_PATH)) {
                send(exchange, 200, "application/json", configJson().getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("instagram.com") || host.equals("www.instagram.com")) {
                Properties post = path.length == 2 && path[0].equals("p") ? post(path[1]) : null;
                if (post == null) notFound(exchange);
                else send(exchange, 200, "text/html; charset=utf-8", page(path[1], post).getBytes(StandardCharsets.UTF_8));
            } else if (host.equals("ig.me")) {
                String code = path[path.length - 1];
                if (post(code) == null) {
                    notFound(exchange);
                } else {
                    exchange.getResponseHeaders().set("Location", "http://www.instagram.com/p/" + code + "/");
                    send(exchange, 302, "text/plain", new byte[0]);
                }
            } else if (host.equals(MEDIA_HOST)) {
                media(exchange, path);
            } else if (host.equals(APP_HOST) && path.length == 2 && path[0].equals("savebyid")) {
                // A post with app_server=false is one the app's server does not hold.
                Properties post = post(path[1]);
                if (post == null || "false".equals(post.getProperty("app_server"))) notFound(exchange);
                else send(exchange, 200, "application/json", savedJson(path[1], post).getBytes(StandardCharsets.UTF_8));
            } else if (host.equals(APP_HOST) && uri.getPath().startsWith("/instasave/check_version")) {
                send(exchange, 200, "application/json", configJson().getBytes(StandardCharsets.UTF_8));
            } else {
                notFound(exchange);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The post's own file, or null for an unknown shortcode. */
    Properties post(String code) throws IOException {
        if (!code.matches("[A-Za-z0-9_-]+")) return null;
        return load(data.resolve("posts").resolve(code + ".properties"));
    }

    static Properties load(Path file) throws IOException {
        if (!Files.isRegularFile(file)) return null;
        Properties properties = new Properties();
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        return properties;
    }

    static String mediaUrl(String name) {
        return "http://" + MEDIA_HOST + "/" + name;
    }

    /** Children of an album, each "shortcode:type:colour". */
    static String[][] children(Properties post) {
        String list = post.getProperty("children", "").trim();
        if (list.isEmpty()) return new String[0][];
        String[] items = list.split("\\s*,\\s*");
        String[][] children = new String[items.length][];
        for (int i = 0; i < items.length; i++) children[i] = items[i].split(":");
        return children;
    }

    /** The post page in the shape of Instagram's: Open Graph tags and the shared-data script. */
    static String page(String code, Properties post) {
        String user = post.getProperty("user");
        String caption = post.getProperty("caption", "");
        boolean video = "video".equals(post.getProperty("type"));
        String[][] children = children(post);
        String cover = children.length > 0 ? children[0][0] : code;
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head>\n<title>Instagram</title>\n");
        html.append(meta("og:image", mediaUrl(cover + ".jpg")));
        if (video) html.append(meta("og:video", mediaUrl(code + ".mp4")));
        // Every page reports 12 likes and 3 comments, whereas Instagram's page gives the post's
        // own counts.
        html.append(meta("og:description", "12 Likes, 3 Comments - " + user + " (@" + user + ") on Instagram: \u201c" + caption + "\u201d"));
        html.append("</head><body>\n<script type=\"text/javascript\">window._sharedData = {\"entry_data\":{\"PostPage\":[{\"graphql\":{\"shortcode_media\":{");
        html.append("\"__typename\":\"").append(children.length > 0 ? "GraphSidecar" : video ? "GraphVideo" : "GraphImage").append("\",");
        html.append("\"shortcode\":\"").append(code).append("\",\"display_url\":\"").append(mediaUrl(cover + ".jpg")).append("\",");
        if (video) html.append("\"video_url\":\"").append(mediaUrl(code + ".mp4")).append("\",");
        html.append("\"owner\":{\"username\":\"").append(json(user)).append("\",\"profile_pic_url\":\"").append(mediaUrl("avatar/" + user + ".jpg")).append("\"},");
        html.append("\"edge_media_to_caption\":{\"edges\":[{\"node\":{\"text\":\"").append(json(caption)).append("\"}}]}");
        if (children.length > 0) {
            html.append(",\"edge_sidecar_to_children\":{\"edges\":[");
            for (int i = 0; i < children.length; i++) {
                boolean childVideo = "video".equals(children[i][1]);
                html.append(i > 0 ? "," : "").append("{\"node\":{\"__typename\":\"").append(childVideo ? "GraphVideo" : "GraphImage");
                html.append("\",\"shortcode\":\"").append(children[i][0]).append("\",\"display_url\":\"").append(mediaUrl(children[i][0] + ".jpg")).append("\"");
                if (childVideo) html.append(",\"video_url\":\"").append(mediaUrl(children[i][0] + ".mp4")).append("\"");
                html.append("}}");
            }
            html.append("]}");
        }
        // comment=...: a comment node after the children, as a page may carry
        String comment = post.getProperty("comment", "");
        if (!comment.isEmpty()) {
            html.append(",\"edge_media_to_comment\":{\"edges\":[{\"node\":{\"__typename\":\"GraphComment\",\"text\":\"").append(json(comment)).append("\"}}]}");
        }
        html.append("}}}]}};</script>\n</body></html>\n");
        return html.toString();
    }

    static String meta(String property, String content) {
        return "<meta property=\"" + property + "\" content=\"" + content.replace("&", "&amp;").replace("\"", "&quot;") + "\" />\n";
    }

    /** The app's server answer for one post (InstaPhoto2). */
    static String savedJson(String code, Properties post) {
        String user = post.getProperty("user");
        boolean video = "video".equals(post.getProperty("type"));
        String[][] children = children(post);
        String cover = children.length > 0 ? children[0][0] : code;
        return "{\"id\":\"" + code + "\",\"user_fullname\":\"" + json(user) + "\",\"caption\":\"" + json(post.getProperty("caption", ""))
                + "\",\"image_url\":\"" + mediaUrl(cover + ".jpg") + "\",\"user_profile_picture\":\"" + mediaUrl("avatar/" + user + ".jpg")
                + "\"" + (video ? ",\"video_url\":\"" + mediaUrl(code + ".mp4") + "\"" : "")
                + ",\"type\":\"" + (video ? "video" : "image") + "\"}";
    }

    /** config.properties as one JSON object: numbers and booleans bare, the rest as strings. */
    String configJson() throws IOException {
        Properties config = load(data.resolve("config.properties"));
        StringBuilder out = new StringBuilder("{");
        if (config != null) {
            for (String key : config.stringPropertyNames()) {
                String value = config.getProperty(key).trim();
                boolean bare = value.matches("-?\\d+|true|false");
                out.append(out.length() > 1 ? "," : "").append('"').append(json(key)).append("\":")
                        .append(bare ? value : "\"" + json(value) + "\"");
            }
        }
        return out.append("}").toString();
    }

    /** {code}.jpg and avatar/{user}.jpg: a JPEG of one colour; {code}.mp4: the video's bytes. */
    void media(HttpExchange exchange, String[] path) throws IOException {
        String name = path[path.length - 1];
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            notFound(exchange);
            return;
        }
        String base = name.substring(0, dot);
        String colour = null;
        if (path.length == 2 && path[0].equals("avatar")) {
            colour = Integer.toHexString(base.hashCode() & 0x7f7f7f);
        } else if (path.length == 1) {
            colour = colourOf(base);
        }
        if (colour == null) {
            notFound(exchange);
        } else if (name.endsWith(".jpg")) {
            // Avatars are always 64-pixel squares and post images 320-pixel squares of one colour,
            // unlike Instagram's real media files.
            int size = path.length == 2 ? 64 : 320;
            send(exchange, 200, "image/jpeg", jpeg(size, Integer.parseInt(colour, 16)));
        } else if (name.endsWith(".mp4")) {
            send(exchange, 200, "video/mp4", video(base));
        } else {
            notFound(exchange);
        }
    }

    /** The colour of a post or album child, or null when no post names it. */
    String colourOf(String code) throws IOException {
        Properties post = post(code);
        if (post != null) return post.getProperty("color", "808080");
        try (java.util.stream.Stream<Path> files = Files.list(data.resolve("posts"))) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Properties album = load(file);
                for (String[] child : children(album)) {
                    if (child[0].equals(code)) return child.length > 2 ? child[2] : "808080";
                }
            }
        }
        return null;
    }

    static byte[] jpeg(int size, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(rgb));
        graphics.fillRect(0, 0, size, size);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** An MP4 file-type box, then the shortcode repeated: bytes enough to save and compare. */
    static byte[] video(String code) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0, 0, 0, 24}, 0, 4);
        byte[] box = "ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.US_ASCII);
        out.write(box, 0, box.length);
        byte[] body = code.getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < 256; i++) out.write(body, 0, body.length);
        return out.toByteArray();
    }

    static String json(String value) {
        StringBuilder out = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c == '\n') out.append("\\n");
            else if (c < 0x20 || c > 0x7e) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.toString();
    }

    static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
