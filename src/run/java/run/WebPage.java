package run;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;

/**
 * Robolectric's WebView keeps the last URL the app loads but drops what it posts; this shadow also keeps
 * the posted form and counts the loads, so the host's {@link Browser} can fetch each page the app asks for.
 * Tests and the start run name it in @Config(shadows = WebPage.class).
 */
@Implements(WebView.class)
public class WebPage extends ShadowWebView {
    /** the form of the last load when it was a POST, else null */
    String posted;
    /** loads asked for so far */
    int loads;
    /** the page the host fetched for the last load (HTML), or null */
    String html;

    @Override
    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        posted = null;
        loads++;
    }

    /** a page the app hands over as data is shown as it is (nothing to fetch), with or without a base URL */
    @Override
    @Implementation
    protected void loadData(String data, String mimeType, String encoding) {
        super.loadData(data, mimeType, encoding);
        posted = null;
        html = data;
    }

    @Override
    @Implementation
    protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        posted = null;
        html = data;
    }

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        super.loadUrl(url);
        posted = new String(postData, StandardCharsets.UTF_8);
        loads++;
    }
}
