package ir.lanvitro.app;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * The native bottom tab bar, which replaces the shell script's web tab bar in the native shell.
 */
final class NativeTabBarController {

  /** The pages where the shell script builds no tab bar. */
  private static final Pattern NO_TABBAR =
    Pattern.compile("^/(login|register|forgot|reset|mobile/payment-return)(/|$)");

  private LinearLayout bar;

  void attachToShell(Activity activity, LinearLayout shell, WebView webView) {
    if (activity == null || shell == null || bar != null) {
      return;
    }
    bar = new LinearLayout(activity);
    bar.setOrientation(LinearLayout.HORIZONTAL);
    bar.setBackgroundColor(activity.getColor(R.color.gx_bar));
    for (int i = 0; i < NativeTabs.PATHS.length; i++) {
      String path = NativeTabs.PATHS[i];
      TextView tab = new TextView(activity);
      tab.setText(NativeTabs.LABELS[i]);
      tab.setGravity(Gravity.CENTER);
      // Selected (the active tab) #00a8a5, else #8b97a8.
      tab.setTextColor(activity.getColorStateList(R.color.gx_tab));
      tab.setOnClickListener(v -> ((MainActivity) activity).navigateToPath(path));
      bar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }
    int height = activity.getResources().getDimensionPixelSize(R.dimen.gx_bar_height);
    shell.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
  }

  /** Marks the tab that the path belongs to, and hides the bar on the sign-in pages. */
  void syncPath(String path) {
    if (bar == null) {
      return;
    }
    bar.setVisibility(NO_TABBAR.matcher(path).find() ? View.GONE : View.VISIBLE);
    int active = NativeTabs.activeIndex(path);
    for (int i = 0; i < bar.getChildCount(); i++) {
      bar.getChildAt(i).setSelected(i == active);
    }
  }
}
