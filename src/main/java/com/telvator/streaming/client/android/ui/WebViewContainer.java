/*
 * Hosts the portal web view and the game, video and ad layouts, and builds the processors that run
 * them, each given this activity. Network changes come in through onNetworkStateChanged, and
 * session events come in as broadcasts through sessionReceiver into onSessionEvent. Each event is
 * first forwarded to the page's message broker and then acted on screen. The broker stays null
 * until the page calls setMessageBroker, so every send is guarded. gameOverlay is non-null only
 * while a game's views are up: it is set by setGameOverlay and cleared by endGame. Many public
 * methods are thin aliases for BaseActivity's dialog and progress calls.
 */
package com.telvator.streaming.client.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.telvator.streaming.client.android.R;
import com.telvator.streaming.client.android.session.GameSession;
import com.telvator.streaming.client.android.session.MessageCatalog;
import com.telvator.streaming.client.android.session.NetworkMonitor;
import com.telvator.streaming.client.android.session.NetworkStateListener;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.session.StreamSession;
import com.telvator.streaming.client.android.ui.processor.AdOverlayController;
import com.telvator.streaming.client.android.ui.processor.GamePlayer;
import com.telvator.streaming.client.android.ui.processor.InputProcessor;
import com.telvator.streaming.client.android.ui.processor.OverlayManager;
import com.telvator.streaming.client.android.ui.processor.WebSessionProcessor;
import com.telvator.streaming.client.android.util.Logger;
import com.telvator.streaming.client.android.web.AppMessageBroker;
import com.telvator.streaming.client.android.web.ClickAction;
import com.telvator.streaming.client.android.yumead.YuMeAdManager;
import com.telvator.streaming.client.control.ClientCommand;
import com.telvator.streaming.client.control.NetworkState;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activity and the hub: it hosts the portal's web view, the game, the intro video
 * and the ads, creates and joins the parts that run them, and passes session and network events
 * on to the page and the screen.
 */
public final class WebViewContainer extends BaseActivity implements NetworkStateListener {
    /** The catalog's idle warning. */
    private static final int IDLE_WARNING = 7017;

    /**
     * This field is static, so it is shared by every instance. It is null until onCreate sets it,
     * and onDestroy and onNetworkUpdated dereference it.
     */
    public static NetworkMonitor networkMonitor = null;
    /**
     * onBackPressed and ActivityProvider.start call the ad manager through this field, so it must
     * be non-null by the time they run.
     */
    public YuMeAdManager yumeAdManager = null;

    /**
     * The same object is handed out by getLoadState, so holders see the flag change between
     * onCreate and onDestroy.
     */
    private final LoadState loadState = new LoadState();
    /**
     * Its viewport is filled by setScaleAdapter, and onGameStarted reads viewport.scaler from it.
     */
    private final VideoCanvas sessionParams = new VideoCanvas();
    private RelativeLayout rootLayout;
    private RelativeLayout gameLayout;
    private FrameLayout adLayout;
    private Navigator webView;
    private View splashView;
    private VideoView videoView;
    private WebSessionProcessor webSessionProcessor;
    private GamePlayer gamePlayer;
    private AdOverlayController adPlayer;
    private OverlayManager overlayManager;
    private AppMessageBroker messageBroker;
    /**
     * Non-null marks a running game: keys, state commands and endGame act on it only then.
     */
    private GameOverlay gameOverlay;

    /** Whether the container takes the page's commands. */
    public static final class LoadState {
        public boolean ready = false;
    }

    /** The session's events, as SessionBroadcaster and GameSession send them. */
    private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler runs on the main thread, so onSessionEvent
            // may touch views directly.
            onSessionEvent(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A catalog that fails to load is only logged, and the activity still starts.
        loadMessageCatalog();
        setContentView(R.layout.web_view_container);
        rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
        gameLayout = (RelativeLayout) findViewById(R.id.gameLayout);
        adLayout = (FrameLayout) findViewById(R.id.adLayout);
        webView = (Navigator) findViewById(R.id.navigator);
        splashView = findViewById(R.id.splash);
        videoView = (VideoView) findViewById(R.id.videoView);

        webSessionProcessor = new WebSessionProcessor(this);
        gamePlayer = new GamePlayer(this);
        adPlayer = new AdOverlayController(this);
        overlayManager = new OverlayManager(this);

        // init must run before getInstance. The application context is used so the monitor does
        // not hold this activity.
        NetworkMonitor.init(getApplicationContext());
        networkMonitor = NetworkMonitor.getInstance();
        // This listener and the receiver below are removed in onDestroy, which keeps registration
        // and removal paired.
        networkMonitor.addListener(this);
        registerReceiver(sessionReceiver, new IntentFilter("com.unitedcoders.android.broadcasttest.SHOWTOAST"));

        // ready turns true only after every part is built and registered, and just before
        // initUserAgent starts the portal.
        loadState.ready = true;
        webSessionProcessor.initUserAgent();
    }

    @Override
    protected void onDestroy() {
        // ready drops first, so page commands stop before the receiver and listener are torn down.
        loadState.ready = false;
        unregisterReceiver(sessionReceiver);
        networkMonitor.removeListener(this);
        super.onDestroy();
    }

    private void loadMessageCatalog() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.messages), "UTF-8"));
            List<String> lines = new ArrayList<String>();
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                // Lines that are empty or only whitespace are skipped, but kept lines are stored
                // untrimmed. For example, "  " is dropped, while " A" is kept with its leading
                // space.
                if (!"".equals(line.trim())) {
                    lines.add(line);
                }
            }
            reader.close();
            MessageCatalog.initialize(getApplicationContext(), lines.toArray(new String[0]));
        } catch (Exception e) {
            // Any failure in reading or initializing lands here, and the catalog is then left
            // uninitialized.
            Logger.log(Log.ERROR, "WebViewContainer", "Could not load the message catalog", e);
        }
    }

    /**
     * Acts on a session event (event.id): 0 host found, 1 idle warning, 2 stopped, 3 failed, 4
     * state changed, 5 started.
     */
    private void onSessionEvent(Intent intent) {
        // An intent without event.id gives -1, which falls to default and is ignored.
        switch (intent.getIntExtra("event.id", -1)) {
        case 0:
            if (messageBroker != null) {
                // The session id is read as a long, and -1 is used when the extra is absent.
                messageBroker.setSessionId(intent.getLongExtra("extra.data", -1));
            }
            break;
        case 1:
            // The dialog's answer comes back through onDialogResult with code IDLE_WARNING.
            showError(IDLE_WARNING);
            break;
        case 2:
            if (messageBroker != null) {
                // The page is told before endGame tears down the views and the session.
                messageBroker.sendSessionStopped(intent.getStringExtra("extra.reason"), intent.getStringExtra("event.msg"));
            }
            endGame();
            break;
        case 3:
            if (messageBroker != null) {
                messageBroker.sendSessionFailed(intent.getStringExtra("extra.reason"), intent.getStringExtra("event.msg"));
            }
            endGame();
            break;
        case 4:
            if (messageBroker != null) {
                messageBroker.sendStateCommand(intent.getStringExtra("extra.data"));
            }
            // A missing command extra gives fromCode(-1). onStateCommand then acts only when that
            // matches one of its four commands.
            onStateCommand(ClientCommand.fromCode(intent.getIntExtra("extra.state.command", -1)));
            break;
        case 5:
            if (messageBroker != null) {
                messageBroker.sendSessionStarted();
            }
            onGameStarted();
            break;
        default:
            break;
        }
    }

    private void onStateCommand(ClientCommand command) {
        if (command == ClientCommand.SHOW_LOADING_SCREEN) {
            // The loading commands act even with no game. The keyboard commands need gameOverlay
            // and are otherwise ignored.
            showLoading();
        } else if (command == ClientCommand.HIDE_LOADING_SCREEN) {
            hideLoading();
        } else if (command == ClientCommand.SHOW_KEYBOARD && gameOverlay != null) {
            // SHOW_KEYBOARD toggles the keyboard rather than forcing it open.
            gameOverlay.toggleKeyboard();
        } else if (command == ClientCommand.HIDE_KEYBOARD && gameOverlay != null) {
            gameOverlay.hideKeyboard();
        }
    }

    /**
     * The game shows: the intro video stops, touches and keys go to the session, and the quick
     * tips show when the page asked for tips.
     */
    private void onGameStarted() {
        StreamSession session = GameSession.getInstance().getSession();
        // Both a game view and a session are needed, or the event does nothing.
        if (gameOverlay != null && session != null) {
            gamePlayer.stopVideo();
            // The viewport must already be set by setScaleAdapter, because its scaler maps touches
            // onto the stream.
            InputProcessor processor = new InputProcessor(gameOverlay, sessionParams.viewport.scaler);
            // The processor and the overlay share one forwarder, so touches and keys reach the
            // same session.
            processor.setInputTarget(session.getInputForwarder());
            gameOverlay.setProcessor(processor);
            gameOverlay.setInputTarget(session.getInputForwarder());
            if (GameSession.getInstance().getInputData().isShowTips()) {
                overlayManager.showKeyboard();
            }
        }
    }

    /**
     * Ends a running game: the session closes its channels off the UI thread, and the game's
     * views come down.
     */
    private void endGame() {
        final StreamSession session = GameSession.getInstance().getSession();
        if (session != null) {
            // The handler is cleared first, so the closing session sends no more callbacks here.
            session.setHandler(null);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // close runs on its own thread because it may block. reset follows it on that
                    // thread, so the singleton is cleared only after the channels close.
                    session.close(null);
                    GameSession.reset();
                }
            }, "session-close").start();
        } else {
            // With no session there is nothing to close, so the reset happens right away on this
            // thread.
            GameSession.reset();
        }
        if (gameOverlay != null) {
            gamePlayer.stopVideo();
            gameOverlay.release();
            gameLayout.removeView(gameOverlay);
            gameOverlay = null;
        }
        // The screen may sleep again, and any loading dialog is hidden even when no game was up.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideLoading();
        if (messageBroker != null) {
            messageBroker.clearSessionId();
        }
    }

    /**
     * Back goes to a playing ad, or back through the portal's history.
     */
    @Override
    public void onBackPressed() {
        // An ad overlay attached to a parent means an ad is on screen, so the ad manager takes the
        // key.
        if (adPlayer.getOverlayView() != null && adPlayer.getOverlayView().getParent() != null) {
            yumeAdManager.backKeyPressed();
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The menu key: the page hears it, and during a game it toggles the game's menu.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the menu key is handled here, and every other key keeps the default behaviour.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return super.onKeyUp(keyCode, event);
        }
        // During a game the menu toggles and the page gets a hardware-toggle click, and then, game
        // or not, the menu press.
        if (gameOverlay != null) {
            gameOverlay.toggleMenu();
            if (messageBroker != null) {
                messageBroker.sendClickEvent(ClickAction.TOGGLE_MENU_BY_HARDWARE);
            }
        }
        if (messageBroker != null) {
            messageBroker.sendMenuPressed();
        }
        // The menu key is consumed even when neither the game nor the broker is present.
        return true;
    }

    @Override
    protected void onDialogResult(int result, int code) {
        if (messageBroker == null) {
            return;
        }
        // For the full-screen upsell dialog, result 1 reports OK and any other result reports
        // cancel.
        if (code == -75) {
            messageBroker.sendClickEvent(result == 1 ? ClickAction.FULL_SCREEN_UPSELL_OK : ClickAction.FULL_SCREEN_UPSELL_CANCEL);
        } else if (code == IDLE_WARNING) {
            // The idle warning is reported as a resume whatever button was pressed.
            messageBroker.sendClickEvent(ClickAction.IDLE_DISCONNECT_WARNING_RESUME);
        }
    }

    @Override
    public void onNetworkStateChanged(NetworkState oldState, NetworkState newState) {
        // The monitor may call this off the main thread, so the work is posted with both states
        // and their codes.
        runOnUiThread(new NetworkStateRunnable(this, oldState.code, newState.code, oldState, newState));
    }

    /**
     * After a network refresh: a network that cannot stream is reported.
     */
    public void onNetworkUpdated() {
        // -9 is shown only when the refreshed network cannot stream.
        if (!networkMonitor.isStreamable()) {
            handleErrorCode(-9);
        }
    }

    /**
     * Connects again and reloads the portal.
     */
    public void reconnect() {
        webSessionProcessor.initUserAgent();
    }

    /**
     * Tells the page that the session stopped (or failed) with this key; a stop also ends a
     * running game. Safe from any thread.
     */
    public void reportStatus(final String key, final String text, final boolean failed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageBroker != null) {
                    if (failed) {
                        messageBroker.sendSessionFailed(key, text);
                    } else {
                        messageBroker.sendSessionStopped(key, text);
                    }
                }
                // Only a stop of a started game ends it. A failure leaves the game's views up.
                if (!failed && GameSession.getInstance().isStarted()) {
                    endGame();
                }
            }
        });
    }

    /**
     * Shows the catalog's message for a key such as STR7601; with endGame a running game ends.
     */
    public void showError(String key, String text, boolean endGame) {
        // The key is turned into a catalog code through Outcome.fromKey, and only that code is
        // shown. endGame then runs after the dialog is raised.
        showError(Outcome.fromKey(key, text).getCode());
        if (endGame) {
            endGame();
        }
    }

    public void showError(String key, String text) {
        showError(key, text, false);
    }

    public void handleErrorCode(int code) {
        // This method and the four below only forward to BaseActivity's dialog and progress calls.
        showError(code);
    }

    public boolean handleFailure(Outcome outcome) {
        return showFailure(outcome);
    }

    public String getErrorText(Outcome outcome) {
        return getErrorMessage(outcome);
    }

    public void clearStatus() {
        dismissDialog();
    }

    public void beforeTask() {
        clearStatus();
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    /** Safe from any thread. */
    public void beginCommand() {
        // Posting to the UI thread lets worker threads drive the progress dialog. showBusy and
        // hideBusy forward here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    /** Safe from any thread. */
    public void endCommand() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgress();
            }
        });
    }

    public WebViewContainer getNotifier() {
        return this;
    }

    public void showBusy() {
        beginCommand();
    }

    public void hideBusy() {
        endCommand();
    }

    public boolean canHandleUrl() {
        // URLs are taken only while BaseActivity reports the activity active.
        return isActive();
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public void prepareForAd() {
        // The ad layout is shown only between prepareForAd and restoreAfterAd.
        adLayout.setVisibility(View.VISIBLE);
    }

    public void restoreAfterAd() {
        adLayout.setVisibility(View.GONE);
    }

    public void setScaleAdapter(ScaleAdapter scaleAdapter) {
        // This must run before the game's start event, since onGameStarted reads the viewport's
        // scaler.
        sessionParams.viewport = scaleAdapter;
    }

    public void setGameOverlay(GameOverlay gameOverlay) {
        this.gameOverlay = gameOverlay;
    }

    public GameOverlay getGameOverlay() {
        return gameOverlay;
    }

    public VideoCanvas getSessionParams() {
        return sessionParams;
    }

    public OverlayManager getOverlayCallback() {
        return overlayManager;
    }

    public WebSessionProcessor getWebSessionProcessor() {
        return webSessionProcessor;
    }

    public GamePlayer getGamePlayer() {
        return gamePlayer;
    }

    public AdOverlayController getAdPlayer() {
        return adPlayer;
    }

    /**
     * This returns the same broker as getMessageBroker, and both are null until the page names its
     * gateway.
     */
    public AppMessageBroker getAdEventReporter() {
        return messageBroker;
    }

    public AppMessageBroker getMessageBroker() {
        return messageBroker;
    }

    /**
     * The page named its gateway: it gets the app's init. Safe from any thread.
     */
    public void setMessageBroker(final AppMessageBroker messageBroker) {
        // The field is set on the calling thread at once, while sendInit runs later on the UI
        // thread through the parameter, not the field.
        this.messageBroker = messageBroker;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageBroker.sendInit();
            }
        });
    }

    public WebView getWebView() {
        return webView;
    }

    public View getSplashView() {
        return splashView;
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    public RelativeLayout getGameLayout() {
        return gameLayout;
    }

    public FrameLayout getAdLayout() {
        return adLayout;
    }
}
