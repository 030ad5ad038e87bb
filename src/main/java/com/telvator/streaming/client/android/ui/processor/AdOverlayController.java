/*
 * Shows an ad overlay over a WebViewContainer and reports ad events through the container's ad
 * event reporter. The constructor connects the shared YuMeAdManager to the container and to this
 * controller before starting its SDK. showAd hands the view work to an OverlayShowTask on the UI
 * thread, and completed, absent and error events close the overlay through hideOverlay.
 */
package com.telvator.streaming.client.android.ui.processor;

import com.telvator.streaming.client.android.command.PlayAdCommand;
import com.telvator.streaming.client.android.web.AdEvent;
import com.telvator.streaming.client.android.session.NetworkMonitor;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.ui.ActivityProvider;
import com.telvator.streaming.client.android.ui.WebViewContainer;
import com.telvator.streaming.client.android.yumead.YuMeAdManager;
import com.yume.android.sdk.YuMeAdEvent;

public final class AdOverlayController {

	/**
	 * Package-private so OverlayShowTask can reach the container and store the overlay it creates.
	 */
	WebViewContainer webView = null;
	ActivityProvider overlayView = null;

	public AdOverlayController(WebViewContainer webView) {
		this.webView = webView;

		this.webView.yumeAdManager = YuMeAdManager.getInstance();
		this.webView.yumeAdManager.setWebViewContainer(this.webView);
		this.webView.yumeAdManager.setAdListener(this);
		this.webView.yumeAdManager.initSdk();
	}

	public final Outcome showAd(PlayAdCommand command) {
		Outcome outcome = null;

		if (command == null) {
			outcome = Outcome.ofCode(-5);
		} else {
			command.getChannel().equals("");

			boolean adEligible = NetworkMonitor.getInstance().isStreamable();
			if (!adEligible) {
				outcome = Outcome.ofCode(-9);
			} else {
				// Code 1 only means the task was posted, not that the ad is showing. A null
				// command gives -5 and a non-streamable network gives -9, and in both cases
				// nothing is shown.
				webView.runOnUiThread(new OverlayShowTask(this));
				outcome = Outcome.ofCode(1);
			}
		}

		return (outcome);
	}

	public final void hideOverlay() {
		// overlayView stays set after removal, so the next show reuses the same view.
		// restoreAfterAd runs even when nothing was removed.
		if (this.webView.getAdLayout() != null && this.overlayView != null) {
			this.overlayView.stop();
			this.webView.getAdLayout().removeView(this.overlayView);
		}
		this.webView.restoreAfterAd();
	}

	public final void onAdEvent(YuMeAdEvent anEvent, String adManagerMessage) {
		switch (anEvent) {
		case YUME_ADEVENT_ADPLAYING:
			this.webView.getAdEventReporter().sendAdEvent(AdEvent.AD_PLAYING);
			break;

		// The overlay is hidden before the event is reported. ADPLAYING only reports, and any
		// other event is ignored.
		case YUME_ADEVENT_ADCOMPLETED:
			this.hideOverlay();
			this.webView.getAdEventReporter().sendAdEvent(AdEvent.AD_COMPLETED);
			break;

		case YUME_ADEVENT_ADABSENT:
			this.hideOverlay();
			this.webView.getAdEventReporter().sendAdEvent(AdEvent.AD_ABSENT);
			break;

		case YUME_ADEVENT_ADERROR:
			this.hideOverlay();
			this.webView.getAdEventReporter().sendAdError("STR7617", adManagerMessage);
			break;

		default:
			break;
		}
	}

	public final ActivityProvider getOverlayView() {
		return this.overlayView;
	}
}
