/*
 * Wraps one web view implementation inside a FrameLayout and forwards almost every call to it.
 * This lets callers switch between the ANDROID implementation and the Tencent one without changing
 * call sites. Construction and setEngine both go through createWebViewImpl. That method removes
 * the previous child, destroys the previous implementation, builds the selected one and adds its
 * view at full size. It then initialises the view, gives it a back reference to this wrapper and
 * registers its bridge's JavaScript interface. Any exception in that sequence falls back to the
 * ANDROID implementation, so the engine reported afterwards can differ from the one requested.
 */
package com.brideria.androidlib.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends FrameLayout {

    /** 当前使用的WebView引擎 */
    private WebViewEngine mCurrentEngine;

    /**
     * Replaced on every engine change. The public delegators below use it without a null check, so
     * they rely on creation having produced an implementation.
     */
    private IBridgeWebView mWebViewImpl = null;
    /**
     * Kept so that setEngine can rebuild the implementation long after construction.
     */
    private Context mContext;
    /**
     * Public request code constants; nothing in this class reads them, and setResult forwards
     * request codes unchanged.
     */
    public static final int REQUEST_CAMERA = 20001;
    public static final int REQUEST_PHOTO = 20002;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, WebViewEngine.DEFAULT);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, WebViewEngine.DEFAULT);
    }

    public BridgeWebView(Context context) {
        super(context);
        init(context, null, 0, WebViewEngine.DEFAULT);
    }

    /**
     * 构造函数 - 使用指定的WebView引擎
     * @param context 上下文
     * @param engine WebView引擎类型
     */
    public BridgeWebView(Context context, WebViewEngine engine) {
        // Unlike the other constructors, the engine comes from the caller, so a non-default engine
        // is in place from the start without a rebuild.
        super(context);
        init(context, null, 0, engine);
    }

    /**
     * Every constructor ends here. The engine must be stored before createWebViewImpl runs,
     * because that method reads the field to choose the implementation.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, WebViewEngine engine) {
        mContext = context;
        mCurrentEngine = engine;
        createWebViewImpl(context, attrs, defStyleAttr);
    }

    /**
     * 创建具体的WebView实现
     */
    private void createWebViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        // 移除旧的WebView视图（如果存在）
        if (getChildCount() > 0) {
            removeAllViews();
        }
        // The old implementation is not used again.
        if (mWebViewImpl != null) {
            mWebViewImpl.destroy();
        }

        // Any engine value other than ANDROID builds the Tencent implementation.
        try {
            // 根据当前引擎类型创建相应的WebView实现
            if (mCurrentEngine == WebViewEngine.ANDROID) {
                Log.d("BridgeWebView", "Creating AndroidBridgeWebViewImpl");
                // attrs is null when setEngine rebuilds, so a rebuilt view never receives the XML
                // layout attributes given at inflation.
                mWebViewImpl = attrs != null ?
                        new AndroidBridgeWebViewImpl(context, attrs, defStyleAttr) :
                        new AndroidBridgeWebViewImpl(context);
            } else {
                Log.d("BridgeWebView", "Creating TencentBridgeWebViewImpl");
                mWebViewImpl = attrs != null ?
                        new TencentBridgeWebViewImpl(context, attrs, defStyleAttr) :
                        new TencentBridgeWebViewImpl(context);
            }

            // 添加具体实现的WebView视图
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // The view is attached before init, so initialisation runs on a view that already has
            // this layout as its parent.
            addView(mWebViewImpl.getView(), layoutParams);

            // 初始化WebView
            mWebViewImpl.init(context);

            // 现在设置引用 - 在视图初始化后安全地完成
            if (mWebViewImpl != null) {
                // The casts below depend on the engine-to-class pairing chosen above.
                // registerJavascriptInterface does nothing while a BridgeTiny has no web view, so
                // it is called last, after init and the back reference. A null BridgeTiny is only
                // logged, and the page bridge then stays unregistered.
                mWebViewImpl.setBridgeWebViewReference(this);

                if(mCurrentEngine == WebViewEngine.ANDROID){
                    AndroidBridgeWebViewImpl androidImpl = (AndroidBridgeWebViewImpl) mWebViewImpl;
                    if (androidImpl.getBridgeTiny() != null) {
                        androidImpl.getBridgeTiny().registerJavascriptInterface();
                    } else {
                        Log.e("BridgeWebView", "AndroidBridgeTiny is null");
                    }
                }else {
                    TencentBridgeWebViewImpl tencentImpl = (TencentBridgeWebViewImpl) mWebViewImpl;
                    if (tencentImpl.getBridgeTiny() != null) {
                        tencentImpl.getBridgeTiny().registerJavascriptInterface();
                    } else {
                        Log.e("BridgeWebView", "BridgeTiny is null");
                    }
                }
            } else {
                Log.e("BridgeWebView", "mWebViewImpl is null when setting references");
            }

            Log.d("BridgeWebView", "WebViewImpl initialized successfully: " + (mWebViewImpl != null));
        } catch (Exception e) {
            // Errors from building, attaching, init or registration all land here. The fallback
            // forces ANDROID so that later engine checks and casts, such as in getUserAgent, match
            // the implementation actually created.
            Log.e("BridgeWebView", "Error initializing WebViewImpl", e);
            // Fall back to AndroidBridgeWebViewImpl if there's an error
            try {
                Log.d("BridgeWebView", "Falling back to AndroidBridgeWebViewImpl");
                // The failed view may already be added.
                removeAllViews();
                mWebViewImpl = new AndroidBridgeWebViewImpl(context);
                mCurrentEngine = WebViewEngine.ANDROID;
                LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addView(mWebViewImpl.getView(), layoutParams);
                mWebViewImpl.init(context);

                // Still need to set references in fallback case
                mWebViewImpl.setBridgeWebViewReference(this);
                AndroidBridgeWebViewImpl androidImpl = (AndroidBridgeWebViewImpl) mWebViewImpl;
                if (androidImpl.getBridgeTiny() != null) {
                    androidImpl.getBridgeTiny().registerJavascriptInterface();
                }

                Log.d("BridgeWebView", "Fallback WebViewImpl initialized successfully");
            } catch (Exception fallbackException) {
                // If the fallback also fails, the error is only logged. The wrapper can then be
                // left with no child view, which setEngine detects through getChildCount.
                Log.e("BridgeWebView", "Fallback initialization also failed", fallbackException);
            }
        }
    }

    /**
     * 设置WebView引擎类型
     * @param engine WebView引擎类型
     * @return 是否成功切换引擎
     */
    public boolean setEngine(WebViewEngine engine) {
        // Returns false without rebuilding when the engine is unchanged. After a rebuild it also
        // returns false when creation fell back to another engine, when no view was attached, or
        // on an exception. In those cases the old implementation has already been destroyed.
        if (mCurrentEngine == engine) {
            return false;
        }

        Log.d("BridgeWebView", "Switching WebView engine from " + mCurrentEngine + " to " + engine);
        // Stored before the rebuild because createWebViewImpl picks the implementation from this
        // field; the fallback may overwrite it, which the check below compares against.
        mCurrentEngine = engine;

        try {
            // 重新创建WebView实现
            createWebViewImpl(mContext, null, 0);
            // createWebViewImpl catches its own failures: a fallback leaves another engine, a
            // failed one no view.
            if (mCurrentEngine != engine || getChildCount() == 0) {
                return false;
            }
            Log.d("BridgeWebView", "WebView engine switched successfully to " + engine);
            return true;
        } catch (Exception e) {
            Log.e("BridgeWebView", "Failed to switch WebView engine", e);
            return false;
        }
    }


    /**
     * 获取当前WebView引擎类型
     * @return 当前WebView引擎类型
     */
    public WebViewEngine getEngine() {
        return mCurrentEngine;
    }

    /**
     * 返回处理
     */
    public void backAction(){
        // Goes back in page history when possible. Otherwise it asks the listener to close via
        // onClose, and does nothing if no listener is set.
        if (mWebViewImpl.canGoBack()) {
            mWebViewImpl.goBack();
        } else {
            WebViewListener webViewListener = mWebViewImpl.getWebViewListener();
            if(webViewListener != null) {
                webViewListener.onClose();
            }
        }
    }

    /**
     * 设置WebView结果
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param intent 结果数据
     */
    public void setResult(int requestCode, int resultCode, Intent intent) {
        // Forwarded unchanged, so matching the request codes is left to the implementation.
        mWebViewImpl.setResult(requestCode, resultCode, intent);
    }

    /**
     * 发送消息到H5
     * @param name 消息名称
     * @param parmas 消息参数
     */
    public void sendMessageToH5(String name, String parmas) {
        mWebViewImpl.sendMessageToH5(name, parmas);
    }

    /**
     * 设置WebView客户端
     * @param client WebView客户端
     */
    public void setWebViewClient(WebViewClient client) {
        mWebViewImpl.setWebViewClient(client);
    }


    public void setH5URL(String url) {
        mWebViewImpl.setH5URL(url);
    }

    public void setStartLoadTime() {
        mWebViewImpl.setStartLoadTime();
    }

    public void setEndLoadTime() {
        mWebViewImpl.setEndLoadTime();
    }

    /**
     * 销毁WebView
     */
    public void webViewDestroy() {
        mWebViewImpl.webViewDestroy();
    }

    /**
     * 清理历史记录
     */
    public void needClearHistory() {
             mWebViewImpl.needClearHistory();
    }

    /**
     * 重新加载URL
     */
    public void reLoadUrl() {
        mWebViewImpl.reLoadUrl();
    }

    /**
     * 停止加载
     */
    public void stopLoading() {
        mWebViewImpl.stopLoading();
    }

    /**
     * 设置失败URL
     * @param url 失败的URL
     */
    public void setFailUrl(String url) {
        mWebViewImpl.setFailUrl(url);
    }

    /**
     * 加载URL
     * @param url 要加载的URL
     */
    public void loadUrl(String url) {
        mWebViewImpl.loadUrl(url);
    }

    /**
     * 加载数据
     * @param data HTML数据
     * @param mimeType MIME类型
     * @param encoding 编码
     */
    public void loadData(String data, String mimeType, String encoding) {
        mWebViewImpl.loadData(data, mimeType, encoding);
    }

    /**
     * 重新加载页面
     */
    public void reload() {
        mWebViewImpl.reload();
    }

    /**
     * 执行JavaScript代码
     * @param javascriptCommand JavaScript命令
     * @param valueCallback 回调
     */
    public void evaluateJavascript(String javascriptCommand, ValueCallback<String> valueCallback) {
        mWebViewImpl.evaluateJavascript(javascriptCommand, valueCallback);
    }

    /**
     * 添加JavaScript接口
     * @param injectedObject 注入对象
     * @param interfaceName 接口名称
     */
    public void addJavascriptInterface(Object injectedObject, String interfaceName) {
        // Names registered here share the page's global namespace with GaiaWebView, the name the
        // bridge registers for itself.
        mWebViewImpl.addJavascriptInterface(injectedObject, interfaceName);
    }

    /**
     * 判断是否可以返回
     * @return 是否可以返回
     */
    public boolean canGoBack() {
        return mWebViewImpl.canGoBack();
    }

    /**
     * 返回上一页
     */
    public void goBack() {
        mWebViewImpl.goBack();
    }

    /**
     * 清理缓存
     * @param includeDiskFiles 是否包含磁盘文件
     */
    public void clearCache(boolean includeDiskFiles) {
        mWebViewImpl.clearCache(includeDiskFiles);
    }

    /**
     * 清理历史记录
     */
    public void clearHistory() {
        mWebViewImpl.clearHistory();
    }

    /**
     * 设置WebView监听器
     * @param listener 监听器
     * @param context 上下文
     */
    public void setWebViewListener(WebViewListener listener, Context context) {
        mWebViewImpl.setWebViewListener(listener, context);
    }

    /**
     * 获取WebView监听器
     * @return WebView监听器
     */
    public WebViewListener getWebViewListener() {
        return mWebViewImpl.getWebViewListener();
    }

    /**
     * 获取WebView上下文
     * @return WebView上下文
     */
    public Context getWebViewContext() {
        return mWebViewImpl.getWebViewContext();
    }

    /**
     * 获取Bridge上下文
     * @return Bridge上下文
     */
    public Context getBridgeContext() {
        return mWebViewImpl.getBridgeContext();
    }

    /**
     * 获取WebView实现
     * @return WebView实现
     */
    public IBridgeWebView getWebViewImpl() {
        return mWebViewImpl;
    }

    /**
     * Casts according to the stored engine, which matches the implementation's class after both
     * normal creation and fallback. It then reads the user agent from that engine's own settings
     * object.
     */
    public String getUserAgent() {
        if (mCurrentEngine == WebViewEngine.ANDROID) {
            return ((AndroidBridgeWebViewImpl)mWebViewImpl).getSettings().getUserAgentString();
        } else {
            return ((TencentBridgeWebViewImpl)mWebViewImpl).getSettings().getUserAgentString();
        }
    }
}
