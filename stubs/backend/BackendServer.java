// Stand-in for the app's backend server, which can't be had here: a small working replacement,
// JDK only, that keeps a few users and recipes in memory and computes every answer from them.
// Start it with: java stubs/backend/BackendServer.java [port]   (port 8089 by default, as the
// app's base_url setting in res/values/values.xml expects)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendServer {
    static class User {
        String nickname, phone, head = "x", wx;
        int vtype;
        List<String> saved = new ArrayList<>();

        User(String nickname, String phone, int vtype, String... saved) {
            this.nickname = nickname;
            this.phone = phone;
            this.vtype = vtype;
            this.saved.addAll(List.of(saved));
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> recipes = new LinkedHashMap<>();
    private final HttpServer server;

    public BackendServer(int port) throws IOException {
        for (String name : new String[]{"南瓜泥", "胡萝卜泥", "苹果泥", "蛋黄米粉"}) {
            recipes.put(name, recipes.size() + 1);
        }
        users.put("1", new User("小米妈妈", "13812345678", 1, "南瓜泥", "胡萝卜泥"));
        users.put("2", new User("普通用户8821", "13900001111", 0));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new BackendServer(port);
        System.out.println("backend stand-in on http://localhost:" + port + "/");
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        String userid = p.get("userid");
        User user = users.get(userid);
        String json;
        switch (ex.getRequestURI().getPath()) {
            case "/myCollectList":
                if (user == null) {
                    json = "{\"code\":0,\"msg\":\"请登录\",\"info\":[]}";
                    break;
                }
                List<String> items = new ArrayList<>();
                for (String name : user.saved) {
                    int id = recipes.get(name);
                    items.add("{\"id\":" + id + ",\"name\":" + q(name) + ",\"img\":" + q(host + "img?id=" + id) + "}");
                }
                json = "{\"code\":1,\"info\":[" + String.join(",", items) + "]}";
                break;
            case "/getUserInfo":
                json = user == null ? "{\"code\":-2,\"msg\":\"用户不存在\"}" : "{\"code\":1,\"info\":{\"nickname\":" + q(user.nickname)
                        + ",\"headTmg\":" + q(user.head) + ",\"invitationUrl\":" + q(host + "invite?userid=" + userid)
                        + ",\"phone\":" + q(user.phone == null ? null : Base64.getEncoder().encodeToString(user.phone.getBytes(StandardCharsets.UTF_8)))
                        + ",\"vtype\":" + user.vtype + "}}";
                break;
            case "/doCollect":
                String name = p.get("name");
                if (user == null || !recipes.containsKey(name)) {
                    json = "{\"code\":0,\"msg\":" + q(user == null ? "请登录" : "没有这个食谱") + "}";
                } else if (user.saved.remove(name)) {
                    json = "{\"code\":1,\"msg\":\"已取消收藏\"}";
                } else {
                    user.saved.add(name);
                    json = "{\"code\":1,\"msg\":\"收藏成功\"}";
                }
                break;
            case "/wxLogin":
                // The code stands for a WeChat identity: bound to a known user, else found or made.
                String wx = p.get("code");
                if (wx == null || wx.isEmpty()) {
                    json = "{\"code\":0,\"msg\":\"授权失败\"}";
                    break;
                }
                if (user == null) {
                    userid = null;
                    for (Map.Entry<String, User> e : users.entrySet()) {
                        if (wx.equals(e.getValue().wx)) {
                            userid = e.getKey();
                        }
                    }
                    if (userid == null) {
                        userid = String.valueOf(users.size() + 1);
                        users.put(userid, new User("普通用户", null, 0));
                    }
                    user = users.get(userid);
                }
                user.wx = wx;
                user.head = host + "img?id=wx" + wx;
                if (user.nickname.contains("普通用户")) {
                    user.nickname = "微信用户" + wx;
                }
                json = "{\"code\":1,\"userID\":" + q(userid) + ",\"qrurl\":" + q(host + "img?id=qr" + userid) + "}";
                break;
            case "/img":
                // A solid square whose colour follows the id
                int colour = String.valueOf(p.get("id")).hashCode() & 0x7f7f7f;
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < 64 * 64; i++) {
                    image.setRGB(i % 64, i / 64, colour);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                send(ex, 200, "image/png", png.toByteArray());
                return;
            default:
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    // The query's and the form body's fields
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery() + "&" + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
