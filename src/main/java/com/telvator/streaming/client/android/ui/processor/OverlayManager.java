/*
 * Manages three views stacked on the container's root layout: a tips menu, a quick-tips keyboard
 * view and a general overlay, and handles their menu actions. Each show method removes its
 * previous instance before adding a new one and bringing it to the front, so at most one of each
 * created here is attached. Each hide method detaches the view and clears its field. onMenuAction
 * dispatches by which view sent the action.
 */
package com.telvator.streaming.client.android.ui.processor;

import android.view.View;
import android.view.ViewGroup;

import com.telvator.streaming.client.android.ui.MenuListener;
import com.telvator.streaming.client.android.ui.OverlayView;
import com.telvator.streaming.client.android.ui.QuickTipsView;
import com.telvator.streaming.client.android.ui.TipsView;
import com.telvator.streaming.client.android.ui.WebViewContainer;

public final class OverlayManager
implements MenuListener
{
	private WebViewContainer container = null;

	private TipsView menuView = null;
	private QuickTipsView keyboardView = null;
	private OverlayView overlayView = null;

  //构造函数_初始化
	public OverlayManager(WebViewContainer container)
	{
		this.container = container;
	}

  //显示顶层
	public final void showOverlay()
	{
		if (overlayView != null)
			((ViewGroup)overlayView.getParent()).removeView(overlayView);
		
    // Created with this manager as its listener, so its actions come back through onMenuAction.
    overlayView = new OverlayView(container.getRootLayout().getContext(), this);
		container.getRootLayout().addView(overlayView);
		container.getRootLayout().bringChildToFront(overlayView);
	}

	@Override
	public final boolean onMenuAction(int action, View sender)
	{
		boolean result = false;
		if (sender != null) {
			// Actions from the game overlay: 3 opens the tips menu, 4 reports a user exit status
			// and 5 passes error code -75 to the container. Any other action returns false.
			if (sender.equals(container.getGameOverlay())) {
				switch (action)
				{
				case 3: //meunidx=3显示菜单
					if (menuView != null) {
						((ViewGroup)menuView.getParent()).removeView(menuView);
					}
					menuView = new TipsView(container.getRootLayout().getContext(), this);
					container.getRootLayout().addView(menuView);
					container.getRootLayout().bringChildToFront(menuView);
					result = true;
					break;
				case 4: //meunidx=4退出应用
					container.reportStatus("STR7652", "User Requested Exit", false);
					result = true;
					break;
				case 5: //meunidx=5
					container.handleErrorCode(-75);
					result = true;
					break;
				default:		
					break;
				}
			} else if (sender.equals(menuView)) {
				switch (action)
				{
				case 1:
					hideMenu();
					result = true;
					break;
				default:
					result = false;
					break;
				}
			} else if (sender.equals(keyboardView)) {
				switch (action)
				{
				case 1:
					hideKeyboard();
					result = true;
					break;
				default:
					result = false;
					break;
				}
			} else if (sender.equals(overlayView)) {
				switch (action)
				{
				case 1:
					hideOverlay();
					result = true;
				break;
				default:
					result = false;
					break;
				}
			}
		}

		return result;
	}

	public final void hideOverlay()
	{
		if (overlayView != null) {
			((ViewGroup)overlayView.getParent()).removeView(overlayView);
			// Clearing the field makes a repeated hide a no-op.
			overlayView = null;
		}
	}

	public final void showKeyboard()
	{
		if (keyboardView != null)
			((ViewGroup)keyboardView.getParent()).removeView(keyboardView);
		
    keyboardView = new QuickTipsView(container.getRootLayout().getContext(), this);
		container.getRootLayout().addView(keyboardView);
		container.getRootLayout().bringChildToFront(keyboardView);
	}

	public final void hideKeyboard()
	{
		if (keyboardView != null) {
			((ViewGroup)keyboardView.getParent()).removeView(keyboardView);
			keyboardView = null;
		}
	}

	public final void hideMenu()
	{
		if (menuView != null) {
			((ViewGroup)menuView.getParent()).removeView(menuView);
			menuView = null;
		}
	}
}
