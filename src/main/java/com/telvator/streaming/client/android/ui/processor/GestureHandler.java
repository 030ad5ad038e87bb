package com.telvator.streaming.client.android.ui.processor;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

/**
 * Turns gesture messages into remote clicks, menu or keyboard toggles and cursor moves. The
 * processor is held weakly, so a pending message does not keep it alive; once it is collected, the
 * message is dropped.
 */
final class GestureHandler extends Handler
{
  private final WeakReference processorRef;

  public GestureHandler(InputProcessor paramInputProcessor)
  {
    this.processorRef = new WeakReference(paramInputProcessor);
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    InputProcessor localInputProcessor = (InputProcessor)this.processorRef.get();
    if (localInputProcessor != null)
    {
      // Cases 1, 2 and 5 need obj to be the MotionEvent. Cases 3 and 4 never read it.
      MotionEvent localMotionEvent = (MotionEvent)paramMessage.obj;
      //判断当前所在动作组
      if (localInputProcessor.gestureType != GestureType.NONE)
        return;
      // Nothing in the switch runs if a gesture is already in progress. The Fired and Done
      // callbacks are skipped too.
      switch (paramMessage.what)
      {
      default:
        break;
      case 1:
        if (!localInputProcessor.leftClickSuppressed)
        {
          // arg1 holds a pointer id, not an index, so it is mapped to this event's index before
          // reading coordinates.
          int i = localMotionEvent.findPointerIndex(paramMessage.arg1);
          localInputProcessor.gestureType = GestureType.LEFT_CLICK;
          localInputProcessor.clickPoint.x = localInputProcessor.scaleX(localMotionEvent.getX(i));
          localInputProcessor.clickPoint.y = localInputProcessor.scaleY(localMotionEvent.getY(i));
          localInputProcessor.firstPointerId = paramMessage.arg1;
          localInputProcessor.inputSender.leftButtonDown(InputProcessor.toRemoteX(localInputProcessor, localInputProcessor.clickPoint.x), localInputProcessor.toRemoteY(localInputProcessor.clickPoint.y));
          // With auto-release, the down and the release happen together and the gesture returns to
          // NONE, so later touch events start fresh.
          if (localInputProcessor.autoReleaseLeftClick)
          {
            InputProcessor.finishLeftClick(localInputProcessor, localInputProcessor.firstPointerId, localInputProcessor.clickPoint.x, localInputProcessor.clickPoint.y);
            InputProcessor.changeGesture(localInputProcessor, GestureType.NONE);
          }
        }
        // These callbacks run even when the left click was suppressed.
        InputProcessor.leftClickFired(localInputProcessor);
        InputProcessor.leftClickDone(localInputProcessor);
        break;
      case 2:
    	//判断手为2指
        if (!localInputProcessor.rightClickSuppressed)
        {
          localInputProcessor.gestureType = GestureType.RIGHT_CLICK;
          // The click point is the midpoint of the first two pointers in scaled coordinates; x 100
          // and 300 give 200. The event must hold at least two pointers.
          localInputProcessor.clickPoint.x = ((localInputProcessor.scaleX(localMotionEvent.getX(0)) + localInputProcessor.scaleX(localMotionEvent.getX(1))) / 2.0F);
          localInputProcessor.clickPoint.y = ((localInputProcessor.scaleY(localMotionEvent.getY(0)) + localInputProcessor.scaleY(localMotionEvent.getY(1))) / 2.0F);
          localInputProcessor.firstPointerId = localMotionEvent.getPointerId(0);
          localInputProcessor.secondPointerId = localMotionEvent.getPointerId(1);
          localInputProcessor.inputSender.rightButtonDown(InputProcessor.toRemoteX(localInputProcessor, localInputProcessor.clickPoint.x), localInputProcessor.toRemoteY(localInputProcessor.clickPoint.y));
          if (localInputProcessor.autoReleaseRightClick)
          {
            localInputProcessor.inputSender.rightButtonUp(InputProcessor.toRemoteX(localInputProcessor, localInputProcessor.clickPoint.x), localInputProcessor.toRemoteY(localInputProcessor.clickPoint.y));
            InputProcessor.changeGesture(localInputProcessor, GestureType.NONE);
          }
        }
        InputProcessor.rightClickFired(localInputProcessor);
        InputProcessor.rightClickDone(localInputProcessor);
        break;
      case 3:
        if (!localInputProcessor.menuToggleSuppressed)
        {
          localInputProcessor.gestureType = GestureType.TOGGLE_MENU;
          InputProcessor.toggleMenu(localInputProcessor);
        }
        InputProcessor.menuGestureDone(localInputProcessor);
        break;
      case 4:
        if (!localInputProcessor.keyboardToggleSuppressed)
        {
          localInputProcessor.gestureType = GestureType.TOGGLE_KEYBOARD;
          InputProcessor.toggleKeyboard(localInputProcessor);
        }
        InputProcessor.keyboardGestureDone(localInputProcessor);
        break;
      case 5:
        // This gesture has no suppress flag. The cursor point is the same two-pointer midpoint as
        // a right click.
        localInputProcessor.gestureType = GestureType.MOVE_CURSOR_WITHOUT_CLICKING;
        localInputProcessor.cursorPoint.x = ((localInputProcessor.scaleX(localMotionEvent.getX(0)) + localInputProcessor.scaleX(localMotionEvent.getX(1))) / 2.0F);
        localInputProcessor.cursorPoint.y = ((localInputProcessor.scaleY(localMotionEvent.getY(0)) + localInputProcessor.scaleY(localMotionEvent.getY(1))) / 2.0F);
        localInputProcessor.firstPointerId = localMotionEvent.getPointerId(0);
        localInputProcessor.secondPointerId = localMotionEvent.getPointerId(1);
        // moveCursorStarted is only called here, after the gesture has been reset to NONE.
        if (localInputProcessor.autoEndCursorMove)
        {
          InputProcessor.changeGesture(localInputProcessor, GestureType.NONE);
          InputProcessor.moveCursorStarted(localInputProcessor);
        }
      }
    }
  }
}
