/*
 * Shows one web page in a WebView under an action bar title, both taken from the launching
 * intent's "title" and "url" extras. Back and the up arrow first step back through the page's
 * history. Once there is none, the screen starts the activity named in the "from" extra, or
 * Dashboard when that extra is absent, passes on the original extras, and closes.
 */
package com.zalrovan.appscode4;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrovan.R;
import com.zalrovan.appscode1.SavedData;

public class GChart extends AppCompatActivity {
    WebView webview;
ProgressBar pbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SavedData.setMyappContext(getApplicationContext());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_game_chart);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        String stTitle = "", stUrl = "";
        // Without extras both stay empty strings. With extras present, a missing key makes
        // getStringExtra return null.
        if (getIntent().getExtras() != null) {
            stTitle = getIntent().getStringExtra("title");
            stUrl = getIntent().getStringExtra("url");
        }
        getSupportActionBar().setTitle(stTitle);

        pbar = (ProgressBar) findViewById(R.id.pbar);
        webview = (WebView) findViewById(R.id.webview);
        webView(stUrl);
    }

    private void webView(String stUrl) {
        // Enables JavaScript. A wide viewport together with overview mode makes the page's width
        // fit the screen when it first loads.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The progress bar is hidden only when a page finishes, and the error handlers
                // leave it as it is.
                pbar.setVisibility(View.GONE);
            }

            // On API 23 and up, the newer callback forwards its values to the older overload, so
            // both paths share one handler.
            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Redirect to deprecated method, so you can use it in all SDK versions
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }
        });
        webview.loadUrl(stUrl);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // The up arrow acts like back and steps through the page history one page at a time.
            // backToActivity repeats the same check, so either call gives the same result.
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                backToActivity();
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        backToActivity();
    }

    private void backToActivity() {
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            backToCaller();
        }
    }

    private void backToCaller() {
        // This is the default target when no "from" extra is present. The extra must hold a fully
        // qualified class name for Class.forName to resolve it.
        String mActivity = "com.zalrovan.appscode4.Dashboard";
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("from")) {
            mActivity = getIntent().getStringExtra("from");
        }

        Class<?> mclass;
        try {
            mclass = Class.forName(mActivity);
            Intent sIntent = new Intent(getBaseContext(), mclass);
            // The screen goes back with the extras it was opened with (e.g. StarlineGame's market).
            sIntent.putExtras(getIntent());
            // This screen is finished before the target starts. An unknown class name only closes
            // this screen.
            finish();
            startActivity(sIntent);
            overridePendingTransition(R.anim.slide_in_left_1, R.anim.slide_out_right_1);
        } catch (ClassNotFoundException e) {
            finish();
        }

    }
}
