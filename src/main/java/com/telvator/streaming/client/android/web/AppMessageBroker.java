package com.telvator.streaming.client.android.web;

import android.webkit.WebView;

import com.telvator.streaming.client.android.session.SessionManager;

import java.util.HashMap;
import java.util.Map;

/**
 * This is a singleton class that communicates player status back up to the web app
 * by running javascript in the web view.
 */

public final class AppMessageBroker
{
   private static String tag = "AppMessageBroker";

   // Map of enums to the string equivalent of the value
   private static Map adEventNames;
   private static Map clickActionNames;
   private static String jsFormatWithArgs;
   private static String jsFormat;

   // used for tracking ad events and all
   private long sessionId;

   // Command currently being sent out
   private JsCall pendingCall;

   private final WebView webView;

   // The web gateway function receiving the javascript calls.
   private final String gatewayUrl;

   static
   {
      adEventNames = new HashMap();
      adEventNames.put(AdEvent.AD_ABSENT, "ad_absent");
      adEventNames.put(AdEvent.AD_CLICKED, "ad_clicked");
      adEventNames.put(AdEvent.AD_COMPLETED, "ad_completed");
      adEventNames.put(AdEvent.AD_PLAYING, "ad_playing");
      adEventNames.put(AdEvent.AD_TRACK_CLICKED, "ad_track_click");

      clickActionNames = new HashMap();
      clickActionNames.put(ClickAction.BUY_NOW, "BuyNow");
      clickActionNames.put(ClickAction.JOIN_NOW, "JoinNow");
      clickActionNames.put(ClickAction.FULLSCREEN, "Fullscreen");
      clickActionNames.put(ClickAction.WINDOWED, "Windowed");
      clickActionNames.put(ClickAction.MUTE, "Mute");
      clickActionNames.put(ClickAction.UNMUTE, "Unmute");
      clickActionNames.put(ClickAction.SHOW_TIP, "Help");
      clickActionNames.put(ClickAction.EXIT, "Exit");
      clickActionNames.put(ClickAction.TOGGLE_KEYBOARD, "ToggleKeyboard");
      clickActionNames.put(ClickAction.TOGGLE_KEYBOARD_BY_GESTURE, "ToggleKeyboardByGesture");
      clickActionNames.put(ClickAction.SHOW_MENU, "ShowMenu");
      clickActionNames.put(ClickAction.HIDE_MENU, "HideMenu");
      clickActionNames.put(ClickAction.SHOW_MENU_BY_GESTURE, "ShowMenuByGesture");
      clickActionNames.put(ClickAction.HIDE_MENU_BY_GESTURE, "HideMenuByGesture");
      clickActionNames.put(ClickAction.TOGGLE_MENU_BY_HARDWARE, "ToggleMenuByHardware");
      clickActionNames.put(ClickAction.FULL_SCREEN_UPSELL_OK, "FullscreenUpsellOk");
      clickActionNames.put(ClickAction.FULL_SCREEN_UPSELL_CANCEL, "FullscreenUpsellCancel");
      clickActionNames.put(ClickAction.IDLE_DISCONNECT_WARNING_RESUME, "IdleDisconnectWarningResume");
      clickActionNames.put(ClickAction.STRETCH_GAME_WINDOW, "StretchGameWindow");
      clickActionNames.put(ClickAction.UNSTRETCH_GAME_WINDOW, "UnstretchGameWindow");
      clickActionNames.put(ClickAction.UDID_OBTAINED, "bfgudid");

       // The gateway is called as a javascript function. The first %s is gatewayUrl, the call name
       // is quoted, and the argument is inserted unquoted as an object literal. Example: gateway
       // "gw", name "showTips" and argument "{'type':'showTips'}" give javascript: gw('showTips',
       // {'type':'showTips'});
       jsFormatWithArgs = "javascript: %s('%s', %s);";
       jsFormat = "javascript: %s('%s');";
   }

   /**
    * Constructor. This is only called by init().
    */
   private AppMessageBroker(final String gatewayUrl, final WebView webView)
   {
       this.sessionId = -1;
       this.pendingCall = null;

       // Both arguments are required; an empty gateway would produce a call to no function.
       if (gatewayUrl == null || "".equals(gatewayUrl))
       {
           throw new IllegalArgumentException("Web gateway is required.");
       }

       if (webView == null)
       {
           throw new IllegalArgumentException("Webview is required.");
       }

       this.gatewayUrl = gatewayUrl;
       this.webView = webView;
   }

   /**
    * Null until init() is called; each call to init() replaces the previous instance.
    */
   private static AppMessageBroker instance = null;

    public static AppMessageBroker getInstance()
    {
        return instance;
    }

   public static void init(final String gatewayUrl, final WebView webView)
    {
        instance = new AppMessageBroker(gatewayUrl, webView);
    }

   /**
    * Escape text for sending to Javascript.
    * @param src The text to escape.
    * @return The escaped text.
    */
   private static String escapeJs(String src)
   {
      if (src != null)
      {
         // Backslashes, quotes, line terminators and other control characters
         // are escaped so the text stays inside a javascript string literal.
         final StringBuilder sb = new StringBuilder(src.length() + 16);
         for (int i = 0; i < src.length(); i++)
         {
            final char c = src.charAt(i);
            switch (c)
            {
               case '\\':
                  sb.append("\\\\");
                  break;
               case '\'':
                  sb.append("\\'");
                  break;
               case '"':
                  sb.append("\\\"");
                  break;
               case '\n':
                  sb.append("\\n");
                  break;
               case '\r':
                  sb.append("\\r");
                  break;
               case '\t':
                  sb.append("\\t");
                  break;
               default:
                  if (c < 0x20 || c == '\u2028' || c == '\u2029' || c == '<' || c == '>')
                  {
                     sb.append(String.format("\\u%04x", (int) c));
                  }
                  else
                  {
                     sb.append(c);
                  }
                  break;
            }
         }
         src = sb.toString();
      }

      return src;
   }

   /**
    * Send a command to the web browser running this application.
    */
   private synchronized boolean sendJsCommand(String name, String argument)
   {
      // Synchronized because the single JsCall is reused for every send; each call is built and
      // passed to loadUrl before another send can overwrite it.
      if (pendingCall == null)
      {
         pendingCall = new JsCall();
      }

      pendingCall.setName(name);
      pendingCall.setArgument(argument);

       boolean result = false;

       JsCall pCall = this.pendingCall;
       if (pCall != null)
       {
           String strJsCall = pCall.getName();
           String strJsCallArgument = pCall.getArgument();

           String strJsCallout;
           // A null or empty argument uses the shorter form, so the gateway receives only the call
           // name.
           if (strJsCallArgument != null && !"".equals(strJsCallArgument))
           {
               strJsCallout = String.format(jsFormatWithArgs, gatewayUrl, strJsCall, strJsCallArgument);
           }
           else
           {
               strJsCallout = String.format(jsFormat, gatewayUrl, strJsCall);
           }
           webView.loadUrl(strJsCallout);
           // True means the call was handed to the web view, not that the page handled it.
           result = true;
       }

       return result;
   }

   /**
    * Set the sessionId for the API calls back up to the web gateway
    *
    * @param newSessionId New SessionId
    */
   public final void setSessionId(long newSessionId)
   {
       sessionId = newSessionId;
   }

   /**
    * Send a notification to the javascript app in the browser that the network status changed.
    *
    * @param fromState Old network state
    * @param toState New network state
    */
   public final boolean sendNetworkStatus(int fromState, int toState)
   {
       // Integers need no escaping, so the state values go in unquoted.
       return sendJsCommand("networkStatus", "{'fromState':" + fromState +", 'toState':" + toState +  ", 'type':'networkStatus'}");
   }

   /**
    * Send an ad event to the javascript app in the browser.
    * @param adEvent adEvent name
    * @return The result of the command.
    */
   public final boolean sendAdEvent(AdEvent adEvent)
   {
      // Every interpolated string goes through escapeJs first because it ends up single-quoted
      // inside javascript that the web view runs.
      String ae = escapeJs((String) adEventNames.get(adEvent));
      return sendJsCommand(ae, "{'type':'" + ae + "'}");
   }

   /**
    * Send a click notification to the javascript app in the browser.
    * @param clickAction The action that was clicked.
    * @return A response indicating the result of the send.
    */
   public final boolean sendClickEvent(ClickAction clickAction)
   {
      boolean result = false;

      // Actions with no name in the table send nothing and return false.
      String ca = (String) clickActionNames.get(clickAction);
      if (ca != null)
      {
         ca = escapeJs(ca);
         // sessionId is inserted as a number. It is -1 until setSessionId is called, and again
         // after clearSessionId.
         result = sendJsCommand("clickEvent", "{'sessionID':" + sessionId + ", 'action':'" + ca + "', 'type':'clickEvent'}");
      }

      return result;
   }

   public final boolean sendStateCommand(String stateCode)
   {
       stateCode = escapeJs(stateCode);
       return sendJsCommand("stateCommand", "{'sessionID':" + sessionId + ", 'stateCode':'" + stateCode + "', 'type':'stateCommand'}");
   }

  /**
    * Sends a notification to the javascript app that the session has stopped.
    *
    * @param errorCode The code describing the session stop.
    * @param errorMessage A textual description of the stop.
    * @return The result of the send.
    */
   public final boolean sendSessionStopped(String errorCode, String errorMessage)
   {
      errorCode = escapeJs(errorCode);
      errorMessage = escapeJs(errorMessage);
      return sendJsCommand("sessionStopped", "{'sessionID':" + sessionId + ", 'errorCode':'" + errorCode + "', 'errorMessage':'" + errorMessage + "', 'type':'sessionStopped'}");
   }

   /**
    * Sends a notification to the javascript application in order to turn the on-screen tips on or off.
    *
    * @param showTips Whether to show or hide on-screen tips.
    * @return The result of the send.
    */
   public final boolean sendShowTips(boolean showTips)
   {
      // The flag is sent as the quoted string 'true' or 'false', not as a javascript boolean.
      return sendJsCommand("showTips", "{'tipState':'" + Boolean.toString(showTips) + "', 'type':'showTips'}");
   }

   /**
    * Clears the session id.
    */
   public final void clearSessionId()
   {
      this.sessionId = -1;
   }

   /**
    * Sends a notification to the javascript app in order to notify it that the session has failed.
    *
    * @param errorCode The error code indicating the cause of failure.
    * @param errorMessage The error message indicating the cause of failure.
    * @return The result of the call.
    */
   public final boolean sendSessionFailed(String errorCode, String errorMessage)
   {
      errorCode = escapeJs(errorCode);
      errorMessage = escapeJs(errorMessage);

      return sendJsCommand("sessionFailed", "{'sessionID':" + sessionId + ", 'errorCode':'" + errorCode + "', 'errorMessage':'" + errorMessage + "', 'type':'sessionFailed'}");
   }

   public final boolean sendInit()
   {
       // Without a device id, the bfgudid key is left out entirely rather than sent empty.
       String udid = SessionManager.getInstance().getSettings().getDeviceId();
       if (udid == null)
       {
           return sendJsCommand("init", "{'type':'init'}");
       }
       else
       {
           return sendJsCommand("init", "{'bfgudid':'" + escapeJs(udid) + "', 'type':'init'}");
       }

   }

   public final boolean sendLogMessage(String logSeverity, String log)
   {
       logSeverity = escapeJs(logSeverity);
       log = escapeJs(log);
       return sendJsCommand("logMessage", "{'logSeverity':'" + logSeverity + "', 'logMessage':'" + log + "', 'type':'logMessage'}" );
   }

   public final boolean sendSessionStarted()
   {
       return sendJsCommand("sessionStarted", "{'sessionID':" + sessionId + ", 'type':'sessionStarted'}" );
   }

   public final boolean sendAdError(String code, String description)
   {
       code = escapeJs(code);
       description = escapeJs(description);
       return sendJsCommand("ad_error", "{'errorCode':'" + code + "', 'errorMessage':'" + description + "', 'type':'ad_error'}" );
   }

   public final boolean sendMenuPressed()
   {
       return sendJsCommand("menuPressed", "{'type':'menu_pressed'}");
   }

}
