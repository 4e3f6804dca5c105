/*
 * Stand-in for the game's score and portal server (GameConfig.host), which is not available: a
 * small HTTP server on localhost only. It lists the games of games.txt beside it, keeps the
 * scores it is sent, and answers in the plain text GameCanvas reads: a first line with the total
 * count, then up to five rows "a|b" from row "from".
 *   /highscore?code=C&from=N                   games whose code starts with C (any case): code|name|description
 *   /highscore?level=L&from=N[&name=X&score=S]  the scores of level L, best first: name|score
 *   /icon?code=C                               a 24x24 PNG for the game C
 * Start from the project root: java stubs/PortalServer.java [port, default 8765]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class PortalServer {

    static final List<String> games = new ArrayList<>();

    static final Map<String, List<String[]>> scores = new HashMap<>();

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        for (String line : Files.readAllLines(Paths.get("stubs", "games.txt"), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isBlank()) {
                games.add(line.trim());
            }
        }
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/highscore", PortalServer::highscore);
        server.createContext("/icon", PortalServer::icon);
        server.start();
        System.out.println("portal stand-in on localhost:" + port);
    }

    static synchronized void highscore(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        List<String> rows = new ArrayList<>();
        String level = query.get("level");
        if (level == null) {
            for (String game : games) {
                if (game.toUpperCase().startsWith(query.getOrDefault("code", "").toUpperCase())) {
                    rows.add(game);
                }
            }
        } else {
            List<String[]> table = scores.computeIfAbsent(level, key -> new ArrayList<>());
            if (query.containsKey("score")) {
                table.add(new String[] { query.getOrDefault("name", ""), query.get("score") });
                table.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
            }
            for (String[] row : table) {
                rows.add(row[0] + "|" + row[1]);
            }
        }
        int from = Integer.parseInt(query.getOrDefault("from", "0"));
        StringBuilder body = new StringBuilder().append(rows.size()).append('\n');
        for (int i = from; i < rows.size() && i < from + 5; i++) {
            body.append(rows.get(i)).append('\n');
        }
        send(exchange, body.toString().getBytes(StandardCharsets.UTF_8), "text/plain");
    }

    static void icon(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(24, 24, BufferedImage.TYPE_INT_RGB);
        float hue = (query(exchange).getOrDefault("code", "").hashCode() & 0xff) / 255f;
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.getHSBColor(hue, 0.6f, 0.9f));
        g.fillRect(0, 0, 24, 24);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, png.toByteArray(), "image/png");
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static void send(HttpExchange exchange, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
