package com.game.alarm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.game.alarm.app.App;
import com.game.alarm.app.EventBus;
import com.game.alarm.beans.BaseBean;
import com.game.alarm.beans.UserBean;
import com.game.alarm.event.KickUserOutEvent;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    private HttpServer server;
    private String base;
    private BaseBean answer;
    private VolleyError error;
    private KickUserOutEvent kicked;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = (path.equals("/good") ? "{\"status\":1,\"info\":\"ok\"}"
                    : path.equals("/kicked") ? "{\"status\":-1,\"info\":\"已在别处登录\"}" : "oops").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(path.equals("/bad") ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        App.setUserInfo(null);
    }

    private void post(String path) throws InterruptedException {
        HttpManager.postGson(base + path, new TreeMap<String, String>(), BaseBean.class, new SimpleRequestCallback<BaseBean>() {
            @Override
            public void onResponse(BaseBean response) {
                super.onResponse(response);
                answer = response;
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                super.onErrorResponse(e);
                error = e;
            }
        });
        for (int i = 0; i < 200 && answer == null && error == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void goodAnswerIsParsedIntoTheBean() throws Exception {
        post("/good");
        assertNull(error);
        assertEquals(1, answer.getStatus());
        assertEquals("ok", answer.getInfo());
    }

    @Test
    public void failedAndUnreadableAnswersGoToOnErrorResponse() throws Exception {
        post("/bad");
        assertNotNull(error);
        assertNull(answer);

        error = null;
        post("/unreadable");
        assertNotNull(error);
        assertNull(answer);
    }

    @Test
    public void loginTakenOverPostsKickUserOut() throws Exception {
        UserBean.UserInfo user = new UserBean.UserInfo();
        user.setUid("9");
        user.setToken("t-9");
        App.setUserInfo(user);
        Object receiver = new Object() {
            @EventBus.onReceive
            public void onKick(KickUserOutEvent e) {
                kicked = e;
            }
        };
        EventBus.register(receiver);

        post("/kicked");
        shadowOf(Looper.getMainLooper()).idle();

        EventBus.unregister(receiver);
        assertNotNull(kicked);
    }
}
