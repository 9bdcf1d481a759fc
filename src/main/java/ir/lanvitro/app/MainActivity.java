/*
 * Hosts the Capacitor WebView and hooks page events to attach native chrome once, hide web chrome
 * and inject the shell script. Page start injects immediately. Page load syncs the native bars to
 * the URL and starts the delayed reinjection schedule. After the bridge exists, the WebView cache
 * is cleared whenever the installed version code differs from the stored one.
 */
package ir.lanvitro.app;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebView;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.WebViewListener;

/**
 * WebView shell with native chrome around it.
 */
public class MainActivity extends BridgeActivity {

  private static final String PREFS = "lanvitro_native";
  private static final String KEY_VERSION_CODE = "app_version_code";

  private final NativeShellInjector injector = new NativeShellInjector();
  private final NativeChromeController chrome = new NativeChromeController();
  /**
   * Guards ensureChrome so chrome.attach is called at most once, whichever of onPageStarted,
   * onPageLoaded or onCreate reaches it first.
   */
  private boolean chromeAttached;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    registerPlugin(LanvitroShellPlugin.class);

    // The plugin and listener are set up before super.onCreate, and the code only uses bridge
    // after that call returns.
    bridgeBuilder.addWebViewListener(new WebViewListener() {
      @Override
      public void onPageStarted(WebView view) {
        ensureChrome(view);
        WebChromeHider.apply(view, true);
        injector.injectNow(view, MainActivity.this);
      }

      @Override
      public void onPageLoaded(WebView view) {
        ensureChrome(view);
        chrome.onPageUrlChanged(view.getUrl());
        injector.schedule(view, MainActivity.this);
      }
    });

    super.onCreate(savedInstanceState);
    maybeClearWebCacheOnUpgrade();
    if (bridge != null && bridge.getWebView() != null) {
      ensureChrome(bridge.getWebView());
      injector.schedule(bridge.getWebView(), this);
    }
  }

  /** Delegates navigation to the native chrome controller. */
  public void navigateToPath(String path) {
    chrome.navigateToPath(path);
  }

  private void ensureChrome(WebView view) {
    if (chromeAttached || view == null) {
      return;
    }
    chrome.attach(this, view);
    chromeAttached = true;
  }

  private void maybeClearWebCacheOnUpgrade() {
    try {
      int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
      SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
      // A missing key reads as 0, so the first launch stores the current code and clears the
      // cache. Any exception skips the clearing silently.
      int previous = prefs.getInt(KEY_VERSION_CODE, 0);
      if (previous == versionCode) {
        return;
      }
      prefs.edit().putInt(KEY_VERSION_CODE, versionCode).apply();
      if (bridge != null && bridge.getWebView() != null) {
        bridge.getWebView().clearCache(true);
      }
    } catch (Exception ignored) {
    }
  }
}
