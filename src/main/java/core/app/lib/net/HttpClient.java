/*
 * Sends form-encoded requests to the backend over plain HTTP and parses the JSON answers with
 * Gson. send runs on a shared cached thread pool and tries the request's hosts in order, stopping
 * at the first whose answer parses. It then posts to the main looper, where the callback gets
 * onResponse, or onFailure if every host failed. The answer's data type is read by reflection from
 * the callback's own class, so that class must name a concrete T for ResponseCallback, as an
 * anonymous class does. openStream is a blocking GET that uses only the first host.
 */
package core.app.lib.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Gson gson = new Gson();

    // Posts the request to each host in turn until one answers, and hands the answer to the callback on the main thread
    public static <T> void send(final HttpRequest request, final ResponseCallback<T> callback) {
        // Resolved on the caller's thread before anything is sent, so a callback without a named T
        // fails in send itself.
        final Type type = TypeToken.getParameterized(HttpResponse.class, dataType(callback.getClass())).getType();
        // Bound to the main looper whatever thread calls send, so callbacks always run on the main
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            public void run() {
                // Stays null unless some host gave a parsable answer; a timeout, a bad status or
                // bad JSON throws, and the next host is tried.
                HttpResponse<T> response = null;
                for (String host : request.hosts) {
                    try {
                        HttpURLConnection c = open(host, request.path);
                        // setDoOutput switches HttpURLConnection from GET to POST, and the encoded
                        // params become the body.
                        c.setDoOutput(true);
                        try (OutputStream os = c.getOutputStream()) {
                            os.write(encode(request.params).getBytes(StandardCharsets.UTF_8));
                        }
                        // getInputStream throws for statuses of 400 and up, so such a host counts
                        // as failed.
                        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
                            response = gson.fromJson(in, type);
                        }
                        // An answer with success false still stops the loop; only transport or
                        // parse errors move on to the next host.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final HttpResponse<T> result = response;
                handler.post(new Runnable() {
                    public void run() {
                        if (result == null) {
                            callback.onFailure();
                        } else {
                            callback.onResponse(result);
                        }
                    }
                });
            }
        });
    }

    // GETs the request from its first host; null when it cannot be reached
    public static InputStream openStream(HttpRequest request) {
        try {
            // Here the params go in the query string, for example /api/faq.html?alias=vpnclient.
            // The call connects on the calling thread, and an empty host list throws
            // IndexOutOfBoundsException instead of returning null.
            return open(request.hosts.get(0), request.path + "?" + encode(request.params)).getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static HttpURLConnection open(String host, String path) throws IOException {
        // host may carry a port, for example "localhost:8080", to which a path such as
        // "/api/register.json" is appended.
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + path).openConnection();
        // A connect taking over 10 s, or a 20 s pause between reads, throws, and send goes on to
        // the next host.
        c.setConnectTimeout(10000);
        c.setReadTimeout(20000);
        return c;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent empty, as "key=". Only values are URL-encoded, and "&" goes
            // before every pair but the first. For example, username=u100000 and content "a b"
            // give "username=u100000&content=a+b".
            String value = e.getValue() == null ? "" : e.getValue();
            sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    // The T of the ResponseCallback<T> that the callback's class implements
    private static Type dataType(Class<?> c) {
        // For new ResponseCallback<RegisterResult>(){...}, the anonymous class implements
        // ResponseCallback<RegisterResult>, which yields RegisterResult. The answer then parses as
        // HttpResponse<RegisterResult>.
        for (Type t : c.getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ResponseCallback.class) {
                return ((ParameterizedType) t).getActualTypeArguments()[0];
            }
        }
        // A chain with no parameterized ResponseCallback, such as a lambda's, climbs to Object,
        // whose superclass is null, and ends in a NullPointerException.
        return dataType(c.getSuperclass());
    }
}
