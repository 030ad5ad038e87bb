/*
 * The start: runs the app under Robolectric (the host) against the stand-ins and plays the page's
 * part. Each line typed is a URL the page asks for (bfg://..., or a page under the portal); the
 * player's input: "tap X Y", "tap2 X Y", "tap3 X Y" (one, two or three fingers), "drag X Y DX DY"
 * (two fingers), "type TEXT", "backspace", "enter", "key KEYCODE", "menu", "back", "click ID" (a
 * view of the screen by its id, such as menuButton, tipsButton, done or OKButton); "network wifi",
 * "network mobile" or "network none" (the device changes networks); or an event for
 * the game server to send: "server state CODE", "server idle-warning", "server idle-disconnect",
 * "server disconnect REASON". "quit" or the end of the input stops. Each javascript: call the app sends to the page
 * is printed, as is what the stand-ins log.
 */
package stubs;

import android.net.ConnectivityManager;
import android.view.KeyEvent;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        AppHost.echo = true;
        WebServices services = AppHost.services();
        System.out.println("web services stand-in at " + services.base());
        GameServer game = AppHost.gameServer();
        AppHost host = AppHost.launch(null);
        System.out.println("app started; play a game with: " + services.playUrl("gem-match"));
        BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line.trim());
                }
            } catch (Exception e) {
                // the input ended
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        while (true) {
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            host.settle();
            if (line == null || line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                act(host, game, line);
            } catch (Exception e) {
                System.out.println("could not do '" + line + "': " + e);
            }
        }
        host.waitFor(() -> false, 500);
        game.stop();
        services.stop();
    }

    /** Does what one line asks for. */
    private static void act(AppHost host, GameServer game, String line) throws Exception {
        if (line.equals("back")) {
            host.activity.onBackPressed();
        } else if (line.startsWith("network ")) {
            AppHost.changeNetwork(line.endsWith("wifi") ? ConnectivityManager.TYPE_WIFI
                    : line.endsWith("mobile") ? ConnectivityManager.TYPE_MOBILE : -1);
        } else if (line.equals("menu")) {
            host.key(KeyEvent.KEYCODE_MENU);
        } else if (line.equals("backspace") || line.equals("enter")) {
            host.type(line.equals("enter") ? "\n" : "\b");
        } else if (line.startsWith("type ")) {
            host.type(line.substring(5));
        } else if (line.matches("(tap[23]?|drag|key|click) .*")) {
            String[] w = line.split(" ");
            if (w[0].equals("key")) {
                host.key(Integer.parseInt(w[1]));
            } else if (w[0].equals("click")) {
                host.click(host.activity.getResources().getIdentifier(w[1], "id", host.activity.getPackageName()));
            } else if (w[0].equals("drag")) {
                host.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
            } else {
                host.tap(w[0].length() == 3 ? 1 : w[0].charAt(3) - '0', Float.parseFloat(w[1]), Float.parseFloat(w[2]));
            }
        } else if (line.startsWith("server ")) {
            String[] words = line.split(" ");
            if (words[1].equals("state")) {
                game.sendState(Integer.parseInt(words[2]));
            } else if (words[1].equals("idle-warning")) {
                game.sendIdleWarning();
            } else if (words[1].equals("idle-disconnect")) {
                game.sendIdleDisconnect();
            } else if (words[1].equals("disconnect")) {
                game.requestDisconnect(Integer.parseInt(words[2]));
            }
        } else {
            System.out.println("page -> " + line);
            host.send(line);
        }
    }
}
