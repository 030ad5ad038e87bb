/*
 * Tests InputProcessor's touch rules directly, with no session behind them. A GameOverlay and a
 * DisplayScaler for a 320x240 stream on a 640x480 view feed the processor, and a recording
 * InputEventListener turns each call into a string in sent. The recorder labels onTouchMove "right
 * down" and onMouseUp "right up", so the expected lists use those labels. MotionEvents come from
 * AppHost.motionEvent, and the main looper's clock is advanced by hand so that delayed gesture
 * decisions run.
 */
package com.telvator.streaming.client.android.ui.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telvator.streaming.client.android.config.SessionInfo;
import com.telvator.streaming.client.android.ui.GameOverlay;
import com.telvator.streaming.client.android.util.DisplayScaler;
import com.telvator.streaming.client.control.InputEventListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class GestureRulesTest {

    /**
     * Holds the listener's calls in the order they arrive, and the tests compare it as a whole
     * list.
     */
    private final List<String> sent = new ArrayList<String>();
    private InputProcessor processor;
    private GameOverlay overlay;
    /**
     * Each event of a gesture is given the time of its ACTION_DOWN.
     */
    private long downTime;

    @Before
    public void setUp() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("reservationToken", "r");
        params.put("jsCommandListener", "gateway");
        params.put("businessUnit", "games");
        params.put("gameInfo.gameID", "gem-match");
        // The stream is 320x240 on a 640x480 view: stretched, each surface pixel is half a stream pixel.
        DisplayScaler scaler = new DisplayScaler(640, 480, 320, 240, 1);
        overlay = new GameOverlay(RuntimeEnvironment.getApplication(), (action, sender) -> false, scaler);
        overlay.applyOverlayLayout(new SessionInfo(params));
        processor = new InputProcessor(overlay, scaler);
        processor.setInputTarget(new InputEventListener() {
            public void onTouchDown(float x, float y) { sent.add("left down " + x + " " + y); }
            public void onTouchUp(float x, float y) { sent.add("left up " + x + " " + y); }
            public void onTouchMove(float x, float y) { sent.add("right down " + x + " " + y); }
            public void onMouseUp(float x, float y) { sent.add("right up " + x + " " + y); }
            public void onMouseMove(float x, float y) { sent.add("move " + x + " " + y); }
            public void onText(String text) { sent.add("text " + text); }
        });
    }

    /** Fingers as id, x, y; a finger coming or going is the last one. */
    private void touch(int action, float... fingers) {
        // Only ACTION_DOWN starts a new gesture, so it alone resets the down time, and later
        // events reuse it.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = SystemClock.uptimeMillis();
        }
        processor.onTouch(new View(RuntimeEnvironment.getApplication()), AppHost.motionEvent(downTime, action, fingers));
    }

    private void wait(int millis) {
        // Advancing the paused main looper by this many milliseconds runs any posted tasks that
        // come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aHeldClickFollowsItsOwnFingerAndIsReleasedWhereItWasMade() {
        // Finger 3 goes down at 100,60, which halves to 50,30, and holding for 50 ms makes it a
        // click.
        touch(MotionEvent.ACTION_DOWN, 3, 100, 60);
        wait(50);
        // Finger 0 joins and moves, but only finger 3's move to 140,80 is sent, as 70,40.
        touch(MotionEvent.ACTION_POINTER_DOWN, 3, 100, 60, 0, 400, 400);
        touch(MotionEvent.ACTION_MOVE, 0, 400, 400, 3, 140, 80);
        touch(MotionEvent.ACTION_POINTER_UP, 0, 400, 400, 3, 140, 80);
        touch(MotionEvent.ACTION_UP, 3, 140, 80);
        wait(50);
        // The release goes out at 50,30, where the click was made, not at 70,40, where the finger
        // lifted.
        assertEquals(List.of("left down 50.0 30.0", "move 70.0 40.0", "left up 50.0 30.0"), sent);
    }

    @Test
    public void aQuickTapIsClickedAndReleasedAndAutoReleaseSendsOneRelease() {
        // A tap released at once is sent as a press and release at 50,30, but only after the 50 ms
        // wait.
        touch(MotionEvent.ACTION_DOWN, 0, 100, 60);
        touch(MotionEvent.ACTION_UP, 0, 100, 60);
        wait(50);
        processor.autoReleaseLeftClick = true;
        // An x of 700 halves to 350, which is past the 320-wide stream, so it is held to 319.
        touch(MotionEvent.ACTION_DOWN, 0, 700, 60);
        wait(50);
        touch(MotionEvent.ACTION_UP, 0, 700, 60);
        // With autoReleaseLeftClick set, exactly one release follows the held click.
        assertEquals(List.of("left down 50.0 30.0", "left up 50.0 30.0", "left down 319.0 30.0", "left up 319.0 30.0"), sent);
    }

    @Test
    public void aTwoFingerTapRightClicksAtTheMidpointAndASecondFingerTooLateDoesNot() {
        // The midpoint of 100,60 and 300,100 is 200,80, which halves to 100,40 for the right
        // click.
        touch(MotionEvent.ACTION_DOWN, 0, 100, 60);
        touch(MotionEvent.ACTION_POINTER_DOWN, 0, 100, 60, 1, 300, 100);
        touch(MotionEvent.ACTION_POINTER_UP, 0, 100, 60, 1, 300, 100);
        touch(MotionEvent.ACTION_UP, 0, 100, 60);
        wait(50);
        assertEquals(List.of("right down 100.0 40.0", "right up 100.0 40.0"), sent);

        sent.clear();
        // After a 50 ms hold the first finger is already a left click, so the late second finger
        // adds no right click.
        touch(MotionEvent.ACTION_DOWN, 0, 100, 60);
        wait(50);
        touch(MotionEvent.ACTION_POINTER_DOWN, 0, 100, 60, 1, 300, 100);
        touch(MotionEvent.ACTION_POINTER_UP, 0, 100, 60, 1, 300, 100);
        touch(MotionEvent.ACTION_UP, 0, 100, 60);
        wait(50);
        assertEquals(List.of("left down 50.0 30.0", "left up 50.0 30.0"), sent);
    }

    @Test
    public void suppressedGesturesSendNothingAndLeaveTheMenuAlone() {
        // With all three flags set, a one-finger tap, a two-finger tap and a three-finger tap all
        // send nothing.
        processor.leftClickSuppressed = true;
        processor.rightClickSuppressed = true;
        processor.menuToggleSuppressed = true;
        touch(MotionEvent.ACTION_DOWN, 0, 100, 60);
        touch(MotionEvent.ACTION_UP, 0, 100, 60);
        wait(50);
        touch(MotionEvent.ACTION_DOWN, 0, 100, 60);
        touch(MotionEvent.ACTION_POINTER_DOWN, 0, 100, 60, 1, 300, 100);
        touch(MotionEvent.ACTION_POINTER_UP, 0, 100, 60, 1, 300, 100);
        touch(MotionEvent.ACTION_UP, 0, 100, 60);
        touch(MotionEvent.ACTION_DOWN, 0, 100, 60);
        touch(MotionEvent.ACTION_POINTER_DOWN, 0, 100, 60, 1, 200, 60);
        touch(MotionEvent.ACTION_POINTER_DOWN, 0, 100, 60, 1, 200, 60, 2, 300, 60);
        touch(MotionEvent.ACTION_POINTER_UP, 0, 100, 60, 1, 200, 60, 2, 300, 60);
        touch(MotionEvent.ACTION_POINTER_UP, 0, 100, 60, 1, 200, 60);
        touch(MotionEvent.ACTION_UP, 0, 100, 60);
        // Waiting 500 ms lets any delayed gesture decision run before the check.
        wait(500);
        assertEquals(List.of(), sent);
        // The menu stayed closed, so toggling it now opens it.
        assertTrue(overlay.toggleMenu());
    }
}
