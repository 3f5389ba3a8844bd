/*
 * Stand-in for the app's backend (its data store): the server's state, held in memory and loaded
 * fresh from seed.json on the classpath at every start.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务端内存数据（用户、车牌、停车场、发布、订单、消息、流水、提现）
 */
public class Store {

    /** 用户 */
    public static class User {
        public String id;
        public String cusName = "";
        public String cusPhone;
        public String cusEmail = "";
        public String birthday = "";
        public int sex;
        public String headImg = "";
        public double balance;
        public String alipayAccount = "";
        public String alipayName = "";
    }

    /** 车牌 */
    public static class Car {
        public String id;
        public String userId;
        public String plateNumber;
    }

    /** 停车场 */
    public static class Park {
        public String parkId;
        public String parkName;
        public String parkAddress;
        public String district;
        public double latitude;
        public double longitude;
        public String parkImg;
        public String rules;
    }

    /** 车位发布 */
    public static class Publish {
        public String id;
        public String userId;
        public String parkId;
        public String parkName;
        public String parkAddress;
        public String floorName = "";
        public String spaceCode;
        public String remark = "";
        public String spaceMapImg = "";
        public int status;
        public double longitude;
        public double latitude;
        public String shareTime;
        public int publishType = 2;
        public double price = 5;
        public int freeCancelMinutes = 15;
        public JSONObject timeRule = new JSONObject();
    }

    /** 预约订单 */
    public static class Order {
        public String id;
        public String userId;
        public String publishId;
        public String plateNumber;
        public long bookedAt;
        public long allowEnd;
        public long endAt;
        public double totalCash;
        public int payStatus;
        public int parkStatus;
        public int levelKey;
        public String evaluateContent;
    }

    /** 消息 */
    public static class Message {
        public String id;
        public String userId;
        public int msgType;
        public String msgTitle;
        public String msgContent;
        public long sendTime;
        public int isRead;
    }

    /** 收支流水 */
    public static class Trade {
        public String userId;
        public int tradeType;
        public double tradeAmount;
        public long tradeTime;
    }

    /** 提现记录 */
    public static class Withdrawal {
        public String userId;
        public String billCode;
        public double withdrawalAmount;
        public int status;
        public long createTime;
        public String alipayAccount;
        public String alipayName;
        public String withdrawalType;
    }

    public final List<User> users = new ArrayList<>();
    public final List<Car> cars = new ArrayList<>();
    public final List<Park> parks = new ArrayList<>();
    public final List<Publish> publishes = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Trade> trades = new ArrayList<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final List<JSONObject> parkJoins = new ArrayList<>();
    /** token -> 用户id */
    public final Map<String, String> tokens = new HashMap<>();
    /** 手机号 -> 待用的验证码 */
    public final Map<String, String> codes = new HashMap<>();
    /** 手机号 -> 最后发出的验证码 */
    public final Map<String, String> sentCodes = new HashMap<>();
    /** 上传的图片：share/ 下的路径 -> 内容 */
    public final Map<String, byte[]> uploads = new HashMap<>();

    public JSONObject version;
    public List<JSONObject> rechargeOptions;
    public double minWithdrawalAmount;
    private int seq = 1000;

    /**
     * 从类路径上的 seed.json 载入一份新的数据
     */
    public static Store load() {
        JSONObject seed = JSON.parseObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
        Store s = new Store();
        s.version = seed.getJSONObject("version");
        s.rechargeOptions = seed.getJSONArray("rechargeOptions").toJavaList(JSONObject.class);
        s.minWithdrawalAmount = seed.getDoubleValue("minWithdrawalAmount");
        s.users.addAll(seed.getJSONArray("users").toJavaList(User.class));
        s.parks.addAll(seed.getJSONArray("parks").toJavaList(Park.class));
        for (Publish p : seed.getJSONArray("publishes").toJavaList(Publish.class)) {
            Park park = s.park(p.parkId);
            p.parkName = park.parkName;
            p.parkAddress = park.parkAddress;
            p.longitude = park.longitude;
            p.latitude = park.latitude;
            s.publishes.add(p);
        }
        return s;
    }

    /** 读取类路径资源，没有时返回 null */
    public static byte[] resource(String path) {
        try (InputStream in = Store.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    public String newId() {
        return String.valueOf(++seq);
    }

    public User user(String id) {
        for (User u : users) if (u.id.equals(id)) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.cusPhone.equals(phone)) return u;
        return null;
    }

    public Park park(String id) {
        for (Park p : parks) if (p.parkId.equals(id)) return p;
        return null;
    }

    public Publish publish(String id) {
        for (Publish p : publishes) if (p.id.equals(id)) return p;
        return null;
    }

    public Order order(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    /** 未支付且未取消的订单 */
    public static boolean active(Order o) {
        return o.payStatus == 0 && o.parkStatus != 2 && o.parkStatus != 3;
    }

    public Order activeOrderOfUser(String userId) {
        for (Order o : orders) if (o.userId.equals(userId) && active(o)) return o;
        return null;
    }

    public Order activeOrderOfPublish(String publishId) {
        for (Order o : orders) if (o.publishId.equals(publishId) && active(o)) return o;
        return null;
    }

    /** 停车场当前可预约（状态 1）的发布 */
    public List<Publish> bookable(String parkId) {
        List<Publish> list = new ArrayList<>();
        for (Publish p : publishes) if (p.status == 1 && parkId.equals(p.parkId)) list.add(p);
        return list;
    }

    public void message(String userId, int type, String title, String content) {
        Message m = new Message();
        m.id = newId();
        m.userId = userId;
        m.msgType = type;
        m.msgTitle = title;
        m.msgContent = content;
        m.sendTime = System.currentTimeMillis();
        messages.add(m);
    }

    /** 记一笔流水并改余额 */
    public void trade(User u, int type, double amount) {
        u.balance = money(u.balance + amount);
        Trade t = new Trade();
        t.userId = u.id;
        t.tradeType = type;
        t.tradeAmount = money(amount);
        t.tradeTime = System.currentTimeMillis();
        trades.add(t);
    }

    /** 新的在前，按 currentPage（从 1 起）和 pageSize 取一页 */
    public static <T> List<T> page(List<T> all, int page, int size, boolean newestFirst) {
        List<T> list = new ArrayList<>(all);
        if (newestFirst) Collections.reverse(list);
        if (size <= 0) size = 10;
        int from = (Math.max(page, 1) - 1) * size;
        if (from >= list.size()) return new ArrayList<>();
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    public static double money(double v) {
        return BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String moneyText(double v) {
        return BigDecimal.valueOf(v).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** 时长文字，如 "1小时5分"、"12分" */
    public static String duration(long minutes) {
        return minutes >= 60 ? (minutes / 60) + "小时" + (minutes % 60) + "分" : minutes + "分";
    }
}
