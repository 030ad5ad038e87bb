/*
 * Part of the host (Robolectric as Android): a web view that reports each URL the app loads, since
 * Robolectric's web view loads no page and runs no JavaScript.
 */
package stubs;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class RecordingWebView extends ShadowWebView {

    @Override
    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        AppHost.loaded(url);
    }
}
