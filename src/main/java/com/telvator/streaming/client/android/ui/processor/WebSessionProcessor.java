/*
 * Drives the web front end: it loads the site in the container's WebView, receives page callbacks
 * and turns URLs caught from the page into commands. handleUrl starts a type 2
 * WebViewContainerAsyncTask, whose background step calls processWebCommand. That method routes the
 * URL to a command, makes this processor its listener and executes it. onCommand, the listener
 * method, dispatches commands by type to the game player, the ad player or the JavaScript bridge.
 * initUserAgent starts the type 1 connect task, whose success calls loadWebsite.
 */
package com.telvator.streaming.client.android.ui.processor;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.apptentive.android.sdk.Apptentive;
import com.telvator.streaming.client.android.web.AppMessageBroker;
import com.telvator.streaming.client.android.web.UrlParser;
import com.telvator.streaming.client.android.command.Command;
import com.telvator.streaming.client.android.command.CommandListener;
import com.telvator.streaming.client.android.command.CommandRouter;
import com.telvator.streaming.client.android.command.JsListenerCommand;
import com.telvator.streaming.client.android.command.PlayAdCommand;
import com.telvator.streaming.client.android.command.PlayEndCommand;
import com.telvator.streaming.client.android.command.PlayGameCommand;
import com.telvator.streaming.client.android.config.AppInfo;
import com.telvator.streaming.client.android.config.EnvironmentConfig;
import com.telvator.streaming.client.android.exception.WrappedException;
import com.telvator.streaming.client.android.session.GameSession;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.session.SessionManager;
import com.telvator.streaming.client.android.ui.ChromeClient;
import com.telvator.streaming.client.android.ui.Navigator;
import com.telvator.streaming.client.android.ui.StreamWebViewClient;
import com.telvator.streaming.client.android.ui.WebViewCallback;
import com.telvator.streaming.client.android.ui.WebViewContainer;
import com.telvator.streaming.client.android.util.Logger;

public final class WebSessionProcessor
  implements CommandListener, WebViewCallback
{
  private WebViewContainer container = null;

  private WebChromeClient chromeClient = null;
  //Client客户端
  private WebViewClient webViewClient = null;
  
  /**
   * Set when a URL command starts and cleared by resetLoading from the async task, so only one URL
   * command is processed at a time.
   */
  private boolean loading = false;
  //渲染层嵌入
  private boolean webViewAttached = false;
  //待评估
  private boolean ratingPending = false;
  //用户代理
  private String userAgent = "";

  //构造
  public WebSessionProcessor(WebViewContainer container)
  {
    this.container = container;
  }

  @Override
  public final Outcome onCommand(Command command)
  {
    // Command types not matched below leave the outcome null.
    Outcome outcome = null;
    //如果是playgamecommand对象
    if ((command instanceof PlayGameCommand))
      outcome = this.container.getGamePlayer().playGame((PlayGameCommand)command);
    else if ((command instanceof PlayEndCommand))
    	outcome = this.container.getGamePlayer().requestExit();
    else if ((command instanceof PlayAdCommand))
    {
      outcome = this.container.getAdPlayer().showAd((PlayAdCommand)command);
    }
    //jsCMD
    else if ((command instanceof JsListenerCommand))
    {
      JsListenerCommand listenerCommand = (JsListenerCommand)command;
      String functionName = listenerCommand.getFunctionName();

      // Without a function name the bridge uses performJSCommand. The command is returned as the
      // payload so that the async task's onPostExecute can recognise it and hide the loading
      // state.
      if (functionName == null)
        functionName = "performJSCommand";
      AppMessageBroker.init(functionName, this.container.getWebView());
      this.container.setMessageBroker(AppMessageBroker.getInstance());
      outcome = Outcome.getInstance();
      outcome.setPayload(listenerCommand);
    }
    return outcome;
  }

  //错误处理
  @Override
  public final void onError()
  {
    this.container.hideLoading();
    this.container.handleErrorCode(-10);
  }

  //处理连接
  @Override
  public final void handleUrl(UrlParser parser)
  {
    // URLs are dropped, not queued, while a command is in flight, before the container's load
    // state is ready, or when the container refuses them.
    if ((!this.loading) && (this.container.getLoadState().ready) && (this.container.canHandleUrl()))
    {
      this.loading = true;
      new WebViewContainerAsyncTask(this.container, 2, parser).execute(new Void[0]);
    }
  }

  public final void setRatingPending(boolean ratingPending)
  {
    this.ratingPending = ratingPending;
  }

  //处理WEB命令，返回Outcome。
  public final Outcome processWebCommand(UrlParser parser)
  {
    Outcome outcome;
    //判断Urlparser
    if (parser == null)
    {
      // Code -5 covers a null parser, a routing exception and a null routing result alike.
      outcome = Outcome.ofCode(-5);
    }
    else
    {
      try
      {
        CommandRouter.getInstance();
        outcome = CommandRouter.route(parser);
      }
      catch (WrappedException e)
      {
        //错误信息log
        Logger.log(Log.ERROR, "WebSessionProcessor", "processWebCommand:: Exception happened ... ", e);
        outcome = null;
      }
      if (outcome == null)
        outcome = Outcome.ofCode(-5);
      //判断是否成功并且带请求参数
      if ((outcome.isSuccess()) && (outcome.getPayload() != null))
      {
        Command command = (Command)outcome.getPayload();
        //通过 Web命令监听器
        command.setListener(this);
        //命令执行
        outcome = command.execute();
      }
    }
    return outcome;
  }

  //在web页面加载完成回调
  @Override
  public final void onPageLoaded()
  {
    this.container.getSplashView().setVisibility(View.GONE);
    this.container.getWebView().setVisibility(View.VISIBLE);
    this.container.hideLoading();
    if (!this.webViewAttached)
    {
      //WebView
      this.container.getRootLayout().bringChildToFront(this.container.getWebView());
      this.webViewAttached = true;
    }
    //评定参数
    if (ratingPending)
    {
      try
      {
        // A failing rating prompt is only logged, and the flag is still cleared, so the prompt is
        // not retried.
        Apptentive.getRatingModule().run(this.container);
      }
      catch (Exception e)
      {
        Logger.log(Log.ERROR, "WebSessionProcessor", "onWebViewFinishedLoadingURL... ", e);
      }
      this.ratingPending = false;
    }
    this.container.getNotifier().hideBusy();
  }

  @Override
  public final void onUrlRejected()
  {
    //判断是否以开启游戏
    if (GameSession.getInstance().isStarted())
      this.container.reportStatus("STR7651", "User Requested Exit", false);
    this.container.showLoading();
  }

  //更新用户UA
  public final void initUserAgent()
  {
    String url = this.container.getWebView().getUrl();
   
    // Only a call made before any page is loaded records the default user agent and asks for the
    // rating prompt. Both branches then start the connect task.
    if ((url == null) || ("".equals(url)))
    {
      this.ratingPending = true;
      this.userAgent = this.container.getWebView().getSettings().getUserAgentString();
      new WebViewContainerAsyncTask(this.container, 1).execute(new Void[0]);
      return;
    }
    new WebViewContainerAsyncTask(this.container, 1).execute(new Void[0]);
  }

  //加载网页
  public final void loadWebsite()
  {
    String websiteUrl = SessionManager.getInstance().getNetworkState().getWebEndpoint();
    //判定调试标识
    if (EnvironmentConfig.webDebugMode)
      websiteUrl = websiteUrl + (websiteUrl.indexOf('?') != -1 ? "&" : "?") + "debug";
    
    if (this.chromeClient == null)
      this.chromeClient = new ChromeClient(this);
    if (this.webViewClient == null)
      this.webViewClient = new StreamWebViewClient(this);
    
    ((Navigator)this.container.getWebView()).setListener(this);
    this.container.getWebView().getSettings().setJavaScriptEnabled(true);
    
    WebSettings webSettings = this.container.getWebView().getSettings();
    SessionManager.getInstance().getDeviceInfo();
    // The result is the captured agent, a space, then the app token with version name, Android
    // release, manufacturer and model.
    String customUserAgent = this.userAgent + " " + String.format("BigFish/%s (Android %s; %s; %s;)", AppInfo.getVersionName(), Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL);

    //更新信息
    webSettings.setUserAgentString(customUserAgent);
    this.container.getWebView().getSettings().setDomStorageEnabled(true);
    //处理以及加载
    this.container.getWebView().setWebChromeClient(this.chromeClient);
    this.container.getWebView().setWebViewClient(this.webViewClient);
    // History is cleared before loading, so earlier pages are dropped from the back list.
    this.container.getWebView().clearHistory();
    this.container.getWebView().loadUrl(websiteUrl);
  }

  public final void resetLoading()
  {
    this.loading = false;
  }
}
