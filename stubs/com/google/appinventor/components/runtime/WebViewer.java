// Stand-in for App Inventor's WebViewer: a WebView inside its container.
package com.google.appinventor.components.runtime;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewer implements Component {
    private final WebView webView;

    public WebViewer(Component container) {
        webView = new WebView(container.getView().getContext());
        ((ViewGroup) container.getView()).addView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public View getView() {
        return webView;
    }

    public void HomeUrl(String url) {
        // Unlike App Inventor's WebViewer, this stub keeps no home URL and only loads this one.
        webView.loadUrl(url);
    }

    public void ZoomDisplay(boolean show) {
        webView.getSettings().setDisplayZoomControls(show);
    }
}
