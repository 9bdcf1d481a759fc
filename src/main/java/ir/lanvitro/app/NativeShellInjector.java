/*
 * Evaluates the shell script in a WebView, either right away or on a fixed schedule of ten delayed
 * runs. Each run reloads the script through ShellScriptLoader and falls back to a small inline
 * script when that returns empty. Each evaluation is posted to the WebView's own queue.
 */
package ir.lanvitro.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.util.HashSet;
import java.util.Set;

/**
 * Injects the shell script and reinjects it on a fixed delay schedule.
 */
final class NativeShellInjector {

  private static final String TAG = "LanvitroShell";
  /**
   * The ten delays span 0 to 12 s, so one schedule call evaluates the script ten times during that
   * window.
   */
  private static final long[] INJECT_DELAYS_MS = { 0, 100, 300, 600, 1200, 2000, 3500, 5500, 8000, 12000 };

  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * These are identity hash codes of WebViews that already have a schedule. A repeat schedule call
   * for the same WebView injects once instead of queuing ten more runs.
   */
  private final Set<Integer> scheduledWebViews = new HashSet<>();

  void schedule(WebView webView, Context context) {
    if (webView == null || context == null) {
      return;
    }
    int id = System.identityHashCode(webView);
    if (scheduledWebViews.contains(id)) {
      injectNow(webView, context);
      return;
    }
    scheduledWebViews.add(id);
    for (long delay : INJECT_DELAYS_MS) {
      handler.postDelayed(() -> injectNow(webView, context), delay);
    }
  }

  void injectNow(WebView webView, Context context) {
    if (webView == null) {
      return;
    }
    String script = ShellScriptLoader.load(context);
    if (script.isEmpty()) {
      script = minimalFallbackScript();
      Log.w(TAG, "Using minimal fallback inject");
    }
    final String finalScript = script;
    webView.post(() -> {
      try {
        webView.evaluateJavascript(finalScript, null);
      } catch (Exception e) {
        Log.e(TAG, "evaluateJavascript failed", e);
      }
    });
  }

  /**
   * The fallback adds the two marker classes and a style that hides body headers and footers. It
   * creates the style only when no element with that id exists yet, and the try block swallows
   * errors such as a missing body.
   */
  private static String minimalFallbackScript() {
    return "(function(){try{document.documentElement.classList.add('lanvitro-capacitor-native');"
      + "document.body.classList.add('lanvitro-capacitor-native-body');"
      + "var id='gx-native-shell-style';if(!document.getElementById(id)){"
      + "var s=document.createElement('style');s.id=id;"
      + "s.textContent='html.lanvitro-capacitor-native body>header,html.lanvitro-capacitor-native body>footer{display:none!important}';"
      + "document.head.appendChild(s);}}catch(e){}})();";
  }
}
