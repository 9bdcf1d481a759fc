/*
 * Owns the shell container and the top and tab bar controllers, and ties them to one WebView.
 * attach installs the shell, mounts the top bar, re-adds the WebView, then mounts the tab bar, in
 * that order. Every later page URL is reduced to its path and pushed to both bars, and web chrome
 * is hidden again each time.
 */
package ir.lanvitro.app;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Coordinates the native top bar and bottom tab bar around the WebView.
 */
final class NativeChromeController {

  private final NativeChromeShell shell = new NativeChromeShell();
  private final NativeTopBarController topBar = new NativeTopBarController();
  private final NativeTabBarController tabBar = new NativeTabBarController();

  private boolean attached;
  private WebView webView;

  void attach(Activity activity, WebView view) {
    if (activity == null || view == null || attached) {
      return;
    }
    // webView is stored before install succeeds, so navigateToPath still works even when attached
    // stays false.
    webView = view;
    if (!shell.install(activity, view)) {
      return;
    }
    LinearLayout mount = shell.getShell();
    topBar.attachToShell(activity, mount);
    shell.addWebView(view);
    tabBar.attachToShell(activity, mount, view);
    attached = true;
    onPageUrlChanged(view.getUrl());
  }

  void onPageUrlChanged(String url) {
    if (!attached || webView == null) {
      return;
    }
    String path = parsePath(url);
    topBar.syncPath(path);
    tabBar.syncPath(path);
    WebChromeHider.apply(webView, true);
  }

  void navigateToPath(String path) {
    if (webView == null || path == null || path.isEmpty()) {
      return;
    }
    // The path is appended to a fixed origin, so it must begin with a slash, for example /profile.
    webView.loadUrl("https://app.example" + path);
  }

  private static String parsePath(String url) {
    if (url == null || url.isEmpty()) {
      return "/chat";
    }
    try {
      String path = Uri.parse(url).getPath();
      if (path == null || path.isEmpty()) {
        return "/chat";
      }
      return path;
    } catch (Exception ignored) {
      return "/chat";
    }
  }
}
