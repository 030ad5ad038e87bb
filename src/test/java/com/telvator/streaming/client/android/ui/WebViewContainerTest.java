package com.telvator.streaming.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.telvator.streaming.client.android.R;
import com.telvator.streaming.client.android.override.OverrideDataProvider;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebViewContainerTest {

    private HttpServer server;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void launcherStartsShowsItsLayoutAndAsksForTheStartupConfig() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<String>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        ContentValues values = new ContentValues();
        values.put("data", "env.initialUrl=http://127.0.0.1:" + server.getAddress().getPort() + "/startup|env.useSSL=false");
        context.getContentResolver().insert(OverrideDataProvider.CONTENT_URI, values);
        // The device is on Wi-Fi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);

        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();

        assertEquals(WebViewContainer.class, activity.getClass());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash).getVisibility());
        assertTrue(activity.findViewById(R.id.rootLayout).isShown());
        for (int i = 0; i < 100 && requests.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("/startup", requests.get(0));
    }
}
