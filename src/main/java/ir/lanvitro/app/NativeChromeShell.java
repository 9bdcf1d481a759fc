/*
 * Moves the WebView out of its CoordinatorLayout parent and puts a full-size vertical LinearLayout
 * there in its place. The WebView is detached here and only re-added later through addWebView, so
 * callers must call addWebView after install returns true. Until then the WebView is not in the
 * view tree.
 */
package ir.lanvitro.app;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Replaces the WebView inside its CoordinatorLayout parent with a vertical LinearLayout
 * that later holds the native bars and the WebView.
 */
final class NativeChromeShell {

  private LinearLayout shell;
  private boolean installed;

  boolean install(Activity activity, WebView webView) {
    // This also returns false when the shell is already installed, so a second call never removes
    // the WebView again.
    if (installed || activity == null || webView == null) {
      return false;
    }
    ViewGroup parent = (ViewGroup) webView.getParent();
    // A null parent also fails this check, so no view is removed in that case.
    if (!(parent instanceof CoordinatorLayout)) {
      return false;
    }
    parent.removeView(webView);

    shell = new LinearLayout(activity);
    shell.setId(R.id.gx_native_shell);
    shell.setOrientation(LinearLayout.VERTICAL);
    shell.setLayoutParams(
      new CoordinatorLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
    );

    parent.addView(shell);
    installed = true;
    return true;
  }

  LinearLayout getShell() {
    return shell;
  }

  void addWebView(WebView webView) {
    if (shell == null || webView == null) {
      return;
    }
    // A height of 0 with weight 1 makes the WebView take whatever vertical space remains after the
    // other children of the shell.
    webView.setLayoutParams(new LinearLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      0,
      1f
    ));
    shell.addView(webView);
  }
}
