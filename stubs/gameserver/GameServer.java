// Stand-in for the game's own server, which is not rebuilt here: a small HTTP server on this machine that
// answers the login's user-info request (...?m=snake_uc_charge&a=get_uc_user&sid=<token>) with the user id
// of that session as plain text, and an empty body when the sid is missing or empty.
// On its own: java -cp target/classes gameserver.GameServer [port]
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GameServer {
    private final HttpServer server;

    /** Starts the server on the loopback address; port 0 takes a free one. */
    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The login URL that the app's setting should point at. */
    public String loginUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/zgame/?m=snake_uc_charge&a=get_uc_user";
    }

    public void stop() {
        server.stop(0);
    }

    /** The user id of a session: the same sid always gives the same id, another sid another id. */
    public static String userId(String sid) {
        return Long.toString(UUID.nameUUIDFromBytes(sid.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits() >>> 1);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String sid = "";
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("sid=")) {
                sid = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
            }
        }
        byte[] body = sid.isEmpty() ? new byte[0] : userId(sid).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("game server stand-in: " + server.loginUrl());
    }
}
