/*
 * Sets up and starts a streamed game session from a play command, and plays a looping intro video
 * while the stream renderer comes up. playGame validates the command, loads the game
 * configuration, posts GameViewSetupTask to the UI thread and blocks until it finishes. It then
 * posts VideoSetupTask and polls for the overlay's renderer before handing it to GameSession. The
 * helper tasks and VideoCompletionListener reach the shared WebViewContainer through this object's
 * container field, and stopVideo ends the intro once.
 */
package com.telvator.streaming.client.android.ui.processor;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvator.streaming.client.android.R;
import com.telvator.streaming.client.android.command.PlayGameCommand;
import com.telvator.streaming.client.android.config.GameConfig;
import com.telvator.streaming.client.android.config.SessionInfo;
import com.telvator.streaming.client.android.session.GameSession;
import com.telvator.streaming.client.android.session.NetworkMonitor;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.ui.WebViewContainer;
import com.telvator.streaming.client.android.util.Logger;

public final class GamePlayer
{
  /**
   * Package-private so GameViewSetupTask, VideoSetupTask and VideoCompletionListener can reach the
   * container through their owner reference.
   */
  WebViewContainer container = null;
  private Rect visibleFrame = null;

  //GamePlayer构造函数1
  public GamePlayer(WebViewContainer container)
  {
    this.container = container;
  }

  //创建一层layout叠加
  public static RelativeLayout.LayoutParams layoutParamsFor(SessionInfo gameConfig)
  {
    // Fullscreen uses MATCH_PARENT for both sizes and centres the view. Otherwise the exact
    // size is placed by margins, e.g. 800x480 at left 10, top 20.
    RelativeLayout.LayoutParams layoutParams;
    //判断是否是全屏模式
    if (gameConfig.isFullscreen())
    {
      //创建宽高都为全屏的布局参数
      layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      //增加相对父布局的布局参数，CENTER_IN_PARENT，水平垂直居中
      layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
    }
    else
    {
      layoutParams = new RelativeLayout.LayoutParams(gameConfig.getWidth(), gameConfig.getHeight());
      layoutParams.leftMargin = gameConfig.getLeft();
      layoutParams.topMargin = gameConfig.getTop();
    }
    return layoutParams;
  }

  //runOnUiThreadAndWait
  private void runOnUiThreadAndWait(SessionInfo sessionInfo)
  {
    // Blocks the caller until the posted task sets done, so it must run off the UI thread, which
    // has to execute that task. The flag is polled about once a second, and an interrupt only cuts
    // one sleep short.
    GameViewSetupTask setupTask = new GameViewSetupTask(this, sessionInfo);
    //调用.runOnUiThread加载执行它
    container.runOnUiThread(setupTask);
    while (true)
    {
      //如果完成了就可以停止等待
      if (setupTask.done)
        return;
      try
      {
        //否则休眠等待
        Thread.sleep(1000L);
      }
      catch (InterruptedException e)
      {
      }
    }
  }

  public final Outcome playGame(PlayGameCommand command)
  {
    //验证playgamecommand返回值
    Outcome outcome;
    // Code -5 is returned for a missing command or missing session info, and -9 when
    // NetworkMonitor reports the network cannot stream. In these cases nothing on screen has
    // changed yet.
    if (command == null)
    {
      outcome = Outcome.ofCode(-5);
    }
    else
    {
      //验证会话信息
      SessionInfo sessionInfo = command.getGameLoaderInput();
      if (sessionInfo == null)
      {
        outcome = Outcome.ofCode(-5);
      }
      else if (!NetworkMonitor.getInstance().isStreamable())
      {
        outcome = Outcome.ofCode(-9);
      }
      else
      {
        container.getNotifier().showBusy();
        // Measured on the first call that gets this far and reused by every later call.
        if (this.visibleFrame == null)
        {
          //可视部分大小，取值于decorview
          this.visibleFrame = new Rect();
          container.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.visibleFrame);
        }
        GameSession.getInstance().setInputData(sessionInfo);
        //加载游戏配置信息
        outcome = GameSession.getInstance().loadGameConfig();
        //是否加载游戏配置成功
        if (outcome.isSuccess())
        {
          // The viewport is fitted before the view is built, because GameViewSetupTask sizes the
          // layout from this session info.
          GameConfig gameConfig = GameSession.getInstance().getGameConfig();
          //适配
          sessionInfo.adjustViewport(this.visibleFrame, gameConfig.getAspectRatio());
          runOnUiThreadAndWait(sessionInfo);

          // GameViewSetupTask logs and swallows its exceptions, so a failed setup shows up here
          // only as a null overlay, giving -1000.
          if (container.getGameOverlay() == null)
            //未加载信息为-1000
            outcome = Outcome.ofCode(-1000);
          else
          {
            String videoPath = "android.resource://" + container.getPackageName() + "/" + R.raw.intro;
            //尝试加载video视频
            container.getVideoView().setOnCompletionListener(new VideoCompletionListener(this));
            container.runOnUiThread(new VideoSetupTask(this, sessionInfo, videoPath));
            try
            {
              //最多等待3秒，直到渲染器就绪
              for (int i = 0; (i < 3) && (container.getGameOverlay().getRenderer() == null); i++)
              {
                Thread.sleep(1000L);
              }
              // The loop checks at most three times with one-second sleeps, so at worst this last
              // check comes about three seconds in. The renderer is stored in the shared session
              // params before they are passed to startSession.
              if (container.getGameOverlay().getRenderer() != null)
              {
                container.getSessionParams().holder = container.getGameOverlay().getRenderer();
                outcome = GameSession.getInstance().startSession(container.getSessionParams());
              }
              else
              {
                //加载失败
                outcome = Outcome.ofCode(-1000);
              }
            }
            catch (Exception e)
            {
              // An interrupt during the sleeps or an exception from startSession ends up here as
              // -1000.
              Logger.log(Log.ERROR, "PlayGameHandler", "WebViewContainer::exception at playGame...", e);
              outcome = Outcome.ofCode(-1000);
            }
          }
        }
      }
    }
    return outcome;
  }

  //视频停止
  public final synchronized void stopVideo()
  {
    // Only acts while the view is VISIBLE. It then sets GONE, so repeat calls do nothing
    // and onVideoStopped fires once per start.
    if (this.container.getVideoView().getVisibility() == View.VISIBLE)
    {
      this.container.getVideoView().stopPlayback();
      //设置gone不可见
      this.container.getVideoView().setVisibility(View.GONE);
      this.container.getGameOverlay().onVideoStopped();
    }
  }

  /**
   * The exit status is reported only while GameSession says a session is started;
   * Outcome.getInstance() is returned either way.
   */
  public final Outcome requestExit()
  {
    if (GameSession.getInstance().isStarted())
      container.reportStatus("STR7651", "User Requested Exit", false);
    return Outcome.getInstance();
  }
}
