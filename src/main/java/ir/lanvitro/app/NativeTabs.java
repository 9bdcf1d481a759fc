package ir.lanvitro.app;

/**
 * The tabs of the native top bar and tab bar: the shell script's TABS, in its order.
 */
final class NativeTabs {

  static final String[] PATHS = { "/chat", "/hs-search", "/calculator", "/profile" };
  static final int[] LABELS = { R.string.tab_chat, R.string.tab_hs, R.string.tab_calculator, R.string.tab_profile };

  private NativeTabs() {}

  /**
   * Returns the index of the tab that the path belongs to, or -1. By the shell script's rule a tab
   * is active when the path equals its href, or, for every tab but /chat, starts with href + "/".
   */
  static int activeIndex(String path) {
    for (int i = 0; i < PATHS.length; i++) {
      String href = PATHS[i];
      if (href.equals(path) || (!href.equals("/chat") && path.startsWith(href + "/"))) {
        return i;
      }
    }
    return -1;
  }
}
