/*
 * Shows web content inside a WebView, loading either an HTML string or a URL passed in through the
 * Intent. init reads the extras into fields, configures the WebSettings and attaches a
 * WebViewClient and a WebChromeClient, and initData then loads the content. The WebViewClient
 * shows and hides the progress bar, shows the header back button only while the WebView has
 * history, hands document and APK links to an external viewer, and cancels pages with SSL errors.
 * The back key and the header back button step back through the WebView history before leaving the
 * screen, and the close layout finishes the screen at once.
 */
package com.seltenia.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltenia.app.R;
import com.seltenia.app.util.BPCrashReportUtil;
import com.caldemex.common.base.EXBaseActivity;
import com.caldemex.common.network.common.EXNetError;
import com.caldemex.common.util.EXLogUtil;
import com.caldemex.common.view.EXNavigationView;

import java.nio.charset.StandardCharsets;

public class BPWebViewActivity extends EXBaseActivity {

    @BindView(R.id.gj_webview)
    WebView mWv;

    @BindView(R.id.ex_head_title_tv)
    TextView mTitle;
    @BindView(R.id.gj_head_close_layout)
    ViewGroup gj_head_close_layout;
    @BindView(R.id.gj_head_left_ll)
    ViewGroup gj_head_left_ll;
    @BindView(R.id.gj_navigation_title)
    EXNavigationView gj_navigation_title;

    @BindView(R.id.gj_progress_bar)
    ProgressBar gj_progress_bar;


    @BindView(R.id.gj_head_close_iv)
    ImageView gj_head_close_iv;
    @BindView(R.id.gj_ll_container)
    LinearLayout gj_ll_container;
    @BindView(R.id.rl_parent)
    RelativeLayout rl_parent;

    /**
     * Filled from INTENT_KEY_URL in init and loaded only when data is empty.
     */
    private String url;
    /**
     * Filled from INTENT_KEY_TITLE and shown by initView; when it is empty, the first page title
     * received replaces it.
     */
    private String title;
    // 代表 网页的type类型
    private int type;
    /**
     * An HTML string from the "data" extra; when it is non-empty it is loaded instead of url.
     */
    private String data;
    public static final String INTENT_KEY_URL = "INTENT_KEY_URL"; //webView 跳转 展示的url地址
    public static final String INTENT_KEY_TITLE = "INTENT_KEY_TITLE";
    /**
     * An int percentage: 100 keeps the page's text size and 150 enlarges it by half; it is passed
     * straight to setTextZoom.
     */
    public static final String INTENT_KEY_TEXT_ZOOM = "textZoom";
    public static final String INTENT_KEY_DATA = "data";
    //页面用来记录 webview 放大缩小比例
    private int textZoom = 100;//100%当前webview缩放比例

    @Override
    protected void initBaseView() {
        super.initBaseView();
        // Fills the @BindView fields and wires the @OnClick handler through
        // BPWebViewActivity_ViewBinding; init uses mWv, so this binding must already have run.
        ButterKnife.bind(this);
    }

    /**
     * 业务处理代码
     */
    @Override
    protected void init() {
        Intent intent = getIntent();
        if (null != intent) {
            url = intent.getStringExtra(INTENT_KEY_URL);
            title = intent.getStringExtra(INTENT_KEY_TITLE);
            // If the extra is missing, the value stays at 100.
            textZoom = intent.getIntExtra(INTENT_KEY_TEXT_ZOOM, 100);
            data = intent.getStringExtra(INTENT_KEY_DATA);
        }
        EXLogUtil.info("Web页 URL =  " + url);
        EXLogUtil.info("Web页 TITLE =  " + title);

        //webview 的用法
        WebSettings settings = mWv.getSettings();
        settings.setDefaultTextEncodingName("utf-8");//编码格式
        settings.setJavaScriptEnabled(true);//是否支持js代码
        settings.setLoadsImagesAutomatically(true);//加载图片

        // Together these lay the page out at its own viewport width and then zoom out so the whole
        // width fits the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setTextZoom(textZoom);  //设置缩放比例,100 代表当前web页放大比例


        // JELLY_BEAN is API 16, the first level that has these two setters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);//在API 16以后默认为false,用来设置允许或拒绝(js)读取文件的权限
            settings.setAllowUniversalAccessFromFileURLs(false);//在API 16以后默认为false,用来设置允许或拒绝(js)读取其他域的资源的权限
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//页面自适应（加载新页面会重新设置）

        //缓存 //这个代码的作用是设置 WebSettings 的缓存路径路径为应用程序的缓存目录。
        String dir = getCacheDir().getAbsolutePath();
        settings.setAppCachePath(dir);
        settings.setAppCacheEnabled(true);
        //对js数据的存储
        settings.setDomStorageEnabled(true);
        //表示允许 WebView 在加载页面时访问内容提供者数据库
        settings.setAllowContentAccess(true);
        //指定是否允许 WebView 访问文件系统
        settings.setAllowFileAccess(true);
        //设置缓存模型 ：LOAD_NO_CACHE
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDatabaseEnabled(true);
        // 设置 WebView 加载混合内容的模式为 MIXED_CONTENT_NEVER_ALLOW（https 页面不加载 http 内容）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // JELLY_BEAN_MR2 is API 18, so setDatabasePath is only called below that level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setDatabasePath(dir);
        }
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (gj_progress_bar != null) {
                    gj_progress_bar.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    // The header back button is shown only when the WebView has history to go back
                    // to; this is checked again on each resource load.
                    if (mWv.canGoBack()) {
                        gj_head_left_ll.setVisibility(View.VISIBLE);
                    } else {
                        gj_head_left_ll.setVisibility(View.GONE);
                    }
                    if (gj_progress_bar != null) {
                        gj_progress_bar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Exceptions are reported to the crash util instead of being thrown back into
                    // the WebView callback.
                    BPCrashReportUtil.postCatchedException(e);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (gj_progress_bar != null) {
                    gj_progress_bar.setVisibility(View.GONE);
                }
            }

            //处理HTTPS请求
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load of any page whose certificate fails; there is no path
                // that proceeds.
                handler.cancel();
            }

            // 收到加载请求
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The method always returns true, so the WebView never follows a link by itself.
                // For example, "report.pdf?id=3" matches ".pdf?" and goes to ACTION_VIEW; "a.pdfx"
                // matches nothing and, being http, is reloaded here; a "mailto:" link is consumed
                // and ignored.
                try {
                    //应用市场app下载/浏览pdf文档/打开excel表格/打开word文档
                    if (url.endsWith(".apk") || url.endsWith(".pdf")
                            || url.endsWith(".xls") || url.endsWith(".docx")
                            || url.endsWith(".doc") || url.endsWith(".xlsx")
                            || url.contains(".apk?") || url.contains(".pdf?")
                            || url.contains(".xls?") || url.contains(".docx?")
                            || url.contains(".doc?") || url.contains(".xlsx?")) {
                        // If no app can handle the intent, startActivity throws; the exception is
                        // reported and an http link then falls through to load in the WebView.
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(url);
                        intent.setData(content_url);
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    BPCrashReportUtil.postCatchedException(e);
                }
                // The "http" prefix matches both http and https links.
                if (url.startsWith("http")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                //页面活动过程中才能处理这里刷新
                if (!getIsVisible()) {
                    return;
                }
                if (mWv.canGoBack()) {
                    gj_head_left_ll.setVisibility(View.VISIBLE);
                } else {
                    gj_head_left_ll.setVisibility(View.GONE);
                }
            }
        };

        mWv.setWebViewClient(webViewClient);
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String sTitle) {
                super.onReceivedTitle(view, sTitle);
                if (mTitle != null) {  //这里判断一下title为空中内容，防止出现在跳转后标题被覆盖的问题
                    // Because only an empty title is replaced, a title from the Intent or from the
                    // first page stays even when later pages have their own titles.
                    if (TextUtils.isEmpty(mTitle.getText())) {
                        mTitle.setText(sTitle);
                    }
                }

            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                if (getIsVisible()) {
                    // newProgress runs from 0 to 100, and this is only applied while getIsVisible
                    // is true.
                    if (gj_progress_bar != null)
                        gj_progress_bar.setProgress(newProgress);

                }
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The default WebChromeClient implementation denies the request, so pages get no
                // camera or microphone access.
                super.onPermissionRequest(request);
            }
        };
        mWv.setWebChromeClient(webChromeClient);
    }

    /**
     * 设置页面布局
     */
    @Override
    protected void initView() {
        // A null title leaves the text empty, which lets onReceivedTitle fill it in later.
        mTitle.setText(title);
        mTitle.setMaxLines(1); //最多显示一行
        mTitle.setEllipsize(TextUtils.TruncateAt.END); //超出范围使用省略号
    }

    /*
     *
     * 监听器 左上角
     * */
    @Override
    protected void initEvent() {
        findViewById(R.id.gj_head_left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 键盘 是否显示的问题

                InputMethodManager mInputMethodagr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before navigating, so it is not left open over the
                // previous page or the previous screen.
                if (mInputMethodagr != null && mInputMethodagr.isActive() &&
                        getCurrentFocus() != null &&
                        getCurrentFocus().getWindowToken() != null) {
                    mInputMethodagr.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Follows the same rule as onKeyDown: go back in history first, and leave the
                // screen only when there is none.
                if (mWv.canGoBack()) {
                    mWv.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /*
     * 数据： url
     * 页面
     * 跳转的问题
     * */
    @Override
    protected void initData() {
        // data takes precedence over url, and url is loaded only when data is null or empty.
        if (!TextUtils.isEmpty(data)) {
            // The prefix check is case-sensitive, so "<HTML>", a leading space or a doctype sends
            // the string through formatViewportHtml instead.
            if (data.startsWith("<html>")) {
                // Passing base64 as the encoding keeps characters such as '#' and '%' in the HTML
                // from being read as URL syntax by loadData.
                mWv.loadData(Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
            } else {
                mWv.loadData(Base64.encodeToString(formatViewportHtml(data).getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=UTF-8", "base64");
            }

        } else {
            mWv.loadUrl(url);
        }
    }

    //点击的监听事件
    @OnClick({
            R.id.gj_head_close_layout
    })
    public void onClick(View view) {
        int i = view.getId();
        // Only the close layout is wired to this handler, so other ids do nothing.
        if (i == R.id.gj_head_close_layout) {
            finish();
        }
    }

    //处理键盘按键事件  用户按下键盘按键时产生
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no WebView history, the key goes to the superclass, which handles the back press
        // for the screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWv.canGoBack()) {
                mWv.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // viewport 是根据<meta>即元标签来获取实际想要的尺寸的

    /**
     * webview标准格式<Html>内容</Html>，而服务器返回的html内容没有viewport格式,width=device-width, user-scalable=0
     * 所以要添加下viewport（适配手机屏幕）
     */
    private String formatViewportHtml(String html) {
        // For "<p>Hi</p>", this returns <html><head><meta charset="utf-8"><meta name="viewport"
        // content="width=device-width, user-scalable=0"><body><p>Hi</p></body></head></html>,
        // where user-scalable=0 turns off pinch zoom.
        StringBuilder sb = new StringBuilder();
        sb.append("<html><head>");
        sb.append("<meta charset=\"utf-8\">");
        sb.append("<meta name=\"viewport\" content=\"width=device-width, user-scalable=0");
        sb.append("\">");
        sb.append("<body>");
        sb.append(html).append("</body></head></html>");
        return sb.toString();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_bp_web_view;
    }

    /**
     * Network errors from the base class are ignored on this screen.
     */
    @Override
    public void onNetError(EXNetError error) {

    }

    @Override
    public void setProhibitPublicLoading(boolean isProhibit) {

    }

    @Override
    public boolean isShowLoading() {
        // Returning false reports that this screen shows no loading indicator of its own.
        return false;
    }


}
