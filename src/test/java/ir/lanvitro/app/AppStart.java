package ir.lanvitro.app;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * The start, outside the default test run: the real MainActivity under Robolectric, which stands in
 * for Android. Opens each path of -Dpaths (comma-separated, default /chat), prints what the app
 * shows, and saves a PNG of the window to target/start-N.png.
 * mvn -B test -Dtest=AppStart -Dpaths=/chat,/hs-search/8471,/login
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

  @Test
  public void start() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ShadowWebView web = Shadow.extract(activity.getBridge().getWebView());
    LinearLayout shell = activity.findViewById(R.id.gx_native_shell);
    String[] paths = System.getProperty("paths", "/chat").split(",");
    for (int n = 0; n < paths.length; n++) {
      activity.navigateToPath(paths[n].trim());
      // Past the shell script's 12 s injection series.
      shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(13));
      ViewGroup bar = (ViewGroup) shell.getChildAt(2);
      StringBuilder tabs = new StringBuilder();
      for (int i = 0; i < bar.getChildCount(); i++) {
        String label = ((TextView) bar.getChildAt(i)).getText().toString();
        tabs.append(bar.getChildAt(i).isSelected() ? " [" + label + "]" : " " + label);
      }
      System.out.println("url: " + web.getLastLoadedUrl());
      System.out.println("  top bar: " + ((TextView) shell.getChildAt(0)).getText());
      System.out.println("  tabs:" + tabs + (bar.getVisibility() == View.VISIBLE ? "" : " (hidden)"));

      View window = activity.getWindow().getDecorView();
      Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
      window.draw(new Canvas(bitmap));
      String png = "target/start-" + (n + 1) + ".png";
      try (OutputStream out = new FileOutputStream(png)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("  window: " + png);
    }
  }
}
