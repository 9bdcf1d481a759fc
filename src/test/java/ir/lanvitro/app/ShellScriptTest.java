package ir.lanvitro.app;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellScriptTest {

  @Test
  public void shellScriptCompilesAsJavaScript() {
    String script = ShellScriptLoader.load(RuntimeEnvironment.getApplication());
    org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
    try {
      cx.setOptimizationLevel(-1);
      cx.compileString(script, "shell", 1, null);
    } finally {
      org.mozilla.javascript.Context.exit();
    }
  }

  @Test
  public void embeddedCopyAndAssetHoldTheSameScript() throws Exception {
    String script = ShellScriptLoader.load(RuntimeEnvironment.getApplication());
    assertEquals(script, GxShellScript.SCRIPT);
    try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("public/native-shell-inject.js")) {
      assertEquals(script, new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
    }
  }
}
