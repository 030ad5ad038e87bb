/*
 * Builds the game overlay on the UI thread for GamePlayer.runOnUiThreadAndWait, which polls the
 * done flag until run finishes. It replaces any earlier overlay and derives a DisplayScaler from
 * the web view size, the session size and the screen density. It then attaches a new GameOverlay
 * to the container's game layout.
 */
package com.telvator.streaming.client.android.ui.processor;

import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.telvator.streaming.client.android.config.SessionInfo;
import com.telvator.streaming.client.android.ui.GameOverlay;
import com.telvator.streaming.client.android.ui.ScaleAdapter;
import com.telvator.streaming.client.android.util.DisplayScaler;
import com.telvator.streaming.client.android.util.Logger;

final class GameViewSetupTask
  implements Runnable
{
	final GamePlayer owner;
  /**
   * Volatile because it is written on the UI thread and read by the thread waiting in GamePlayer.
   */
  public volatile boolean done = false;
  private SessionInfo gameConfig;

  public GameViewSetupTask(GamePlayer gamePlayer, SessionInfo gameConfig)
  {
    this.owner = gamePlayer;
    //是否完成
    this.done = false;
    this.gameConfig = gameConfig;
  }

  @Override
  public final void run()
  {
    try
    {
      // Removing the previous overlay keeps repeated plays from stacking overlays in the game
      // layout.
      if (owner.container.getGameOverlay() != null)
      {
        ((ViewGroup)this.owner.container.getGameOverlay().getParent()).removeView(this.owner.container.getGameOverlay());
        this.owner.container.setGameOverlay(null);
      }
      //保持屏幕常亮
      this.owner.container.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      DisplayMetrics metrics = new DisplayMetrics();

      this.owner.container.getWindowManager().getDefaultDisplay().getMetrics(metrics);
      DisplayScaler streamView = new DisplayScaler(this.owner.container.getWebView().getWidth(), this.owner.container.getWebView().getHeight(), this.gameConfig.getWidth(), this.gameConfig.getHeight(), metrics.density);
      streamView.fullscreen = this.gameConfig.isFullscreen();
      this.owner.container.setScaleAdapter(new ScaleAdapter(streamView));

      this.owner.container.setGameOverlay(new GameOverlay(this.owner.container.getApplicationContext(), this.owner.container.getOverlayCallback(), streamView));
      this.owner.container.getGameOverlay().setViewport(this.owner.container.getSessionParams().viewport);
      this.owner.container.getGameOverlay().applyOverlayLayout(this.gameConfig);

      this.owner.container.getGameLayout().addView(this.owner.container.getGameOverlay());
      // The params are applied to the game layout itself, so the whole layer is either fullscreen
      // and centred or placed at the session's size and margins.
      this.owner.container.getGameLayout().setLayoutParams(GamePlayer.layoutParamsFor(this.gameConfig));
    }
    catch (Exception e){
      Logger.log(Log.ERROR, "PlayGameHandler", "Unable to add game view group...", e);
    }
    finally {
      // Set in finally so the waiting thread is released even when setup throws. An exception
      // after the old overlay is cleared but before the new one is set leaves it null, which
      // playGame reports as -1000.
      this.done = true;
    }
  }
}
