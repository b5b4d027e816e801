/*
 * Stand-in for the app's server, which can't be had here: not the real server. It answers the
 * paths of org.elvatro.ApiService on a loopback port (okhttp's mockwebserver), from what it
 * receives and from its data file app-server-data.json. It sends login codes by printing them,
 * as an SMS gateway would.
 */
package ir.garlenix.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class AppServer {
    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    /** phone -> {code, ref_id} of the last code sent. */
    private final Map<String, String[]> codes = new HashMap<>();
    /** token -> phone. */
    private final Map<String, String> tokens = new HashMap<>();
    /** phone -> contracts. */
    private final Map<String, List<JsonObject>> contracts = new HashMap<>();
    /**
     * Registered contracts are kept only in memory, so both they and this counter go back to the
     * data file's contents on each start, where a real server would keep them.
     */
    private int lastContractNumber = 1400;

    public AppServer() {
        try (Reader reader = new InputStreamReader(AppServer.class.getResourceAsStream("/app-server-data.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, JsonObject.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<String, JsonElement> farmer : data.getAsJsonObject("contracts").entrySet()) {
            for (JsonElement contract : farmer.getValue().getAsJsonArray()) {
                contracts.computeIfAbsent(farmer.getKey(), p -> new ArrayList<>()).add(contract.getAsJsonObject());
            }
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Starts on a loopback port (0: any free one). */
    public AppServer start(int port) throws IOException {
        server.start(InetAddress.getLoopbackAddress(), port);
        return this;
    }

    /** The base URL the app's ApiConfig.baseUrl takes. */
    public String baseUrl() {
        return server.url("/api/").toString();
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    /** The last code sent to a phone, as the farmer reads it from the SMS. */
    public synchronized String lastCode(String phone) {
        String[] sent = codes.get(phone);
        return sent == null ? null : sent[0];
    }

    public static void main(String[] args) throws Exception {
        AppServer server = new AppServer().start(Integer.getInteger("stub.port", 8080));
        System.out.println("app server stand-in at " + server.baseUrl());
        Thread.currentThread().join();
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().replaceFirst("^/api/", "");
        String method = request.getMethod();
        String body = request.getBody().readUtf8();
        if (method.equals("GET") && path.equals("auth/code")) {
            return sendCode(request.getRequestUrl().queryParameter("phone"), request.getRequestUrl().queryParameter("ref_id"));
        } else if (method.equals("POST") && path.equals("auth/login")) {
            return login(gson.fromJson(body, JsonObject.class));
        } else if (method.equals("GET") && path.equals("policy")) {
            JsonObject policy = new JsonObject();
            policy.addProperty("body", data.get("policy").getAsString());
            policy.addProperty("cache", "3600");
            return json(200, policy);
        } else if (method.equals("GET") && path.equals("version")) {
            JsonObject version = new JsonObject();
            version.addProperty("version", "1.0");
            version.addProperty("min_version", "1.0");
            return json(200, version);
        }
        String phone = tokens.get(request.getHeader("Authorization"));
        if (phone == null) {
            return message(401, "نشست شما معتبر نیست. دوباره وارد شوید.");
        }
        if (method.equals("POST") && path.equals("auth/logout")) {
            tokens.remove(request.getHeader("Authorization"));
            return message(200, "خروج انجام شد.");
        } else if (method.equals("GET") && path.startsWith("user/")) {
            JsonObject user = user(path.substring("user/".length()));
            return user == null ? message(404, "کاربر یافت نشد.") : json(200, user);
        } else if (method.equals("GET") && path.equals("wallet")) {
            JsonObject user = user(phone);
            JsonObject wallet = new JsonObject();
            wallet.addProperty("balance", user == null ? 0 : user.get("balance").getAsLong());
            return json(200, wallet);
        } else if (method.equals("GET") && path.equals("lands")) {
            JsonArray locations = data.getAsJsonArray("locations").deepCopy();
            for (JsonElement location : locations) {
                location.getAsJsonObject().addProperty("count", location.getAsJsonObject().getAsJsonArray("products").size());
            }
            JsonObject lands = new JsonObject();
            lands.add("locations", locations);
            return json(200, lands);
        } else if (method.equals("POST") && path.equals("contract/expectation")) {
            return expectation(gson.fromJson(body, JsonObject.class));
        } else if (method.equals("POST") && (path.equals("contract/compute") || path.equals("contract/register"))) {
            return contract(phone, gson.fromJson(body, JsonObject.class), path.endsWith("register"));
        } else if (method.equals("GET") && path.equals("contract/history")) {
            JsonObject history = new JsonObject();
            history.add("contracts", gson.toJsonTree(contracts.getOrDefault(phone, new ArrayList<>())));
            return json(200, history);
        } else if (method.equals("GET") && path.startsWith("bank/validate/")) {
            return validateBank(phone, path.substring("bank/validate/".length()));
        } else if (method.equals("GET") && path.startsWith("file/")) {
            JsonElement file = data.getAsJsonObject("files").get(path.substring("file/".length()));
            return file == null ? message(404, "فایل یافت نشد.")
                    : new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(file.getAsString());
        }
        return message(404, "مسیر یافت نشد.");
    }

    /** A phone is 98 and ten digits; the code has five digits. */
    private MockResponse sendCode(String phone, String refId) {
        if (phone == null || !phone.matches("98\\d{10}")) {
            return message(400, "شماره همراه معتبر نیست.");
        }
        String code = String.format(Locale.US, "%05d", random.nextInt(100000));
        codes.put(phone, new String[]{code, refId});
        System.out.println("[sms] to " + phone + ": your login code is " + code);
        return message(200, "کد تایید به شماره شما ارسال شد.");
    }

    private MockResponse login(JsonObject input) {
        String phone = text(input, "phone_number");
        String[] sent = codes.get(phone);
        if (sent == null || !sent[0].equals(text(input, "code")) || !String.valueOf(sent[1]).equals(String.valueOf(text(input, "ref_id")))) {
            return message(400, "کد وارد شده صحیح نیست.");
        }
        codes.remove(phone);
        String token = UUID.randomUUID().toString();
        tokens.put(token, phone);
        JsonObject output = new JsonObject();
        output.addProperty("token", token);
        output.addProperty("registered", user(phone) != null);
        return json(200, output);
    }

    /** Expected production: the land area times the yield of the picked fields' product. */
    private MockResponse expectation(JsonObject input) {
        JsonArray ids = input.getAsJsonArray("product_ids");
        JsonObject location = ids == null || ids.size() == 0 ? null : locationOf(ids.get(0).getAsString());
        if (location == null) {
            return message(400, "زمینی انتخاب نشده است.");
        }
        long expectation = Math.round(input.get("land_area").getAsDouble() * location.get("yield_per_hectare").getAsLong());
        JsonObject output = prices(location, expectation);
        output.addProperty("cache", "300");
        return json(200, output);
    }

    /** Computes a contract from the area picked of each field; registering also stores it. */
    private MockResponse contract(String phone, JsonObject input, boolean register) {
        JsonArray products = input.getAsJsonArray("products");
        JsonObject location = null;
        BigDecimal area = BigDecimal.ZERO;
        for (JsonElement element : products) {
            JsonObject product = element.getAsJsonObject();
            JsonObject field = field(product.get("unique_id").getAsString());
            float selected = product.get("selected_area").getAsFloat();
            if (field == null || selected < 0 || selected > field.get("area").getAsFloat()) {
                return message(400, "مساحت انتخاب شده برای قطعه " + product.get("unique_id").getAsString() + " معتبر نیست.");
            }
            location = locationOf(product.get("unique_id").getAsString());
            area = area.add(new BigDecimal(Float.toString(selected)));
        }
        if (location == null || area.signum() == 0) {
            return message(400, "زمینی انتخاب نشده است.");
        }
        long expectation = area.multiply(location.get("yield_per_hectare").getAsBigDecimal()).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
        JsonObject output = prices(location, expectation);
        output.addProperty("area", area.floatValue());
        output.add("products", products);
        if (!register) {
            output.addProperty("cache", "300");
            return json(200, output);
        }
        String number = String.valueOf(++lastContractNumber);
        JsonObject contract = new JsonObject();
        contract.addProperty("short_id", number);
        contract.addProperty("ajix_contract_id", "AJ-" + number);
        contract.addProperty("ajix_status", "ثبت شده");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Tehran"));
        contract.addProperty("date", format.format(new Date()));
        contract.add("total_price", output.get("total_price"));
        contract.addProperty("status", "GRAIN");
        JsonArray historyProducts = new JsonArray();
        for (JsonElement element : products) {
            JsonObject product = new JsonObject();
            product.add("unique_id", element.getAsJsonObject().get("unique_id"));
            product.add("area", element.getAsJsonObject().get("selected_area"));
            historyProducts.add(product);
        }
        contract.add("products", historyProducts);
        contracts.computeIfAbsent(phone, p -> new ArrayList<>()).add(contract);
        JsonObject response = new JsonObject();
        response.addProperty("short_id", number);
        response.addProperty("message", "قرارداد شماره " + number + " ثبت شد.");
        return json(200, response);
    }

    /** A bank number is the contract number the bank keeps the loan under: valid when it names
     *  one of the caller's contracts, whose total price is the amount. */
    private MockResponse validateBank(String phone, String number) {
        for (JsonObject contract : contracts.getOrDefault(phone, new ArrayList<>())) {
            if (contract.get("short_id").getAsString().equals(number)) {
                JsonObject output = new JsonObject();
                output.add("amount", contract.get("total_price"));
                return json(200, output);
            }
        }
        return message(404, "شماره حساب معتبر نیست.");
    }

    private JsonObject prices(JsonObject location, long expectation) {
        JsonObject output = new JsonObject();
        long pricePerKg = location.get("price_per_kg").getAsLong();
        output.addProperty("expectation", expectation);
        output.addProperty("price_per_kg", pricePerKg);
        output.addProperty("total_price", BigDecimal.valueOf(expectation).multiply(BigDecimal.valueOf(pricePerKg)));
        return output;
    }

    private JsonObject user(String phone) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("phone_number").getAsString().equals(phone)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject locationOf(String uniqueId) {
        for (JsonElement location : data.getAsJsonArray("locations")) {
            for (JsonElement product : location.getAsJsonObject().getAsJsonArray("products")) {
                if (product.getAsJsonObject().get("unique_id").getAsString().equals(uniqueId)) {
                    return location.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonObject field(String uniqueId) {
        JsonObject location = locationOf(uniqueId);
        if (location != null) {
            for (JsonElement product : location.getAsJsonArray("products")) {
                if (product.getAsJsonObject().get("unique_id").getAsString().equals(uniqueId)) {
                    return product.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    private MockResponse message(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return json(code, body);
    }
}
