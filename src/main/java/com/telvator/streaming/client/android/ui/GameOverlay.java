/*
 * Builds and manages the layer drawn over the game stream. applyOverlayLayout creates a 1x1
 * EditText driven by a KeyboardInputHandler, a CloudBarLayout sized from SessionInfo, a centred
 * ProcessorView sized from DisplaySettings and a MenuView kept in front of it. The cloud bar is
 * not placed in this overlay but in the first child of the activity's content view, and only when
 * the overlay is attached to a window. Menu clicks arrive at onMenuAction, which reports each one
 * through AppMessageBroker and then either handles it here (menu, keyboard, resize) or passes it
 * to the outer MenuListener. release detaches the children and nulls them, after which the null
 * checks make the other methods do nothing.
 */
package com.telvator.streaming.client.android.ui;

import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telvator.streaming.client.android.R;
import com.telvator.streaming.client.android.web.AppMessageBroker;
import com.telvator.streaming.client.android.web.ClickAction;
import com.telvator.streaming.client.android.config.SessionInfo;
import com.telvator.streaming.client.android.ui.processor.InputProcessor;
import com.telvator.streaming.client.android.util.DisplaySettings;
import com.telvator.streaming.client.control.InputEventListener;

/**
 * An overlay container holding the menu, the cloud bar and the ProcessorView.
 * The KeyboardInputHandler is responsible for displaying the android keyboard
 * The MenuView displays icons for actions such as showing the tips or displaying the keyboard
 */
public final class GameOverlay extends RelativeLayout implements SurfaceHolder.Callback, MenuListener
{
    /**
     * Read once per process; the IME setup uses it to add the no-fullscreen flag only where that
     * flag exists.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;

    /**
     * The broker singleton; each menu action handled in onMenuAction sends it a click event.
     */
    private AppMessageBroker messageBroker = null;

    /**
     * Created in applyOverlayLayout but parented under the content view's first child in
     * onAttachedToWindow, so it can exist with no parent.
     */
    private View cloudBar = null;
    /**
     * Shared settings object; its stretched flag is written here, by applyOverlayLayout and by the
     * resize action.
     */
    private DisplaySettings displaySettings;
    /**
     * Used only by the resize action, so setViewport must run before a resize on a stretchable
     * display.
     */
    private ScaleAdapter viewport = null;
    /**
     * Holds the holder between surfaceCreated and surfaceDestroyed, and is null at any other time.
     */
    private SurfaceHolder surfaceHolder = null;

    // UI
    private ProcessorView processorView = null;

    // MenuView that displays buttons for actions such as tips, keyboard, exit and window size
    private MenuView menuView = null;

    /**
     * Rebuilt around a fresh inputField on every applyOverlayLayout call.
     */
    private KeyboardInputHandler keyboardHandler = null;
    /**
     * Kept 1x1 so it stays attached and focusable for the IME without showing.
     */
    private EditText inputField = null;

    /**
     * Receives tips and exit, and resize when stretching is not possible; release clears it so
     * nothing more is forwarded.
     */
    private MenuListener menuListener = null;

    /**
     * No child views are made here; nothing works until applyOverlayLayout runs.
     */
    public GameOverlay(Context context, MenuListener menuListener, DisplaySettings displaySettings)
    {
        super(context);

        this.menuListener = menuListener;
        this.messageBroker = AppMessageBroker.getInstance();
        this.displaySettings = displaySettings;
    }

    /**
     * The keyboard is hidden before the handler is released, because hideKeyboard needs the
     * handler's EditText for its window token and release nulls that field.
     */
    public void release()
    {
        if( null != this.keyboardHandler )
        {
            this.keyboardHandler.hideKeyboard();
            this.keyboardHandler.release();
        }

        if( null != this.menuView )
        {
            ViewGroup parent = (ViewGroup) this.menuView.getParent();

            parent.removeView(this.menuView);
        }

        if( null != this.processorView )
        {
            // The processor view is released before it is removed from its parent.
            this.processorView.release();

            ViewGroup parent = (ViewGroup) this.processorView.getParent();

            parent.removeView(this.processorView);
        }

        if( null != this.inputField )
        {
            ViewGroup parent = (ViewGroup) this.inputField.getParent();

            parent.removeView(this.inputField);
        }

        if( null != this.cloudBar )
        {
            ViewGroup parent = (ViewGroup) this.cloudBar.getParent();

            // The cloud bar gets a parent only in onAttachedToWindow, so it may have none here.
            if( null != parent )
            {
                parent.removeView(this.cloudBar);
            }
        }

        // With every reference null, later calls fall through their null checks.
        this.cloudBar = null;
        this.menuView = null;
        this.keyboardHandler = null;
        this.processorView = null;
        this.inputField = null;
        this.surfaceHolder = null;
        this.menuListener = null;
    }

    /**
     * A target passed before applyOverlayLayout, or a null target, is dropped; the handler also
     * requests focus for the field.
     */
    public void setInputTarget(InputEventListener inputTarget)
    {
        if ((null != this.keyboardHandler) && (null != inputTarget))
        {
            this.keyboardHandler.setInputTarget(inputTarget);
        }
    }

    /**
     * Creates the input field, cloud bar, processor view and menu view.
     * The input field, processor view and menu view are added to this.
     */
    public void applyOverlayLayout(SessionInfo sessionInfo)
    {
        // Drops the previous field so repeated layout calls do not stack hidden fields.
        if (null != this.inputField)
        {
            ViewGroup parent = (ViewGroup) this.inputField.getParent();
            parent.removeView(this.inputField);
        }

        inputField = new EditText(getContext());

        if (null != inputField)
        {
            // Asks for no suggestions and sentence capitals; the no-extract-UI flag keeps the IME
            // from replacing the game with its own full-screen edit box in landscape.
            inputField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS |
                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);

            // IME_FLAG_NO_FULLSCREEN exists from API 11, so this call replaces the options above
            // with that flag added.
            if (sdkVersion >= 11)
            {
                inputField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI |
                    EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NONE);
            }
        }

        this.addView(inputField, new RelativeLayout.LayoutParams(1, 1));

        // The handler installs itself as key listener, editor-action listener and text watcher on
        // the new field.
        keyboardHandler = new KeyboardInputHandler(inputField);

        // remove any existing cloudBar
        ViewGroup parent;
        if( null != this.cloudBar )
        {
            parent = (ViewGroup) this.cloudBar.getParent();
            if( null != parent )
            {
                parent.removeView(this.cloudBar);
            }
            this.cloudBar = null;
        }

        LayoutParams cloudBarLayout;
        boolean stretchEnabled = this.displaySettings.canStretch;
        boolean fullscreen = sessionInfo.isFullscreen();
        // Fullscreen bar fills its parent; otherwise it takes the session rectangle, e.g. width
        // 800, height 480, left 0, top 40 gives an 800x480 box whose top edge sits 40 pixels down.
        if( fullscreen )
        {
            cloudBarLayout = new LayoutParams( LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT );
        }
        else
        {
            cloudBarLayout = new LayoutParams( sessionInfo.getWidth(), sessionInfo.getHeight() );
            cloudBarLayout.leftMargin = sessionInfo.getLeft();
            cloudBarLayout.topMargin = sessionInfo.getTop();
        }

        // The bar is only added to the layout in onAttachedToWindow, so this method must run
        // before the overlay is attached for the bar to appear.
        this.cloudBar = new CloudBarLayout( this, this.getContext() );
        this.cloudBar.setBackgroundDrawable( this.getResources().getDrawable(R.drawable.cloud_bar_bg) );
        this.cloudBar.setLayoutParams(cloudBarLayout);

        // In windowed mode the bar keeps its place in layout but is not drawn.
        if( fullscreen )
        {
            this.cloudBar.setVisibility(View.VISIBLE);
        }
        else
        {
            this.cloudBar.setVisibility(View.INVISIBLE);
        }

        LayoutParams layout;
        // When stretching is allowed the view starts stretched and the flag is set, so the first
        // resize action switches to normal size.
        if( stretchEnabled )
        {
            this.displaySettings.stretched = true;	// default is stretched
            layout = new LayoutParams( this.displaySettings.stretchedWidth, this.displaySettings.stretchedHeight );
        }
        else
        {
            layout = new LayoutParams( this.displaySettings.normalWidth, this.displaySettings.normalHeight );
        }
        layout.addRule(CENTER_IN_PARENT);

        // The old processor view is released and detached before its replacement is made.
        if( null != processorView )
        {
            this.processorView.release();
            parent = (ViewGroup)this.processorView.getParent();
            parent.removeView(this.processorView);
        }

        processorView = new ProcessorView( this.getContext(), this );

        processorView.setVisibility(View.VISIBLE);
        processorView.setLayoutParams(layout);

        // add views to overlay
        this.addView(this.processorView);

        // menu view, kept in front of the processor view
        if( null != this.menuView )
        {
            parent = (ViewGroup)this.menuView.getParent();
            parent.removeView(this.menuView);
        }

        // The menu gets this overlay as its listener, so its clicks come back through
        // onMenuAction.
        this.menuView = new MenuView(this.getContext(), this, stretchEnabled);
        this.addView(this.menuView);
        // Added last and brought to front so it stays above the processor view.
        this.bringChildToFront(this.menuView);
    }

    /**
     * The viewport the codec draws through; Size keeps it at the surface's size.
     */
    public void setViewport(ScaleAdapter viewport)
    {
        this.viewport = viewport;
    }

    /**
     * Ignored until applyOverlayLayout has created the processor view, and ignored for a null
     * processor.
     */
    public void setProcessor(InputProcessor processor)
    {
        if (null != this.processorView)
        {
            if( null != processor )
            {
                this.processorView.setProcessor(processor);
            }
        }
    }

    // MenuListener implementation
    @Override
    public boolean onMenuAction(int action, View source)
    {
        // Only actions whose source is this overlay's MenuView are handled; any other or null
        // source returns false with no effect.
        boolean handled = false;

        if( null != source )
        {
            // child MenuView
            if( source.equals(this.menuView) )
            {
                handled = true;

                // close keyboard if it's open and action is show tips or another action
                if( (null != this.keyboardHandler) && (action != 2) )	// keyboard is toggled by a separate action
                {
                    this.keyboardHandler.hideKeyboard();
                }

                // Codes: 1 menu, 2 keyboard, 3 tips, 4 exit, 5 resize. An unknown code such as 7
                // still hides the keyboard and returns true.
                switch( action )
                {
                case 1: // toggle menu
                    {
                        // The message reports the menu state after the call, not the action
                        // requested.
                        boolean showing = this.toggleMenu();
                        // send message of new state (is showing/hiding)
                        this.messageBroker.sendClickEvent(showing ?
                                ClickAction.SHOW_MENU:ClickAction.HIDE_MENU);
                    }
                    break;
                case 2: // toggle keyboard
                    this.toggleKeyboard();
                    this.messageBroker.sendClickEvent(ClickAction.TOGGLE_KEYBOARD);
                    break;
                case 3: // tips
                    this.messageBroker.sendClickEvent(ClickAction.SHOW_TIP);
                    // Forwarded with this overlay as sender, so the outer listener sees the
                    // overlay rather than the MenuView.
                    if( null != this.menuListener )
                    {
                        this.menuListener.onMenuAction(3, this);
                    }
                    break;
                case 4: // exit
                    this.messageBroker.sendClickEvent(ClickAction.EXIT);
                    if( null != this.menuListener )
                    {
                        this.menuListener.onMenuAction(4, this);
                    }
                    break;
                case 5: // change size
                    // If stretching is possible but the processor view is null, nothing happens,
                    // yet the action still counts as handled.
                    if( (null != this.processorView) && this.displaySettings.canStretch )
                    {
                        LayoutParams layout;
                        // The target size is the opposite of the current flag: not stretched gives
                        // stretched dimensions, stretched gives normal ones.
                        if(!this.displaySettings.stretched)
                        {
                            this.messageBroker.sendClickEvent(ClickAction.STRETCH_GAME_WINDOW);
                            layout = new LayoutParams(
                                    this.displaySettings.stretchedWidth, this.displaySettings.stretchedHeight );
                        }
                        else
                        {
                            this.messageBroker.sendClickEvent(ClickAction.UNSTRETCH_GAME_WINDOW);
                            layout = new LayoutParams(
                                    this.displaySettings.normalWidth, this.displaySettings.normalHeight );
                        }
                        layout.addRule( CENTER_IN_PARENT );

                        // Detaching and re-adding puts the processor view last, on top, so the
                        // menu has to be brought back in front afterwards.
                        ViewGroup parent = (ViewGroup) this.processorView.getParent();
                        parent.removeView( this.processorView );
                        this.processorView.setLayoutParams( layout );
                        this.addView( this.processorView );
                        this.bringChildToFront( this.menuView );
                        // The flag is flipped after the new layout is applied, and the viewport is
                        // then told the new state.
                        this.displaySettings.stretched = ! this.displaySettings.stretched;
                        this.viewport.follow( this.displaySettings.stretched );
                    }
                    else if( !this.displaySettings.canStretch && (null != this.menuListener) )
                    {
                        this.menuListener.onMenuAction(5, this);
                    }
                    break;
                default:
                    break;
                }
            }
        }
        return handled;
    }

    /**
     * Touches that no child takes stop here and do not reach views behind the overlay.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // consume all touches
        return true;
    }

    /**
     * Returns the holder stored by surfaceCreated, or null when no surface exists.
     */
    public SurfaceHolder getRenderer()
    {
        return this.surfaceHolder;
    }

    /**
     * If the keyboardHandler and the MenuView are not null,
     * shows the keyboard and hides the MenuView
     */
    public void toggleKeyboard()
    {
        if( null != this.keyboardHandler )
        {
            if( null != this.menuView )
            {
                // The handler forces the soft keyboard only when the hardware keyboard is hidden;
                // the menu is hidden either way.
                this.keyboardHandler.showKeyboard();
                this.menuView.hide();
            }
        }
    }

    /**
     * Safe to call before applyOverlayLayout or after release; it then does nothing.
     */
    public void hideKeyboard()
    {
        if( null != this.keyboardHandler )
        {
            this.keyboardHandler.hideKeyboard();
        }
    }

    /**
     * If the menuView is not null, then toggle visibility of menuView
     * and hide the keyboard if the menu is no longer showing
     * @return true if the menu view is not null and is showing, false otherwise
     */
    public boolean toggleMenu()
    {
        // Whether show() flips the menu is up to MenuView; this method only reads isShowing
        // afterwards. keyboardHandler is used without a check because applyOverlayLayout creates
        // it together with the menu and release nulls both.
        boolean showing = false;
        if( null != this.menuView )
        {
            this.menuView.show();
            showing = this.menuView.isShowing();
            if( ! showing )
            {
                this.keyboardHandler.hideKeyboard();
            }
            showing = this.menuView.isShowing();
        }

        return showing;
    }

    /**
     * The intro video is gone: the game comes to the front.
     */
    public void onVideoStopped()
    {
        ((View) getParent()).bringToFront();
    }

    /**
     * Size and format changes are not tracked; only the holder's lifetime is.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        // store the holder
        this.surfaceHolder = holder;
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        this.surfaceHolder = null;
    }

    /**
     * Looks up android.R.id.content from the root view and puts the bar into its first child, if
     * that child is a ViewGroup, so the bar sits over the activity's whole layout; with no such
     * child the bar is not added.
     */
    @Override
    public void onAttachedToWindow()
    {
        if (null != this.cloudBar)
        {
            ViewGroup content = (ViewGroup)getRootView().findViewById(android.R.id.content);
            ViewGroup parent = null;
            if ((content.getChildCount() > 0) && (content.getChildAt(0)) instanceof ViewGroup)
            {
                parent = (ViewGroup)content.getChildAt(0);
            }
            if (null != parent)
            {
                parent.addView(this.cloudBar);
                parent.bringChildToFront(this.cloudBar);
            }
        }
    }
}
