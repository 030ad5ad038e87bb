/*
 * Checks the error dialog that an activity builds from error codes, using Robolectric's
 * ShadowDialog to fetch the dialog it shows. The test keeps one dialog reference and reads later
 * calls from that same reference, so each showError call updates the dialog already on screen
 * rather than opening a new one.
 */
package com.telvator.streaming.client.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvator.streaming.client.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Looks up a view by id and returns its text; it throws if the id is absent or the view is not
     * a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void errorsShowTheCatalogsMessagesAndTheirButtonsComeBack() throws Exception {
        AppHost host = AppHost.listening();

        // A numeric code that has a catalog entry returns true and fills the title, message, code
        // line and OK button, and -5 leaves the icon empty.
        assertTrue(host.activity.showError(-5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Error", text(dialog, R.id.TextViewTitle));
        assertEquals("The request could not be handled.", text(dialog, R.id.TextViewMessage));
        assertEquals("Error Code: -5", text(dialog, R.id.textViewErrorCode));
        assertEquals("OK", text(dialog, R.id.OKButton));
        assertNull(((ImageView) dialog.findViewById(R.id.imageViewIcon)).getDrawable());

        // A string code replaces the title, blanks the code line and sets the error icon on the
        // dialog already shown.
        host.activity.showError("STR7601", "Network Disconnected");
        assertEquals("Network Lost", text(dialog, R.id.TextViewTitle));
        assertEquals("", text(dialog, R.id.textViewErrorCode));
        assertEquals(R.drawable.icon_error, shadowOf(((ImageView) dialog.findViewById(R.id.imageViewIcon)).getDrawable()).getCreatedFromResId());

        // 7651 makes showError return false, while -75 adds a cancel button labelled "Not now"
        // that closes the dialog and reports FullscreenUpsellCancel to the page.
        assertFalse(host.activity.showError(7651));
        host.activity.showError(-75);
        assertNotNull(dialog.findViewById(R.id.CancelButton));
        assertEquals("Not now", text(dialog, R.id.CancelButton));
        dialog.findViewById(R.id.CancelButton).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AppHost.pageCalls("clickEvent").get(0).contains("'action':'FullscreenUpsellCancel'"));
    }
}
