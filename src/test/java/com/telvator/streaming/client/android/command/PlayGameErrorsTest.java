/*
 * Checks that play URLs without their parameters, or with bad ones, are refused: the page's
 * sessionFailed call carries the expected code, and the error dialog shows it. One host serves all
 * five cases, since each case counts from the calls already made.
 */
package com.telvator.streaming.client.android.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.telvator.streaming.client.android.R;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;

@RunWith(RobolectricTestRunner.class)
public class PlayGameErrorsTest {

    private AppHost host;

    /** The page hears the failure's code, and the catalog's error for it shows. */
    private void assertRefused(String url, String code) throws Exception {
        // The count before sending marks where this URL's call will land, because calls from
        // earlier cases stay in the list.
        int before = AppHost.pageCalls("sessionFailed").size();
        host.send(url);
        assertTrue(url, host.waitFor(() -> AppHost.pageCalls("sessionFailed").size() > before, 15000));
        String call = AppHost.pageCalls("sessionFailed").get(before);
        assertTrue(call, call.startsWith("javascript: gateway('sessionFailed', {'sessionID':-1, 'errorCode':'" + code + "'"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Error", ((TextView) dialog.findViewById(R.id.TextViewTitle)).getText().toString());
        assertEquals("Error Code: " + code, ((TextView) dialog.findViewById(R.id.textViewErrorCode)).getText().toString());
    }

    @Test
    public void missingOrBadParamsAndPayloadsAreRefusedWithTheirCodes() throws Exception {
        host = AppHost.listening();
        String good = AppHost.services().playUrl("gem-match");
        // Keeps the valid payload parameter to the end of the URL, so the last two cases differ
        // only in initinfo.
        String payload = good.substring(good.indexOf("payloadinfo="));

        // Only the URL with no query gives -7; empty or unrecognized payloads, and initinfo values
        // sent with the valid payload, all give -8.
        assertRefused("bfg://playgame", "-7");
        assertRefused("bfg://playgame?initinfo=%7B%7D&payloadinfo=", "-8");
        assertRefused("bfg://playgame?initinfo=%7B%7D&payloadinfo=bm90LW91cnM", "-8");
        assertRefused("bfg://playgame?initinfo=" + URLEncoder.encode("{\"jsCommandListener\":\"gateway\"}", "UTF-8") + "&" + payload, "-8");
        assertRefused("bfg://playgame?initinfo=not-json&" + payload, "-8");
    }
}
