/*
 * Runs the real MainActivity under Robolectric and checks the native shell around its WebView: the
 * layout, the top bar title and tab bar state as paths change, the timed shell-script injection,
 * hiding of the web header and footer, tab taps, and clearing the web cache when the version code
 * changes. Every test launches the activity through launch(), then moves between pages with
 * open(), which drains the main looper so posted work has run before any assertion. The helpers
 * depend on the shell's child order: title at 0, WebView at 1, tab bar at 2.
 */
package ir.lanvitro.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private MainActivity activity;
  private WebView webView;
  /**
   * The WebViewHost test shadow, which records each evaluated script and reports page loads as
   * finished.
   */
  private WebViewHost.ShadowHostWebView web;

  private void launch() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    // idle() runs only the tasks already due; delayed ones, such as the timed injections, wait for
    // idleFor.
    shadowOf(getMainLooper()).idle();
    webView = activity.getBridge().getWebView();
    web = Shadow.extract(webView);
  }

  private void open(String path) {
    activity.navigateToPath(path);
    // Drained here so the WebChromeHider script posted to the WebView and the bar updates have
    // run.
    shadowOf(getMainLooper()).idle();
  }

  private LinearLayout shell() {
    return activity.findViewById(R.id.gx_native_shell);
  }

  private String title() {
    return ((TextView) shell().getChildAt(0)).getText().toString();
  }

  private ViewGroup tabBar() {
    return (ViewGroup) shell().getChildAt(2);
  }

  @Test
  public void startLoadsTheAppInsideTheNativeShell() {
    launch();
    assertEquals("https://app.example", web.getLastLoadedUrl());
    LinearLayout shell = shell();
    assertTrue(shell.getParent() instanceof CoordinatorLayout);
    assertEquals(LinearLayout.VERTICAL, shell.getOrientation());
    assertEquals(3, shell.getChildCount());
    // The WebView sits between the two native bars.
    assertSame(webView, shell.getChildAt(1));
    // The app's URL has no path, so it counts as /chat.
    assertEquals("چت", title());
    assertTrue(tabBar().getChildAt(0).isSelected());
  }

  @Test
  public void shellScriptIsInjectedOverTwelveSecondsOncePerWebView() {
    launch();
    String script = ShellScriptLoader.load(activity);
    // A marker evaluated after launch stays the last script unless a later injection replaces it.
    webView.evaluateJavascript("marker", null);
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
    // After 12 s the script has replaced the marker, so injections still run during that window.
    assertEquals(script, web.getLastEvaluatedJavascript());

    open("/profile");
    assertEquals(script, web.getLastEvaluatedJavascript());
    webView.evaluateJavascript("marker", null);
    // After the /profile navigation the marker survives 13 s, so the injection series does not
    // start again for the same WebView.
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(13));
    assertEquals("marker", web.getLastEvaluatedJavascript());
  }

  @Test
  public void pluginPutsTheShellScriptIntoServedPages() throws Exception {
    launch();
    String asset;
    try (InputStream in = activity.getAssets().open("public/native-shell-inject.js")) {
      asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    InputStream page = new ByteArrayInputStream("<html><head></head><body></body></html>".getBytes(StandardCharsets.UTF_8));
    String served = new String(
      activity.getBridge().getLocalServer().getJavaScriptInjectedStream(page).readAllBytes(),
      StandardCharsets.UTF_8
    );
    // The asset is trimmed because the served page need not keep the file's trailing whitespace.
    assertTrue(served.contains(asset.trim()));
  }

  @Test
  public void pageLoadHidesTheWebChrome() {
    launch();
    String script = ShellScriptLoader.load(activity);
    // Cleared so that only scripts evaluated for the navigation count.
    web.evaluated.clear();
    open("/calculator");
    // The shell script is excluded, so the match must come from the separate script that
    // WebChromeHider.apply builds with hide true.
    assertTrue(web.evaluated.stream().anyMatch(s -> !s.equals(script)
      && s.contains("'body>header,body>footer,footer.gx-footer'") && s.contains("'display','none','important'")));
  }

  @Test
  public void topBarShowsTheTitleOfThePathsTab() {
    launch();
    // "/calculator/history" starts with "/calculator/", so the third tab's label shows.
    open("/calculator/history");
    assertEquals("محاسبه", title());
    open("/login");
    assertEquals(activity.getString(R.string.app_name), title());
    // Only /chat itself belongs to the chat tab.
    open("/chat/42");
    assertEquals(activity.getString(R.string.app_name), title());
  }

  @Test
  public void tabBarMarksTheActiveTabAndHidesOnSignInPages() {
    launch();
    open("/hs-search/8471");
    ViewGroup bar = tabBar();
    assertEquals(View.VISIBLE, bar.getVisibility());
    for (int i = 0; i < bar.getChildCount(); i++) {
      assertEquals(i == 1, bar.getChildAt(i).isSelected());
    }
    open("/login");
    // "/login" matches NO_TABBAR, which sets the bar to GONE rather than INVISIBLE.
    assertEquals(View.GONE, bar.getVisibility());
    open("/mobile/payment-return/77");
    assertEquals(View.GONE, bar.getVisibility());
    // "/loginhelp" stays visible because NO_TABBAR needs "/" or the end right after the page name.
    open("/loginhelp");
    assertEquals(View.VISIBLE, bar.getVisibility());
  }

  @Test
  public void tapOnATabLoadsItsPath() {
    launch();
    ViewGroup bar = tabBar();
    assertEquals("محاسبه", ((TextView) bar.getChildAt(2)).getText().toString());
    // The click calls navigateToPath, which loads the app's URL with the tab's path appended.
    bar.getChildAt(2).performClick();
    assertEquals("https://app.example/calculator", web.getLastLoadedUrl());
  }

  @Test
  public void webCacheIsClearedOnlyWhenTheVersionCodeChanges() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    int versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    launch();
    // On the first launch nothing is stored yet, so the cache is cleared and the version code
    // saved.
    assertTrue(web.wasClearCacheCalled());
    assertEquals(versionCode, app.getSharedPreferences("lanvitro_native", Context.MODE_PRIVATE).getInt("app_version_code", 0));
    // The second launch builds a new activity and WebView; the stored code now matches, so no
    // clear happens.
    launch();
    assertFalse(web.wasClearCacheCalled());
  }
}
