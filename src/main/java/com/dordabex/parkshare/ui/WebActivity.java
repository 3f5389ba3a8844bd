/*
 * Generic screen that shows a title in the header and loads a URL in a WebView. open starts it for
 * a result with RequestCode and passes the title and URL as extras. initView reads them back,
 * shows the loading indicator and loads the URL, and onPageFinished hides the indicator again.
 */
package com.dordabex.parkshare.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordabex.parkshare.R;
import com.dordabex.parkshare.base.ui.AppBaseActivity;
import com.dordabex.parkshare.base.ui.HeaderUI;

/**
 * 通用web页
 */
public class WebActivity extends AppBaseActivity {

    public static int RequestCode = 19001;
    public static int ResponseCode = 19002;
    WebView webView;
    HeaderUI header;

    public static void open(Activity activity, String title, String url) {
        Intent intent = new Intent(activity, WebActivity.class);
        Bundle bundle = new Bundle();
        // Both values are Strings put with putSerializable, which is why initView can read them
        // back with getStringExtra.
        bundle.putSerializable("title", title);
        bundle.putSerializable("url", url);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, RequestCode);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void initView(View view) {
        webView = (WebView) findViewById(R.id.webView);
        header = (HeaderUI) findViewById(R.id.header);

        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        header.setHeaderText(title);

        // onPageFinished is the only place that hides the loading indicator shown before loadUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
            }
        });

        showLoading("加载中");
        webView.loadUrl(url);

    }
}
