/*
 * Stand-in for the app's backend: the rules of every /share/ShareAPI/<name>.do endpoint the app
 * calls, on the in-memory Store. The SMS gateway stand-in only writes "SMS <phone> <code>" to the
 * log; the payment service stand-in answers unpaid.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import server.Store.Car;
import server.Store.Message;
import server.Store.Order;
import server.Store.Park;
import server.Store.Publish;
import server.Store.User;
import server.Store.Withdrawal;

import java.io.PrintStream;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * 接口业务规则
 */
public class Api {

    /**
     * 业务拒绝：code 1（提示 message）、10（需登录）、11（必须升级）、12（建议升级）或 404（无此接口）
     */
    public static class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** 按距离查找停车场的半径（米） */
    static final double SEARCH_RADIUS = 5000;

    private final Store s;
    private final PrintStream log;
    private final SecureRandom random = new SecureRandom();

    public Api(Store store, PrintStream log) {
        this.s = store;
        this.log = log;
    }

    /**
     * 处理一个接口调用，返回 data；拒绝时抛出 Refused。base 是服务地址，如 http://localhost:8480
     */
    public Object call(String name, JSONObject b, String base) {
        if (!name.equals("getAppUpdate")) {
            if (compareVersions(str(b, "version"), s.version.getString("minimum")) < 0) throw new Refused(11, "当前版本过低，请升级后使用");
            if (compareVersions(str(b, "version"), s.version.getString("recommended")) < 0) throw new Refused(12, "发现新版本，建议升级");
        }
        switch (name) {
            case "getAuthCode": return getAuthCode(b);
            case "login": return login(b);
            case "getAppUpdate": return getAppUpdate(b, base);
            case "searchBookParkForMap": return searchBookParkForMap(b);
            case "searchBookPark": return searchBookPark(b);
            case "searchBookSpace": return searchBookSpace(b);
            case "getWarmReminderForOrderConfirm": return reminders(publishOf(b), null);
            case "getTopUpAmount": return s.rechargeOptions;
            case "parkJoin": return parkJoin(b);
            case "getUserInfo": return userJson(me(b));
            case "saveCustomer": return saveCustomer(b);
            case "getPlatNumberList": return plates(b);
            case "savePlateNumber": return savePlateNumber(b);
            case "bookSpace": return bookSpace(b);
            case "getCurrentParkOrder": return currentOrder(b);
            case "getWarmReminderForOrderDetail": return orderReminders(b);
            case "cancelParkOrder": return cancelParkOrder(b);
            case "getOrderCost": return getOrderCost(b);
            case "parkOrderPay": return parkOrderPay(b);
            case "saveEvaluate": return saveEvaluate(b);
            case "getParkOrderList": return getParkOrderList(b);
            case "getSpacePublishList": return getSpacePublishList(b);
            case "getPublishSpace": return getPublishSpace(b);
            case "publishSpace": return publishSpace(b);
            case "updatePublishSpace": return updatePublishSpace(b);
            case "stopPublishSpace": return stopPublishSpace(b);
            case "getOrderSummaryByPublishId": return orderSummary(b);
            case "getMessageList": return getMessageList(b);
            case "getMessage": return getMessage(b);
            case "topUp": return topUp(b);
            case "getIncomeExpenditureList": return getIncomeExpenditureList(b);
            case "getWithdrawalInfo": return getWithdrawalInfo(b);
            case "saveWithdrawal": return saveWithdrawal(b);
            case "getWithdrawalList": return getWithdrawalList(b);
            default: throw new Refused(404, "no such endpoint");
        }
    }

    // ---------------------------------------------------------------- 登录与用户

    private Object getAuthCode(JSONObject b) {
        String phone = str(b, "phone");
        if (!phone.matches("\\d{11}")) throw refused("请输入正确的手机号码");
        String code = String.format("%06d", random.nextInt(1000000));
        s.codes.put(phone, code);
        s.sentCodes.put(phone, code);
        log.println("SMS " + phone + " " + code);
        return "验证码已发送";
    }

    private Object login(JSONObject b) {
        String phone = str(b, "phone");
        String code = s.codes.get(phone);
        if (code == null) throw refused("请先获取验证码");
        if (!code.equals(str(b, "authCode"))) throw refused("验证码错误");
        s.codes.remove(phone);
        User u = s.userByPhone(phone);
        if (u == null) {
            u = new User();
            u.id = s.newId();
            u.cusPhone = phone;
            s.users.add(u);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, u.id);
        return token;
    }

    /** 当前登录用户，token 无效时 code 10 */
    private User me(JSONObject b) {
        String id = s.tokens.get(str(b, "token"));
        User u = id == null ? null : s.user(id);
        if (u == null) throw new Refused(10, "请先登录");
        return u;
    }

    private Object saveCustomer(JSONObject b) {
        User u = me(b);
        if (b.containsKey("cusName")) u.cusName = str(b, "cusName");
        if (b.containsKey("cusEmail")) u.cusEmail = str(b, "cusEmail");
        if (b.containsKey("birthday")) u.birthday = str(b, "birthday");
        if (b.containsKey("sex")) u.sex = b.getIntValue("sex");
        if (!str(b, "headImg").isEmpty()) u.headImg = upload("head", str(b, "headImg"));
        return userJson(u);
    }

    /** 存下 Base64 图片，返回 share/ 下的路径 */
    private String upload(String kind, String base64) {
        String path = "upload/" + kind + "_" + s.newId() + ".jpg";
        s.uploads.put(path, Base64.getMimeDecoder().decode(base64));
        return path;
    }

    private JSONObject userJson(User u) {
        JSONObject j = new JSONObject(true);
        j.put("id", u.id);
        j.put("cusName", u.cusName);
        j.put("cusPhone", u.cusPhone);
        j.put("cusEmail", u.cusEmail);
        j.put("birthday", u.birthday);
        j.put("sex", u.sex);
        j.put("headImg", u.headImg);
        j.put("balance", u.balance);
        return j;
    }

    private Object plates(JSONObject b) {
        User u = me(b);
        List<JSONObject> list = new ArrayList<>();
        for (Car c : s.cars) if (c.userId.equals(u.id)) list.add(carJson(c));
        return list;
    }

    private Object savePlateNumber(JSONObject b) {
        User u = me(b);
        String plate = str(b, "plateNumber");
        for (Car c : s.cars) if (c.userId.equals(u.id) && c.plateNumber.equals(plate)) return carJson(c);
        Car c = new Car();
        c.id = s.newId();
        c.userId = u.id;
        c.plateNumber = plate;
        s.cars.add(c);
        return carJson(c);
    }

    private JSONObject carJson(Car c) {
        JSONObject j = new JSONObject(true);
        j.put("id", c.id);
        j.put("plateNumber", c.plateNumber);
        return j;
    }

    // ---------------------------------------------------------------- 停车场与车位

    private Object searchBookParkForMap(JSONObject b) {
        double lng1 = b.getDoubleValue("ltLongitude"), lng2 = b.getDoubleValue("rbLongitude");
        double lat1 = b.getDoubleValue("ltLatitude"), lat2 = b.getDoubleValue("rbLatitude");
        List<JSONObject> list = new ArrayList<>();
        for (Park p : s.parks) {
            if (p.longitude >= Math.min(lng1, lng2) && p.longitude <= Math.max(lng1, lng2)
                    && p.latitude >= Math.min(lat1, lat2) && p.latitude <= Math.max(lat1, lat2)) {
                list.add(parkJson(p, null));
            }
        }
        return list;
    }

    private Object searchBookPark(JSONObject b) {
        final double lng = b.getDoubleValue("longitude"), lat = b.getDoubleValue("latitude");
        List<Park> near = new ArrayList<>();
        for (Park p : s.parks) if (distance(lat, lng, p.latitude, p.longitude) <= SEARCH_RADIUS) near.add(p);
        near.sort(Comparator.comparingDouble(p -> distance(lat, lng, p.latitude, p.longitude)));
        List<JSONObject> list = new ArrayList<>();
        for (Park p : near) {
            double d = distance(lat, lng, p.latitude, p.longitude);
            list.add(parkJson(p, d < 1000 ? Math.round(d) + "m" : String.format("%.1fkm", d / 1000)));
        }
        return list;
    }

    /** 两点间距离（米） */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private JSONObject parkJson(Park p, String distance) {
        JSONObject j = new JSONObject(true);
        j.put("parkId", p.parkId);
        j.put("parkName", p.parkName);
        j.put("parkImg", p.parkImg);
        j.put("parkAddress", p.parkAddress);
        j.put("spaceCount", String.valueOf(s.bookable(p.parkId).size()));
        j.put("longitude", p.longitude);
        j.put("latitude", p.latitude);
        if (distance != null) j.put("distance", distance);
        return j;
    }

    private Object searchBookSpace(JSONObject b) {
        List<JSONObject> list = new ArrayList<>();
        for (Publish p : Store.page(s.bookable(str(b, "parkId")), b.getIntValue("pageIndex"), b.getIntValue("pageSize"), false)) {
            JSONObject j = new JSONObject(true);
            j.put("publishId", p.id);
            j.put("publishType", p.publishType);
            j.put("publishCount", 1);
            j.put("spaceCode", p.spaceCode);
            j.put("floorName", p.floorName);
            j.put("spaceMapImg", p.spaceMapImg);
            j.put("spaceMapRemark", p.remark);
            j.put("startTime", ruleTime(p, true));
            j.put("endTime", ruleTime(p, false));
            j.put("spacePrice", priceText(p.price) + "元/小时");
            list.add(j);
        }
        return list;
    }

    /** 出租时间的起止：按周循环时取时刻，日期区间时取日期 */
    private static String ruleTime(Publish p, boolean start) {
        if (p.timeRule.getIntValue("timeType") == 2) return p.timeRule.getString(start ? "startDate" : "endDate");
        return p.timeRule.getString(start ? "startTime" : "endTime");
    }

    private static String ruleText(Publish p) {
        if (p.timeRule.getIntValue("timeType") == 2) return ruleTime(p, true) + " 至 " + ruleTime(p, false);
        String[] names = {"日", "一", "二", "三", "四", "五", "六", "日"};
        StringBuilder days = new StringBuilder();
        String rentDate = p.timeRule.getString("rentDate");
        if (rentDate == null || rentDate.split(",").length == 7) days.append("每天");
        else for (String d : rentDate.split(",")) {
            if (d.trim().matches("[0-7]")) days.append(days.length() == 0 ? "每周" : "、").append(names[Integer.parseInt(d.trim())]);
        }
        return days + " " + ruleTime(p, true) + "-" + ruleTime(p, false);
    }

    private static String priceText(double price) {
        return price == Math.floor(price) ? String.valueOf((long) price) : Store.moneyText(price);
    }

    private Publish publishOf(JSONObject b) {
        Publish p = s.publish(str(b, "publishId"));
        if (p == null) throw refused("车位不存在");
        return p;
    }

    /** 温馨提示：免费取消时间、价格、出租时间、停车场规则 */
    private List<String> reminders(Publish p, Order o) {
        List<String> list = new ArrayList<>();
        if (o == null) list.add("预订成功后" + p.freeCancelMinutes + "分钟内可免费取消，超时后订单不能取消");
        else list.add("免费取消截止时间：" + Store.time(o.allowEnd) + "，超时后订单不能取消");
        list.add("车位价格" + priceText(p.price) + "元/小时，不足1小时按1小时计费，从预订时起计时");
        list.add("车位出租时间：" + ruleText(p) + "，请在结束前驶离车位");
        Park park = p.parkId == null ? null : s.park(p.parkId);
        if (park != null && park.rules != null) list.add(park.rules);
        return list;
    }

    // ---------------------------------------------------------------- 预约订单

    private Object bookSpace(JSONObject b) {
        User u = me(b);
        String plate = str(b, "plateNumber");
        if (plate.isEmpty()) throw refused("请先添加车牌号");
        Publish p = s.publish(str(b, "publishId"));
        if (p == null || p.status != 1) throw refused("该车位已被预订或暂不可预订");
        if (s.activeOrderOfUser(u.id) != null) throw refused("您有未完成的订单，请先结算");
        Order o = new Order();
        o.id = s.newId();
        o.userId = u.id;
        o.publishId = p.id;
        o.plateNumber = plate;
        o.bookedAt = System.currentTimeMillis() / 1000 * 1000;
        o.allowEnd = o.bookedAt + p.freeCancelMinutes * 60000L;
        s.orders.add(o);
        p.status = 3;
        String space = p.parkName + " " + p.spaceCode;
        s.message(u.id, 4, "车位预订成功", "您已预订" + space + "车位（车牌" + plate + "），"
                + Store.time(o.allowEnd) + "前可免费取消。");
        s.message(p.userId, 3, "车位被预订", "您发布的车位" + space + "已被预订，车牌" + plate + "。");
        return orderJson(o);
    }

    private Object currentOrder(JSONObject b) {
        Order o = s.activeOrderOfUser(me(b).id);
        return o == null ? null : orderJson(o);
    }

    private Order myOrder(User u, JSONObject b) {
        Order o = s.order(str(b, "orderId"));
        if (o == null || !o.userId.equals(u.id)) throw refused("订单不存在");
        return o;
    }

    private Object orderReminders(JSONObject b) {
        Order o = myOrder(me(b), b);
        return reminders(s.publish(o.publishId), o);
    }

    private Object cancelParkOrder(JSONObject b) {
        User u = me(b);
        Order o = myOrder(u, b);
        if (!Store.active(o)) throw refused("订单已结束，不能取消");
        long now = System.currentTimeMillis();
        if (now > o.allowEnd) throw refused("已超过免费取消时间，不能取消");
        o.parkStatus = 3;
        o.endAt = now;
        Publish p = release(o);
        String space = p.parkName + " " + p.spaceCode;
        s.message(u.id, 5, "订单已取消", "您在" + space + "车位的预订已取消。");
        s.message(p.userId, 6, "车位预订取消", "您发布的车位" + space + "的预订已取消（车牌" + o.plateNumber + "）。");
        return "取消成功";
    }

    /** 订单结束后车位重新可约 */
    private Publish release(Order o) {
        Publish p = s.publish(o.publishId);
        if (p.status == 3 || p.status == 4) p.status = 1;
        return p;
    }

    private static long minutes(Order o, long now) {
        return Math.max(0, (now - o.bookedAt) / 60000);
    }

    /** 费用：按开始的小时数计，至少 1 小时 */
    private static double cost(Publish p, long minutes) {
        return Store.money(Math.max(1, (minutes + 59) / 60) * p.price);
    }

    private Object getOrderCost(JSONObject b) {
        User u = me(b);
        Order o = myOrder(u, b);
        if (!Store.active(o)) throw refused("订单已结束");
        Publish p = s.publish(o.publishId);
        long now = System.currentTimeMillis();
        long m = minutes(o, now);
        JSONObject j = new JSONObject(true);
        j.put("orderId", o.id);
        j.put("parkName", p.parkName);
        j.put("totalTime", m);
        j.put("totalTimeStr", Store.duration(m));
        j.put("totalCash", cost(p, m));
        j.put("balance", u.balance);
        j.put("endDate", Store.time(now));
        j.put("timeOutTime", String.valueOf(Math.max(0, (now - bookEnd(o, p)) / 60000)));
        return j;
    }

    private Object parkOrderPay(JSONObject b) {
        User u = me(b);
        Order o = myOrder(u, b);
        if (!Store.active(o)) throw refused("订单已支付或已取消");
        if (b.getIntValue("payType") != 1) return pay(u, "order " + o.id);
        Publish p = s.publish(o.publishId);
        long now = System.currentTimeMillis();
        double cost = cost(p, minutes(o, now));
        if (u.balance < cost) throw refused("余额不足，请选择其他支付方式");
        s.trade(u, 3, -cost);
        s.trade(s.user(p.userId), 1, cost);
        o.payStatus = 1;
        o.parkStatus = 2;
        o.endAt = now;
        o.totalCash = cost;
        release(o);
        String space = p.parkName + " " + p.spaceCode;
        s.message(u.id, 7, "订单结束", "您在" + space + "车位的停车已结束，余额支付" + Store.moneyText(cost) + "元。");
        s.message(p.userId, 8, "订单结束", "您发布的车位" + space + "本次收入" + Store.moneyText(cost) + "元。");
        JSONObject j = new JSONObject(true);
        j.put("orderId", o.id);
        j.put("totalCash", Store.moneyText(cost));
        j.put("balance", Store.moneyText(u.balance));
        return j;
    }

    /** 支付服务的替身：总是未支付 */
    private Object pay(User u, String what) {
        log.println("PAY " + u.cusPhone + " " + what + " unpaid");
        throw refused("支付未完成");
    }

    private Object saveEvaluate(JSONObject b) {
        Order o = myOrder(me(b), b);
        if (o.payStatus != 1) throw refused("订单未支付，不能评价");
        int level = b.getIntValue("levelKey");
        if (level < 1 || level > 5) throw refused("请选择评价等级");
        o.levelKey = level;
        o.evaluateContent = str(b, "evaluateContent");
        return "评价成功";
    }

    private Object getParkOrderList(JSONObject b) {
        User u = me(b);
        String publishId = str(b, "publishId");
        if (!publishId.isEmpty()) myPublish(u, publishId);
        return pageOf(b, s.orders, o -> publishId.isEmpty() ? o.userId.equals(u.id) : o.publishId.equals(publishId), this::orderJson);
    }

    /** keep 选中的记录按 currentPage/pageSize 取一页（新的在前），每条用 json 转换 */
    private static <T> List<JSONObject> pageOf(JSONObject b, List<T> all, Predicate<T> keep, Function<T, JSONObject> json) {
        List<T> mine = new ArrayList<>();
        for (T t : all) if (keep.test(t)) mine.add(t);
        List<JSONObject> list = new ArrayList<>();
        for (T t : Store.page(mine, b.getIntValue("currentPage"), b.getIntValue("pageSize"), true)) list.add(json.apply(t));
        return list;
    }

    /** 车位出租结束时间 */
    private static long bookEnd(Order o, Publish p) {
        String end = ruleTime(p, false);
        if (end == null) return Long.MAX_VALUE;
        if (p.timeRule.getIntValue("timeType") != 2) end = Store.time(o.bookedAt).substring(0, 11) + end;
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(end).getTime();
        } catch (ParseException e) {
            return Long.MAX_VALUE;
        }
    }

    private JSONObject orderJson(Order o) {
        Publish p = s.publish(o.publishId);
        Park park = p.parkId == null ? null : s.park(p.parkId);
        long end = bookEnd(o, p);
        JSONObject j = new JSONObject(true);
        j.put("id", o.id);
        j.put("publishId", p.id);
        j.put("parkName", p.parkName);
        j.put("parkImg", park != null ? park.parkImg : p.spaceMapImg);
        j.put("parkAddress", p.parkAddress);
        j.put("spaceCode", p.spaceCode);
        j.put("floorName", p.floorName);
        j.put("plateNumber", o.plateNumber);
        j.put("timeKeepingTime", Store.time(o.bookedAt));
        j.put("allowEndTime", Store.time(o.allowEnd));
        j.put("bookEndTime", end == Long.MAX_VALUE ? "" : Store.time(end));
        j.put("endTime", o.endAt > 0 ? Store.time(o.endAt) : "");
        j.put("totalTimeStr", Store.duration(minutes(o, o.endAt > 0 ? o.endAt : System.currentTimeMillis())));
        j.put("totalCash", o.totalCash);
        j.put("payStatus", o.payStatus);
        j.put("parkStatus", o.parkStatus);
        j.put("latitude", String.valueOf(p.latitude));
        j.put("longitude", String.valueOf(p.longitude));
        return j;
    }

    // ---------------------------------------------------------------- 车位发布

    private Publish myPublish(User u, String id) {
        Publish p = s.publish(id);
        if (p == null || !p.userId.equals(u.id)) throw refused("车位不存在");
        return p;
    }

    private Object getSpacePublishList(JSONObject b) {
        User u = me(b);
        return pageOf(b, s.publishes, p -> p.userId.equals(u.id), this::publishJson);
    }

    private JSONObject publishJson(Publish p) {
        Park park = p.parkId == null ? null : s.park(p.parkId);
        JSONObject j = new JSONObject(true);
        j.put("id", p.id);
        j.put("parkName", p.parkName);
        j.put("parkAddress", p.parkAddress);
        j.put("parkImg", park != null ? park.parkImg : p.spaceMapImg);
        j.put("floorName", p.floorName);
        j.put("spaceCode", p.spaceCode);
        j.put("remark", p.remark);
        j.put("spaceMapImg", p.spaceMapImg);
        j.put("status", p.status);
        j.put("longitude", p.longitude);
        j.put("latitude", p.latitude);
        j.put("shareTime", p.shareTime);
        j.put("timeType", p.timeRule.getIntValue("timeType"));
        for (String k : new String[]{"startTime", "endTime", "rentDate", "startDate", "endDate"}) {
            j.put(k, p.timeRule.getString(k));
        }
        return j;
    }

    private Object getPublishSpace(JSONObject b) {
        User u = me(b);
        JSONObject j = new JSONObject(true);
        for (int i = s.publishes.size() - 1; i >= 0; i--) {
            Publish p = s.publishes.get(i);
            if (p.userId.equals(u.id) && p.status != 5) {
                j.put("hasSpace", "1");
                j.put("spaceData", publishJson(p));
                j.put("timeRule", p.timeRule);
                return j;
            }
        }
        j.put("hasSpace", "0");
        return j;
    }

    private Object publishSpace(JSONObject b) {
        User u = me(b);
        if (str(b, "parkName").isEmpty()) throw refused("停车场名称不能为空!");
        if (str(b, "parkAddress").isEmpty()) throw refused("停车场地址不能为空!");
        if (str(b, "spaceCode").isEmpty()) throw refused("车位号不能为空!");
        Publish p = s.publish(str(b, "publishId"));
        if (p == null || !p.userId.equals(u.id) || (p.status != 0 && p.status != 2)) {
            p = new Publish();
            p.id = s.newId();
            p.userId = u.id;
            s.publishes.add(p);
        }
        p.parkName = str(b, "parkName");
        p.parkAddress = str(b, "parkAddress");
        p.floorName = str(b, "floorName");
        p.spaceCode = str(b, "spaceCode");
        p.remark = str(b, "remark");
        p.longitude = b.getDoubleValue("longitude");
        p.latitude = b.getDoubleValue("latitude");
        JSONObject rule = b.getJSONObject("timeRule");
        if (rule != null) p.timeRule = rule;
        if (!str(b, "spaceMapImg").isEmpty()) p.spaceMapImg = upload("space", str(b, "spaceMapImg"));
        p.parkId = null;
        for (Park park : s.parks) if (park.parkName.equals(p.parkName)) p.parkId = park.parkId;
        p.shareTime = Store.time(System.currentTimeMillis());
        p.status = 0;
        return "提交成功，等待审核";
    }

    private Object updatePublishSpace(JSONObject b) {
        Publish p = myPublish(me(b), str(b, "publishId"));
        JSONObject rule = b.getJSONObject("timeRule");
        if (rule != null) p.timeRule = rule;
        return "修改成功";
    }

    private Object stopPublishSpace(JSONObject b) {
        Publish p = myPublish(me(b), str(b, "publishId"));
        if (s.activeOrderOfPublish(p.id) != null) throw refused("该车位有进行中的订单，不能停止分享");
        p.status = 5;
        return "已停止分享";
    }

    private Object orderSummary(JSONObject b) {
        Publish p = myPublish(me(b), str(b, "publishId"));
        int count = 0;
        double revenue = 0;
        for (Order o : s.orders) {
            if (!o.publishId.equals(p.id)) continue;
            count++;
            if (o.payStatus == 1) revenue += o.totalCash;
        }
        JSONObject j = new JSONObject(true);
        j.put("orderCount", String.valueOf(count));
        j.put("totalRevenue", Store.moneyText(revenue));
        return j;
    }

    private Object parkJoin(JSONObject b) {
        JSONObject j = new JSONObject(true);
        for (String k : new String[]{"parkName", "parkAddress", "parkContacts", "parkPhone"}) j.put(k, str(b, k));
        j.put("createTime", Store.time(System.currentTimeMillis()));
        s.parkJoins.add(j);
        return "提交成功";
    }

    // ---------------------------------------------------------------- 消息

    private Object getMessageList(JSONObject b) {
        User u = me(b);
        return pageOf(b, s.messages, m -> m.userId.equals(u.id), Api::messageJson);
    }

    private Object getMessage(JSONObject b) {
        User u = me(b);
        for (Message m : s.messages) {
            if (m.id.equals(str(b, "id")) && m.userId.equals(u.id)) {
                m.isRead = 1;
                return messageJson(m);
            }
        }
        throw refused("消息不存在");
    }

    private static JSONObject messageJson(Message m) {
        JSONObject j = new JSONObject(true);
        j.put("id", m.id);
        j.put("msgType", m.msgType);
        j.put("msgTitle", m.msgTitle);
        j.put("msgContent", m.msgContent);
        j.put("contentType", 1);
        j.put("sendTime", Store.time(m.sendTime));
        j.put("isRead", m.isRead);
        return j;
    }

    // ---------------------------------------------------------------- 钱包

    private Object getIncomeExpenditureList(JSONObject b) {
        User u = me(b);
        return pageOf(b, s.trades, t -> t.userId.equals(u.id), t -> {
            JSONObject j = new JSONObject(true);
            j.put("tradeType", t.tradeType);
            j.put("tradeAmount", t.tradeAmount);
            j.put("tradeTime", Store.time(t.tradeTime));
            return j;
        });
    }

    /** 充值：金额须是充值选项之一，支付方式 2 微信 / 3 支付宝，交给支付服务替身（答未支付） */
    private Object topUp(JSONObject b) {
        User u = me(b);
        double amount = b.getDoubleValue("amount");
        if (s.rechargeOptions.stream().noneMatch(o -> o.getDoubleValue("amount") == amount)) throw refused("请选择充值金额");
        int payType = b.getIntValue("payType");
        if (payType != 2 && payType != 3) throw refused("请选择支付方式");
        return pay(u, "topUp " + Store.moneyText(amount) + " payType " + payType);
    }

    private Object getWithdrawalInfo(JSONObject b) {
        User u = me(b);
        JSONObject j = new JSONObject(true);
        j.put("withdrawalAmount", Store.moneyText(u.balance));
        j.put("billEndTime", Store.time(System.currentTimeMillis()));
        j.put("alipayAccount", u.alipayAccount);
        j.put("alipayName", u.alipayName);
        j.put("allowWithdrawal", u.balance >= s.minWithdrawalAmount ? "1" : "0");
        j.put("minWithdrawalAmount", Store.moneyText(s.minWithdrawalAmount));
        return j;
    }

    private Object saveWithdrawal(JSONObject b) {
        User u = me(b);
        double amount = Store.money(b.getDoubleValue("withdrawalAmount"));
        if (amount < s.minWithdrawalAmount) throw refused("提现金额不能低于" + Store.moneyText(s.minWithdrawalAmount) + "元");
        if (amount > u.balance) throw refused("提现金额不能超过余额");
        Withdrawal w = new Withdrawal();
        w.userId = u.id;
        w.createTime = System.currentTimeMillis();
        w.billCode = "TX" + new SimpleDateFormat("yyyyMMddHHmmss").format(w.createTime) + s.newId();
        w.withdrawalAmount = amount;
        w.status = 1;
        w.alipayAccount = str(b, "alipayAccount");
        w.alipayName = str(b, "alipayName");
        w.withdrawalType = str(b, "withdrawalType");
        s.withdrawals.add(w);
        s.trade(u, 2, -amount);
        u.alipayAccount = w.alipayAccount;
        u.alipayName = w.alipayName;
        return "提现申请已提交，请等待审核";
    }

    private Object getWithdrawalList(JSONObject b) {
        User u = me(b);
        return pageOf(b, s.withdrawals, w -> w.userId.equals(u.id), w -> {
            JSONObject j = new JSONObject(true);
            j.put("billCode", w.billCode);
            j.put("withdrawalAmount", w.withdrawalAmount);
            j.put("status", w.status);
            j.put("createTime", Store.time(w.createTime));
            return j;
        });
    }

    // ---------------------------------------------------------------- 版本与页面

    private Object getAppUpdate(JSONObject b, String base) {
        JSONObject j = new JSONObject(true);
        boolean newer = compareVersions(s.version.getString("latest"), str(b, "version")) > 0;
        j.put("appURL", newer ? base + "/share/" + s.version.getString("appPath") : "");
        j.put("updateRemark", newer ? s.version.getString("updateRemark") : "");
        return j;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** GET registrationProtocol.do */
    public String registrationPage() {
        return page("注册协议", "<p>欢迎注册并使用本平台的车位共享服务。</p>"
                + "<p>1. 用户以手机号和短信验证码登录，首次登录即完成注册。</p>"
                + "<p>2. 用户应保证所填车牌、车位等信息真实有效；发布的车位须经审核后方可被预订。</p>"
                + "<p>3. 预订车位后请按时停放、按时驶离，停车费用按车位价格计算，从账户余额或其他方式支付。</p>"
                + "<p>4. 平台保护用户个人信息，不向第三方提供，法律法规另有规定的除外。</p>");
    }

    /** GET chargeRule.do?publishId= */
    public String chargeRulePage(String publishId) {
        Publish p = publishId == null ? null : s.publish(publishId);
        if (p == null) return page("计费规则", "<p>未找到该车位。</p>");
        return page("计费规则", "<p>停车场：" + esc(p.parkName) + "</p><p>车位：" + esc(p.spaceCode) + "</p>"
                + "<p>价格：" + priceText(p.price) + "元/小时，从预订时起计时，不足1小时按1小时计费。</p>"
                + "<p>预订后" + p.freeCancelMinutes + "分钟内可免费取消，超时后不能取消，按实际时长结算。</p>"
                + "<p>出租时间：" + esc(ruleText(p)) + "</p>");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    private static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- 工具

    static String str(JSONObject b, String key) {
        String v = b.getString(key);
        return v == null ? "" : v.trim();
    }

    static Refused refused(String message) {
        return new Refused(1, message);
    }
}
