package ir.lanvitro.app;

import android.content.pm.PackageInfo;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test scope: the WebView host's part that Robolectric leaves out (registered in
 * robolectric.properties). Each URL the WebView is told to load gets the page-start and
 * page-finished callbacks at progress 100; the WebView package has a version; a service worker
 * controller exists.
 */
public final class WebViewHost {

  private WebViewHost() {}

  @Implements(WebView.class)
  public static class ShadowHostWebView extends ShadowWebView {
    /** Every script the WebView evaluated, in order. */
    public final List<String> evaluated = new ArrayList<>();

    @Implementation
    protected void loadUrl(String url) {
      performSuccessfulPageLoadClientCallbacks();
      super.loadUrl(url);
    }

    @Implementation
    protected int getProgress() {
      return 100;
    }

    @Implementation
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
      evaluated.add(script);
      super.evaluateJavascript(script, callback);
    }

    @Implementation
    protected static PackageInfo getCurrentWebViewPackage() {
      PackageInfo info = new PackageInfo();
      info.packageName = "com.google.android.webview";
      info.versionName = "120.0.6099.0";
      return info;
    }
  }

  @Implements(ServiceWorkerController.class)
  public static class ShadowHostServiceWorkerController {
    @Implementation
    protected static ServiceWorkerController getInstance() {
      return new ServiceWorkerController() {
        @Override
        public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
          return null;
        }

        @Override
        public void setServiceWorkerClient(ServiceWorkerClient client) {}
      };
    }
  }
}
