package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.model.RuntimeData;
import com.bravatro.assemble.MainApplication;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Base of the app's tests: starts the API server stand-in on a loopback port and points the app's
 * server setting (MainApplication.API_URL_PROPERTY) at it before the application starts.
 * signIn() stores a user on the server and gives the app its session as a sign-in would;
 * waitFor() runs the main looper until an answer has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(0).start();
        System.setProperty(MainApplication.API_URL_PROPERTY, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Stores a user with the given fields (key, value, ...) on the server. */
    protected static int addUser(Object... fields) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            map.put((String) fields[i], fields[i + 1]);
        }
        return server.addUser(map);
    }

    /** A new user signed in on the server, whose session the app now holds. */
    protected static int signIn(Object... fields) {
        int id = addUser(fields);
        RuntimeData data = RuntimeData.getInstance();
        data.setSid(server.login(id));
        data.setUserId(String.valueOf(id));
        data.setLoginStatus(true);
        return id;
    }

    /** Runs the main looper until the condition holds (the answers of the server arrive there). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
