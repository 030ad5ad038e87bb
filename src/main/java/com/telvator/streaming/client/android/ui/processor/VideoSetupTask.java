/*
 * Shows and starts the intro video on the UI thread. It places the video with the same layout
 * params as the game view and brings it to the front of the root layout.
 */
package com.telvator.streaming.client.android.ui.processor;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.telvator.streaming.client.android.config.SessionInfo;
import com.telvator.streaming.client.android.util.Logger;

final class VideoSetupTask
  implements Runnable
{
	final GamePlayer owner;
	final SessionInfo gameConfig;
	final String videoPath;

	VideoSetupTask(GamePlayer gamePlayer, SessionInfo gameConfig, String videoPath)
	{
		this.owner = gamePlayer;
		this.gameConfig = gameConfig;
		this.videoPath = videoPath;
	}

  @Override
	public final void run()
	{
		owner.container.hideLoading();
		//显示videoview
		owner.container.getVideoView().setVisibility(View.VISIBLE);
		owner.container.getVideoView().setLayoutParams(GamePlayer.layoutParamsFor(gameConfig));
		
		// On API level 8 and below the video surface is also placed on top of the window's Z
		// order.
		if (Build.VERSION.SDK_INT <= 8)
		{
			owner.container.getVideoView().setZOrderOnTop(true);
		}
		owner.container.getRootLayout().bringChildToFront(owner.container.getVideoView());
		try
		{
			owner.container.getVideoView().setVideoPath(videoPath);
			owner.container.getVideoView().start();
			owner.container.getVideoView().requestFocus();
		}
		catch (Exception e)
		{
			// A failed start goes through stopVideo, which hides the view and tells the game
			// overlay the video stopped.
			Logger.log(Log.ERROR, "PlayGameHandler", "error: " + e.getMessage(), e);
			owner.stopVideo();
		}
	}
}
