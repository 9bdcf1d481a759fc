package ir.lanvitro.app;

import android.util.Log;
import android.webkit.WebView;

/**
 * Hides or shows the web page's own header and footer, which the native bars stand in for.
 */
final class WebChromeHider {

  private static final String TAG = "LanvitroShell";
  /** The elements that the shell script's hideWebChrome() hides. */
  private static final String CHROME = "body>header,body>footer,footer.gx-footer";

  private WebChromeHider() {}

  static void apply(WebView webView, boolean hide) {
    if (webView == null) {
      return;
    }
    String style = hide ? "el.style.setProperty('display','none','important');" : "el.style.removeProperty('display');";
    String script = "(function(){try{document.querySelectorAll('" + CHROME + "').forEach(function(el){"
      + style + "});}catch(e){}})();";
    // Posted to the WebView's thread because evaluateJavascript must run on the UI thread.
    webView.post(() -> {
      try {
        webView.evaluateJavascript(script, null);
      } catch (Exception e) {
        Log.e(TAG, "evaluateJavascript failed", e);
      }
    });
  }
}
