package com.fentevik.sbrowser;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.fentevik.sbrowser.download.DownloadHandler;
import com.fentevik.sbrowser.preference.PreferenceManager;

/**
 * The browser screen: a WebView that loads the URL of the intent it was opened with and hands its
 * downloads to DownloadHandler.
 */
public class MainActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PreferenceManager preferences = new PreferenceManager(this);
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
                new DownloadHandler().onDownloadStart(this, preferences, url, userAgent,
                        contentDisposition, mimetype, String.valueOf(contentLength),
                        URLUtil.guessFileName(url, contentDisposition, mimetype)));
        setContentView(webView);
        Uri data = getIntent().getData();
        if (data != null) {
            webView.loadUrl(data.toString());
        }
    }
}
