/*
 * Runs the shell script in HtmlUnit on pages served by a MockWebConnection and checks how it
 * reshapes the DOM: root class, a single style element, hidden header, its own tab bar with the
 * active tab marked, the redirect of "/" to "/chat", and no tab bar on sign-in pages or when
 * Capacitor reports a native platform. It also checks that the loader, GxShellScript.SCRIPT and
 * the asset hold the same script. Robolectric supplies only the application used to read assets.
 */
package ir.lanvitro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.htmlunit.MockWebConnection;
import org.htmlunit.WebClient;
import org.htmlunit.html.DomElement;
import org.htmlunit.html.HtmlPage;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellScriptTest {

  /**
   * Put in head before the script, so the script sees a native platform and builds no nav.
   */
  private static final String NATIVE = "<script>window.Capacitor={isNativePlatform:function(){return true;}};</script>";

  /** Opens url in a page that runs the shell script, with head's markup before it. */
  private static HtmlPage open(WebClient client, String url, String head) throws Exception {
    String script = ShellScriptLoader.load(RuntimeEnvironment.getApplication());
    MockWebConnection server = new MockWebConnection();
    // Every URL gets this page; the script comes last in body, so the header, footer and nav
    // already exist when it runs.
    server.setDefaultResponse("<html><head>" + head + "</head><body><header>h</header><main></main>"
      + "<footer>f</footer><nav class='gx-native-tabbar'></nav><script>" + script + "</script></body></html>",
      "text/html; charset=utf-8", StandardCharsets.UTF_8);
    client.setWebConnection(server);
    client.getPage(url);
    // Read from the window, because the script may navigate away, as with "/" to "/chat".
    return (HtmlPage) client.getCurrentWindow().getEnclosedPage();
  }

  /** The web tab bar's labels, the active one marked with "*". */
  private static List<String> tabs(HtmlPage page) {
    // The script's bar has the id gx-native-tabbar, while the served nav only has that class.
    return page.querySelectorAll("#gx-native-tabbar a").stream()
      .map(a -> (((DomElement) a).getAttribute("class").contains("item--active") ? "*" : "") + a.getTextContent())
      .collect(Collectors.toList());
  }

  @Test
  public void shellScriptShapesThePage() throws Exception {
    try (WebClient client = new WebClient()) {
      HtmlPage page = open(client, "https://app.example/hs-search/8471", "");
      assertTrue(page.getDocumentElement().getAttribute("class").contains("lanvitro-capacitor-native"));
      assertEquals(1, page.querySelectorAll("style").size());
      assertEquals("display: none !important;", page.querySelector("body>header").getAttributes().getNamedItem("style").getNodeValue());
      assertEquals(List.of("چت", "*HS", "محاسبه", "پروفایل"), tabs(page));

      assertEquals("/chat", open(client, "https://app.example/", "").getUrl().getPath());
      // No nav remains at all, so the served nav is removed as well as no bar being built.
      assertEquals(0, open(client, "https://app.example/login", "").querySelectorAll("nav").size());
      // "/chat/7" leaves every tab inactive, since the chat tab only matches "/chat" itself.
      assertEquals(List.of("چت", "HS", "محاسبه", "پروفایل"), tabs(open(client, "https://app.example/chat/7", "")));
      assertEquals(0, open(client, "https://app.example/calculator", NATIVE).querySelectorAll("nav").size());
    }
  }

  @Test
  public void embeddedCopyAndAssetHoldTheSameScript() throws Exception {
    String script = ShellScriptLoader.load(RuntimeEnvironment.getApplication());
    assertEquals(script, GxShellScript.SCRIPT);
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("public/native-shell-inject.js")) {
      // The asset is trimmed before comparing, so only the script text must match the loader's
      // output.
      assertEquals(script, new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
    }
  }
}
