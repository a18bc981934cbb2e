/*
 * Serves form-encoded POSTs: handle reads the body, answer splits it into fields, recomputes the
 * sign over param and compares it, then dispatches on func, and each reply goes out as HTTP 200
 * with a JSON code, 0 for success. The maps share one lock through the synchronized methods.
 * Password reset needs its steps in order: step two sends a code, step three checks it once and
 * marks the e-mail verified, and that mark allows a single password change in step four.
 */
package gateway;

import com.almevia.platform.utils.JediMD5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game's account gateway (JediPlatformConst.URL_LOGIN), for tests and the start
 * command only. It serves 127.0.0.1 on a free port, checks each request's sign with the app key,
 * and keeps accounts and e-mail codes in memory. No mail goes out: a code it makes is printed and
 * can be read with {@link #lastCode(String)}.
 */
public class AccountGateway {
    private final String appKey;
    private final HttpServer server;
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final SecureRandom random = new SecureRandom();

    public AccountGateway(String appKey) throws IOException {
        this.appKey = appKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/json-gateway.php";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addAccount(String account, String pwd) {
        passwords.put(account, pwd);
        uids.put(account, String.valueOf(10000 + uids.size()));
    }

    public synchronized boolean hasAccount(String account) {
        return passwords.containsKey(account);
    }

    public synchronized String lastCode(String email) {
        return codes.get(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            answer = answer(body).toString();
        } catch (JSONException | RuntimeException e) {
            answer = "{\"code\":-3,\"msg\":\"Bad request\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // func=NAME&param=JSON&appid=..&language=..&sign=MD5, a form body: each value is URL-decoded.
    synchronized JSONObject answer(String body) throws JSONException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            form.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
        }
        String func = form.get("func");
        JSONObject param = new JSONObject(form.get("param"));
        String sign = form.get("sign");
        if (!sign.equals(sign(param))) {
            return error(-1, "Bad sign");
        }
        String email = param.optString("email");
        switch (func) {
            case "loginByAccount": {
                String account = param.getString("account");
                if (!param.getString("pwd").equals(passwords.get(account))) {
                    return error(1, "Wrong account or password");
                }
                JSONObject data = new JSONObject();
                data.put("uid", uids.get(account));
                data.put("token", UUID.randomUUID().toString());
                return ok().put("data", data);
            }
            case "sendMailforRegist":
                if (passwords.containsKey(email)) {
                    return error(2, "This e-mail is already registered");
                }
                return sendCode(email);
            case "registByEmail":
                if (!checkCode(email, param.getString("emailCode"))) {
                    return error(3, "Wrong verification code");
                }
                addAccount(email, param.getString("pwd"));
                return ok();
            case "forgetPwdStepOne":
                return passwords.containsKey(email) ? ok() : error(4, "No account with this e-mail");
            case "forgetPwdStepTwo":
                return passwords.containsKey(email) ? sendCode(email) : error(4, "No account with this e-mail");
            case "forgetPwdStepThree":
                if (!checkCode(email, param.getString("emailCode"))) {
                    return error(3, "Wrong verification code");
                }
                verified.add(email);
                return ok();
            case "forgetPwdStepFour":
                if (!verified.remove(email)) {
                    return error(5, "The e-mail is not verified");
                }
                passwords.put(email, param.getString("newPwd"));
                return ok();
            default:
                return error(-2, "Unknown func");
        }
    }

    private JSONObject sendCode(String email) throws JSONException {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(email, code);
        System.out.println("AccountGateway: code for " + email + " is " + code);
        return ok();
    }

    private boolean checkCode(String email, String code) {
        return code.equals(codes.get(email)) && codes.remove(email) != null;
    }

    // MD5 of the param keys in alphabetical order as k=v joined by &, then &signKey= and the key.
    private String sign(JSONObject param) throws JSONException {
        Set<String> keys = new TreeSet<>();
        for (Iterator<String> it = param.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        StringBuilder source = new StringBuilder();
        for (String key : keys) {
            source.append(key).append('=').append(param.get(key)).append('&');
        }
        source.append("signKey=").append(appKey);
        return JediMD5.encode(source.toString());
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }
}
