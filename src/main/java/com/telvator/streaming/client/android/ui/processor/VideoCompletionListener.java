/*
 * Restarts the intro video each time it completes, so it loops until GamePlayer.stopVideo hides
 * the view.
 */
package com.telvator.streaming.client.android.ui.processor;

import android.media.MediaPlayer;

final class VideoCompletionListener
implements MediaPlayer.OnCompletionListener
{
	
	final GamePlayer owner;

  //VideoCompletionListener
	VideoCompletionListener(GamePlayer gamePlayer)
	{
		this.owner = gamePlayer;
	}

  //视频播放
	@Override
	public final void onCompletion(MediaPlayer mediaPlayer)
	{
		//视频开始播放
		owner.container.getVideoView().start();
	}
}
