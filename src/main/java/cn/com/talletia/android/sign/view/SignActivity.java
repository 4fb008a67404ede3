/*
 * Shows the stored privacy treaty in a WebView inside a dialog-sized window, with agree and reject
 * buttons or a single agreed button, depending on the stored scene. The static `startActivity`
 * stores the application's callback in a static field and launches the page. `onCreate` runs
 * `initData`, which reads `SignReasultData` from `SignDataSpManager` or finishes at once for a
 * "finishApp" launch, then `initView` and `initEvent`. Button clicks go through
 * `SignManager.signAcceptOrReject` with `signCallBack`. That callback converts the outcome into a
 * JSON `CallBackEntity` for the application callback and finishes the page. `onDestroy` tears down
 * the WebView and drops the static callback.
 */
package cn.com.talletia.android.sign.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.resource.util.ResourceUtil;
import cn.com.talletia.android.sign.R;
import cn.com.talletia.android.sign.SignAppActivity;
import cn.com.talletia.android.sign.config.SignCofig;
import cn.com.talletia.android.sign.entity.CallBackEntity;
import cn.com.talletia.android.sign.entity.SignReasultData;
import cn.com.talletia.android.sign.interfaces.SignCallBack;
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication;
import cn.com.talletia.android.sign.manager.SignDataSpManager;
import cn.com.talletia.android.sign.manager.SignManager;
import cn.com.talletia.android.sign.util.SignUtil;

public class SignActivity extends SignAppActivity {

    private static final String TAG = SignActivity.class.getSimpleName();
    private WebView mWebView;
    private ResourceUtil resourceUtil;
    private Button signAgree;
    private Button signAgreed;
    private Button signReject;
    /**
     * HTML shown in the WebView; it stays "" if reading the stored data fails.
     */
    String webViewContent = "";
    private WebSettings mWebSettings;
    private RelativeLayout rel_sign_web_close;
    private RelativeLayout rel_agreed;
    private RelativeLayout rel_operating;
    private ImageView webClose;
    private SignDataSpManager spManager;
    private SignReasultData mSignReasultData;
    private boolean isSsoLoginFlag = false;

    private String account;

    private String appId;

    private String fromArea;
    //判断哪个页面过来
    private String scenes;
    //判断从哪个页面点击
    private int treatyFrom;
    /**
     * Static so that `startActivity` can hand over the callback before any instance exists. A
     * second launch replaces the previous callback.
     */
    private static SignCallBackToApplication mSignCallBackToApplication;

    public static void startActivity(Context context, SignCallBackToApplication signCallBackToApplication){
        mSignCallBackToApplication = signCallBackToApplication;
        Intent intent = new Intent(context, SignActivity.class);
        // Required when the caller passes a non-Activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    SignCallBack signCallBack = new SignCallBack() {
        @Override
        public void onSignSuccess(final int status) {
            // Posts the reporting work to the UI thread, so the resource lookups and `finish` run
            // there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String msg = "";
                    // Accept maps to `SIGNSUCCESS` with the "sign_success" text. Any other status
                    // maps to `SIGNFAILED` with "sign_reject". Both outcomes are still delivered
                    // through `onSuccess`.
                    int code = SignCofig.SIGNSUCCESS;
                    if(SignCofig.SIGN_ACCEPT_FLAG == status){
                        msg = resourceUtil.getResourceString("sign_success");
                        code =  SignCofig.SIGNSUCCESS;
                    }else{
                        msg = resourceUtil.getResourceString("sign_reject");
                        code = SignCofig.SIGNFAILED;
                    }
                    CallBackEntity entity = new CallBackEntity();
                    entity.setCode(code);
                    entity.setMessage(msg);
                    // onDestroy clears the callback when the page closes before the result arrives.
                    if (mSignCallBackToApplication != null) {
                        mSignCallBackToApplication.onSuccess(JsonUtil.toJson(entity));
                    }
                    finish();
                }
            });
        }

        @Override
        public void onSignFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSignCallBackToApplication != null) {
                        // A failure reports a fixed message, not a JSON entity.
                        mSignCallBackToApplication.onFailed("出错了");
                    }
                    finish();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view IDs are looked up by resource name through `ResourceUtil`.
        resourceUtil = new ResourceUtil(mContext);
        // Must be called before `setContentView`; Android throws if a window feature is requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(resourceUtil.getLayoutResourceId("activity_sign_wbview"));
        initData();
        // 带 finishApp 的启动只为关闭页面，没有签署数据，不再初始化界面
        if (isFinishing()) {
            return;
        }
        initView();
        initEvent();
    }

    private void initView(){

        rel_sign_web_close = (RelativeLayout) findViewById(resourceUtil.getIDResourceId("rel_sign_web_close"));
        rel_agreed = (RelativeLayout) findViewById(resourceUtil.getIDResourceId("rel_agreed"));
        rel_operating = (RelativeLayout) findViewById(resourceUtil.getIDResourceId("rel_operating"));
        mWebView = (WebView) findViewById(resourceUtil.getIDResourceId("sign_webview"));
        signAgree = (Button) findViewById(resourceUtil.getIDResourceId("sign_agree"));
        signReject = (Button) findViewById(resourceUtil.getIDResourceId("sign_reject"));
        signAgreed = (Button) findViewById(resourceUtil.getIDResourceId("sign_already_agreed"));
        webClose = (ImageView) findViewById(resourceUtil.getIDResourceId("iv_webClose"));

        //设置不同语言文字
        if (SignUtil.isLoaclLanIsZh()) {
            signAgree.setText(R.string.sign_accept_text);
            signReject.setText(R.string.sign_reject_text);
            signAgreed.setText(R.string.sign_agreed_text);
        } else {
            webViewContent = mSignReasultData.getTreatyContentEn();
            signAgree.setText(R.string.sign_accept_text_en);
            signReject.setText(R.string.sign_reject_text_en);
            signAgreed.setText(R.string.sign_agreed_text_en);
        }

        // The "agreed" scene shows the close icon and a single agreed button; every other scene
        // shows the agree and reject row instead.
        if ("agreed".equals(scenes)) {
            rel_sign_web_close.setVisibility(View.VISIBLE);
            rel_agreed.setVisibility(View.VISIBLE);
            rel_operating.setVisibility(View.GONE);
        } else {
            rel_sign_web_close.setVisibility(View.GONE);
            rel_agreed.setVisibility(View.GONE);
            rel_operating.setVisibility(View.VISIBLE);
        }

        mWebSettings = mWebView.getSettings();//获取到webview的配置信息

        mWebSettings.setJavaScriptEnabled(true);//设置支持javascript
        // A null base URL means the treaty HTML is loaded as a plain string.
        mWebView.loadDataWithBaseURL(null, webViewContent, "text/html", "utf-8", null);

        setFinishOnTouchOutside(false);
        Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // Truncates to an int. For example, a 2000 px tall display gives a window height of 1800.
        p.height = (int) (d.getHeight() * 0.9);   //高度设置为屏幕的0.9
        getWindow().setAttributes(p);     //设置生效
        p.gravity = Gravity.CENTER;
    }

    private void initData(){

        Intent intent = getIntent();

        if(null != intent) {
            // Any non-empty "finishApp" extra finishes the page and skips reading stored data;
            // `onCreate` then sees `isFinishing()` and returns early.
            String exitApp = getIntent().getStringExtra("finishApp");
            if (StringUtil.isNotEmpty(exitApp)) {
                finish();
                return;
            }
        }

        spManager = SignDataSpManager.getInstance();
        // If the stored data is null or a getter throws, the exception is caught and printed.
        // Fields not yet assigned keep their defaults: null strings, 0 for `treatyFrom`, ""
        // content.
        mSignReasultData = spManager.readSignDataFromSp(mContext);
        try {

            account = mSignReasultData.getUserId();
            Log.i(TAG,"Intent test account = "+account);

            appId = mSignReasultData.getAppId();
            Log.i(TAG,"Intent test appId = "+appId);

            fromArea = mSignReasultData.getFromArea();
            scenes=mSignReasultData.getScenes();
            treatyFrom=mSignReasultData.getTreatyFrom();
            if(SignUtil.isLoaclLanIsZh()){
                webViewContent = mSignReasultData.getTreatyContentCn();
            }else{
                webViewContent = mSignReasultData.getTreatyContentEn();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEvent(){
        //Web视图
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads the link in the same WebView; returning false lets the WebView handle the
                // URL as well.
                view.loadUrl(url);
                return false;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

        });

        // Consuming the long click suppresses the WebView's default long-press behaviour on the
        // treaty text.
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        signAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signPrivacyPolicy();
            }
        });

        signReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject goes through the same manager call as accept, with `SIGN_REJECK_FLAG`.
                // `signCallBack` then reports it under `SIGNFAILED`.
                SignManager.getIns().setSignCallBack(signCallBack)
                        .signAcceptOrReject(mContext, account, appId, mSignReasultData.getTreatyVersion(), SignCofig.SIGN_REJECK_FLAG, fromArea,treatyFrom,mSignReasultData);
            }
        });

        webClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing through the icon finishes without calling the application callback, and
                // `onDestroy` then clears it.
                finish();
            }
        });

        signAgreed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The single agreed button also submits an accept, so the "agreed" scene can
                // re-confirm the treaty.
                signPrivacyPolicy();
            }
        });
    }

    private void signPrivacyPolicy(){
        // `setSignCallBack` returns the manager, which allows the chained call. The treaty version
        // and data come from the record loaded in `initData`.
        SignManager.getIns().setSignCallBack(signCallBack)
                .signAcceptOrReject(mContext, account, appId,
                        mSignReasultData.getTreatyVersion(), SignCofig.SIGN_ACCEPT_FLAG, fromArea,treatyFrom,mSignReasultData);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key press is consumed here, so the page can only be left through the buttons or
        // the close icon.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    @Override
    protected void onDestroy() {
        if (null != mWebView) {
            // The page is blanked and its history cleared, then the WebView is detached from its
            // parent before `destroy`, and the field is nulled so it is not used afterwards.
            mWebView.loadDataWithBaseURL(null, "",
                    "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        // Dropping the static callback stops a result arriving after the page closes from reaching
        // the application, and stops the application object being held.
        if(null != mSignCallBackToApplication){
            mSignCallBackToApplication = null;
        }

        super.onDestroy();
    }

}
