/*
 * Web pages are loaded and shown for WebViews under an activity's root view. Each tick finds the
 * WebViews under that root and fetches a page when its WebPage shadow's load count differs from
 * the one last fetched for that view. The fetch stores the HTML on the shadow, prints a line and
 * calls the app's client. text and follow both read that stored HTML: the first to report what
 * shows, the second to tap a link.
 */
package run;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's web engine for the app's WebViews (Robolectric has none): each page the app loads or posts
 * (seen through {@link WebPage}) is fetched over HTTP(S) and handed to the app's WebViewClient as a
 * device's WebView would (page started, HTTP error, page finished); its text counts as shown. JavaScript
 * does not run. A tap on a link is {@link #follow}: the app's client decides (shouldOverrideUrlLoading),
 * else the WebView loads it.
 */
class Browser {
    /**
     * The href must be the anchor's first attribute and be in double quotes; group 2 is the link's
     * inner HTML, which may span lines, up to the first closing tag.
     */
    private static final Pattern LINK = Pattern.compile("<a\\s+href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL);
    private final PrintStream out;
    /**
     * For each WebView, the load count last fetched; weak keys let views the app drops leave the
     * map.
     */
    private final Map<WebView, Integer> fetched = new WeakHashMap<>();

    Browser(PrintStream out) {
        this.out = out;
    }

    /**
     * Searches depth first; a WebView's own children are not searched.
     */
    static List<WebView> webViews(View root) {
        if (root instanceof WebView) {
            return Collections.singletonList((WebView) root);
        }
        List<WebView> result = new ArrayList<>();
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                result.addAll(webViews(((ViewGroup) root).getChildAt(i)));
            }
        }
        return result;
    }

    /**
     * Null when the view's shadow is not a WebPage, so tick, text and follow skip that view.
     */
    private static WebPage page(WebView view) {
        Object shadow = Shadow.extract(view);
        return shadow instanceof WebPage ? (WebPage) shadow : null;
    }

    /** Fetches what the WebViews under the root were asked to load since the last time. */
    void tick(View root) {
        for (WebView view : webViews(root)) {
            WebPage page = page(view);
            // A view that starts with no entry counts as 0, so a page whose count is still 0 is
            // never fetched; any new load, even of the same URL, differs and fetches again.
            if (page != null && fetched.getOrDefault(view, 0) != page.loads) {
                // Recorded before the fetch, so a fetch that fails is not retried on every tick,
                // only after the next load.
                fetched.put(view, page.loads);
                load(view, page);
            }
        }
    }

    private void load(WebView view, WebPage page) {
        String url = page.getLastLoadedUrl();
        // Nothing loaded yet, or a script URL, which has nothing to fetch because scripts never
        // run.
        if (url == null || url.startsWith("javascript:")) {
            return;
        }
        WebViewClient client = page.getWebViewClient();
        int status;
        String html;
        try {
            if (url.startsWith("file:///android_asset/")) {
                try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length()))) {
                    html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                status = 200;
            } else {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                // A posted form body turns the request into a POST; otherwise the connection's
                // default GET is used.
                if (page.posted != null) {
                    c.setRequestMethod("POST");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream o = c.getOutputStream()) {
                        o.write(page.posted.getBytes(StandardCharsets.UTF_8));
                    }
                }
                status = c.getResponseCode();
                // Error statuses have their body in the error stream, which can be null, giving an
                // empty page.
                try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
                    html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            // On failure the stored HTML stays as it was and the client gets no callback.
            out.println("web: " + url + " failed: " + e);
            return;
        }
        page.html = html;
        out.println("web: " + (page.posted != null ? "POST " : "GET ") + url + " -> " + status + " \"" + text(view) + "\"");
        if (client != null) {
            client.onPageStarted(view, url, null);
            // The error comes between started and finished and carries the body that was fetched.
            if (status >= 400) {
                client.onReceivedHttpError(view, request(url),
                        new WebResourceResponse("text/html", "utf-8", status, "error", Collections.emptyMap(),
                                new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8))));
            }
            client.onPageFinished(view, url);
        }
    }

    /** The visible text of the page the WebView shows. */
    static String text(WebView view) {
        WebPage page = page(view);
        if (page == null || page.html == null) {
            return "";
        }
        // Head and title blocks go entirely, and every tag becomes a space; e.g.
        // "<p>Hi</p><p>there</p>" gives "Hi there".
        return page.html.replaceAll("(?s)<head>.*?</head>|<title>.*?</title>", "").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /** A tap on the link with that text in a page under the root; false when there is none. */
    boolean follow(View root, String text) {
        for (WebView view : webViews(root)) {
            WebPage page = page(view);
            if (page == null || page.html == null) {
                continue;
            }
            Matcher m = LINK.matcher(page.html);
            while (m.find()) {
                // Tags inside the link are dropped, so "<b>Next</b>" matches the text Next
                // exactly.
                if (m.group(2).replaceAll("<[^>]*>", "").trim().equals(text)) {
                    String href = m.group(1).replace("&amp;", "&");
                    if (!href.contains("://")) {
                        href = URI.create(page.getLastLoadedUrl()).resolve(href).toString();
                    }
                    out.println("web: link " + href);
                    WebViewClient client = page.getWebViewClient();
                    // When the client returns true it has taken the link; otherwise the WebView
                    // loads it.
                    if (client == null || !client.shouldOverrideUrlLoading(view, request(href))) {
                        view.loadUrl(href);
                    }
                    return true;
                }
            }
        }
        // Only the first matching link in the first WebView that has one is followed.
        return false;
    }

    /**
     * Describes a tapped main-frame GET with no headers; the method stays GET even when the
     * current page was posted.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return true;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
