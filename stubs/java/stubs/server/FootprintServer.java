package stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Replacement for the footprint back end the app's Thor client talks to (JDK + fastjson only). It
 * keeps one user's footprints in memory, loaded from a JSON data file.
 * Settings (System properties):
 *   footprint.server       base URL the client posts to, e.g. http://127.0.0.1:PORT
 *                          (startFromSettings sets it)
 *   footprint.server.port  port to bind on the loopback address; 0 or unset = any free port
 *   footprint.data         the data file; default stubs/data/footprints.json
 * Protocol: POST /thor {scope, name, version, param} answers 200 {"result": ...}, or an error
 * status with {"description": ...}. GET /img/NAME?w=W&h=H answers a small solid PNG of W:H.
 * Data file: lists goods, shops, diaries, contents (footerType 0..3) and recommend; "${server}"
 * stands for the base URL; each footprint's daysAgo / hour / minute become time (seconds), date
 * (yyyy.MM.dd) and targetType at load time.
 */
public class FootprintServer {
    private static final String[] LISTS = {"goods", "shops", "diaries", "contents"};
    /** The id field that delete requests name, per footerType. */
    private static final String[] ID_KEYS = {"itemId", "shopId", "diaryId", "feedId"};
    private static final int[] TARGET_TYPES = {0, 1, 2, 0};
    private static final int DEFAULT_PAGE_SIZE = 20;
    private static final int RECOMMEND_PAGE_SIZE = 6;
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    private final HttpServer http;
    private final String baseUrl;
    private final List<List<JSONObject>> footprints = new ArrayList<>();
    private final List<JSONObject> recommend = new ArrayList<>();
    private final Set<String> followedShops = new HashSet<>();
    private final List<String> reportedIds = new ArrayList<>();

    private FootprintServer(String dataFile, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + http.getAddress().getPort();
        load(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        http.createContext("/thor", this::handleCall);
        http.createContext("/img/", this::handleImage);
        http.start();
    }

    public static FootprintServer start(String dataFile, int port) throws IOException {
        return new FootprintServer(dataFile, port);
    }

    /** Starts with footprint.data / footprint.server.port and points footprint.server at it. */
    public static FootprintServer startFromSettings() throws IOException {
        FootprintServer server = start(System.getProperty("footprint.data", "stubs/data/footprints.json"),
                Integer.getInteger("footprint.server.port", 0));
        System.setProperty("footprint.server", server.getBaseUrl());
        return server;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    /** Ids reported by batchReportExposureFooter, in arrival order. */
    public synchronized List<String> getReportedIds() {
        return new ArrayList<>(reportedIds);
    }

    private void load(String text) {
        JSONObject data = JSON.parseObject(text.replace("${server}", baseUrl));
        LocalDate today = LocalDate.now();
        long now = System.currentTimeMillis() / 1000;
        for (int type = 0; type < LISTS.length; type++) {
            List<JSONObject> list = new ArrayList<>();
            JSONArray items = data.getJSONArray(LISTS[type]);
            for (int i = 0; i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                LocalDateTime at = today.minusDays(item.getIntValue("daysAgo"))
                        .atTime(item.getIntValue("hour"), item.getIntValue("minute"));
                item.remove("daysAgo");
                item.remove("hour");
                item.remove("minute");
                // A later hour of today is not yet past: it becomes now, still today.
                item.put("time", Math.min(at.atZone(ZoneId.systemDefault()).toEpochSecond(), now));
                item.put("date", DAY.format(at));
                item.put("targetType", TARGET_TYPES[type]);
                list.add(item);
            }
            list.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
            footprints.add(list);
        }
        JSONArray goods = data.getJSONArray("recommend");
        for (int i = 0; i < goods.size(); i++) {
            recommend.add(goods.getJSONObject(i));
        }
        for (JSONObject shop : footprints.get(1)) {
            if (shop.getBooleanValue("favour")) {
                followedShops.add(shop.getString("shopId"));
            }
        }
    }

    private void handleCall(HttpExchange exchange) throws IOException {
        JSONObject answer = new JSONObject();
        int status = 200;
        try {
            JSONObject call = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject param = call.getJSONObject("param");
            Object result = answer(call.getString("name"), param == null ? new JSONObject() : param);
            if (result == null) {
                status = 404;
                answer.put("description", "没有这个接口：" + call.getString("scope") + "." + call.getString("name"));
            } else {
                answer.put("result", result);
            }
        } catch (RuntimeException e) {
            status = 500;
            answer.put("description", "服务器出错了：" + e);
        }
        send(exchange, status, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Object answer(String name, JSONObject param) {
        switch (name) {
            case "queryFootPrintByType":
                return query(param);
            case "batchDeleteFootPrint":
                return delete(param);
            case "clearUserFooter":
                List<JSONObject> list = footprints.get(param.getIntValue("footerType"));
                boolean changed = !list.isEmpty();
                list.clear();
                return changed;
            case "batchReportExposureFooter":
                for (String key : new String[]{"normalTargetIdList", "promotionTargetIdList"}) {
                    if (param.getJSONArray(key) != null) {
                        reportedIds.addAll(param.getJSONArray(key).toJavaList(String.class));
                    }
                }
                return true;
            case "recommend.guessULike":
                return guessYouLike(param);
            case "collectShop":
                return collectShop(param.getString("shopId"));
            default:
                return null;
        }
    }

    /**
     * Footprints of footerType, newest first, before the start of queryEndTime's day (the app sends
     * the day after the chosen one), page pageIndex (from 1) of pageSize.
     */
    private JSONObject query(JSONObject param) {
        String end = param.getString("queryEndTime");
        long endTime = end == null || end.isEmpty() ? Long.MAX_VALUE
                : LocalDate.parse(end).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        int size = param.getIntValue("pageSize") > 0 ? param.getIntValue("pageSize") : DEFAULT_PAGE_SIZE;
        int from = (Math.max(param.getIntValue("pageIndex"), 1) - 1) * size;
        List<JSONObject> page = footprints.get(param.getIntValue("footerType")).stream()
                .filter(item -> item.getLongValue("time") < endTime)
                .skip(from).limit(size).collect(Collectors.toList());
        return new JSONObject().fluentPut("result", page);
    }

    private boolean delete(JSONObject param) {
        int type = param.getIntValue("footerType");
        Set<String> ids = new HashSet<>(Arrays.asList(String.valueOf(param.getString("targetIds")).split(",")));
        return footprints.get(type).removeIf(item -> ids.contains(item.getString(ID_KEYS[type])));
    }

    /** Recommendable goods except those named in itemInfo (itemId → time), page by page. */
    private JSONObject guessYouLike(JSONObject param) {
        String itemInfo = param.getString("itemInfo");
        Set<String> viewed = itemInfo == null || itemInfo.isEmpty() ? Collections.emptySet() : JSON.parseObject(itemInfo).keySet();
        List<JSONObject> left = recommend.stream().filter(item -> !viewed.contains(item.getString("itemId")))
                .collect(Collectors.toList());
        int from = (Math.max(param.getIntValue("page"), 1) - 1) * RECOMMEND_PAGE_SIZE;
        List<JSONObject> items = left.subList(Math.min(from, left.size()), Math.min(from + RECOMMEND_PAGE_SIZE, left.size()));
        return new JSONObject().fluentPut("items", items).fluentPut("lastPage", from + RECOMMEND_PAGE_SIZE >= left.size());
    }

    /** Follows the shop (its footprints then read favour true), or answers hasCollect if already followed. */
    private JSONObject collectShop(String shopId) {
        boolean added = followedShops.add(shopId);
        if (added) {
            for (JSONObject shop : footprints.get(1)) {
                if (shopId.equals(shop.getString("shopId"))) {
                    shop.put("favour", true);
                }
            }
        }
        return new JSONObject().fluentPut("success", added).fluentPut("hasCollect", !added);
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        int width = 200;
        int height = 200;
        if (uri.getQuery() != null) {
            for (String pair : uri.getQuery().split("&")) {
                String[] kv = pair.split("=");
                if (kv[0].equals("w")) {
                    width = Integer.parseInt(kv[1]);
                } else if (kv[0].equals("h")) {
                    height = Integer.parseInt(kv[1]);
                }
            }
        }
        // A tenth of the asked size keeps the picture small; the colour comes from the name.
        BufferedImage image = new BufferedImage(Math.max(width / 10, 1), Math.max(height / 10, 1), BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        Arrays.fill(pixels, 0x808080 | (uri.getPath().hashCode() & 0x7f7f7f));
        image.setRGB(0, 0, image.getWidth(), image.getHeight(), pixels, 0, image.getWidth());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
