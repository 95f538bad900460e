package com.ralrolix.falcon.falconphys;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.google.gson.Gson;
import com.ralrolix.falcon.falconphys.app.FLCNApplication;
import com.ralrolix.falcon.falconphys.model.FLCNUser;
import com.ralrolix.falcon.falconphys.model.LoginResponseModel;
import com.ralrolix.falcon.falconphys.util.RequestJsonBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests: the stub server on a free port with fresh seed data for each test, the app
 * pointed at it, and helpers to sign a seeded user in and to wait for a reply to be shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    protected FLCNApplication app;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        app = FLCNApplication.getInstance();
        app.getServerConfig().setBaseUrl(server.baseUrl());
        CookieHandler.setDefault(app.getCookieManager());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the user in as MainActivityLogin does, and makes the user the app's current one. */
    protected FLCNUser signIn(String userId, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(app.getServerConfig().loginUrl()).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        for (Map.Entry<String, String> h : RequestJsonBuilder.getInstance().getAuthHeaders(userId, password).entrySet())
            c.setRequestProperty(h.getKey(), h.getValue());
        try (OutputStream out = c.getOutputStream()) {
            out.write(RequestJsonBuilder.getInstance().getDeviceInfo().toString().getBytes(StandardCharsets.UTF_8));
        }
        LoginResponseModel resp = new Gson().fromJson(
                new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), LoginResponseModel.class);
        FLCNUser user = resp.getFlcnUser();
        user.setCredentials("Basic " + Base64.encodeToString((userId + ":" + password).getBytes(), Base64.NO_WRAP));
        app.setCurrentUser(user);
        app.updateSessionTimestamp();
        return user;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                fail("timed out waiting for the screen");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
