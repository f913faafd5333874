package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the maker's Thor RPC client. getService returns a proxy: each call (request,
 * callback) is posted on a background thread as JSON {scope, name, version, param} (from the
 * method's @ThorApi) to the server named by the System property "footprint.server" plus "/thor".
 * An answer 200 {"result": ...} is parsed into the callback's type argument; another status
 * {"description": ...} or a failed connection becomes onFailure(ThorException). The callback runs
 * on the main thread.
 */
public class ThorManager {
    private static final ThorManager INSTANCE = new ThorManager();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "thor");
        thread.setDaemon(true);
        return thread;
    });

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            ThorApi api = method.getAnnotation(ThorApi.class);
            JSONObject call = new JSONObject();
            call.put("scope", api.scope());
            call.put("name", api.name());
            call.put("version", api.version());
            call.put("param", args[0]);
            String body = call.toJSONString();
            // ThorCallback<X> of the method's second parameter gives the answer type X.
            Type type = ((ParameterizedType) method.getGenericParameterTypes()[1]).getActualTypeArguments()[0];
            ThorCallback<?> callback = (ThorCallback<?>) args[1];
            executor.execute(() -> post(body, type, callback));
            return null;
        });
    }

    private void post(String body, Type type, ThorCallback<?> callback) {
        Object result = null;
        ThorException failure = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("footprint.server") + "/thor").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            JSONObject answer;
            try (InputStream in = code == 200 ? connection.getInputStream() : connection.getErrorStream()) {
                answer = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            if (code == 200) {
                result = answer.getObject("result", type);
            } else {
                failure = new ThorException(answer.getString("description"));
            }
        } catch (Exception e) {
            Log.w("thor", "call failed: " + body, e);
            failure = new ThorException("网络连接失败，请稍后再试");
        }
        final Object answerResult = result;
        final ThorException answerFailure = failure;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answerFailure != null) {
                callback.onFailure(answerFailure);
            } else {
                callback.onSuccess(new ThorStatus(), answerResult);
            }
        });
    }
}
