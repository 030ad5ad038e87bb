/*
 * Runs one container job off the UI thread, chosen by taskType: 1 connects the session manager, 2
 * processes a web command URL and 3 refreshes network state. onPreExecute prepares the UI, and
 * doInBackground runs runTask. On success onPostExecute loads the site, ends the command or
 * reports network changes; on failure it reports the status and shows the error.
 */
package com.telvator.streaming.client.android.ui.processor;

import android.os.AsyncTask;
import android.util.Log;

import com.telvator.streaming.client.android.web.UrlParser;
import com.telvator.streaming.client.android.command.JsListenerCommand;
import com.telvator.streaming.client.android.session.NetworkMonitor;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.session.SessionManager;
import com.telvator.streaming.client.android.ui.ActivityState;
import com.telvator.streaming.client.android.ui.WebViewContainer;
import com.telvator.streaming.client.android.util.Logger;

public final class WebViewContainerAsyncTask extends AsyncTask
{
  private int taskType = 0;
  private WebViewContainer container = null;
  /**
   * Only task 2 uses it, as the UrlParser to process.
   */
  private Object payload;

  public WebViewContainerAsyncTask(WebViewContainer container, int task)
  {
    this(container, task, null);
  }
//线程容器
  public WebViewContainerAsyncTask(WebViewContainer container, int task, Object payload)
  {
    this.container = container;
    this.taskType = task;
    this.payload = payload;
  }

  private Outcome runTask()
  {
    Outcome outcome;
    try
    {
      switch (taskType)
      {
      case 1:
        outcome = SessionManager.connect(container.getApplicationContext());
        break;
      case 2:
        // the command was begun by onPreExecute on the UI thread
        outcome = container.getWebSessionProcessor().processWebCommand((UrlParser)payload);
        break;
      case 3:
       //网络
        NetworkMonitor.getInstance().updateNetworkState();
        outcome = Outcome.getInstance();
        break;
      default:
        // Unknown task types do no work and return Outcome.getInstance().
        outcome = Outcome.getInstance();
      }
    }
    catch (Exception e)
    {
      //获取异常
      Logger.log(Log.ERROR, "WebViewContainerAsyncTask", "WebViewContainerAsyncTask::exception at doInBackground call...", e);
      // Any exception becomes code -1000, which the failure branch of onPostExecute then handles.
      outcome = Outcome.ofCode(-1000);
    }
    return outcome;
  }

  @Override
  protected final Object doInBackground(Object[] array)
  {
    return runTask();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    Outcome outcome = (Outcome)result;
    //判断结果类型后处理
    if (outcome.isSuccess())
    {
      switch (taskType)
      {
      case 1:
        //web加载
        container.getWebSessionProcessor().loadWebsite();
        break;
      case 2:
      {
        Object payload = outcome.getPayload();
        // Only a JavaScript listener command ends the command here; other payloads are not ended
        // in this branch. The loading flag is reset in every task 2 success.
        if (payload != null)
        if ((payload instanceof JsListenerCommand))
        {
          container.hideLoading();
          container.endCommand();
        }
        container.getWebSessionProcessor().resetLoading();
        break;
      }
      case 3:
        //隐藏view
        container.hideLoading();
        container.onNetworkUpdated();
        break;
      }

    }
    else
    {
      // The loading flag is reset on every failure so a later URL can start a new command.
      container.getWebSessionProcessor().resetLoading();
      container.reportStatus(outcome.getMessage(), container.getErrorText(outcome), true);
      switch (taskType)
      {
      case 2:
        // For task 2 no error is shown while the activity is paused or stopped, or when
        // handleFailure takes the outcome. Unlike the other tasks, endCommand is not called here.
        if ((container.getState() == ActivityState.Paused) || (container.getState() == ActivityState.Stopped) || (container.handleFailure(outcome)))
          break;
        container.getNotifier().showError(outcome.getMessage(), outcome.getText());
        break;
      default:
        if (!container.handleFailure(outcome))                  
          container.getNotifier().showError(outcome.getMessage(), outcome.getText());
        container.endCommand();
      }
    }
  }

  //预执行
  @Override
  protected final void onPreExecute()
  {
    container.beforeTask();
    switch (taskType)
    {
    case 2:
      container.beginCommand();
      break;
    default:
      container.showLoading();
      break;
    }
  }
}
