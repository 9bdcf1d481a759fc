/*
 * When Capacitor loads this plugin, it first registers the asset native-shell-inject.js with the
 * bridge for injection before page load. It then reads the shell script through ShellScriptLoader.
 * If the script is non-empty and the WebView supports document-start scripts, it installs the
 * script once per listed origin. Each failure path only logs, so loading never throws from here.
 */
package ir.lanvitro.app;

import android.util.Log;

import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import com.getcapacitor.Plugin;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the native shell script to run at DocumentStart for the allowed origins.
 */
@CapacitorPlugin(name = "LanvitroShell")
public class LanvitroShellPlugin extends Plugin {

  private static final String TAG = "LanvitroShell";
  /**
   * Each origin is passed alone as a singleton set, so the script is registered once per entry. It
   * runs only in documents whose origin matches one of the three.
   */
  private static final List<String> ALLOWED_ORIGINS = Arrays.asList(
    "https://app.example",
    "http://localhost",
    "http://127.0.0.1"
  );

  @Override
  public void load() {
    bridge.injectScriptBeforeLoad("native-shell-inject.js");
    Log.i(TAG, "native-shell-inject.js registered for DocumentStart");

    String script = ShellScriptLoader.load(getContext());
    if (script.isEmpty()) {
      Log.e(TAG, "Shell script empty — check res/raw/gx_native_shell.js");
      return;
    }
    // Calling addDocumentStartJavaScript without this feature check would fail on WebViews that
    // lack it. On such a WebView, only the asset injection above stays in effect.
    if (!WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT)) {
      Log.w(TAG, "DOCUMENT_START_SCRIPT not supported on this WebView");
      return;
    }
    try {
      for (String origin : ALLOWED_ORIGINS) {
        WebViewCompat.addDocumentStartJavaScript(
          bridge.getWebView(),
          script,
          Collections.singleton(origin)
        );
      }
      Log.i(TAG, "Direct DocumentStart installed for " + ALLOWED_ORIGINS);
    } catch (Exception e) {
      Log.e(TAG, "Direct DocumentStart failed", e);
    }
  }
}
