/*
 * Stand-in for the app's backend: a small HTTP server on the loopback address that answers the
 * app's POST /share/ShareAPI/<name>.do calls, the two HTML pages and the stored images under
 * /share/, with state in memory loaded fresh from seed.json at every start.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * 服务端替身。用法：java server.ApiServer [端口]，默认 8480，只监听本机回环地址。
 * 测试里用 ApiServer.start(port) 启动一个全新的实例，用完 stop()。
 */
public class ApiServer {

    private static final String API = "/share/ShareAPI/";

    private final HttpServer http;
    private final Store store;
    private final Api api;
    private final PrintStream log = System.out;

    private ApiServer(int port) throws IOException {
        store = Store.load();
        api = new Api(store, log);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    /**
     * 启动一个使用种子数据的新实例（port 为 0 时取空闲端口）
     */
    public static ApiServer start(int port) {
        try {
            ApiServer server = new ApiServer(port);
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /**
     * 最后一次发给该手机号的短信验证码，没有时为 null
     */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.sentCodes.get(phone);
        }
    }

    /**
     * 把订单的预订时间和免费取消截止时间往前移 minutes 分钟，当作时间已过去
     */
    public void ageOrder(String orderId, int minutes) {
        synchronized (store) {
            Store.Order o = store.order(orderId);
            o.bookedAt -= minutes * 60000L;
            o.allowEnd -= minutes * 60000L;
        }
    }

    /**
     * 订单的评价："等级 内容"
     */
    public String evaluation(String orderId) {
        synchronized (store) {
            Store.Order o = store.order(orderId);
            return o.levelKey + " " + o.evaluateContent;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8480);
        System.out.println("API server on http://localhost:" + server.port() + API + " (Ctrl+C to stop)");
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        try {
            if (path.startsWith(API) && path.endsWith(".do")) {
                String name = path.substring(API.length(), path.length() - 3);
                if ("POST".equals(method)) {
                    call(ex, name);
                } else if ("GET".equals(method) && name.equals("registrationProtocol")) {
                    html(ex, method + " " + path, api.registrationPage());
                } else if ("GET".equals(method) && name.equals("chargeRule")) {
                    String page;
                    synchronized (store) {
                        page = api.chargeRulePage(query(ex, "publishId"));
                    }
                    html(ex, method + " " + path, page);
                } else {
                    send(ex, 404, "text/plain", new byte[0], method + " " + path);
                }
            } else if ("GET".equals(method) && path.startsWith("/share/") && !path.contains("..")) {
                String rel = path.substring("/share/".length());
                byte[] data;
                synchronized (store) {
                    data = store.uploads.get(rel);
                }
                if (data == null) data = Store.resource("share/" + rel);
                if (data == null) send(ex, 404, "text/plain", new byte[0], method + " " + path);
                else send(ex, 200, type(rel), data, method + " " + path);
            } else {
                send(ex, 404, "text/plain", new byte[0], method + " " + path);
            }
        } catch (RuntimeException e) {
            e.printStackTrace(log);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), method + " " + path);
        } finally {
            ex.close();
        }
    }

    /** 处理一个接口调用，回复 {code, message, data}；日志记接口名和 code */
    private void call(HttpExchange ex, String name) throws IOException {
        String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JSONObject body = text.isEmpty() ? new JSONObject() : JSON.parseObject(text);
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + port());
        JSONObject reply = new JSONObject(true);
        synchronized (store) {
            try {
                Object data = api.call(name, body, base);
                reply.put("code", 0);
                reply.put("message", "成功");
                reply.put("data", data);
            } catch (Api.Refused r) {
                if (r.code == 404) {
                    send(ex, 404, "text/plain", new byte[0], "POST " + API + name + ".do");
                    return;
                }
                reply.put("code", r.code);
                reply.put("message", r.getMessage());
            }
        }
        int code = reply.getIntValue("code");
        send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8),
                null);
        log.println(name + ".do code " + code + (code == 0 ? "" : " " + reply.getString("message")));
    }

    private void html(HttpExchange ex, String logLine, String page) throws IOException {
        send(ex, 200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8), logLine);
    }

    /** 发送回复；logLine 不为 null 时记一行日志（加上 HTTP 状态） */
    private void send(HttpExchange ex, int status, String type, byte[] data, String logLine) throws IOException {
        if (logLine != null) log.println(logLine + " " + status);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0 && pair.substring(0, i).equals(key)) {
                try {
                    return URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static String type(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
