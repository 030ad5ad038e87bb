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
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvator.streaming.client.android.override.OverrideDataProvider;
import com.telvator.streaming.client.android.ui.ProcessorView;
import com.telvator.streaming.client.android.ui.WebViewContainer;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    /**
     * Starts the app on Wi-Fi against the stand-in (the initial URL may be given instead), as the
     * launcher does.
     */
    public static AppHost launch(String initialUrl) throws Exception {
        override("env.initialUrl=" + (initialUrl != null ? initialUrl : services().base()) + "|env.useSSL=false");
        setNetwork(ConnectivityManager.TYPE_WIFI);
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        return new AppHost((WebViewContainer) Robolectric.buildActivity(type, launcher).setup().get());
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

    /** Runs what is due on the UI thread, loads the pages asked for and creates the game's surface. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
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
