/*
 * Runnable posted by AdOverlayController.showAd that builds and starts the ad overlay on the UI
 * thread, reading and writing its owner's webView and overlayView fields.
 */
package com.telvator.streaming.client.android.ui.processor;

import android.widget.RelativeLayout;

import com.telvator.streaming.client.android.ui.ActivityProvider;

final class OverlayShowTask implements Runnable {
	final AdOverlayController owner;

	OverlayShowTask(AdOverlayController owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.webView.prepareForAd();

		// The ad layout is stretched to fill its parent, with zero left and top margins, before
		// the overlay goes in.
		RelativeLayout.LayoutParams athletesLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		athletesLayout.leftMargin = 0;
		athletesLayout.topMargin = 0;
		this.owner.webView.getAdLayout().setLayoutParams(athletesLayout);

		// The overlay is created once and reused across ads; the parent check avoids adding a view
		// that is still attached.
		if (this.owner.overlayView == null) {
			this.owner.overlayView = new ActivityProvider(
					this.owner.webView.getApplicationContext(),
					this.owner.webView);
		}
		if (this.owner.overlayView.getParent() == null) {
			this.owner.webView.getAdLayout().addView(this.owner.overlayView);
		}

		// Raising the ad layout in the root and then the overlay in the ad layout puts the overlay
		// on top before start.
		this.owner.webView.getRootLayout().bringChildToFront(
				this.owner.webView.getAdLayout());
		this.owner.webView.getAdLayout().bringChildToFront(this.owner.overlayView);
		this.owner.overlayView.start();
	}
}
