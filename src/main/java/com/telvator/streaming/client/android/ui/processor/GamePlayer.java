package com.telvator.streaming.client.android.ui.processor;

import android.graphics.Rect;
import android.widget.RelativeLayout;

import com.telvator.streaming.client.android.command.PlayGameCommand;
import com.telvator.streaming.client.android.config.GameConfig;
import com.telvator.streaming.client.android.config.SessionInfo;
import com.telvator.streaming.client.android.session.GameSession;
import com.telvator.streaming.client.android.session.NetworkMonitor;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.ui.WebViewContainer;
import com.telvator.streaming.client.android.util.Logger;

/**
 * Starts a game: builds the game view on the UI thread, plays the looping intro video, waits for
 * the renderer, then starts the session.
 */
public final class GamePlayer
{
  WebViewContainer container = null;
  private Rect visibleFrame = null;

  //GamePlayer构造函数1
  public GamePlayer(WebViewContainer paramWebViewContainer)
  {
    this.container = paramWebViewContainer;
  }

  //创建一层layout叠加
  public static RelativeLayout.LayoutParams layoutParamsFor(SessionInfo gameConfig)
  {
    // Fullscreen uses -1 (fill parent) for both sizes and centres the view. Otherwise the exact
    // size is placed by margins, e.g. 800x480 at left 10, top 20.
    RelativeLayout.LayoutParams localLayoutParams;
    //判断是否是全屏模式
    if (gameConfig.isFullscreen())
    {
      //创建宽高都为全屏的布局参数
      localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
      //增加相对父布局的布局参数，CENTER_IN_PARENT，水平垂直居中
      localLayoutParams.addRule(13);
    }
    else
    {
      localLayoutParams = new RelativeLayout.LayoutParams(gameConfig.getWidth(), gameConfig.getHeight());
      localLayoutParams.leftMargin = gameConfig.getLeft();
      localLayoutParams.topMargin = gameConfig.getTop();
    }
    return localLayoutParams;
  }

  //runOnUiThreadAndWait
  private void runOnUiThreadAndWait(SessionInfo paramSessionInfo)
  {
    // Blocks the caller, polling once a second until the posted task sets done. Run on the UI
    // thread, the task could never run and this would never return. Interrupts are ignored and
    // polling goes on.
    GameViewSetupTask localGameViewSetupTask = new GameViewSetupTask(this, paramSessionInfo);
    //调用.runOnUiThread加载执行它
    container.runOnUiThread(localGameViewSetupTask);
    while (true)
    {
      //如果完成了就可以停止等待
      if (localGameViewSetupTask.done)
        return;
      try
      {
        //否则休眠等待
        Thread.sleep(1000L);
      }
      catch (InterruptedException localInterruptedException)
      {
      }
    }
  }

  /**
   * Blocking; must run off the UI thread. Codes: -5 for no command or session info, -9 when not
   * streamable, -1000 when the view or renderer is missing. Otherwise the result of loadGameConfig
   * or startSession.
   */
  public final Outcome playGame(PlayGameCommand paramPlayGameCommand)
  {
    //验证playgamecommand返回值
    Outcome outcomeGet;
    if (paramPlayGameCommand == null)
    {
      outcomeGet = Outcome.ofCode(-5);
    }
    else
    {
      //验证会话信息
      SessionInfo localSessionInfo = paramPlayGameCommand.getGameLoaderInput();
      if (localSessionInfo == null)
      {
        outcomeGet = Outcome.ofCode(-5);
      }
      else if (!NetworkMonitor.getInstance().isStreamable())
      {
        outcomeGet = Outcome.ofCode(-9);
      }
      else
      {
        container.getNotifier().showBusy();
        // The visible frame is measured on the first game only and reused for every later one.
        if (this.visibleFrame == null)
        {
          //可视部分大小，取值于decorview
          this.visibleFrame = new Rect();
          container.getWindow().getDecorView().getWindowVisibleDisplayFrame(this.visibleFrame);
        }
        GameSession.getInstance().setInputData(localSessionInfo);
        //加载游戏配置信息
        outcomeGet = GameSession.getInstance().loadGameConfig();
        //是否加载游戏配置成功
        if (outcomeGet.isSuccess())
        {
          GameConfig localGameConfig = GameSession.getInstance().getGameConfig();
          //适配
          localSessionInfo.adjustViewport(this.visibleFrame, localGameConfig.getAspectRatio());
          runOnUiThreadAndWait(localSessionInfo);

          // A null overlay means the setup task failed and logged the error.
          if (container.getGameOverlay() == null)
            //未加载信息为-1000
            outcomeGet = Outcome.ofCode(-1000);
          else
          {
            String str = "android.resource://" + container.getPackageName() + "/2130968576";
            //尝试加载video视频
            container.getVideoView().setOnCompletionListener(new VideoCompletionListener(this));
            container.runOnUiThread(new VideoSetupTask(this, localSessionInfo, str));
            try
            {
              //最多等待3秒，直到渲染器就绪
              for (int i = 0; (i < 3) && (container.getGameOverlay().getRenderer() == null); i++)
              {
                Thread.sleep(1000L);
              }
              // After three one-second polls, a renderer that is still missing counts as failure.
              if (container.getGameOverlay().getRenderer() != null)
              {
                container.getSessionParams().holder = container.getGameOverlay().getRenderer();
                outcomeGet = GameSession.getInstance().startSession(container.getSessionParams());
              }
              else
              {
                //加载失败
                outcomeGet = Outcome.ofCode(-1000);
              }
            }
            catch (Exception localException)
            {
              Logger.log(6, "PlayGameHandler", "WebViewContainer::exception at playGame...", localException);
              outcomeGet = Outcome.ofCode(-1000);
            }
          }
        }
      }
    }
    return outcomeGet;
  }

  //视频停止
  public final synchronized void stopVideo()
  {
    // Only acts while the view is VISIBLE (0). It then sets GONE (8), so repeat calls do nothing
    // and onVideoStopped fires once per start.
    if (this.container.getVideoView().getVisibility() == 0)
    {
      this.container.getVideoView().stopPlayback();
      //设置gone不可见
      this.container.getVideoView().setVisibility(8);
      this.container.getGameOverlay().onVideoStopped();
    }
  }

  /**
   * Reports the exit only while a session is started. Always returns the shared success outcome.
   */
  public final Outcome requestExit()
  {
    if (GameSession.getInstance().isStarted())
      container.reportStatus("STR7651", "User Requested Exit", false);
    return Outcome.getInstance();
  }
}
