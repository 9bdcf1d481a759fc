(function(){
  try{
    var cap=window.Capacitor;
    if(cap&&cap.isNativePlatform&&cap.isNativePlatform()){
      window.__GX_NATIVE_ANDROID_TABBAR__=true;
      window.__GX_NATIVE_SHELL_LAYOUT__=true;
      document.documentElement.classList.add('lanvitro-capacitor-native');
      document.documentElement.setAttribute('data-gx-shell','1');
    }
  }catch(e){}
  var VERSION=14;
  var ICONS={"chat":"<svg viewBox=\"0 0 24 24\" fill=\"none\" stroke=\"currentColor\" stroke-width=\"1.75\" stroke-linecap=\"round\" stroke-linejoin=\"round\"><path d=\"M7 18.5 8.2 15H18a2 2 0 0 0 2-2V7a2 2 0 0 0-2-2H6a2 2 0 0 0-2 2v8.5z\"/></svg>","hs":"<svg viewBox=\"0 0 24 24\" fill=\"none\" stroke=\"currentColor\" stroke-width=\"1.75\" stroke-linecap=\"round\" stroke-linejoin=\"round\"><circle cx=\"10.5\" cy=\"10.5\" r=\"5.5\"/><path d=\"M20 20 15.5 15.5\"/></svg>","calculator":"<svg viewBox=\"0 0 24 24\" fill=\"none\" stroke=\"currentColor\" stroke-width=\"1.75\" stroke-linecap=\"round\" stroke-linejoin=\"round\"><rect x=\"5\" y=\"3\" width=\"14\" height=\"18\" rx=\"2\"/><path d=\"M8 8h8M8 12h3M13 12h3M8 16h3M13 16h3\"/></svg>","profile":"<svg viewBox=\"0 0 24 24\" fill=\"none\" stroke=\"currentColor\" stroke-width=\"1.75\" stroke-linecap=\"round\" stroke-linejoin=\"round\"><circle cx=\"12\" cy=\"8\" r=\"3.25\"/><path d=\"M6.5 19.5c.9-2.8 3-4.5 5.5-4.5s4.6 1.7 5.5 4.5\"/></svg>"};
  var TABS=[{"href":"/chat","label":"چت","icon":"chat"},{"href":"/hs-search","label":"HS","icon":"hs","hs":true},{"href":"/calculator","label":"محاسبه","icon":"calculator"},{"href":"/profile","label":"پروفایل","icon":"profile"}];
  function removeWebTabbars(){
    document.querySelectorAll('#gx-native-tabbar,.gx-native-tabbar,nav.gx-native-tabbar').forEach(function(el){el.remove();});
  }
  function hideWebChrome(){
    document.querySelectorAll('body>header,body>footer,footer.gx-footer').forEach(function(el){
      el.style.setProperty('display','none','important');
    });
  }
  function usesNativeTabbar(){
    return window.__GX_NATIVE_ANDROID_TABBAR__===true||window.__GX_NATIVE_SHELL_LAYOUT__===true;
  }
  function apply(){
    var body=document.body;
    if(!body)return;
    document.documentElement.classList.add('lanvitro-capacitor-native');
    body.classList.add('lanvitro-capacitor-native-body');
    var style=document.getElementById('gx-native-shell-style');
    var nativeAndroid=usesNativeTabbar();
    var shellLayout=window.__GX_NATIVE_SHELL_LAYOUT__===true;
    if(shellLayout){document.documentElement.setAttribute('data-gx-shell','1');}
    var css='html.lanvitro-capacitor-native body>header,html.lanvitro-capacitor-native body>footer,html.lanvitro-capacitor-native footer.gx-footer{display:none!important}html.lanvitro-capacitor-native .gx-web-only{display:none!important}html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body{background:#eef1f5}html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body>main{background:#eef1f5;flex:1;min-height:0}html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body>main{padding-bottom:calc(4.875rem + env(safe-area-inset-bottom,0px))}html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body .gx-chat-app{height:calc(100dvh - 4.875rem - env(safe-area-inset-bottom,0px));max-height:calc(100dvh - 4.875rem - env(safe-area-inset-bottom,0px))}html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body>main>div{padding-top:.75rem!important;padding-bottom:.75rem!important}html.lanvitro-capacitor-native body.lanvitro-capacitor-native-body>main>div>main{max-width:100%!important;border:none!important;border-radius:0!important;box-shadow:none!important;background:#fff!important}'+(nativeAndroid?'':'.gx-native-tabbar{position:fixed;left:0;right:0;bottom:0;z-index:9999;display:grid;grid-template-columns:repeat(4,1fr);gap:.15rem;border-top:1px solid rgba(26,43,69,.08);background:rgba(255,255,255,.98);backdrop-filter:blur(16px);-webkit-backdrop-filter:blur(16px);padding:.4rem .35rem calc(.5rem + env(safe-area-inset-bottom,0px));box-shadow:0 -1px 0 rgba(26,43,69,.04),0 -12px 32px rgba(26,43,69,.1)}.gx-native-tabbar-item{position:relative;display:flex;flex-direction:column;align-items:center;justify-content:center;gap:.2rem;min-height:3.35rem;padding:.2rem .15rem;border-radius:.9rem;color:#8b97a8;text-decoration:none;-webkit-tap-highlight-color:transparent;transition:color .18s ease,transform .12s ease}.gx-native-tabbar-item:active{transform:scale(.96)}.gx-native-tabbar-icon{display:flex;align-items:center;justify-content:center;width:1.5rem;height:1.5rem}.gx-native-tabbar-icon svg{width:1.35rem;height:1.35rem;display:block}.gx-native-tabbar-label{font-size:.68rem;font-weight:600;line-height:1.1;letter-spacing:.01em}.gx-native-tabbar-label--hs{font-family:ui-monospace,monospace;direction:ltr;font-size:.72rem}.gx-native-tabbar-item--active{color:#00a8a5}.gx-native-tabbar-item--active .gx-native-tabbar-icon{color:#00a8a5}.gx-native-tabbar-item--active::before{content:\'\';position:absolute;top:.1rem;left:22%;right:22%;height:3px;border-radius:999px;background:linear-gradient(90deg,#00a8a5,#008f8c)}');
    if(nativeAndroid){
      css+='html.lanvitro-capacitor-native .gx-native-tabbar,html.lanvitro-capacitor-native nav.gx-native-tabbar{display:none!important}';
    }
    if(shellLayout){
      css+='html.lanvitro-capacitor-native[data-gx-shell="1"],html.lanvitro-capacitor-native[data-gx-shell="1"] body.lanvitro-capacitor-native-body{height:100%;max-height:100%;overflow:hidden}'
        +'html.lanvitro-capacitor-native[data-gx-shell="1"] .gx-native-topbar{display:none!important}'
        +'html.lanvitro-capacitor-native[data-gx-shell="1"] .gx-chat-app{height:100%!important;max-height:100%!important;min-height:0}'
        +'html.lanvitro-capacitor-native[data-gx-shell="1"] body.lanvitro-capacitor-native-body:has(.gx-chat-app)>main{overflow:hidden!important;display:flex;flex-direction:column;height:100%}'
        +'html.lanvitro-capacitor-native[data-gx-shell="1"] body:has(.gx-chat-app)>main>div{flex:1 1 auto;min-height:0;height:100%;display:flex;flex-direction:column;padding:0!important}'
        +'html.lanvitro-capacitor-native[data-gx-shell="1"] body.lanvitro-capacitor-native-body>main{background:#eef1f5;padding-top:0!important;padding-bottom:0!important;flex:1 1 auto;min-height:0;overflow-x:hidden;overflow-y:auto;-webkit-overflow-scrolling:touch;overscroll-behavior:contain}'
        +'html.lanvitro-capacitor-native[data-gx-shell="1"] body>main>div{padding:0!important}'
        +'html.lanvitro-capacitor-native body:has(.gx-chat-app)>main>div{padding:0!important}'
        +'html.lanvitro-capacitor-native body{overflow-x:hidden;max-width:100vw}';
    }
    if(!style){style=document.createElement('style');style.id='gx-native-shell-style';document.head.appendChild(style);}
    style.textContent=css;
    hideWebChrome();
    removeWebTabbars();
    var path=location.pathname;
    if(path==='/'||path==='/index.html'){location.replace('/chat');return;}
    if(/^\/(login|register|forgot|reset|mobile\/payment-return)(\/|$)/.test(path)){return;}
    if(nativeAndroid)return;
    var bar=document.getElementById('gx-native-tabbar');
    if(!bar||bar.getAttribute('data-version')!==String(VERSION)){
      if(bar)bar.remove();
      bar=document.createElement('nav');
      bar.id='gx-native-tabbar';
      bar.className='gx-native-tabbar';
      bar.setAttribute('data-version',String(VERSION));
      bar.setAttribute('aria-label','ناوبری اپ');
      TABS.forEach(function(tab){
        var a=document.createElement('a');
        a.href=tab.href;
        a.className='gx-native-tabbar-item';
        a.setAttribute('aria-label',tab.label);
        var icon=document.createElement('span');
        icon.className='gx-native-tabbar-icon';
        icon.innerHTML=ICONS[tab.icon]||'';
        var label=document.createElement('span');
        label.className='gx-native-tabbar-label'+(tab.hs?' gx-native-tabbar-label--hs':'');
        label.textContent=tab.label;
        a.appendChild(icon);a.appendChild(label);bar.appendChild(a);
      });
      body.appendChild(bar);
    }
    bar.querySelectorAll('.gx-native-tabbar-item').forEach(function(el){
      var href=el.getAttribute('href')||'';
      var active=path===href||(href!=='/chat'&&path.indexOf(href+'/')===0);
      el.classList.toggle('gx-native-tabbar-item--active',active);
    });
  }
  function watch(){
    if(typeof MutationObserver==='undefined')return;
    var obs=new MutationObserver(function(){
      hideWebChrome();
      if(usesNativeTabbar()){removeWebTabbars();return;}
      if(!document.getElementById('gx-native-tabbar'))apply();
    });
    var target=document.body||document.documentElement;
    obs.observe(target,{childList:true,subtree:false});
  }
  function boot(){
    apply();
    watch();
    var n=0;
    var timer=setInterval(function(){n++;apply();if(n>=30)clearInterval(timer);},350);
    window.addEventListener('pageshow',apply);
    window.addEventListener('popstate',apply);
  }
  if(document.readyState==='loading'){document.addEventListener('DOMContentLoaded',boot);}else{boot();}
})();
