/*
 * Builds the JavaScript shell snippet that the app injects into its Capacitor web view, and
 * returns it as a string. The snippet marks the page as native, injects shell CSS, hides the web
 * header and footer, sends the root path to /chat, and builds a four-tab bottom bar unless a
 * native tab bar flag is set. load() uses an inline copy and tries a raw resource and then two
 * asset paths only while the result is still empty. readRaw and readAsset both read through
 * readAll and return "" on any failure, so the fallback chain keeps going. The first non-empty
 * result is kept in a static field that every later call shares.
 */
package ir.lanvitro.app;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Static-only holder for the shell script. The private constructor below stops it from being
 * instantiated.
 */
final class ShellScriptLoader {
    private static final String TAG = "LanvitroShell";
    /**
     * Stays null until load() produces a non-empty script. An empty result is never stored, so a
     * later call tries every source again instead of returning a cached empty string.
     */
    private static String cachedScript;

    private ShellScriptLoader() {}

    /**
     * Returns the script text, or "" if every source is empty. Inside the script, boot() calls
     * apply() once and then watches body children with a MutationObserver. It also re-runs apply()
     * every 350 ms for 30 ticks (about 10.5 s), and on pageshow and popstate. When Capacitor
     * reports a native platform, both __GX_ flags are set, so apply() strips any web tab bar
     * instead of building one.
     */
    static String load(Context context) {
        // Only a non-null, non-empty cache is reused. In that case none of the sources below is
        // read again and nothing is logged.
        if (cachedScript != null && !cachedScript.isEmpty()) {
            return cachedScript;
        }

        /*
         * Inline shell script; the raw resource and asset files are only read if it is empty.
         */
        String script =
            "(function(){\n"
                + "  try{\n"
                + "    var cap=window.Capacitor;\n"
                + "    if(cap&&cap.isNativePlatform&&cap.isNativePlatform()){\n"
                + "      window.__GX_NATIVE_ANDROID_TABBAR__=true;\n"
                + "      window.__GX_NATIVE_SHELL_LAYOUT__=true;\n"
                + "      document.documentElement.classList.add('lanvitro-capacitor-native');\n"
                + "      document.documentElement.setAttribute('data-gx-shell','1');\n"
                + "    }\n"
                + "  }catch(e){}\n"
                + "  var VERSION=14;\n"
                + "  var ICONS={"
                + "\"chat\":\"<svg viewBox=\\\"0 0 24 24\\\" fill=\\\"none\\\" stroke=\\\"currentColor\\\" stroke-width=\\\"1.75\\\" stroke-linecap=\\\"round\\\" stroke-linejoin=\\\"round\\\"><path d=\\\"M7 18.5 8.2 15H18a2 2 0 0 0 2-2V7a2 2 0 0 0-2-2H6a2 2 0 0 0-2 2v8.5z\\\"/></svg>\","
                + "\"hs\":\"<svg viewBox=\\\"0 0 24 24\\\" fill=\\\"none\\\" stroke=\\\"currentColor\\\" stroke-width=\\\"1.75\\\" stroke-linecap=\\\"round\\\" stroke-linejoin=\\\"round\\\"><circle cx=\\\"10.5\\\" cy=\\\"10.5\\\" r=\\\"5.5\\\"/><path d=\\\"M20 20 15.5 15.5\\\"/></svg>\","
                + "\"calculator\":\"<svg viewBox=\\\"0 0 24 24\\\" fill=\\\"none\\\" stroke=\\\"currentColor\\\" stroke-width=\\\"1.75\\\" stroke-linecap=\\\"round\\\" stroke-linejoin=\\\"round\\\"><rect x=\\\"5\\\" y=\\\"3\\\" width=\\\"14\\\" height=\\\"18\\\" rx=\\\"2\\\"/><path d=\\\"M8 8h8M8 12h3M13 12h3M8 16h3M13 16h3\\\"/></svg>\","
                + "\"profile\":\"<svg viewBox=\\\"0 0 24 24\\\" fill=\\\"none\\\" stroke=\\\"currentColor\\\" stroke-width=\\\"1.75\\\" stroke-linecap=\\\"round\\\" stroke-linejoin=\\\"round\\\"><circle cx=\\\"12\\\" cy=\\\"8\\\" r=\\\"3.25\\\"/><path d=\\\"M6.5 19.5c.9-2.8 3-4.5 5.5-4.5s4.6 1.7 5.5 4.5\\\"/></svg>\""
                + "};\n"
                + "  var TABS=["
                + "{\"href\":\"/chat\",\"label\":\"چت\",\"icon\":\"chat\"},"
                + "{\"href\":\"/hs-search\",\"label\":\"HS\",\"icon\":\"hs\",\"hs\":true},"
                + "{\"href\":\"/calculator\",\"label\":\"محاسبه\",\"icon\":\"calculator\"},"
                + "{\"href\":\"/profile\",\"label\":\"پروفایل\",\"icon\":\"profile\"}"
                + "];\n"
                + "  function removeWebTabbars(){\n"
                + "    document.querySelectorAll('#gx-native-tabbar,.gx-native-tabbar,nav.gx-native-tabbar').forEach(function(el){el.remove();});\n"
                + "  }\n"
                + "  function hideWebChrome(){\n"
                + "    document.querySelectorAll('body>header,body>footer,footer.gx-footer').forEach(function(el){\n"
                + "      el.style.setProperty('display','none','important');\n"
                + "    });\n"
                + "  }\n"
                + "  function usesNativeTabbar(){\n"
                + "    return window.__GX_NATIVE_ANDROID_TABBAR__===true||window.__GX_NATIVE_SHELL_LAYOUT__===true;\n"
                + "  }\n"
                + "  function apply(){\n"
                + "    var body=document.body;\n"
                + "    if(!body)return;\n"
                + "    document.documentElement.classList.add('lanvitro-capacitor-native');\n"
                + "    body.classList.add('lanvitro-capacitor-native-body');\n"
                + "    var style=document.getElementById('gx-native-shell-style');\n"
                + "    var nativeAndroid=usesNativeTabbar();\n"
                + "    var shellLayout=window.__GX_NATIVE_SHELL_LAYOUT__===true;\n"
                + "    if(shellLayout){document.documentElement.setAttribute('data-gx-shell','1');}\n"
                + "    var css='html.lanvitro-capacitor-native body>header,html.lanvitro-capacitor-native body>footer,html.lanvitro-capacitor-native footer.gx-footer{display:none!important}"
                + "html.lanvitro-capacitor-native .gx-web-only{display:none!important}"
                + "html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body{background:#eef1f5}"
                + "html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body>main{background:#eef1f5;flex:1;min-height:0}"
                + "html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body>main{padding-bottom:calc(4.875rem + env(safe-area-inset-bottom,0px))}"
                + "html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body .gx-chat-app{height:calc(100dvh - 4.875rem - env(safe-area-inset-bottom,0px));max-height:calc(100dvh - 4.875rem - env(safe-area-inset-bottom,0px))}"
                + "html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body>main>div{padding-top:.75rem!important;padding-bottom:.75rem!important}"
                + "html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body>main>div>main{max-width:100%!important;border:none!important;border-radius:0!important;box-shadow:none!important;background:#fff!important}'"
                + "+(nativeAndroid?'':'"
                + ".gx-native-tabbar{position:fixed;left:0;right:0;bottom:0;z-index:9999;display:grid;grid-template-columns:repeat(4,1fr);gap:.15rem;border-top:1px solid rgba(26,43,69,.08);background:rgba(255,255,255,.98);backdrop-filter:blur(16px);-webkit-backdrop-filter:blur(16px);padding:.4rem .35rem calc(.5rem + env(safe-area-inset-bottom,0px));box-shadow:0 -1px 0 rgba(26,43,69,.04),0 -12px 32px rgba(26,43,69,.1)}"
                + ".gx-native-tabbar-item{position:relative;display:flex;flex-direction:column;align-items:center;justify-content:center;gap:.2rem;min-height:3.35rem;padding:.2rem .15rem;border-radius:.9rem;color:#8b97a8;text-decoration:none;-webkit-tap-highlight-color:transparent;transition:color .18s ease,transform .12s ease}"
                + ".gx-native-tabbar-item:active{transform:scale(.96)}"
                + ".gx-native-tabbar-icon{display:flex;align-items:center;justify-content:center;width:1.5rem;height:1.5rem}"
                + ".gx-native-tabbar-icon svg{width:1.35rem;height:1.35rem;display:block}"
                + ".gx-native-tabbar-label{font-size:.68rem;font-weight:600;line-height:1.1;letter-spacing:.01em}"
                + ".gx-native-tabbar-label--hs{font-family:ui-monospace,monospace;direction:ltr;font-size:.72rem}"
                + ".gx-native-tabbar-item--active{color:#00a8a5}"
                + ".gx-native-tabbar-item--active .gx-native-tabbar-icon{color:#00a8a5}"
                + ".gx-native-tabbar-item--active::before{content:\\'\\';position:absolute;top:.1rem;left:22%;right:22%;height:3px;border-radius:999px;background:linear-gradient(90deg,#00a8a5,#008f8c)}'"
                + ");\n"
                + "    if(nativeAndroid){\n"
                + "      css+='html.lanvitro-capacitor-native .gx-native-tabbar,html.lanvitro-capacitor-native nav.gx-native-tabbar{display:none!important}';\n"
                + "    }\n"
                + "    if(shellLayout){\n"
                + "      css+='html.lanvitro-capacitor-native[data-gx-shell=\"1\"],html.lanvitro-capacitor-native[data-gx-shell=\"1\"] body.lanvitro-capacitor-native-body{height:100%;max-height:100%;overflow:hidden}'\n"
                + "        +'html.lanvitro-capacitor-native[data-gx-shell=\"1\"] .gx-native-topbar{display:none!important}'\n"
                + "        +'html.lanvitro-capacitor-native[data-gx-shell=\"1\"] .gx-chat-app{height:100%!important;max-height:100%!important;min-height:0}'\n"
                + "        +'html.lanvitro-capacitor-native[data-gx-shell=\"1\"] body.lanvitro-capacitor-native-body:has(.gx-chat-app)>main{overflow:hidden!important;display:flex;flex-direction:column;height:100%}'\n"
                + "        +'html.lanvitro-capacitor-native[data-gx-shell=\"1\"] body:has(.gx-chat-app)>main>div{flex:1 1 auto;min-height:0;height:100%;display:flex;flex-direction:column;padding:0!important}'\n"
                + "        +'html.lanvitro-capacitor-native[data-gx-shell=\"1\"] body.lanvitro-capacitor-native-body>main{background:#eef1f5;padding-top:0!important;padding-bottom:0!important;flex:1 1 auto;min-height:0;overflow-x:hidden;overflow-y:auto;-webkit-overflow-scrolling:touch;overscroll-behavior:contain}'\n"
                + "        +'html.lanvitro-capacitor-native[data-gx-shell=\"1\"] body>main>div{padding:0!important}'\n"
                + "        +'html.lanvitro-capacitor-native body:has(.gx-chat-app)>main>div{padding:0!important}'\n"
                + "        +'html.lanvitro-capacitor-native body{overflow-x:hidden;max-width:100vw}';\n"
                + "    }\n"
                + "    if(!style){style=document.createElement('style');style.id='gx-native-shell-style';document.head.appendChild(style);}\n"
                + "    style.textContent=css;\n"
                + "    hideWebChrome();\n"
                + "    removeWebTabbars();\n"
                + "    var path=location.pathname;\n"
                + "    if(path==='/'||path==='/index.html'){location.replace('/chat');return;}\n"
                + "    if(/^\\/(login|register|forgot|reset|mobile\\/payment-return)(\\/|$)/.test(path)){return;}\n"
                + "    if(nativeAndroid)return;\n"
                + "    var bar=document.getElementById('gx-native-tabbar');\n"
                + "    if(!bar||bar.getAttribute('data-version')!==String(VERSION)){\n"
                + "      if(bar)bar.remove();\n"
                + "      bar=document.createElement('nav');\n"
                + "      bar.id='gx-native-tabbar';\n"
                + "      bar.className='gx-native-tabbar';\n"
                + "      bar.setAttribute('data-version',String(VERSION));\n"
                + "      bar.setAttribute('aria-label','ناوبری اپ');\n"
                + "      TABS.forEach(function(tab){\n"
                + "        var a=document.createElement('a');\n"
                + "        a.href=tab.href;\n"
                + "        a.className='gx-native-tabbar-item';\n"
                + "        a.setAttribute('aria-label',tab.label);\n"
                + "        var icon=document.createElement('span');\n"
                + "        icon.className='gx-native-tabbar-icon';\n"
                + "        icon.innerHTML=ICONS[tab.icon]||'';\n"
                + "        var label=document.createElement('span');\n"
                + "        label.className='gx-native-tabbar-label'+(tab.hs?' gx-native-tabbar-label--hs':'');\n"
                + "        label.textContent=tab.label;\n"
                + "        a.appendChild(icon);a.appendChild(label);bar.appendChild(a);\n"
                + "      });\n"
                + "      body.appendChild(bar);\n"
                + "    }\n"
                + "    bar.querySelectorAll('.gx-native-tabbar-item').forEach(function(el){\n"
                + "      var href=el.getAttribute('href')||'';\n"
                + "      var active=path===href||(href!=='/chat'&&path.indexOf(href+'/')===0);\n"
                + "      el.classList.toggle('gx-native-tabbar-item--active',active);\n"
                + "    });\n"
                + "  }\n"
                + "  function watch(){\n"
                + "    if(typeof MutationObserver==='undefined')return;\n"
                + "    var obs=new MutationObserver(function(){\n"
                + "      hideWebChrome();\n"
                + "      if(usesNativeTabbar()){removeWebTabbars();return;}\n"
                + "      if(!document.getElementById('gx-native-tabbar'))apply();\n"
                + "    });\n"
                + "    var target=document.body||document.documentElement;\n"
                + "    obs.observe(target,{childList:true,subtree:false});\n"
                + "  }\n"
                + "  function boot(){\n"
                + "    apply();\n"
                + "    watch();\n"
                + "    var n=0;\n"
                + "    var timer=setInterval(function(){n++;apply();if(n>=30)clearInterval(timer);},350);\n"
                + "    window.addEventListener('pageshow',apply);\n"
                + "    window.addEventListener('popstate',apply);\n"
                + "  }\n"
                + "  if(document.readyState==='loading'){document.addEventListener('DOMContentLoaded',boot);}else{boot();}\n"
                + "})();";

        // The fallbacks are tried in a fixed order: the raw resource gx_native_shell, then
        // assets/public/native-shell-inject.js, then assets/native-shell-inject.js. Each step runs
        // only if every earlier source gave "". A missing or unreadable file therefore moves on to
        // the next source instead of throwing.
        if (script.isEmpty()) {
            script = readRaw(context, "gx_native_shell");
        }
        if (script.isEmpty()) {
            script = readAsset(context, "public/native-shell-inject.js");
        }
        if (script.isEmpty()) {
            script = readAsset(context, "native-shell-inject.js");
        }
        // The cache is filled only on success, so an all-empty round leaves cachedScript
        // untouched.
        if (!script.isEmpty()) {
            cachedScript = script;
        }
        // GxShellScript.VERSION must be kept equal to VERSION inside the script. The script
        // rebuilds any existing tab bar whose data-version attribute differs, so changing one
        // without the other makes the log misleading. The logged count is UTF-16 chars from
        // length(), not encoded bytes.
        Log.i(TAG, "Shell script bytes=" + script.length() + " version=" + GxShellScript.VERSION);
        // Callers may receive "" when the inline script and all three files are empty. Injecting
        // that string would do nothing, so callers should check for it.
        return script;
    }

    /**
     * Finds a raw resource by its name and reads it as UTF-8. Returns "" when the context is null,
     * when the name is unknown, or when reading fails.
     */
    private static String readRaw(Context context, String name) {
        if (context == null) {
            return "";
        }
        // getIdentifier searches this app's package for a resource of type raw with this name. It
        // returns 0 when no such resource exists.
        int id = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        // An id of 0 is never a valid resource, so it is treated the same as an empty file. This
        // moves load() on to the asset fallbacks without opening anything.
        if (id == 0) {
            return "";
        }
        // Try-with-resources closes the reader and the stream in reverse order, whether or not
        // reading succeeds.
        try (InputStream is = context.getResources().openRawResource(id);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            return readAll(reader);
        } catch (Exception ex) {
            // Any Exception, not only IOException, is logged with the resource name and turned
            // into "". This keeps a single bad resource from aborting load().
            Log.e(TAG, "readRaw failed: " + name, ex);
            return "";
        }
    }

    /**
     * Opens a file under the APK's assets root, where the name is a relative path such as
     * public/native-shell-inject.js, and decodes it as UTF-8. Like readRaw, it returns "" on a
     * null context or on any failure. A missing file surfaces here as a logged exception.
     */
    private static String readAsset(Context context, String name) {
        if (context == null) {
            return "";
        }
        // AssetManager.open throws when the path does not exist. That exception is caught below,
        // so an absent asset costs one error log line and then load() moves on.
        try (InputStream is = context.getAssets().open(name);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            return readAll(reader);
        } catch (Exception ex) {
            // The asset path is logged so the message shows which of the two asset locations
            // failed.
            Log.e(TAG, "readAsset failed: " + name, ex);
            return "";
        }
    }

    /**
     * Reads the whole stream line by line and rejoins the lines with '\n'. Because readLine drops
     * \n, \r and \r\n terminators, Windows line endings come back as plain \n.
     */
    private static String readAll(BufferedReader reader) throws IOException {
        StringBuilder builder = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // A '\n' is appended after every line, including the last one. The trim below removes
            // that trailing newline.
            builder.append(line).append('\n');
        }
        // trim() strips leading and trailing whitespace. A file holding only blank lines, such as
        // "  \r\n\r\n", therefore returns "", and load() treats it as missing and tries the next
        // source.
        return builder.toString().trim();
    }
}
