/*
 * Drives FhNetLoader and RetrofitMethod against TestKit.Backend, a local server made fresh for
 * each test, then checks both what the callback received and what request the server recorded.
 * Most requests must carry F_Package, F_Channel, F_VersionCode and a sig, whose deciphered text
 * assertSig inspects. Answers arrive asynchronously, so Result (for Callback) and Observed (for
 * RootObserver) keep them in volatile fields while the test polls with runUntil. Later tests build
 * OkHttp clients by hand to check the interceptors alone, and call the Gson converter directly on
 * plain and ciphered bodies.
 */
package com.fh.library.tools.net;

import static com.fh.library.TestKit.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fh.library.TestKit;
import com.fh.library.config.FhLibConfig;
import com.fh.library.tools.callback.Callback;
import com.fh.library.tools.net.model.AdvertModel;
import com.fh.library.tools.net.model.AppUpdateModel;
import com.fh.library.tools.net.model.BaseModel;
import com.fh.library.tools.net.model.FreeTimeModel;
import com.fh.library.tools.net.model.OnlineData;
import com.fh.library.tools.net.model.PolicyModel;
import com.fh.library.tools.net.retrofit.convert.AdvGsonConverterFactory;
import com.fh.library.tools.net.retrofit.encrypt.FH_CipherUtilWithPHP;
import com.fh.library.tools.net.retrofit.interceptor.AdvInterceptor;
import com.fh.library.tools.net.retrofit.method.RetrofitMethod;
import com.fh.library.tools.net.retrofit.observer.RootObserver;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * FhNetLoader and RetrofitMethod against a backend, as the library calls them (J15-J18).
 */
@RunWith(RobolectricTestRunner.class)
public class NetTest {
    /**
     * Paths the backend answers; they select the recorded request to inspect and the answer a test
     * replaces.
     */
    private static final String AD_LIST = "/LR_WaterMark/AppData/GetAllAdList";
    private static final String APP_SET = "/Browser/AdApi/GetAppSet";
    private static final String H5 = "/Browser/AppApi/GetWebViewH5";
    private static final String INFO_VIEW = "/LR_WaterMark/AppData/InfoView";
    /**
     * Package name the test app reports; query parameters, headers, bodies and the sig's first
     * field are checked against it.
     */
    private static final String PKG = "com.fh.library.example";
    private TestKit.Backend backend;

    @Before
    public void setUp() throws Exception {
        // A new backend per test keeps recorded requests and replaced answers from leaking between
        // tests; tearDown closes it.
        backend = new TestKit.Backend();
    }

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void advertListIsASignedGetAndGivesTheAdverts() throws Exception {
        Result<List<AdvertModel>> result = new Result<>();
        FhNetLoader.getAdvertList(result);
        result.await();
        assertEquals(8, result.data.size());
        assertEquals("open", result.data.get(0).getAdvert_location());

        RecordedRequest request = backend.take(AD_LIST);
        assertEquals("GET", request.getMethod());
        // Without a type the list call still sends type, as an empty value rather than leaving it
        // out.
        assertEquals("", request.getRequestUrl().queryParameter("type"));
        assertSigned(request.getRequestUrl());
    }

    @Test
    public void advertListByTypeAsksForTheTypeAndGivesTheAnswer() throws Exception {
        Result<BaseModel<List<AdvertModel>>> result = new Result<>();
        FhNetLoader.getAdvertListByType("banner", result);
        result.await();
        assertTrue(result.data.isSuccess());
        assertEquals("banner", backend.take(AD_LIST).getRequestUrl().queryParameter("type"));
    }

    @Test
    public void appConfigIsStoredBeforeTheCallback() throws Exception {
        // Preset to 1 so the assertion inside onSuccess proves the config was rewritten before the
        // callback ran.
        FhLibConfig.activeAdvTime = 1;
        Result<FreeTimeModel> result = new Result<>();
        FhNetLoader.getAppConfig(new Callback<FreeTimeModel>() {
            @Override
            public void onSuccess(FreeTimeModel data) {
                // The answer's 30 seconds is stored as 30 × 1000 = 30000.
                assertEquals(30000, FhLibConfig.getActiveAdvTime());
                result.onSuccess(data);
            }

            @Override
            public void onError(String msg) {
                result.onError(msg);
            }
        });
        result.await();
        assertEquals(30, result.data.getF_AdActiveSecond());
        assertSigned(backend.take(APP_SET).getRequestUrl());
    }

    @Test
    public void webViewH5StoresTheUrlIntercepts() throws Exception {
        Result<BaseModel<?>> result = new Result<>();
        FhNetLoader.getWebViewH5(result);
        result.await();
        assertTrue(result.data.isSuccess());
        // The H5 answer's intercept list is stored in FhLibConfig; the backend's answer holds two
        // entries.
        assertEquals(2, FhLibConfig.getUrlInterceptModels().size());
        assertSigned(backend.take(H5).getRequestUrl());
    }

    @Test
    public void pushRecordPostsTheRecordWrappedAndSigned() throws Exception {
        Result<Object> result = new Result<>();
        FhNetLoader.pushRecord("887000001", 2, "text", result);
        result.await();

        RecordedRequest request = backend.take(INFO_VIEW);
        assertEquals("POST", request.getMethod());
        // Package, version and channel also travel as headers on this POST.
        assertEquals(PKG, request.getHeader("package"));
        assertEquals("3", request.getHeader("version"));
        assertEquals("example", request.getHeader("channel"));
        // The body holds the signing fields plus strEntity, which carries the record as a JSON
        // string and so is parsed a second time below.
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        assertEquals(PKG, body.get("F_Package").getAsString());
        assertEquals("example", body.get("F_Channel").getAsString());
        assertEquals(3, body.get("F_VersionCode").getAsInt());
        assertSig(body.get("sig").getAsString());
        JsonObject record = JsonParser.parseString(body.get("strEntity").getAsString()).getAsJsonObject();
        assertEquals("887000001", record.get("influenceId").getAsString());
        assertEquals(2, record.get("infoId").getAsInt());
        assertEquals("text", record.get("strImei").getAsString());

        // This form has no callback, so the test waits until the backend has recorded info id 4
        // for this influence id.
        FhNetLoader.pushRecord("887000002", 4, null);
        runUntil(() -> backend.infoIds("887000002").contains(4));
        // A null text is sent as an empty strImei; records.get(1) is this second post.
        assertEquals("", backend.records.get(1).get("strImei").getAsString());
    }

    @Test
    public void appUpdateAsksForThisAppAndChannel() throws Exception {
        Observed<BaseModel<AppUpdateModel>> observed = new Observed<>();
        RetrofitMethod.getAppUpdate(observed);
        // RetrofitMethod reports through an observer, so completion shows as data turning
        // non-null.
        runUntil(() -> observed.data != null);
        assertNotNull(observed.data.getData());
        HttpUrl url = backend.take("/Browser/AppApi/GetAppUpdate").getRequestUrl();
        assertEquals(PKG, url.queryParameter("appname"));
        assertEquals("example", url.queryParameter("channel"));
        assertSigned(url);
    }

    @Test
    public void policyUpdateCarriesOnlyThePackage() throws Exception {
        Observed<BaseModel<PolicyModel>> observed = new Observed<>();
        RetrofitMethod.getPolicyUpdate(observed);
        runUntil(() -> observed.data != null);
        assertNotNull(observed.data.getData());
        HttpUrl url = backend.take("/Browser/AppApi/GetPolicy").getRequestUrl();
        assertEquals(PKG, url.queryParameter("package"));
        // The policy request carries the package only and no sig, unlike the other calls.
        assertNull(url.queryParameter("sig"));
    }

    @Test
    public void vipErrorIsSentSignedWithItsValues() throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", -1);
        map.put("msg", "pay failed");
        Observed<BaseModel<Object>> observed = new Observed<>();
        RetrofitMethod.pushVipError(map, observed);
        runUntil(() -> observed.data != null);
        HttpUrl url = backend.take("/Browser/AppApi/VipPayError").getRequestUrl();
        // Map values are sent as query text, so the int -1 arrives as "-1".
        assertEquals("-1", url.queryParameter("code"));
        assertEquals("pay failed", url.queryParameter("msg"));
        assertSigned(url);
    }

    @Test
    public void failuresReachTheCallbacks() {
        // An answer with isSuccess false becomes onError carrying the server's msg.
        String failure = "{\"isSuccess\":false,\"msg\":\"missing F_Package or sig\",\"data\":null}";
        backend.answer(AD_LIST, failure);
        Result<Object> list = new Result<>();
        FhNetLoader.getAdvertList(list);
        assertTrue(list.awaitError().contains("missing F_Package or sig"));
        backend.answer(APP_SET, failure);
        assertFails(FhNetLoader::getAppConfig);
        // A successful answer whose data is null also makes getAppConfig report an error.
        backend.answer(APP_SET, TestKit.ok("null"));
        assertFails(FhNetLoader::getAppConfig);

        // HTTP 500 on every path makes each loader call reach onError rather than stay silent.
        backend.answer(AD_LIST, new MockResponse().setResponseCode(500));
        backend.answer(APP_SET, new MockResponse().setResponseCode(500));
        backend.answer(H5, new MockResponse().setResponseCode(500));
        backend.answer(INFO_VIEW, new MockResponse().setResponseCode(500));
        assertFails(FhNetLoader::getAdvertList);
        assertFails(FhNetLoader::getAppConfig);
        assertFails(callback -> FhNetLoader.getAdvertListByType("banner", callback));
        assertFails(FhNetLoader::getWebViewH5);
        assertFails(callback -> FhNetLoader.pushRecord("887000001", 1, callback));
    }

    /**
     * Runs one loader call with a fresh Result and passes only if onError is reached; awaitError
     * fails the test otherwise.
     */
    private static void assertFails(Consumer<Callback<Object>> call) {
        Result<Object> result = new Result<>();
        call.accept(result);
        result.awaitError();
    }

    @Test
    public void webViewH5FailureAnswerKeepsTheStoredIntercepts() {
        // Clearing first means a null afterwards shows the failed answer's empty data list was not
        // stored.
        FhLibConfig.setUrlInterceptModels(null);
        backend.answer(H5, "{\"isSuccess\":false,\"msg\":\"no\",\"data\":[]}");
        Result<BaseModel<?>> result = new Result<>();
        FhNetLoader.getWebViewH5(result);
        result.await();
        assertFalse(result.data.isSuccess());
        assertNull(FhLibConfig.getUrlInterceptModels());
    }

    @Test
    public void headerAndParamsInterceptorExtendsAdvertListAndRebuildsAppSetPost() throws Exception {
        // The logging interceptor is added after the parameter interceptor, so it sees the request
        // already extended.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(AdvInterceptor.addHeaderAndParamsInterceptor())
                .addInterceptor(AdvInterceptor.LoggingInterceptor()).build();
        // A bare GET to the list path gains appName and versionCode query parameters.
        client.newCall(new Request.Builder().url(backend.server.url(AD_LIST)).build()).execute().close();
        HttpUrl url = backend.take(AD_LIST).getRequestUrl();
        assertEquals(PKG, url.queryParameter("appName"));
        assertEquals("3", url.queryParameter("versionCode"));
        // The logging interceptor writes under the netLog tag, which Robolectric's ShadowLog
        // captures.
        assertTrue(ShadowLog.getLogsForTag("netLog").stream().anyMatch(log -> log.msg.contains("--> GET")));

        // For the GetAppSet POST the sent {} is replaced by a body whose stringEntity holds a JSON
        // string of the app fields, with isVip "1" here.
        client.newCall(new Request.Builder().url(backend.server.url(APP_SET))
                .post(RequestBody.create("{}", MediaType.parse("application/json"))).build()).execute().close();
        JsonObject body = JsonParser.parseString(backend.take(APP_SET).getBody().readUtf8()).getAsJsonObject();
        JsonObject entity = JsonParser.parseString(body.get("stringEntity").getAsString()).getAsJsonObject();
        assertEquals(PKG, entity.get("F_Package").getAsString());
        assertEquals("1", entity.get("isVip").getAsString());
    }

    @Test
    public void postInterceptorSendsABodyThatIsNoJsonObjectAsItCame() throws Exception {
        // A form-encoded body is not a JSON object, so the post interceptor must pass it through
        // unchanged.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(AdvInterceptor.addPostInterceptor()).build();
        client.newCall(new Request.Builder().url(backend.server.url(INFO_VIEW))
                .post(RequestBody.create("a=1", MediaType.parse("application/x-www-form-urlencoded"))).build()).execute().close();
        assertEquals("a=1", backend.take(INFO_VIEW).getBody().readUtf8());
    }

    @Test
    public void converterParsesPlainJsonOrDecryptsTheCipheredAnswer() throws Exception {
        // With isAes false the body is read as plain JSON into the requested generic type.
        BaseModel<FreeTimeModel> plain = convert(false, new TypeToken<BaseModel<FreeTimeModel>>() {}.getType(),
                "{\"isSuccess\":true,\"data\":{\"F_AdActiveSecond\":12}}");
        assertEquals(12, plain.getData().getF_AdActiveSecond());

        // {"isSuccess":true,"msg":"ok","data":{"custom_img":2,"custom_nickname":"客服"}}, ciphered by the other
        // side with AES-128-CBC and Base64.
        Type type = new TypeToken<BaseModel<OnlineData>>() {}.getType();
        BaseModel<OnlineData> ciphered = convert(true, type, "CcgMfyUj0Jv20+VjZsB2Juj5jlXif9BodOksDn4+5d3lv33GjQQWSryH/"
                + "EkRIXgOW5mbRhzIvNepHanB+iSE3j4qu2sjgGX0LFYTsuFUnCCtCDPTekZhwEdv51nohX9x");
        assertTrue(ciphered.isSuccess());
        assertEquals(2, ciphered.getData().getCustom_img());
        assertEquals("客服", ciphered.getData().getCustom_nickname());

        // Plain JSON given to the deciphering converter must throw IOException; reaching fail()
        // means it was accepted.
        try {
            convert(true, type, "{\"isSuccess\":true}");
            fail();
        } catch (IOException expected) {
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(boolean isAes, Type type, String body) throws IOException {
        // The converter is used directly with no Retrofit instance, passing null for that
        // argument.
        return (T) AdvGsonConverterFactory.create(isAes).responseBodyConverter(type, new Annotation[0], null)
                .convert(ResponseBody.create(body, MediaType.parse("application/json")));
    }

    private static void assertSigned(HttpUrl url) throws IOException {
        // Signed GETs carry these three fields and sig as query parameters.
        assertEquals(PKG, url.queryParameter("F_Package"));
        assertEquals("example", url.queryParameter("F_Channel"));
        assertEquals("3", url.queryParameter("F_VersionCode"));
        assertSig(url.queryParameter("sig"));
    }

    /**
     * The sig is the cipher of "package,brand,model,release,device id,seconds".
     */
    private static void assertSig(String sig) throws IOException {
        // Splitting with limit -1 keeps trailing empty fields, so an empty device id still counts
        // toward the six.
        String[] fields = new String(new FH_CipherUtilWithPHP().decrypt(sig), "UTF-8").split(",", -1);
        assertEquals(6, fields.length);
        assertEquals(PKG, fields[0]);
        // The last field is Unix seconds; being within 60 of now shows the sig was made for this
        // request.
        assertTrue(Math.abs(Long.parseLong(fields[5]) - System.currentTimeMillis() / 1000) < 60);
    }

    /**
     * Collects one Callback answer; the fields are volatile because the callback and the polling
     * test may run on different threads.
     */
    static class Result<T> implements Callback<T> {
        volatile T data;
        volatile String error;
        volatile boolean done;

        @Override
        public void onSuccess(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String msg) {
            error = msg;
            done = true;
        }

        /**
         * Waits until either callback fired, then fails the test if it was an error.
         */
        void await() {
            runUntil(() -> done);
            assertNull(error);
        }

        /**
         * The reverse of await: requires an error and returns its message for further checks.
         */
        String awaitError() {
            runUntil(() -> done);
            assertNotNull(error);
            return error;
        }
    }

    /**
     * Only onNext is kept, so an error leaves data null and the runUntil condition is never met.
     */
    static class Observed<T> extends RootObserver<T> {
        volatile T data;

        @Override
        public void onNext(T t) {
            data = t;
        }
    }
}
