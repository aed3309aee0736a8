// Stand-in for the app's backend, which can't be had here: a small working API server on the JDK's
// own HTTP server. It answers the four URLs of com.syrivel.DataAPI from the tables below, reading
// the posted form fields. Start it from the project's folder with: java stubs/backend/ApiServer.java
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    /** The port of com.syrivel.DataAPI.BASE_URL. */
    public static final int PORT = 8642;

    /**
     * id, username, mobile_no, sponsor's id, block_status, then the wallet's amounts: impression,
     * install, welcome_coin, referral_credit, friend_credit, install_credit, total_withdrawal,
     * pending_withdrawal.
     */
    private static final String[][] USERS = {
            {"1", "Asha Verma", "9876500001", "0", "Active", "120", "80", "50", "40", "60", "25", "100", "20"},
            {"2", "Ravi Kumar", "9876500002", "1", "Active", "45", "30", "50", "10", "15", "0", "0", "0"},
            {"3", "Meena Das", "9876500003", "1", "Block", "5", "0", "50", "0", "0", "0", "0", "0"},
            {"4", "Kiran Rao", "9876500004", "2", "Pending", "0", "0", "50", "0", "0", "0", "0", "0"},
            {"5", "Dev Shah", "9876500005", "2", "Active", "12", "6", "50", "0", "0", "0", "0", "0"},
    };
    private static final String[] WALLET_KEYS = {"impression", "install", "welcome_coin", "referral_credit",
            "friend_credit", "install_credit", "total_withdrawal", "pending_withdrawal"};

    /** menu_id, id, image. */
    private static final String[][] WALLPAPERS = {
            {"1", "1", "sunrise.jpg"},
            {"2", "2", "forest.jpg"},
            {"2", "3", "ocean.jpg"},
            {"2", "4", "mountains.jpg"},
    };

    public static void main(String[] args) throws IOException {
        start(PORT);
        System.out.println("Backend stand-in listening on http://localhost:" + PORT + "/api/");
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/api/wallpaper", new Api() {
            String answer(Map<String, String> form) {
                List<String> content = new ArrayList<>();
                for (String[] wallpaper : WALLPAPERS) {
                    if (wallpaper[0].equals(form.get("menu_id"))) {
                        content.add(object("id", wallpaper[1], "image", wallpaper[2]));
                    }
                }
                return object("status", "success", "message", content.size() + " wallpapers", "content", content.toString());
            }
        });
        server.createContext("/api/share_message", new UserApi() {
            String answer(String[] user) {
                return object("status", "success", "message", user[1] + " invites you to Syrivel. Sign up with the referral code "
                        + user[2] + " and start earning.");
            }
        });
        server.createContext("/api/wallet", new UserApi() {
            String answer(String[] user) {
                List<String> fields = new ArrayList<>();
                // The current amount: every credit, less what was withdrawn or is waiting to be.
                int total = 0;
                for (int i = 0; i < WALLET_KEYS.length; i++) {
                    fields.add(WALLET_KEYS[i]);
                    fields.add(user[5 + i]);
                    total += (i < 6 ? 1 : -1) * Integer.parseInt(user[5 + i]);
                }
                fields.add("total_credit");
                fields.add(String.valueOf(total));
                fields.add("status");
                fields.add("success");
                fields.add("message");
                fields.add("Wallet of " + user[1]);
                return object(fields.toArray(new String[0]));
            }
        });
        server.createContext("/api/network", new UserApi() {
            String answer(String[] user) {
                List<String> content = new ArrayList<>();
                for (String[] member : members(user[0])) {
                    String count = String.valueOf(members(member[0]).size());
                    content.add(object("id", member[0], "username", member[1], "mobile_no", member[2],
                            "block_status", member[4], "total_user_count", count, "user_count", count,
                            "all_total_user", String.valueOf(team(member[0]))));
                }
                return object("status", "success", "message", content.size() + " members in the team", "content", content.toString());
            }
        });
        server.start();
        return server;
    }

    private static String[] user(String id) {
        for (String[] user : USERS) {
            if (user[0].equals(id)) {
                return user;
            }
        }
        return null;
    }

    private static List<String[]> members(String sponsorId) {
        List<String[]> members = new ArrayList<>();
        for (String[] user : USERS) {
            if (user[3].equals(sponsorId)) {
                members.add(user);
            }
        }
        return members;
    }

    /** The size of the whole team below a user, members of members included. */
    private static int team(String id) {
        int size = 0;
        for (String[] member : members(id)) {
            size += 1 + team(member[0]);
        }
        return size;
    }

    /** A JSON object of the given keys and string values; "content" holds a JSON array as it is. */
    private static String object(String... keysAndValues) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            json.append(i == 0 ? "" : ",").append(quote(keysAndValues[i])).append(':');
            json.append(keysAndValues[i].equals("content") ? keysAndValues[i + 1] : quote(keysAndValues[i + 1]));
        }
        return json.append('}').toString();
    }

    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    /** Answers for the user named by the posted user_id, or "fail" for an unknown one. */
    private abstract static class UserApi extends Api {

        abstract String answer(String[] user);

        @Override
        String answer(Map<String, String> form) {
            String[] user = user(form.get("user_id"));
            return user == null ? object("status", "fail", "message", "Unknown user") : answer(user);
        }
    }

    /** Reads the posted form (its body may end in '&') and sends the JSON answer. */
    private abstract static class Api implements HttpHandler {

        abstract String answer(Map<String, String> form);

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Map<String, String> form = new HashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String field : body.split("&")) {
                String[] pair = field.split("=", 2);
                if (pair.length == 2) {
                    form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
                }
            }
            byte[] reply = answer(form).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        }
    }
}
