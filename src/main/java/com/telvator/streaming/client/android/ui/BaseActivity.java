/*
 * Shared base for the app's activities. It records the lifecycle state in state so isActive can
 * report whether the activity is between creation and pause or stop. It shows one reused message
 * dialog for MessageCatalog codes and a lazily found progress spinner. Dialog button clicks come
 * back through onClick to the overridable onDialogResult along with the message code. The start
 * and stop hooks also pair Apptentive and AnalyticsManager session calls, and create and resume
 * lock landscape orientation.
 */
package com.telvator.streaming.client.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.apptentive.android.sdk.Apptentive;
import com.telvator.streaming.client.android.R;
import com.telvator.streaming.client.android.analytics.AnalyticsManager;
import com.telvator.streaming.client.android.session.MessageCatalog;
import com.telvator.streaming.client.android.session.MessageType;
import com.telvator.streaming.client.android.session.Outcome;
import com.telvator.streaming.client.android.util.DeviceResourceHelper;

/**
 * Base activity with shared message dialog, progress and lifecycle handling
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    /**
     * Created on the first showDialog and reused afterwards; its content view is replaced on every
     * call.
     */
    protected Dialog messageDialog = null;
    protected ProgressBar progressBar = null;
    /**
     * Other both before onCreate and after onDestroy.
     */
    protected ActivityState state = ActivityState.Other;

    /**
     * Set the screen orientation based on the platform version
     *
     * @param activity
     */
    public static void setScreenOrientation(Activity activity) {
        // Gingerbread and later get SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // Sensor landscape lets the screen follow the device between both landscape
            // directions, while plain landscape stays fixed to one.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            // older versions get SCREEN_ORIENTATION_LANDSCAPE
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Returns false, showing nothing, when MessageCatalog says the app does not display this code.
     * Otherwise it fills the dialog and returns true.
     */
    private boolean showDialog(int code, String message) {
        if (MessageCatalog.isDisplayedByApp(code) == false)
            return false;

        if (messageDialog == null) {
            messageDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        }

        // -75 is shown with the subscription upsell layout
        if (code == -75) {
            messageDialog.setContentView(DeviceResourceHelper.resourceIdForDevice(R.layout.subscription_upsell_dialog, this));
        } else {
            messageDialog.setContentView(DeviceResourceHelper.resourceIdForDevice(R.layout.message_dialog, this));
        }
        // Not cancelable, so the back key cannot close it and it ends through its buttons, which
        // route to onClick.
        messageDialog.setCancelable(false);

        TextView textView = (TextView) messageDialog.findViewById(R.id.TextViewTitle);
        textView.setText(MessageCatalog.getTitle(code));

        textView = (TextView) messageDialog.findViewById(R.id.TextViewMessage);
        textView.setText(message);

        Button button = (Button) messageDialog.findViewById(R.id.OKButton);
        button.setOnClickListener(this);
        // The code travels on the button's tag so onClick can hand it to onDialogResult.
        button.setTag(Integer.valueOf(code));
        button.setText(MessageCatalog.getOkText(code));
        
        MessageType messageType = MessageCatalog.getType( code );
        if ( messageType == MessageType.SUBSCRIPTION_UPSELL ) {
            Button cancelButton = (Button) messageDialog.findViewById(R.id.CancelButton);
            cancelButton.setOnClickListener(this);
            cancelButton.setTag(Integer.valueOf(code));
            cancelButton.setText(MessageCatalog.getCloseText(code));
        } else {
            textView = (TextView) messageDialog.findViewById(R.id.textViewErrorCode);
            // Blank unless the type is ERROR, which shows the catalog code with a prefix; WARNING
            // sets an icon instead.
            textView.setText("");
            if ( messageType == MessageType.ERROR ) {
                textView.setText("Error Code: " + MessageCatalog.getCode(code));
            } else if ( messageType == MessageType.WARNING ) {
                ((ImageView) messageDialog.findViewById(R.id.imageViewIcon)).setImageResource(R.drawable.icon_error);
            }
        }

        // Any exception from show is ignored, and true is still returned.
        try {
            messageDialog.show();
        } catch (Exception e) {

        }
        return true;
    }

    /**
     * Gets whether the activity is active or inactive
     *
     * @return
     */
    public final Boolean isActive() {
        // Paused, Stopped and Other all count as inactive.
        return state == ActivityState.Created || state == ActivityState.Started || state == ActivityState.Resumed;
    }

    /**
     * Returns an error message returned from the service for a given outcome or
     * a default message matching the outcome, or a generic message.
     *
     * @param outcome
     * @return
     */
    public final String getErrorMessage(Outcome outcome) {
        // Falls back in steps: empty service text -> generic catalog message for the code -> if
        // that is also null or empty, the app's generic_message string.
        String errorMessage = outcome.getText();
        if (errorMessage == null || "".equals(errorMessage)) {
            errorMessage = MessageCatalog.getGenericMessage(outcome.getCode());
        }
        if (errorMessage == null || "".equals(errorMessage)) {
            errorMessage = getString(R.string.generic_message);
        }

        return errorMessage;
    }

    /**
     * Hook for subclasses; result is 1 for OK and 2 for Cancel, and code is the message code. The
     * default does nothing.
     */
    protected void onDialogResult(int result, int code) {
    }

    /**
     * Shows an error dialog for a code.
     *
     * @param code
     * @return
     */
    public final boolean showError(int code) {
        // Unlike getErrorMessage, only null falls back here; an empty catalog message is shown as
        // is.
        String errorMessage = MessageCatalog.getGenericMessage(code);
        if (errorMessage == null) {
            errorMessage = getString(R.string.generic_message);
        }
        return showDialog(code, errorMessage);
    }

    /**
     * Shows the progress spinner.
     */
    public final void showProgress() {
        // Looked up and styled once; the current layout must contain R.id.progressBar.
        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.progressBar);
            AnimationDrawable spinner_anim = (AnimationDrawable) this.getResources().getDrawable(R.drawable.progress_spinner);
            progressBar.setIndeterminateDrawable(spinner_anim);
        }
        progressBar.setVisibility(View.VISIBLE);
        // Raises the spinner above its siblings so other views do not cover it.
        progressBar.getParent().bringChildToFront(progressBar);
    }

    /**
     * Shows an appropriate error dialog if an outcome indicates failure.
     *
     * @param outcome
     * @return
     */
    public final boolean showFailure(Outcome outcome) {
        // A dialog is shown only when isParsed is false; otherwise this returns false without
        // showing anything.
        if (outcome.isParsed() == false) {
            String errorMessage = getErrorMessage(outcome);
            return showDialog(outcome.getCode(), errorMessage);
        }
        return false;
    }

    /**
     * Hides the progress spinner.
     */
    public final void hideProgress() {
        // Does nothing if showProgress has never run.
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Dismisses the message dialog.
     */
    public final void dismissDialog() {
        if (messageDialog != null && messageDialog.isShowing()) {
            messageDialog.dismiss();
        }
    }

    /**
     * Gets the state of execution for the activity.
     *
     * @return
     */
    public final ActivityState getState() {
        return state;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed for any clicked view; only the OK and Cancel ids go on to
        // onDialogResult.
        messageDialog.dismiss();

        // 1 = OK pressed, 2 = cancel pressed
        switch (view.getId()) {
            // Both button branches read the tag that showDialog set, so these buttons must come
            // from that dialog.
            case R.id.OKButton:
                onDialogResult(1, ((Integer) view.getTag()).intValue());
                break;
            case R.id.CancelButton:
                onDialogResult(2, ((Integer) view.getTag()).intValue());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The state is set after the super call on the way up (create, start, resume) and before
        // it on the way down (pause, stop, destroy). So isActive already reads false while the
        // platform's pause or stop work runs.
        state = ActivityState.Created;
        setScreenOrientation(this);
        AnalyticsManager.getInstance().trackInstall(this);
    }

    @Override
    protected void onDestroy() {
        state = ActivityState.Other;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        state = ActivityState.Paused;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        state = ActivityState.Resumed;
        // Reapplied on every resume, not only at creation.
        setScreenOrientation(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Apptentive.onStart(this);
        state = ActivityState.Started;

        // Paired with endSession in onStop, so each visible period of the activity is one
        // analytics session.
        AnalyticsManager.getInstance().startSession(this);
    }

    @Override
    protected void onStop() {
        state = ActivityState.Stopped;
        super.onStop();
        Apptentive.onStop(this);

        AnalyticsManager.getInstance().endSession(this);
    }
}
