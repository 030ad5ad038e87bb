/*
 * The host's part (Robolectric as Android) for the start and the tests: it starts the web
 * services' stand-in, points the app at it through the app's own override settings, puts the
 * device on a network, launches the launcher activity, and then does what Android and the page
 * would: it loads the pages the app asks for, creates the game's surface, and hands the page's
 * bfg:// requests to the web view's client.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.telvator.streaming.client.android.override.OverrideDataProvider;
import com.telvator.streaming.client.android.ui.ProcessorView;
import com.telvator.streaming.client.android.ui.WebViewContainer;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

public final class AppHost {
    /** Each javascript: call the app sent to the page, in order. */
    public static final List<String> pageCalls = new CopyOnWriteArrayList<String>();
    /** Each page the app loaded, in order. */
    public static final List<String> pageLoads = new CopyOnWriteArrayList<String>();
    /** Whether page calls are printed as they come (the start). */
    public static boolean echo = false;
    private static final Queue<String> pending = new ConcurrentLinkedQueue<String>();
    private static WebServices services;
    private static GameServer gameServer;

    public final WebViewContainer activity;
    public final WebView webView;
    private long lastSettle = System.currentTimeMillis();
    private long downTime;

    private AppHost(WebViewContainer activity) {
        this.activity = activity;
        this.webView = activity.getWebView();
    }

    /** The page calls of one name (such as sessionFailed), in order. */
    public static List<String> pageCalls(String name) {
        List<String> calls = new java.util.ArrayList<String>();
        for (String call : pageCalls) {
            if (call.matches("javascript: \\w+\\('" + name + "'.*")) {
                calls.add(call);
            }
        }
        return calls;
    }

    static void loaded(String url) {
        if (url.startsWith("javascript:")) {
            pageCalls.add(url);
            if (echo) {
                System.out.println("page <- " + url);
            }
        } else {
            pageLoads.add(url);
            pending.add(url);
        }
    }

    /** The web services' stand-in, started once (on -Dweb.port, or any free port). */
    public static synchronized WebServices services() {
        if (services == null) {
            try {
                services = new WebServices(Integer.getInteger("web.port", 0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return services;
    }

    /** The game server's stand-in, started once; the provisioner routes games to it. */
    public static synchronized GameServer gameServer() {
        if (gameServer == null) {
            try {
                gameServer = new GameServer(services(), 21);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return gameServer;
    }

    /** Puts overrides in through the app's content provider, as name=value|name=value. */
    public static void override(String settings) {
        ContentValues values = new ContentValues();
        values.put("data", settings);
        RuntimeEnvironment.getApplication().getContentResolver().insert(OverrideDataProvider.CONTENT_URI, values);
    }

    /** Connects the device to Wi-Fi (TYPE_WIFI), a mobile network (TYPE_MOBILE) or, with -1, nothing. */
    public static void setNetwork(int type) {
        Context context = RuntimeEnvironment.getApplication();
        NetworkInfo info = null;
        if (type >= 0) {
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    /** The device changes networks (as setNetwork) and Android tells the app's receivers. */
    public static void changeNetwork(int type) {
        setNetwork(type);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Starts the app on Wi-Fi against the stand-in (the initial URL may be given instead), as the
     * launcher does.
     */
    public static AppHost launch(String initialUrl) throws Exception {
        override("env.initialUrl=" + (initialUrl != null ? initialUrl : services().base()) + "|env.deviceServicesUrl="
                + services().base() + "|env.useSSL=false");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Context context = RuntimeEnvironment.getApplication();
        // A phone without a hardware keyboard.
        context.getResources().getConfiguration().hardKeyboardHidden = Configuration.HARDKEYBOARDHIDDEN_YES;
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return new AppHost((WebViewContainer) Robolectric.buildActivity(type, launcher).setup().get());
    }

    /** Starts the app against the stand-ins and waits until the page has named its gateway. */
    public static AppHost listening() throws Exception {
        AppHost host = launch(null);
        host.expect(() -> pageLoads.size() > 0, 20000);
        host.listen();
        return host;
    }

    /** The page names its gateway "gateway"; waits for the app's init. */
    public void listen() throws Exception {
        int inits = pageCalls("init").size();
        send("bfg://jslistener?fn=gateway");
        expect(() -> pageCalls("init").size() > inits, 15000);
    }

    /**
     * The page starts a game and waits until it streams (the game server started first). A player
     * starts the next game only after the last one has closed, so that is awaited first.
     */
    public void play() throws Exception {
        gameServer();
        expect(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("session-close")), 20000);
        int started = pageCalls("sessionStarted").size();
        send(services().playUrl("gem-match"));
        expect(() -> pageCalls("sessionStarted").size() > started, 20000);
    }

    private void expect(BooleanSupplier condition, long millis) throws InterruptedException {
        if (!waitFor(condition, millis)) {
            throw new AssertionError("the app did not get there in " + millis + " ms");
        }
    }

    /** The page asks for a URL, as a click on its link would. */
    public boolean send(String url) {
        boolean overridden = shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        if (!overridden && !url.startsWith("bfg:")) {
            webView.loadUrl(url);
        }
        return overridden;
    }

    /** Runs the app until the condition holds or the time is up. */
    public boolean waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets the UI thread's clock follow the real one and runs what is due, loads the pages asked
     * for and creates the game's surface.
     */
    public void settle() {
        long now = System.currentTimeMillis();
        advance(Math.max(0, Math.min(now - lastSettle, 1000)));
        lastSettle = now;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        for (String url = pending.poll(); url != null; url = pending.poll()) {
            if (client == null) {
                continue;
            }
            client.onPageStarted(webView, url, null);
            try (InputStream page = new URL(url).openStream()) {
                page.readAllBytes();
                client.onPageFinished(webView, url);
            } catch (Exception e) {
                client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, e.toString(), url);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (activity.getGameOverlay() != null) {
            createSurfaces(activity.getGameOverlay());
        }
    }

    /** Lets this much time pass on the UI thread. */
    public void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; group != null && i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * A touch on the game's surface: the action, then x and y of each finger down (ids 0, 1, 2);
     * a finger that comes or goes is the last one given.
     */
    public void touch(int action, float... xy) {
        float[] fingers = new float[xy.length / 2 * 3];
        for (int i = 0; i < xy.length / 2; i++) {
            fingers[3 * i] = i;
            fingers[3 * i + 1] = xy[2 * i];
            fingers[3 * i + 2] = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        find(activity.getGameOverlay(), ProcessorView.class).dispatchTouchEvent(motionEvent(downTime, action, fingers));
    }

    /**
     * A touch event now: the action, then id, x and y of each finger down; a finger that comes or
     * goes is the last one given.
     */
    public static MotionEvent motionEvent(long downTime, int action, float... fingers) {
        int count = fingers.length / 3;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = (int) fingers[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = fingers[3 * i + 1];
            coords[i].y = fingers[3 * i + 2];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        return MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** One finger, or two side by side, or three in a row, down and up again after 100 ms. */
    public void tap(int fingers, float x, float y) {
        float[] points = { x, y, x + 100, y, x + 200, y };
        for (int i = 1; i <= fingers; i++) {
            touch(i == 1 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_POINTER_DOWN, Arrays.copyOf(points, 2 * i));
        }
        advance(100);
        for (int i = fingers; i >= 1; i--) {
            touch(i == 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_POINTER_UP, Arrays.copyOf(points, 2 * i));
        }
    }

    /** Two fingers side by side moved together by dx, dy, in two steps. */
    public void drag(float x, float y, float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_POINTER_DOWN, x, y, x + 100, y);
        for (int step = 1; step <= 2; step++) {
            advance(50);
            touch(MotionEvent.ACTION_MOVE, x + dx * step / 2, y + dy * step / 2, x + 100 + dx * step / 2, y + dy * step / 2);
        }
        advance(50);
        touch(MotionEvent.ACTION_POINTER_UP, x + dx, y + dy, x + 100 + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    /** The game's text field, which the soft keyboard types into. */
    public EditText textField() {
        return find(activity.getGameOverlay(), EditText.class);
    }

    /** The soft keyboard types each character in turn; \b deletes one, \n ends the input. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            if (c == '\b') {
                Editable field = textField().getText();
                field.delete(field.length() - 1, field.length());
            } else if (c == '\n') {
                textField().onEditorAction(EditorInfo.IME_NULL);
            } else {
                textField().getText().append(c);
            }
        }
    }

    /** A hardware key pressed and released. */
    public void key(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Clicks the view with this id in the game's overlay, the dialog showing or the screen. */
    public void click(int id) {
        View view = activity.getGameOverlay() != null ? activity.getGameOverlay().findViewById(id) : null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (view == null && dialog != null && dialog.isShowing()) {
            view = dialog.findViewById(id);
        }
        view = view != null ? view : activity.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no such view on the screen");
        }
        view.performClick();
    }

    private static void createSurfaces(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ProcessorView && child.getTag() == null) {
                child.setTag("surface");
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(child)).getFakeSurfaceHolder();
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                }
            }
        }
    }
}
