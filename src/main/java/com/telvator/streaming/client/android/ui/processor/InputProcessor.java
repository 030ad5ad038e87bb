package com.telvator.streaming.client.android.ui.processor;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.telvator.streaming.client.android.config.GestureConfig;
import com.telvator.streaming.client.android.ui.GameOverlay;
import com.telvator.streaming.client.android.util.DisplayScaler;
import com.telvator.streaming.client.android.web.AppMessageBroker;
import com.telvator.streaming.client.android.web.ClickAction;
import com.telvator.streaming.client.control.InputEventListener;

/**
 * Turns touches on the game's surface into the gesture handler's messages: 1 a one-finger tap (a
 * left click, held while the finger stays down), 2 a two-finger tap (a right click), 3 a
 * three-finger tap (the menu), 4 a second three-finger tap within the double-tap timeout (the
 * keyboard) and 5 a two-finger drag (the cursor moves without clicking). A finger that another
 * follows within the multi-touch timeout starts no left click.
 */
public final class InputProcessor implements View.OnTouchListener {
    GestureType gestureType = GestureType.NONE;
    public boolean leftClickSuppressed = false;
    public boolean rightClickSuppressed = false;
    public boolean menuToggleSuppressed = false;
    public boolean keyboardToggleSuppressed = false;
    public boolean autoReleaseLeftClick = false;
    public boolean autoReleaseRightClick = true;
    public boolean autoEndCursorMove = false;
    final PointF clickPoint = new PointF();
    final PointF cursorPoint = new PointF();
    int firstPointerId = -1;
    int secondPointerId = -1;
    final Sender inputSender = new Sender();

    private final GameOverlay overlay;
    private final DisplayScaler display;
    private final GestureHandler handler = new GestureHandler(this);
    private boolean fingersUp = true;
    private int maxPointers = 0;
    private long firstDownTime = 0;
    private PointF twoFingerStart = null;
    private MotionEvent twoFingerEvent = null;

    public InputProcessor(GameOverlay overlay, DisplayScaler display) {
        this.overlay = overlay;
        this.display = display;
    }

    public void setInputTarget(InputEventListener target) {
        inputSender.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            fingersUp = false;
            maxPointers = 1;
            twoFingerStart = null;
            firstDownTime = event.getEventTime();
            handler.sendMessageDelayed(handler.obtainMessage(1, event.getPointerId(0), 0, MotionEvent.obtain(event)),
                    GestureConfig.getMultiTouchTimeout());
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            maxPointers = Math.max(maxPointers, event.getPointerCount());
            if (event.getEventTime() - firstDownTime <= GestureConfig.getMultiTouchTimeout()) {
                handler.removeMessages(1);
            }
            twoFingerStart = event.getPointerCount() == 2 ? midpoint(event) : null;
            break;
        case MotionEvent.ACTION_MOVE:
            if (gestureType == GestureType.LEFT_CLICK && event.findPointerIndex(firstPointerId) >= 0) {
                int i = event.findPointerIndex(firstPointerId);
                inputSender.moveCursor(toRemoteX(this, scaleX(event.getX(i))), toRemoteY(scaleY(event.getY(i))));
            } else if (gestureType == GestureType.MOVE_CURSOR_WITHOUT_CLICKING && event.getPointerCount() >= 2) {
                cursorPoint.set((scaleX(event.getX(0)) + scaleX(event.getX(1))) / 2.0F,
                        (scaleY(event.getY(0)) + scaleY(event.getY(1))) / 2.0F);
                inputSender.moveCursor(toRemoteX(this, cursorPoint.x), toRemoteY(cursorPoint.y));
            } else if (twoFingerStart != null && event.getPointerCount() == 2 && gestureType == GestureType.NONE) {
                PointF now = midpoint(event);
                if (Math.hypot(now.x - twoFingerStart.x, now.y - twoFingerStart.y)
                        > ViewConfiguration.get(view.getContext()).getScaledTouchSlop()) {
                    twoFingerStart = null;
                    handler.sendMessage(handler.obtainMessage(5, MotionEvent.obtain(event)));
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            if (event.getPointerCount() == 2 && twoFingerStart != null) {
                twoFingerEvent = MotionEvent.obtain(event);
            }
            if (gestureType == GestureType.MOVE_CURSOR_WITHOUT_CLICKING) {
                changeGesture(this, GestureType.NONE);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            fingersUp = true;
            if (gestureType == GestureType.LEFT_CLICK) {
                finishLeftClick(this, firstPointerId, clickPoint.x, clickPoint.y);
                changeGesture(this, GestureType.NONE);
            } else if (gestureType == GestureType.MOVE_CURSOR_WITHOUT_CLICKING) {
                changeGesture(this, GestureType.NONE);
            } else if (maxPointers == 2 && twoFingerEvent != null) {
                handler.sendMessage(handler.obtainMessage(2, twoFingerEvent));
            } else if (maxPointers == 3) {
                // A second three-finger tap within the double-tap timeout toggles the keyboard
                // instead of the menu.
                if (handler.hasMessages(3)) {
                    handler.removeMessages(3);
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessageDelayed(3, GestureConfig.getDoubleTapTimeout());
                }
            }
            twoFingerEvent = null;
            break;
        default:
            break;
        }
        return true;
    }

    private PointF midpoint(MotionEvent event) {
        return new PointF((scaleX(event.getX(0)) + scaleX(event.getX(1))) / 2.0F,
                (scaleY(event.getY(0)) + scaleY(event.getY(1))) / 2.0F);
    }

    /**
     * From the surface's coordinates to the stream's: the surface may be stretched.
     */
    float scaleX(float x) {
        return x / display.getScale();
    }

    float scaleY(float y) {
        return y / display.getScale();
    }

    /**
     * Keeps a stream coordinate inside the stream's frame.
     */
    static float toRemoteX(InputProcessor processor, float x) {
        return Math.max(0, Math.min(x, processor.display.normalWidth - 1));
    }

    float toRemoteY(float y) {
        return Math.max(0, Math.min(y, display.normalHeight - 1));
    }

    static void changeGesture(InputProcessor processor, GestureType type) {
        processor.gestureType = type;
    }

    static void finishLeftClick(InputProcessor processor, int pointerId, float x, float y) {
        processor.inputSender.leftButtonUp(toRemoteX(processor, x), processor.toRemoteY(y));
    }

    static void leftClickFired(InputProcessor processor) {
        // nothing else listens to a fired click
    }

    /**
     * A tap shorter than the multi-touch timeout has already ended when its click is sent, so the
     * click is released at once.
     */
    static void leftClickDone(InputProcessor processor) {
        if (processor.fingersUp && processor.gestureType == GestureType.LEFT_CLICK) {
            finishLeftClick(processor, processor.firstPointerId, processor.clickPoint.x, processor.clickPoint.y);
            changeGesture(processor, GestureType.NONE);
        }
    }

    static void rightClickFired(InputProcessor processor) {
        // nothing else listens to a fired click
    }

    /**
     * A right click is sent once both fingers are up, so one not released already is released now.
     */
    static void rightClickDone(InputProcessor processor) {
        if (processor.gestureType == GestureType.RIGHT_CLICK) {
            processor.inputSender.rightButtonUp(toRemoteX(processor, processor.clickPoint.x),
                    processor.toRemoteY(processor.clickPoint.y));
            changeGesture(processor, GestureType.NONE);
        }
    }

    static void toggleMenu(InputProcessor processor) {
        boolean showing = processor.overlay.toggleMenu();
        if (AppMessageBroker.getInstance() != null) {
            AppMessageBroker.getInstance().sendClickEvent(showing ? ClickAction.SHOW_MENU_BY_GESTURE : ClickAction.HIDE_MENU_BY_GESTURE);
        }
    }

    static void menuGestureDone(InputProcessor processor) {
        changeGesture(processor, GestureType.NONE);
    }

    static void toggleKeyboard(InputProcessor processor) {
        processor.overlay.toggleKeyboard();
        if (AppMessageBroker.getInstance() != null) {
            AppMessageBroker.getInstance().sendClickEvent(ClickAction.TOGGLE_KEYBOARD_BY_GESTURE);
        }
    }

    static void keyboardGestureDone(InputProcessor processor) {
        changeGesture(processor, GestureType.NONE);
    }

    static void moveCursorStarted(InputProcessor processor) {
        processor.inputSender.moveCursor(toRemoteX(processor, processor.cursorPoint.x), processor.toRemoteY(processor.cursorPoint.y));
    }

    /**
     * Sends the gestures to the session by what goes on the wire: a left click as MOUSE_DOWN and
     * MOUSE_UP with button 1, a right click with button 3, a cursor move as MOUSE_MOVE.
     */
    static final class Sender {
        InputEventListener target;

        void leftButtonDown(float x, float y) {
            if (target != null) target.onTouchDown(x, y);
        }

        void leftButtonUp(float x, float y) {
            if (target != null) target.onTouchUp(x, y);
        }

        void rightButtonDown(float x, float y) {
            if (target != null) target.onTouchMove(x, y);
        }

        void rightButtonUp(float x, float y) {
            if (target != null) target.onMouseUp(x, y);
        }

        void moveCursor(float x, float y) {
            if (target != null) target.onMouseMove(x, y);
        }
    }
}
