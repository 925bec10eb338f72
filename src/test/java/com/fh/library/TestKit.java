package com.fh.library;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fh.library.config.FhLibConfig;
import com.fh.library.tools.net.model.AdvertModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Shared test pieces: the main looper run until a condition holds, and a backend on MockWebServer
 * that answers from the data files of the backend stand-in.
 */
public final class TestKit {

    public static String data(String file) {
        try {
            return new String(Files.readAllBytes(Paths.get("stubs/backend/data", file)), "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<AdvertModel> adverts() {
        return new Gson().fromJson(data("adverts.json"), new TypeToken<List<AdvertModel>>() {}.getType());
    }

    public static String ok(String data) {
        return "{\"isSuccess\":true,\"msg\":\"ok\",\"data\":" + data + "}";
    }

    /**
     * Runs the main looper, its clock 50 ms a turn, until the condition holds, for 10 s at most.
     */
    public static void runUntil(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static final class Backend extends Dispatcher {
        public final MockWebServer server = new MockWebServer();
        private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
        /**
         * The strEntity of each InfoView record received, in order of arrival.
         */
        public final List<JsonObject> records = new CopyOnWriteArrayList<>();

        /**
         * Starts answering the backend's paths and points FhLibConfig.ADV_HOST at it.
         */
        public Backend() throws IOException {
            answer("/LR_WaterMark/AppData/GetAllAdList", ok(data("adverts.json")));
            answer("/Browser/AdApi/GetAppSet", ok(first("app_set.json")));
            answer("/Browser/AppApi/GetWebViewH5", ok(data("webview_h5.json")));
            answer("/Browser/AppApi/GetAppUpdate", ok(first("app_update.json")));
            answer("/Browser/AppApi/GetPolicy", ok(first("policy.json")));
            answer("/Browser/AppApi/VipPayError", ok("null"));
            answer("/LR_WaterMark/AppData/InfoView", ok("null"));
            server.setDispatcher(this);
            server.start();
            FhLibConfig.ADV_HOST = server.url("/").toString();
        }

        public void answer(String path, String body) {
            answer(path, new MockResponse().setBody(body));
        }

        public void answer(String path, MockResponse response) {
            answers.put(path, response);
        }

        @Override
        public MockResponse dispatch(RecordedRequest request) {
            String body = request.getBody().clone().readUtf8();
            // A body cut off by a server shut down at the end of a test holds no record.
            if (request.getRequestUrl().encodedPath().equals("/LR_WaterMark/AppData/InfoView") && body.contains("strEntity")) {
                String entity = JsonParser.parseString(body).getAsJsonObject().get("strEntity").getAsString();
                records.add(JsonParser.parseString(entity).getAsJsonObject());
            }
            MockResponse response = answers.get(request.getRequestUrl().encodedPath());
            return response != null ? response : new MockResponse().setResponseCode(404);
        }

        /**
         * The next request to the path, waiting for it; earlier requests to other paths are passed.
         */
        public RecordedRequest take(String path) throws InterruptedException {
            RecordedRequest request;
            do {
                request = server.takeRequest(10, TimeUnit.SECONDS);
                if (request == null) {
                    throw new AssertionError("no request to " + path);
                }
            } while (!request.getRequestUrl().encodedPath().equals(path));
            return request;
        }

        /**
         * The types (infoId) of the InfoView records received so far for the advert code id.
         */
        public List<Integer> infoIds(String posId) {
            List<Integer> ids = new ArrayList<>();
            for (JsonObject record : records) {
                if (posId.equals(record.get("influenceId").getAsString())) {
                    ids.add(record.get("infoId").getAsInt());
                }
            }
            return ids;
        }

        public void close() throws IOException {
            server.shutdown();
        }

        private static String first(String file) {
            JsonArray entries = JsonParser.parseString(data(file)).getAsJsonArray();
            return entries.get(0).toString();
        }
    }
}
