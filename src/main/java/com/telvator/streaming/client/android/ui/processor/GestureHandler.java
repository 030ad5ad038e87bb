/*
 * Turns queued gesture messages into remote mouse actions and UI toggles for an InputProcessor,
 * with the MotionEvent carried in obj. Message what selects the gesture: 1 left click, 2
 * two-finger right click, 3 menu toggle, 4 keyboard toggle, 5 cursor move without clicking. A
 * message is acted on only while the processor has no gesture in progress. For cases 1 to 4 a
 * suppression flag blocks the action, but the matching InputProcessor completion callbacks still
 * run.
 */
package com.telvator.streaming.client.android.ui.processor;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;

final class GestureHandler extends Handler
{
  /**
   * Weak so queued messages do not keep the processor reachable; once it is collected, messages
   * are dropped.
   */
  private final WeakReference processorRef;

  public GestureHandler(InputProcessor processor)
  {
    this.processorRef = new WeakReference(processor);
  }

  @Override
  public final void handleMessage(Message message)
  {
    InputProcessor processor = (InputProcessor)this.processorRef.get();
    if (processor != null)
    {
      MotionEvent motionEvent = (MotionEvent)message.obj;
      //判断当前所在动作组
      if (processor.gestureType != GestureType.NONE)
        return;
      switch (message.what)
      {
      default:
        break;
      case 1:
        if (!processor.leftClickSuppressed)
        {
          // arg1 carries a pointer id, converted here to that pointer's index in this event before
          // its coordinates are read.
          int i = motionEvent.findPointerIndex(message.arg1);
          processor.gestureType = GestureType.LEFT_CLICK;
          processor.clickPoint.x = processor.scaleX(motionEvent.getX(i));
          processor.clickPoint.y = processor.scaleY(motionEvent.getY(i));
          processor.firstPointerId = message.arg1;
          processor.inputSender.leftButtonDown(InputProcessor.toRemoteX(processor, processor.clickPoint.x), processor.toRemoteY(processor.clickPoint.y));
          if (processor.autoReleaseLeftClick)
          {
            // With auto-release the button is let go at once and the gesture returns to NONE.
            // Otherwise it stays LEFT_CLICK for later input to finish.
            InputProcessor.finishLeftClick(processor, processor.firstPointerId, processor.clickPoint.x, processor.clickPoint.y);
            InputProcessor.changeGesture(processor, GestureType.NONE);
          }
        }
        InputProcessor.leftClickFired(processor);
        InputProcessor.leftClickDone(processor);
        break;
      case 2:
    	//判断手为2指
        if (!processor.rightClickSuppressed)
        {
          processor.gestureType = GestureType.RIGHT_CLICK;
          // The click point is the midpoint of the first two pointers in scaled coordinates; for
          // example, scaled x values of 100 and 300 give 200.
          processor.clickPoint.x = ((processor.scaleX(motionEvent.getX(0)) + processor.scaleX(motionEvent.getX(1))) / 2.0F);
          processor.clickPoint.y = ((processor.scaleY(motionEvent.getY(0)) + processor.scaleY(motionEvent.getY(1))) / 2.0F);
          processor.firstPointerId = motionEvent.getPointerId(0);
          processor.secondPointerId = motionEvent.getPointerId(1);
          processor.inputSender.rightButtonDown(InputProcessor.toRemoteX(processor, processor.clickPoint.x), processor.toRemoteY(processor.clickPoint.y));
          if (processor.autoReleaseRightClick)
          {
            processor.inputSender.rightButtonUp(InputProcessor.toRemoteX(processor, processor.clickPoint.x), processor.toRemoteY(processor.clickPoint.y));
            InputProcessor.changeGesture(processor, GestureType.NONE);
          }
        }
        InputProcessor.rightClickFired(processor);
        InputProcessor.rightClickDone(processor);
        break;
      case 3:
        if (!processor.menuToggleSuppressed)
        {
          processor.gestureType = GestureType.TOGGLE_MENU;
          InputProcessor.toggleMenu(processor);
        }
        InputProcessor.menuGestureDone(processor);
        break;
      case 4:
        if (!processor.keyboardToggleSuppressed)
        {
          processor.gestureType = GestureType.TOGGLE_KEYBOARD;
          InputProcessor.toggleKeyboard(processor);
        }
        InputProcessor.keyboardGestureDone(processor);
        break;
      case 5:
        // No suppression flag applies here; the cursor point is the same two-pointer midpoint.
        // With autoEndCursorMove the gesture is cleared before moveCursorStarted is called.
        processor.gestureType = GestureType.MOVE_CURSOR_WITHOUT_CLICKING;
        processor.cursorPoint.x = ((processor.scaleX(motionEvent.getX(0)) + processor.scaleX(motionEvent.getX(1))) / 2.0F);
        processor.cursorPoint.y = ((processor.scaleY(motionEvent.getY(0)) + processor.scaleY(motionEvent.getY(1))) / 2.0F);
        processor.firstPointerId = motionEvent.getPointerId(0);
        processor.secondPointerId = motionEvent.getPointerId(1);
        if (processor.autoEndCursorMove)
        {
          InputProcessor.changeGesture(processor, GestureType.NONE);
          InputProcessor.moveCursorStarted(processor);
        }
      }
    }
  }
}
