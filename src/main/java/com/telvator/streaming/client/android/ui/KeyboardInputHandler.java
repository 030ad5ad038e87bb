/*
 * Turns keyboard input on a hidden EditText into text strings sent to an InputEventListener.
 * Hardware key releases arrive through onKeyUp, soft-keyboard edits through onTextChanged, which
 * compares text lengths to find insertions and single deletions, and the IME's enter action
 * through onEditorAction, which sends "Return". Text with a KeySymNames entry is sent as that
 * keysym name, and other text is sent as typed. Nothing is sent until setInputTarget supplies a
 * target; release clears the field and the target.
 */
package com.telvator.streaming.client.android.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvator.streaming.client.control.InputEventListener;
import com.telvator.streaming.client.control.KeySymNames;

public final class KeyboardInputHandler implements TextWatcher, KeyListener, TextView.OnEditorActionListener
{
    // key codes that are not sent to the input target
    private static SparseBooleanArray ignoredKeyCodes = new SparseBooleanArray();
    /**
     * onKeyUp never forwards these keys and leaves them unconsumed, so the system still handles
     * volume, home, media and similar keys.
     */
    static
    {
        ignoredKeyCodes.put(KeyEvent.KEYCODE_MENU, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_VOLUME_UP,true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_VOLUME_DOWN,true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_CAMERA,true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_ENDCALL,true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_ENVELOPE, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_EXPLORER, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_HEADSETHOOK, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_HOME, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_MEDIA_NEXT, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_MEDIA_PREVIOUS, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_MEDIA_REWIND, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_MEDIA_STOP, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_MUTE, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_NOTIFICATION, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_NUM, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_POWER,true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_SEARCH, true);
        ignoredKeyCodes.put(KeyEvent.KEYCODE_SYM, true);
    }

    /**
     * Fetched lazily from the field's context and cached.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Cached on the first showKeyboard and used to check whether a hardware keyboard is exposed.
     */
    private Configuration configuration;
    /**
     * Text length seen at the previous onTextChanged, starting at 0; comparing with it separates
     * typing from deleting.
     */
    private int lastLength;

    private EditText editText;
    private InputEventListener inputTarget;

    /**
     * The text is cleared before the watcher is added, so the clearing is not reported as an edit
     * and lastLength 0 matches the empty field.
     */
    public KeyboardInputHandler(EditText field)
    {
        this.editText = field;
        this.editText.setText("");

        this.editText.setKeyListener(this);
        this.editText.setOnEditorActionListener(this);

        this.editText.addTextChangedListener(this);

        this.editText.setFocusable(true);
    }

    /**
     * Once the target is null, sendKey sends nothing.
     */
    public void release()
    {
        this.inputMethodManager = null;
        this.configuration = null;

        if( null != this.editText )
        {
            this.editText.setText( null );
        }

        this.editText = null;
        this.inputTarget = null;
    }

    /**
     * Returns true only when a target exists and the key is non-empty; for example, a null keysym
     * is dropped silently.
     */
    private boolean sendKey(String key)
    {
        boolean sent = false;

        // only send non-empty keys when there is an input target
        if( (null != this.inputTarget) && (null != key) && !key.equals("") )
        {
            this.inputTarget.onText(key);

            sent = true;
        }

        return sent;
    }

    /**
     * Sends the specified text to the input target.
     *
     * If the text is a "special" key, it is translated to the corresponding keysym.
     *
     * @param text Text to send to the input target
     */
    private void sendText(String text)
    {
        // A non-null keysym name replaces the raw text; otherwise the text goes out unchanged.
        String keysym = KeySymNames.getKeySymName(text);
        if(keysym != null)
        {
            sendKey(keysym);
        }
        else
        {
            sendKey(text);
        }
    }

    /**
     * Returns null once editText is null, which turns showKeyboard and hideKeyboard into no-ops.
     */
    private InputMethodManager getInputMethodManager()
    {
        InputMethodManager manager = null;

        if (null != this.inputMethodManager)
        {
            manager = this.inputMethodManager;
        }
        else
        {
            if (null != this.editText)
            {
                this.inputMethodManager = (InputMethodManager)this.editText.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
            }

            manager = this.inputMethodManager;
        }

        return manager;
    }

    /**
     * Focus is requested so the hidden field, not another view, receives key events and the IME
     * connection.
     */
    public void setInputTarget(InputEventListener inputTarget)
    {
        this.inputTarget = inputTarget;
        if (null != this.editText)
        {
            this.editText.requestFocus();
        }
    }

    /**
     * Shows the soft keyboard if the hardware keyboard is hidden
     */
    public void showKeyboard()
    {
        // restartInput makes the IME rebind to the field's current options before it is shown.
        InputMethodManager manager = this.getInputMethodManager();
        if (manager != null)
        {
            manager.restartInput(editText);
            editText.requestFocus();

            if ((null == this.configuration) && (null != this.editText))
            {
                this.configuration = this.editText.getContext().getResources().getConfiguration();
            }
            // When a hardware keyboard is exposed, or its state is unknown, the soft keyboard is
            // left alone.
            if (this.configuration.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES)
            {
                // if no hard keyboard..show soft keyboard
                manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    public void hideKeyboard()
    {
        InputMethodManager manager = this.getInputMethodManager();
        if (manager != null)
        {
            manager.restartInput(editText);
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * TextView reads this when the key listener is installed, so returning the field's own type
     * keeps the flags the overlay set.
     */
    @Override
    public int getInputType()
    {
        return this.editText.getInputType();
    }

    /**
     * Key downs are not consumed; all forwarding happens on key up.
     */
    @Override
    public boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent event)
    {
        return false;
    }

    @Override
    public boolean onKeyUp(View view, Editable editable, int androidKeyCode, KeyEvent event)
    {
        String unicodeString = String.valueOf((char)event.getUnicodeChar());
        boolean handled = false;

        // a key with no character (shift, an arrow, back) sends nothing and is not consumed
        if( ignoredKeyCodes.indexOfKey(androidKeyCode) < 0 &&
                (androidKeyCode == KeyEvent.KEYCODE_DEL || event.getUnicodeChar() != 0) )
        {
            handled = true;
            String toSend;
            // DEL has no Unicode character, so it is mapped to "\b", which sendText then replaces
            // with its keysym name if one exists. Pressing 'a' gives code 97, so "a" is sent.
            if( androidKeyCode == KeyEvent.KEYCODE_DEL )
            {
                toSend = "\b";
            }
            else
            {
                toSend = unicodeString;
            }

            // key has been translated...send mapped text
            this.sendText(toSend);
        }
        // otherwise ignore it!

        return handled;
    }

    /**
     * Multiple-key and repeat events are not handled here.
     */
    @Override
    public boolean onKeyOther(View view, Editable editable, KeyEvent event)
    {
        return false;
    }

    @Override
    public void clearMetaKeyState(View view, Editable editable, int states)
    {
    }

    /**
     * "Return" goes through sendKey, so KeySymNames is bypassed, and the keyboard is then hidden.
     * IME_ACTION_NEXT is consumed without sending anything, which keeps focus from moving to
     * another view.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent)
    {
        boolean handled = false;

        if ((keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_DOWN) ||
                (keyEvent==null && actionId==EditorInfo.IME_NULL))
        {
            handled = true;
            String toSend = "Return";
            this.sendKey(toSend);	// as a control key

            this.hideKeyboard();
        }
        else if (actionId == EditorInfo.IME_ACTION_NEXT)
        {
            handled = true;
        }

        return handled;
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    /**
     * Typing "c" after "ab" gives start 2, before 0, count 1, so "c" is sent. Composing "he" into
     * "hello" gives start 0, before 2, count 5, so only "llo" is sent. A drop of exactly one
     * character sends a backspace; larger drops and equal-length replacements send nothing.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        int newLength = s.length();

        if(newLength > this.lastLength)
        {
            // only what follows the replaced span is new: a composed word is not sent again
            String text = s.subSequence(start + before, start + count).toString();

            this.sendText(text);
        }
        else if(newLength == (this.lastLength - 1))
        {
            this.sendKey(KeySymNames.getKeySymName("\b"));
        }

        // Updated on every change so the next comparison starts from the current text.
        this.lastLength = newLength;
    }
}
