/*
 * Stand-in for the app's REST server (the real one cannot be had here; this is not the maker's
 * server): a small working replacement that keeps users, categories and transactions in memory and
 * computes every answer from them. It answers POSTs with {"Message": m, "Data": [...]}, every value
 * in Data a JSON string, and prints each OTP it would mail.
 * Run: StubServer PORT [--maintenance]   (--maintenance: apicheckpermission answers "false")
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StubServer {
    static final String SUCCESS = "Result Success!";
    static final String MISSING = "Result Missing!";
    static final String MATCHED = "Result Matched!";
    /** The user row fields that an answer carries; the password stays on the server. */
    static final List<String> USER_FIELDS = Arrays.asList("userid", "username", "mobile", "email", "deviceid",
            "devicename", "isactive", "bookid", "bookname", "isverify", "otp");
    /** name, type, colour, Hindi name, Gujarati name */
    static final String[][] CATEGORIES = {
            {"Salary", "income", "#2E7D32", "वेतन", "પગાર"},
            {"Investment", "income", "#FFC107", "निवेश", "રોકાણ"},
            {"wallet", "income", "#00BCD4", "बटुआ", "વૉલેટ"},
            {"Beauty", "expense", "#E91E63", "सुंदरता", "સૌંદર્ય"},
            {"Cloths", "expense", "#9C27B0", "कपड़े", "કાપડ"},
            {"Education", "expense", "#3F51B5", "शिक्षा", "શિક્ષણ"},
            {"Entertainment", "expense", "#FF9800", "मनोरंजन", "મનોરંજન"},
            {"E-Wallet", "expense", "#0097A7", "ई-वॉलेट", "ઇ-વૉલેટ"},
            {"Family Member", "expense", "#795548", "परिवार का सदस्य", "કુટુંબનો સભ્ય"},
            {"Food", "expense", "#F44336", "भोजन", "ખોરાક"},
            {"Games", "expense", "#009688", "खेल", "રમતો"},
            {"Health", "expense", "#4CAF50", "स्वास्थ्य", "આરોગ્ય"},
            {"Transportation", "expense", "#03A9F4", "परिवहन", "પરિવહન"},
            {"Footware", "expense", "#607D8B", "जूते", "ફૂટવેર"},
            {"Tobacco", "expense", "#5D4037", "तंबाकू", "તમાકુ"},
            {"Other", "expense", "#9E9E9E", "अन्य", "અન્ય"}};

    private final HttpServer server;
    private final boolean working;
    private final Random random = new Random();
    private final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> categories = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> expenses = new LinkedHashMap<>();
    private int nextUserId = 1;
    private int nextExpenseId = 1;

    public StubServer(int port, boolean working) throws IOException {
        this.working = working;
        for (int i = 0; i < CATEGORIES.length; i++) {
            String[] c = CATEGORIES[i];
            categories.put(String.valueOf(i + 1), row("categoryid", String.valueOf(i + 1), "categoryname", c[0], "type", c[1],
                    "color", c[2], "hindiname", c[3], "gujaratiname", c[4]));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        new StubServer(port, !Arrays.asList(args).contains("--maintenance"));
        System.out.println("Stub server listening on http://127.0.0.1:" + port + "/");
    }

    private static Map<String, String> row(String... keysAndValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> request = new LinkedHashMap<>();
        JsonElement body = new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        if (body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> field : body.getAsJsonObject().entrySet()) {
                request.put(field.getKey(), field.getValue().isJsonNull() ? "" : field.getValue().getAsString());
            }
        }
        List<Object> data = new ArrayList<>();
        String message;
        switch (exchange.getRequestURI().getPath().replaceAll("^/+", "")) {
            case "user/apiinsertuser":
                message = insertUser(request, data);
                break;
            case "user/apiuserauthentication":
                message = authenticate(request, data);
                break;
            case "user/apiupdateauthentication":
                message = updateUser(request, data, "isverify", "true");
                break;
            case "user/apimailverification":
                message = updateUser(request, data, "otp", newOtp(users.get(request.get("userid"))));
                break;
            case "user/apichangepassword":
                Map<String, String> user = users.get(request.get("userid"));
                message = user == null || !user.get("password").equals(request.get("oldpassword")) ? MISSING
                        : updateUser(request, data, "password", request.get("password"));
                break;
            case "user/apicheckpermission":
                data.add(row("isworking", String.valueOf(working)));
                message = SUCCESS;
                break;
            case "category/apicategorylist":
                message = categoryList(request, data);
                break;
            case "expense/apiinsertexpense":
                message = insertExpense(request, data);
                break;
            case "expense/apiexpensedelete":
                message = expenses.remove(request.get("expenseid")) == null ? MISSING : SUCCESS;
                break;
            case "expense/apiexpenselist":
                message = expenseList(request, data);
                break;
            case "expense/apiexpensehistory":
                message = monthly(request, data, true);
                break;
            case "expense/apiexpensemonthly":
                message = monthly(request, data, false);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("Message", message);
        answer.add("Data", new Gson().toJsonTree(data));
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Map<String, String> userAnswer(Map<String, String> user) {
        Map<String, String> answer = new LinkedHashMap<>();
        for (String field : USER_FIELDS) {
            answer.put(field, user.get(field));
        }
        return answer;
    }

    /** A new random 6-digit OTP, "mailed" by printing it. Null when there is no such user. */
    private String newOtp(Map<String, String> user) {
        if (user == null) {
            return null;
        }
        String otp = String.valueOf(100000 + random.nextInt(900000));
        System.out.println("OTP for " + user.get("email") + ": " + otp);
        return otp;
    }

    /** userid "0" registers a user; any other userid updates that user's name. */
    private String insertUser(Map<String, String> request, List<Object> data) {
        String userid = request.get("userid");
        if (!"0".equals(userid)) {
            return updateUser(request, data, "username", request.get("username"));
        }
        for (Map<String, String> user : users.values()) {
            if (user.get("mobile").equals(request.get("mobile")) || user.get("email").equalsIgnoreCase(request.get("email"))) {
                return MATCHED;
            }
        }
        Map<String, String> user = new LinkedHashMap<>(request);
        user.put("userid", String.valueOf(nextUserId++));
        user.put("bookid", user.get("userid"));
        user.put("bookname", "My Book");
        user.put("isverify", "false");
        user.put("otp", newOtp(user));
        users.put(user.get("userid"), user);
        data.add(userAnswer(user));
        return SUCCESS;
    }

    private String authenticate(Map<String, String> request, List<Object> data) {
        for (Map<String, String> user : users.values()) {
            if (user.get("mobile").equals(request.get("mobile")) && user.get("password").equals(request.get("password"))) {
                data.add(userAnswer(user));
                return SUCCESS;
            }
        }
        return MISSING;
    }

    private String updateUser(Map<String, String> request, List<Object> data, String field, String value) {
        Map<String, String> user = users.get(request.get("userid"));
        if (user == null || value == null || value.isEmpty()) {
            return MISSING;
        }
        user.put(field, value);
        data.add(userAnswer(user));
        return SUCCESS;
    }

    private String categoryList(Map<String, String> request, List<Object> data) {
        String categoryid = request.getOrDefault("categoryid", "");
        for (Map<String, String> category : categories.values()) {
            if (categoryid.isEmpty() || categoryid.equals(category.get("categoryid"))) {
                data.add(category);
            }
        }
        return data.isEmpty() ? MISSING : SUCCESS;
    }

    /** expenseid "0" adds a transaction; another expenseid replaces that one. */
    private String insertExpense(Map<String, String> request, List<Object> data) {
        String expenseid = request.get("expenseid");
        boolean isNew = "0".equals(expenseid);
        if (!users.containsKey(request.get("userid")) || !categories.containsKey(request.get("categoryid"))
                || (!isNew && !expenses.containsKey(expenseid))) {
            return MISSING;
        }
        try {
            Long.parseLong(request.get("amount"));
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(request.get("createddate"));
        } catch (NumberFormatException | ParseException | NullPointerException e) {
            return MISSING;
        }
        Map<String, String> expense = new LinkedHashMap<>(request);
        expense.put("expenseid", isNew ? String.valueOf(nextExpenseId++) : expenseid);
        expenses.put(expense.get("expenseid"), expense);
        data.add(expenseAnswer(expense));
        return SUCCESS;
    }

    private Map<String, String> expenseAnswer(Map<String, String> expense) {
        String date = expense.get("createddate");
        return row("expenseid", expense.get("expenseid"), "categoryid", expense.get("categoryid"),
                "categoryname", categories.get(expense.get("categoryid")).get("categoryname"), "type", expense.get("type"),
                "amount", expense.get("amount"), "remarks", expense.getOrDefault("remarks", ""),
                "manualdate", date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(0, 4));
    }

    /** The user's transactions, newest first. */
    private List<Map<String, String>> userExpenses(String userid) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> expense : expenses.values()) {
            if (expense.get("userid").equals(userid)) {
                list.add(expense);
            }
        }
        Collections.sort(list, new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                int byDate = b.get("createddate").compareTo(a.get("createddate"));
                return byDate != 0 ? byDate : Integer.parseInt(b.get("expenseid")) - Integer.parseInt(a.get("expenseid"));
            }
        });
        return list;
    }

    private String expenseList(Map<String, String> request, List<Object> data) {
        String bookid = request.getOrDefault("bookid", "");
        String categoryid = request.getOrDefault("categoryid", "");
        String limit = request.getOrDefault("numberofrecords", "");
        for (Map<String, String> expense : userExpenses(request.get("userid"))) {
            if ((bookid.isEmpty() || bookid.equals(expense.get("bookid")))
                    && (categoryid.isEmpty() || categoryid.equals(expense.get("categoryid")))
                    && (limit.isEmpty() || data.size() < Integer.parseInt(limit))) {
                data.add(expenseAnswer(expense));
            }
        }
        return data.isEmpty() ? MISSING : SUCCESS;
    }

    /**
     * One row a month, newest first: with byCategory {"Month": "MM-yyyy", "Total":
     * {"<categoryname>-<type>": sum}}, else {"Month", "income": sum, "expense": sum}.
     */
    private String monthly(Map<String, String> request, List<Object> data, boolean byCategory) {
        Map<String, Map<String, Long>> months = new LinkedHashMap<>();
        for (Map<String, String> expense : userExpenses(request.get("userid"))) {
            String date = expense.get("createddate");
            String month = date.substring(5, 7) + "-" + date.substring(0, 4);
            if (!months.containsKey(month)) {
                months.put(month, new LinkedHashMap<String, Long>());
                if (!byCategory) {
                    months.get(month).put("income", 0L);
                    months.get(month).put("expense", 0L);
                }
            }
            String key = byCategory ? categories.get(expense.get("categoryid")).get("categoryname") + "-" + expense.get("type") : expense.get("type");
            Long sum = months.get(month).get(key);
            months.get(month).put(key, (sum == null ? 0 : sum) + Long.parseLong(expense.get("amount")));
        }
        for (Map.Entry<String, Map<String, Long>> month : months.entrySet()) {
            Map<String, String> sums = new LinkedHashMap<>();
            for (Map.Entry<String, Long> sum : month.getValue().entrySet()) {
                sums.put(sum.getKey(), String.valueOf(sum.getValue()));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("Month", month.getKey());
            if (byCategory) {
                out.put("Total", sums);
            } else {
                out.putAll(sums);
            }
            data.add(out);
        }
        return data.isEmpty() ? MISSING : SUCCESS;
    }
}
