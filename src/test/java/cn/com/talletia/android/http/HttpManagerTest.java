/*
 * Robolectric tests of HttpManager.post and get with a BaseAsyncHttpResponseHandler, against a
 * MockWebServer started fresh for each test. A request subclass supplies the host, port and path.
 * A recording handler appends each callback it receives to a list, and in onFinish it captures the
 * looper and final url and counts down a latch. The assertions fix the callback order. A 2xx body
 * gives success, then successTrans or failureTrans. A non-2xx status or no connection gives
 * failure, then the error dialog hook. In every case finish comes last, and callbacks run on the
 * main looper unless the handler is given one of its own.
 */
package cn.com.talletia.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.HandlerThread;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.http.model.BaseHttpRequest;
import cn.com.talletia.android.http.model.BaseHttpResponse;
import cn.com.talletia.android.securityauth.http.response.SSOAccessHttpResponse;
import cn.com.talletia.android.securityauth.http.response.SSOAccessHttpResponseHandler;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import stubs.server.StubServers;

/** HttpManager's dispatch to BaseAsyncHttpResponseHandler against a local server. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    /**
     * A Reply counts as successful only when the transport succeeded and the parsed code is
     * "0000", so a body with code "9999" goes to onFailureTrans.
     */
    public static class Reply extends BaseHttpResponse {
        String code;

        @Override
        public boolean getSuccessful() {
            return mSuccessful && "0000".equals(code);
        }
    }

    /**
     * Targets localhost on the mock server's port with path svc and method m, which the server
     * sees as POST /svc/m. The name field is what becomes the JSON body {"name":"n1"}.
     */
    static class Req extends BaseHttpRequest {
        String name = "n1";

        Req(int port) {
            super(false, "localhost", String.valueOf(port));
            webServicePath = "svc";
            webServiceMethod = "m";
        }
    }

    /**
     * Uses a CopyOnWriteArrayList and volatile fields because callbacks can run on a thread other
     * than the test's, as in the HandlerThread test.
     */
    static class Rec extends BaseAsyncHttpResponseHandler<Reply> {
        final List<String> calls = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        volatile Looper looper;
        volatile String finalUrl;

        @Override public void onSuccess(String c) { calls.add("success " + c); }
        @Override public void onSuccessTrans(Reply r) { calls.add("successTrans " + r.code); }
        @Override public void onFailureTrans(Reply r) { calls.add("failureTrans " + (r == null ? null : r.code)); }
        @Override public void onFailure(Throwable e, String c) { calls.add("failure " + (e != null) + " " + c); }
        @Override public void onPopUpHttpErrorDialogPre(String h, String e, String m) { calls.add("error " + h); }
        /**
         * Every expected list ends with finish. The latch lets tests wait for it, and looper
         * records which thread delivered the callbacks.
         */
        @Override public void onFinish() {
            looper = Looper.myLooper();
            finalUrl = url;
            calls.add("finish");
            done.countDown();
        }
    }

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Enqueues one response, posts, waits for finish, and checks that callbacks ran on the main
     * looper, which is the default when no looper is set.
     */
    private Rec post(MockResponse response) throws Exception {
        server.enqueue(response);
        Rec rec = new Rec();
        HttpManager.post(RuntimeEnvironment.getApplication(), new Req(server.getPort()), rec);
        // Delivery here depends on the main looper, which idleUntil runs; the HandlerThread test
        // instead awaits the latch directly.
        StubServers.idleUntil(() -> rec.done.getCount() == 0);
        assertSame(Looper.getMainLooper(), rec.looper);
        return rec;
    }

    @Test
    public void success2xxPostsOwnFieldsAndParsesReply() throws Exception {
        String body = "{\"code\":\"0000\"}";
        Rec rec = post(new MockResponse().setBody(body));
        // For a 2xx response with code 0000, the raw body goes to onSuccess first, then the parsed
        // Reply goes to onSuccessTrans.
        assertEquals(Arrays.asList("success " + body, "successTrans 0000", "finish"), rec.calls);
        RecordedRequest req = server.takeRequest();
        assertEquals("POST /svc/m", req.getMethod() + " " + req.getPath());
        // The body carries only the request's own declared field, name, and none of the base class
        // fields.
        assertEquals("{\"name\":\"n1\"}", req.getBody().readUtf8());
        assertEquals("http://localhost:" + server.getPort() + "/svc/m", rec.finalUrl);
    }

    @Test
    public void serverReportedFailure() throws Exception {
        Rec rec = post(new MockResponse().setBody("{\"code\":\"9999\"}"));
        assertEquals(Arrays.asList("success {\"code\":\"9999\"}", "failureTrans 9999", "finish"), rec.calls);
    }

    @Test
    public void unparsableBodyGivesNullReply() throws Exception {
        // A body that cannot be parsed still reaches onSuccess as raw text, and then
        // onFailureTrans receives null.
        Rec rec = post(new MockResponse().setBody("<html>"));
        assertEquals(Arrays.asList("success <html>", "failureTrans null", "finish"), rec.calls);
    }

    @Test
    public void non2xxIsHttpError() throws Exception {
        // On a non-2xx status, onFailure gets no throwable ("false") and the body, and the dialog
        // hook then gets the status 503.
        Rec rec = post(new MockResponse().setResponseCode(503).setBody("busy"));
        assertEquals(Arrays.asList("failure false busy", "error 503", "finish"), rec.calls);
    }

    @Test
    public void noServerIsHttpError() throws Exception {
        // With the server shut down the connection fails. onFailure then gets a throwable and null
        // content, and the dialog hook gets -1 as its code.
        server.shutdown();
        Rec rec = post(new MockResponse());
        assertEquals(Arrays.asList("failure true null", "error -1", "finish"), rec.calls);
    }

    @Test
    public void getWithParamsRunsCallbacksOnSetLooper() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\"}"));
        HandlerThread thread = new HandlerThread("callbacks");
        thread.start();
        Looper callbacks = thread.getLooper();
        Rec rec = new Rec();
        // Callbacks go to this HandlerThread's looper, which runs on its own, so the test awaits
        // the latch rather than idling.
        rec.setLooper(callbacks);
        HttpManager.get(RuntimeEnvironment.getApplication(), server.url("/q").toString(),
                Collections.singletonMap("a", "1 2"), rec);
        rec.done.await(10, TimeUnit.SECONDS);
        thread.quit();
        assertSame(callbacks, rec.looper);
        assertEquals(Arrays.asList("success {\"code\":\"0000\"}", "successTrans 0000", "finish"), rec.calls);
        // The parameter map becomes the query string with the space percent-encoded, so "1 2"
        // turns into 1%202.
        assertEquals("GET /q?a=1%202", server.takeRequest().getRequestLine().replace(" HTTP/1.1", ""));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void rawSsoAccessHandlerReadsItsBound() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"code\":{\"code\":\"0000\"},\"bo\":{\"version\":\"7\",\"list\":[]}}"));
        final List<Object> got = new CopyOnWriteArrayList<>();
        SSOAccessHttpResponseHandler handler =
                new SSOAccessHttpResponseHandler(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccessTrans(SSOAccessHttpResponse r) {
                got.add(r.getBo().getVersion());
            }
        };
        // With null params, the GET goes to the url exactly as given.
        HttpManager.get(RuntimeEnvironment.getApplication(), server.url("/list").toString(), null, handler);
        StubServers.idleUntil(() -> !got.isEmpty());
        assertEquals("7", got.get(0));
    }
}
