package ir.lanvitro.app;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The native top bar, which takes the place of the web page's own top bar: a title across the top
 * of the shell.
 */
final class NativeTopBarController {

  private TextView title;

  void attachToShell(Activity activity, LinearLayout shell) {
    if (activity == null || shell == null || title != null) {
      return;
    }
    title = new TextView(activity);
    title.setText(R.string.app_name);
    title.setTextSize(18);
    title.setTypeface(Typeface.DEFAULT_BOLD);
    title.setGravity(Gravity.CENTER);
    title.setTextColor(activity.getColor(R.color.gx_text));
    title.setBackgroundColor(activity.getColor(R.color.gx_bar));
    int height = activity.getResources().getDimensionPixelSize(R.dimen.gx_bar_height);
    shell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
  }

  /** Shows the label of the tab that the path belongs to, or the app's name on any other path. */
  void syncPath(String path) {
    if (title == null) {
      return;
    }
    int tab = NativeTabs.activeIndex(path);
    title.setText(tab < 0 ? R.string.app_name : NativeTabs.LABELS[tab]);
  }
}
