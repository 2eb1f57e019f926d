package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.chat.ChatSocketClient;
import com.app.chat.WebSocketManager;
import com.app.controller.ControllerManager;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.MainApplication;
import com.luck.picture.lib.tools.DoubleUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;
import apiserver.AppEndpoints;
import apiserver.CoreEndpoints;

/**
 * Base of the app's tests: starts the API server stand-in on a loopback port and points the app's
 * server setting (MainApplication.API_URL_PROPERTY) at it before the application starts.
 * signIn() stores a user on the server and gives the app its session as a sign-in would;
 * waitFor() runs the main looper (and its clock) until an answer has arrived; next() opens the
 * screen that the app started last, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer(0).start();
        System.setProperty(MainApplication.API_URL_PROPERTY, server.getBaseUrl());
    }

    /**
     * The fake clock starts afresh each test, but the click guard (DoubleUtils) keeps the time of
     * an earlier test's last click in a static and would drop every click until the clock passes it.
     */
    @Before
    public void forgetClockTimes() {
        forgetLastClick();
    }

    /** Clears the time of the last click that the click guard (DoubleUtils) keeps. */
    protected static void forgetLastClick() {
        ReflectionHelpers.setStaticField(DoubleUtils.class, "lastClickTime", 0L);
    }

    /** Opens the user's message store and the app's socket afresh (an earlier test may have left one open). */
    protected static void connectSocket(int userId) {
        DaoManager.instance().open(RuntimeData.getInstance().getContext(), String.valueOf(userId), null);
        // An earlier test's socket address may still arrive and connect its own user: try again then.
        for (int tries = 0; !CoreEndpoints.socket(server).isConnected(userId); tries++) {
            assertTrue("the socket did not connect", tries < 5);
            WebSocketManager.getInstance().stop();
            WebSocketManager.getInstance().checkConnection();
            long end = System.currentTimeMillis() + 5000;
            while (!CoreEndpoints.socket(server).isConnected(userId) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
        }
    }

    /**
     * Screens start the app's socket: closed after each test so the next one connects afresh. The
     * presenters of the test's screens stop taking its messages, as they would once destroyed, and
     * the messages not yet handed on go with them.
     */
    @After
    public void closeSocket() {
        WebSocketManager socket = WebSocketManager.getInstance();
        socket.stop();
        Map<String, ?> listeners = ReflectionHelpers.getField(socket, "callbacksByKey");
        for (String screen : new ArrayList<>(listeners.keySet())) {
            if (!screen.equals(WebSocketManager.class.getName())) {
                ReflectionHelpers.callInstanceMethod(ChatSocketClient.class, socket, "removeCallbacks", ReflectionHelpers.ClassParameter.from(String.class, screen));
            }
        }
        // A message that came in the test's last half second still waits for the socket's receiving
        // thread, which looks every 500 ms and would put it into a batch after the batches below are
        // emptied: dropped, and the thread left to finish the one in hand.
        List<?> received = ReflectionHelpers.getField(socket, "pendingMessages");
        synchronized (received) {
            received.clear();
        }
        Thread receiver = ReflectionHelpers.getField(socket, "receiverThread");
        long end = System.currentTimeMillis() + 5000;
        while (receiver != null && receiver.isAlive() && receiver.getState() != Thread.State.TIMED_WAITING) {
            assertTrue("the socket's receiving thread is still busy", System.currentTimeMillis() < end);
            Thread.yield();
        }
        // A message that came during the test waits in its model's batch until the main looper hands it
        // on. The next test starts that looper empty, so what is left would reach the next test's
        // screens first, in one batch with their own message (the screens read a batch's first item).
        Map<String, ?> batches = ReflectionHelpers.getField(socket, "handlersByKey");
        synchronized (batches) {
            for (Object batch : batches.values()) {
                List<?> messages = ReflectionHelpers.getField(batch, "buffer");
                synchronized (messages) {
                    messages.clear();
                }
            }
        }
    }

    /** The screens of a test stop taking EventBus events when it ends, as destroyed screens do. */
    @After
    public void unregisterScreens() {
        EventBus bus = EventBus.getDefault();
        Map<Object, ?> subscribers = ReflectionHelpers.getField(bus, "typesBySubscriber");
        for (Object screen : new ArrayList<>(subscribers.keySet())) {
            bus.unregister(screen);
        }
    }

    /**
     * Requests still on their way when a test ends are cancelled, and the test waits until none is
     * running: an answer that came later would reach the next test's app (the answer of a profile
     * update makes its user the current one again).
     */
    @After
    public void cancelRequests() {
        OkHttpClient client = ReflectionHelpers.getField(HTTPCaller.Instance(), "noCacheClient");
        Dispatcher requests = client.dispatcher();
        long end = System.currentTimeMillis() + 30000;
        while (requests.runningCallsCount() + requests.queuedCallsCount() > 0) {
            requests.cancelAll();
            assertTrue("requests still running", System.currentTimeMillis() < end);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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

    /** Sends a request to the server as another signed-in user (e.g. a member speaking in a chat); its answer. */
    protected static JSONObject requestAs(int userId, String path, String query) {
        try (InputStream in = new URL(server.getBaseUrl() + path + "?sid=" + server.login(userId) + "&" + query).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A new user signed in on the server, whose session the app now holds. She has signed in for the day, so her
     * socket offers no daily sign-in (SignInDialog) over the screens under test.
     */
    protected static int signIn(Object... fields) {
        int id = addUser(fields);
        AppEndpoints.markSignedInToday(server, id);
        return session(id);
    }

    /** Gives the app the session of a user on the server, as a sign-in does; her id. */
    protected static int session(int id) {
        RuntimeData data = RuntimeData.getInstance();
        data.setSid(server.login(id));
        data.setUserId(String.valueOf(id));
        data.setLoginStatus(true);
        return id;
    }

    /** Fetches the client config and keeps it as the launcher does at the app's start. */
    protected static void loadClientConfig() {
        ClientConfigP[] config = {null};
        ControllerManager.getAppDataService().fetchClientConfig(new RequestDataCallback<ClientConfigP>() {
            @Override
            public void dataCallback(ClientConfigP p) {
                config[0] = p;
            }
        });
        waitFor(() -> config[0] != null);
        ControllerManager.getNavigator().putExtra("auth_version", config[0]);
    }

    /** Loads the signed-in user's profile as the app's current user, as the app does after sign-in. */
    protected static void loadProfile() {
        boolean[] loaded = {false};
        ControllerManager.getUserApi().getUserInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                loaded[0] = true;
            }
        });
        waitFor(() -> loaded[0]);
    }

    /**
     * Runs the main looper until the condition holds (the answers of the server arrive there), for
     * 30 s at most: a socket that reconnects after an earlier test's server has gone retries for seconds.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Turns the phone ("+land" or "+port") while the screen shows: the screen the user then sees. */
    protected static <T extends Activity> T turn(ActivityController<T> screen, String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        return screen.configurationChange().get();
    }

    /** Waits until the app starts a screen, then creates and shows it. */
    protected static Activity next() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Pulls the list down as a user does to refresh it: from its top to the foot of the screen. */
    protected static void pullDown(View list) {
        int[] at = new int[2];
        list.getLocationInWindow(at);
        drag(list.getRootView(), at[0] + list.getWidth() / 2f, at[1] + 10, 0, list.getRootView().getHeight() - 10 - at[1]);
    }

    /**
     * Swipes the list up from its foot to its top as a user does to see more, once its refresh
     * layout has settled each time, until the condition holds.
     */
    protected static void swipeUpUntil(View list, BooleanSupplier condition) {
        View layout = list;
        while (!(layout instanceof RefreshLayout)) {
            layout = (View) layout.getParent();
        }
        RefreshLayout refreshLayout = (RefreshLayout) layout;
        int[] at = new int[2];
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            list.getLocationInWindow(at);
            drag(list.getRootView(), at[0] + list.getWidth() / 2f, at[1] + list.getHeight() - 10, 0, 20 - list.getHeight());
            waitFor(() -> refreshLayout.getState() == RefreshState.None);
        }
        assertTrue("swiped to the end", condition.getAsBoolean());
    }

    /** Swipes the pager left, from its right edge to its left, as a user does to see the next page. */
    protected static void swipeLeft(View pager) {
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        drag(pager.getRootView(), at[0] + pager.getWidth() - 10, at[1] + pager.getHeight() / 2f, 20 - pager.getWidth(), 0);
    }

    /** A finger put down on the screen at (x, y), moved by (dx, dy) in steps a frame apart, then lifted. */
    protected static void drag(View screen, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** The view of the window that shows the text on the screen (shown and not clipped away), once one does. */
    protected static View onScreen(View window, String text) {
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            window.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(view -> !view.isShown() || !view.getGlobalVisibleRect(new Rect()));
            return !found.isEmpty();
        });
        return found.get(0);
    }

    /** The texts of the shown text views of a screen, top to bottom. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
