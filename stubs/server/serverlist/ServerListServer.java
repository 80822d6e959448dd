package serverlist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Replacement for the app's server-list API, on this machine only (127.0.0.1). GET /servers gives
 * the list in the shape Server(JSONObject) and Node(JSONObject) read; GET /configs/{id} gives that
 * entry's OpenVPN config, encrypted as AesCrypto expects. Each config's remote is 127.0.0.1 on
 * port + 1, where this server accepts TCP connections, except node 13's, whose port + 2 is left
 * closed. Run: java stubs/server/serverlist/ServerListServer.java [port] (default 8765, the port
 * of the app's server_list_url).
 */
public final class ServerListServer {
    public static final int DEFAULT_PORT = 8765;
    private static final byte[] KEY = "lannevia-vpn-cfg".getBytes(StandardCharsets.US_ASCII);
    private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();
    private final HttpServer http;
    private final ServerSocket remote;
    private final Map<String, String> configs = new LinkedHashMap<>();

    private ServerListServer(int port) throws IOException {
        int openPort = port + 1;
        int closedPort = port + 2;
        for (String id : new String[]{"1", "11", "12", "2", "3", "4"}) {
            configs.put(id, config(openPort));
        }
        configs.put("13", config(closedPort));
        String base = "http://127.0.0.1:" + port + "/configs/";
        String list = "[" + server(1, "us", "127.0.0.1", base, false, names("United States", "Estados Unidos",
                "Estados Unidos", "الولايات المتحدة", "États-Unis", "США", "Vereinigte Staaten", "美国"),
                node(11, 1, "us", "127.0.0.2", base, false, names("New York", "Nueva York", "Nova Iorque",
                        "نيويورك", "New York", "Нью-Йорк", "New York", "纽约")),
                node(12, 1, "us", "127.0.0.3", base, true, names("Los Angeles", "Los Ángeles", "Los Angeles",
                        "لوس أنجلوس", "Los Angeles", "Лос-Анджелес", "Los Angeles", "洛杉矶")),
                node(13, 1, "us", "127.0.0.4", base, false, names("Chicago", "Chicago", "Chicago",
                        "شيكاغو", "Chicago", "Чикаго", "Chicago", "芝加哥")))
                + "," + server(2, "de", "127.0.0.5", base, true, names("Germany", "Alemania", "Alemanha",
                "ألمانيا", "Allemagne", "Германия", "Deutschland", "德国"))
                + "," + server(3, "jp", "127.0.0.6", base, false, names("Japan", "Japón", "Japão",
                "اليابان", "Japon", "Япония", "Japan", "日本"))
                + "," + server(4, "sg", "127.0.0.7", base, true, names("Singapore", "Singapur", "Singapura",
                "سنغافورة", "Singapour", "Сингапур", "Singapur", "新加坡"))
                + "]";
        remote = new ServerSocket(openPort, 50, LOOPBACK);
        Thread acceptor = new Thread(this::acceptRemote, "vpn-remote");
        acceptor.setDaemon(true);
        acceptor.start();
        http = HttpServer.create(new InetSocketAddress(LOOPBACK, port), 0);
        http.createContext("/servers", exchange -> send(exchange, 200, list));
        http.createContext("/configs/", exchange -> {
            String config = configs.get(exchange.getRequestURI().getPath().substring("/configs/".length()));
            send(exchange, config == null ? 404 : 200, config == null ? "no such config" : config);
        });
        http.start();
    }

    public static ServerListServer start(int port) throws IOException {
        return new ServerListServer(port);
    }

    public void stop() {
        http.stop(0);
        try {
            remote.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Server list on http://127.0.0.1:" + port + "/servers, VPN remotes on port " + (port + 1));
    }

    /**
     * Holds each connection open until the client closes it, as a VPN remote keeps its tunnel.
     */
    private void acceptRemote() {
        while (!remote.isClosed()) {
            try {
                Socket client = remote.accept();
                Thread holder = new Thread(() -> {
                    try (Socket s = client) {
                        while (s.getInputStream().read() != -1) {
                            // discard
                        }
                    } catch (IOException ignored) {
                        // the client went away
                    }
                });
                holder.setDaemon(true);
                holder.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String config(int port) {
        String text = "client\ndev tun\nproto tcp\nremote 127.0.0.1 " + port + "\nnobind\n";
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] message = new byte[iv.length + sealed.length];
            System.arraycopy(iv, 0, message, 0, iv.length);
            System.arraycopy(sealed, 0, message, iv.length, sealed.length);
            return Base64.getEncoder().encodeToString(message);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String names(String en, String es, String pt, String ar, String fr, String ru, String de, String zh) {
        return String.format("{\"en\":\"%s\",\"es\":\"%s\",\"pt\":\"%s\",\"ar\":\"%s\",\"fr\":\"%s\",\"ru\":\"%s\","
                + "\"de\":\"%s\",\"zh\":\"%s\"}", en, es, pt, ar, fr, ru, de, zh);
    }

    private static String node(int id, int pid, String geo, String ip, String base, boolean vip, String names) {
        return String.format("{\"id\":%d,\"pid\":%d,\"geo\":\"%s\",\"showName\":\"%s\",\"ip\":\"%s\",\"url\":\"%s%d\","
                + "\"vip\":%b,\"langShowName\":%s}", id, pid, geo, names.split("\"")[3], ip, base, id, vip, names);
    }

    private static String server(int id, String geo, String ip, String base, boolean vip, String names, String... nodes) {
        String node = node(id, 0, geo, ip, base, vip, names);
        return node.substring(0, node.length() - 1) + ",\"childNode\":[" + String.join(",", nodes) + "]}";
    }
}
