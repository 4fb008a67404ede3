/*
 * Shows one saved agreement version as HTML in a WebView and lets the user accept, reject or
 * revoke it, reporting each outcome back to the caller. startActivity stores two callbacks in
 * static fields and launches the page. onCreate then runs initData, which reads the saved sign
 * data and the intent entity, then initView, which sets panel visibility, language and content,
 * then initEvent, which wires the buttons. Accept and reject go through
 * SignManager.signAcceptOrReject and return through signCallBack. Revoke goes through
 * signSubmitOperate, revokerSignResponseHandler and doRevokeOnSuccess. Each of these paths writes
 * a new status code into signReasultData and saves it back through signDataSpManager.
 */
package cn.com.talletia.android.sign.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.sign.R;
import cn.com.talletia.android.sign.SignAppActivity;
import cn.com.talletia.android.sign.config.SignCofig;
import cn.com.talletia.android.sign.entity.CallBackEntity;
import cn.com.talletia.android.sign.entity.SignHistoryEntity;
import cn.com.talletia.android.sign.entity.SignReasultData;
import cn.com.talletia.android.sign.http.response.SignSubmitHttpResponse;
import cn.com.talletia.android.sign.interfaces.SignCallBack;
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication;
import cn.com.talletia.android.sign.interfaces.SignHistoryDetailCallBack;
import cn.com.talletia.android.sign.manager.SignDataSpManager;
import cn.com.talletia.android.sign.manager.SignManager;
import cn.com.talletia.android.sign.util.SignUtil;
import cn.com.talletia.android.sign.widget.CommomDialog;

public class SignHistoryDetailActivity extends SignAppActivity {

    private final static String TAG = SignHistoryDetailActivity.class.getSimpleName();
    private WebView mWebView;
    private WebSettings mWebSettings;
    /**
     * Static, so startActivity can hand over callbacks before an instance exists; every instance
     * shares them, and onDestroy clears only this one.
     */
    private static SignCallBackToApplication signCallBackToApplication;
    private static SignHistoryDetailCallBack  signHistoryDetailCallBack;
    private Button signAgree;//同意协议
    private Button signReject;//拒绝协议
    private Button signRevokeBtn;//撤销协议
    private Button signCancelBtn;//取消撤销协议
    private SignDataSpManager signDataSpManager;
    private String appId;//应用id
    private String scenes;//页面场景信息
    private String account;//用户的账号
    /**
     * Becomes true only after a successful revoke while an application callback is set, and then
     * blocks further revoke clicks; any accept or reject result resets it to false.
     */
    private boolean isRevoke = false;//是否撤销
    private String fromArea;// 地区信息
    private int treatyFrom =0;// 协议来源

    private RelativeLayout sign_choose;//选择点击按钮
    private RelativeLayout sign_revoke;//撤销点击按钮
    /**
     * Read from the saved sign data: 0 makes revoke ask for confirmation and, on success, restart
     * SignActivity in a cleared task; any other value revokes at once and stays on this page.
     */
    private int isFinishApp;//是否是关闭或新打开app, 0-关闭; 1-新打开app

    private LinearLayout lay_left;
    private TextView tv_left;
    private TextView tv_right;
    private SignHistoryEntity signHistoryEntity;
    private SignReasultData signReasultData;

    /**
     * 同意或者拒绝后，成功或者拒绝的回调
     */
    SignCallBack signCallBack =new SignCallBack() {
        @Override
        public void onSignSuccess(final int treatyStatus) {

            // Posted to the UI thread because the body changes view visibility and may finish the
            // activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    isRevoke = false;
                    String msgString = "";
                    int code;
                    // Only the accept flag counts as success and swaps the choose panel for the
                    // revoke panel; any other status is reported as SIGNFAILED with the reject
                    // text.
                    if (treatyStatus == SignCofig.SIGN_ACCEPT_FLAG){
                        code= SignCofig.SIGNSUCCESS;
                        sign_choose.setVisibility(View.GONE);
                        sign_revoke.setVisibility(View.VISIBLE);
                        tv_right.setVisibility(View.VISIBLE);
                        msgString = mContext.getText(R.string.sign_success)+"";
                    }else{
                        code= SignCofig.SIGNFAILED;
                        msgString = mContext.getText(R.string.sign_reject)+"";
                    }
                    if (signCallBackToApplication!=null){
                        CallBackEntity callBackEntity=new CallBackEntity();
                        callBackEntity.setCode( code);
                        callBackEntity.setMessage(msgString);
                        signCallBackToApplication.onSuccess(JsonUtil.toJson(callBackEntity));
                    }
                    // Passes true to the history caller so it knows an entry's status changed.
                    signHistoryDetailCallBack.onSuccess(true);

                    /**保存签署状态*/
                    signReasultData.setSignStatusCode(code);
                    // Persists the new code so later reads of the saved sign data see it.
                    signDataSpManager.saveSignDataToSp(mContext, signReasultData);
                    // A reject closes the page only after the status is saved; an accept keeps it
                    // open showing the revoke panel.
                    if (treatyStatus == SignCofig.SIGN_REJECK_FLAG){
                        finish();
                    }
                }
            });
        }

        @Override
        public void onSignFail() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (signCallBackToApplication!=null){
                        // A failed accept or reject reports an error message to the application,
                        // if set, and closes the page.
                        signCallBackToApplication.onFailed("出错了");
                    }
                    isRevoke = false;
                    finish();
                }
            });
        }
    };
    /**
     * Receives the revoke submission result; a failure response or an error-dialog event goes to
     * failed, while a non-null success goes to doRevokeOnSuccess.
     */
    BaseAsyncHttpResponseHandler<SignSubmitHttpResponse> revokerSignResponseHandler = new BaseAsyncHttpResponseHandler<SignSubmitHttpResponse>() {

        @Override
        public void onSuccessTrans(SignSubmitHttpResponse responseModelVO) {
            super.onSuccessTrans(responseModelVO);

            Log.i("ResponseHandler", "signSubmitOperate onSuccessTrans...");

            // A null response goes to failed() directly. A non-null one is handled on the UI
            // thread because doRevokeOnSuccess touches views.
            if(null != responseModelVO) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        doRevokeOnSuccess(responseModelVO);
                    }
                });
            } else {
                Log.i("ResponseHandler", "signQueryOperate onSuccessTrans, but responseModelVO is null...");
                failed("responseModelVO is null");
            }
        }

        @Override
        public void onFailureTrans(SignSubmitHttpResponse response) {
            super.onFailureTrans(response);

            Log.i("ResponseHandler", "signSubmitOperate onFailureTrans...");

            failed("onFailureTrans");
        }

        @Override
        public void onPopUpHttpErrorDialogPre(String httpCode, String errorCode, String errorMsg) {
            super.onPopUpHttpErrorDialogPre(httpCode, errorCode, errorMsg);

            Log.i("ResponseHandler", "signSubmitOperate onPopUpHttpErrorDialogPre...");

            failed("network error");
        }
    };
    /**
     * 启动协议页面
     * @param context
     */
    public static void startActivity(Context context, SignHistoryEntity item,SignHistoryDetailCallBack callBack,SignCallBackToApplication callBackToApplication){
        // Each launch overwrites both static callbacks, so an instance that is already open then
        // reports to the newest caller.
        signCallBackToApplication=callBackToApplication;
        signHistoryDetailCallBack = callBack;
        Intent intent=new Intent(context,SignHistoryDetailActivity.class);
        // The entity travels as a Serializable extra and is read back with getSerializableExtra
        // under the same "signDetail" key.
        intent.putExtra("signDetail", item);
        // NEW_TASK lets a non-Activity context, such as an application context, start this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_detail_activity);
        // initData must run first because initView reads scenes and signHistoryEntity; initEvent
        // runs last because it needs the buttons that initView looks up.
        initData();
        initView();
        initEvent();
    }
    /**
     * 初始化布局
     */
    private void initView() {
        mWebView=findViewById(R.id.sign_detail_webview);
        sign_choose = findViewById(R.id.sign_choose);
        sign_revoke = findViewById(R.id.sign_revoke);
        lay_left = findViewById(R.id.sign_lay_left);
        tv_left = findViewById(R.id.sign_tv_left);
        tv_right = findViewById(R.id.sign_tv_right);
        signAgree = findViewById(R.id.sign_agree);
        signReject = findViewById(R.id.sign_reject);
        signRevokeBtn = findViewById(R.id.sign_revoke_btn);
        signCancelBtn = findViewById(R.id.sign_cancel_btn);
        // In the "agreed" scene both button panels stay hidden. Otherwise only the latest version
        // gets buttons: signed shows revoke, unsigned shows accept/reject, and older versions show
        // neither.
        if ("agreed".equals(scenes)) {
            sign_choose.setVisibility(View.GONE);
            sign_revoke.setVisibility(View.GONE);
            if (signHistoryEntity.isSigned()) {
                tv_right.setVisibility(View.VISIBLE);
            }else{
                tv_right.setVisibility(View.GONE);
            }
        } else {
            if (signHistoryEntity.isLastest()) {
                if (signHistoryEntity.isSigned()) {
                    sign_choose.setVisibility(View.GONE);
                    sign_revoke.setVisibility(View.VISIBLE);
                    tv_right.setVisibility(View.VISIBLE);
                } else {
                    sign_choose.setVisibility(View.VISIBLE);
                    sign_revoke.setVisibility(View.GONE);
                    tv_right.setVisibility(View.GONE);
                }
            } else {
                tv_right.setVisibility(View.GONE);
                sign_revoke.setVisibility(View.GONE);
                sign_choose.setVisibility(View.GONE);
            }
        }
        // Appends ".0" to the version, so a version of 3 reads as "3.0"; each language branch
        // below sets this title again.
        tv_left.setText(mContext.getText(R.string.privacy_policy)+" " + signHistoryEntity.getTreatyVersion()+".0");
        String treatyContent = null;
        // The device language picks both the HTML body, from the Cn or En treaty name field, and
        // the button texts.
        if (SignUtil.isLoaclLanIsZh()) {
            treatyContent = signHistoryEntity.getTreatyNameCn();
            signAgree.setText(R.string.sign_accept_text);
            signReject.setText(R.string.sign_reject);
            signRevokeBtn.setText(R.string.sign_revoke_accept_text);
            signCancelBtn.setText(R.string.cancel);

            tv_left.setText(mContext.getText(R.string.privacy_policy)+" " + signHistoryEntity.getTreatyVersion()+".0");
        } else {
            treatyContent = signHistoryEntity.getTreatyNameEn();
            signAgree.setText(R.string.sign_accept_text_en);
            signReject.setText(R.string.sign_reject_en);
            signRevokeBtn.setText(R.string.sign_revoke_accept_text_en);
            signCancelBtn.setText(R.string.cancel_en);
            tv_left.setText(mContext.getText(R.string.privacy_policy_en)+" " + signHistoryEntity.getTreatyVersion()+".0");
        }
        try {
            // A null base URL loads the string as inline HTML; any exception is shown as a short
            // toast instead of crashing the page.
            mWebView.loadDataWithBaseURL(null, treatyContent, "text/html", "utf-8", null);
        }catch (Exception e){
            Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
        }
        mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                //使用WebView加载显示url
                view.loadUrl(url);
                // Clicked links load inside this same WebView.
                return false;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setOnLongClickListener(new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling never runs.
                return true;
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initData() {
        /**从SharedPreferences和Intent获取数据*/
        signDataSpManager = SignDataSpManager.getInstance();
        signReasultData = signDataSpManager.readSignDataFromSp(mContext);
        // Any exception here is printed and swallowed. Fields set before the failing line keep
        // their values; for example, a non-numeric treaty source leaves treatyFrom at 0 while
        // fromArea is already set.
        try {
            account = signReasultData.getUserId();
            appId = signReasultData.getAppId();
            scenes = signReasultData.getScenes();
            isFinishApp = signReasultData.getIsFinishApp();
            signHistoryEntity = (SignHistoryEntity) getIntent().getSerializableExtra("signDetail");
            fromArea = signReasultData.getFromArea();
            // The entity holds the treaty source as a string; it is parsed to an int because the
            // submit calls take it as one.
            treatyFrom = Integer.parseInt(signHistoryEntity.getTreatyFrom());

            Log.i(TAG,"Intent test appId = "+appId);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 添加事件
     */
    private void initEvent() {
        /**
         * 返回
         */
        lay_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        /**
         * 撤销同意该协议
         */
        signRevokeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a revoke has succeeded and set isRevoke, further taps do nothing until an
                // accept or reject resets it.
                if (!isRevoke) {
                    // Only the confirming choice in the dialog submits; cancelling does nothing.
                    if (isFinishApp == 0) {//表示关闭后处理
                        new CommomDialog(mContext, R.style.sign_dialog, new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    // The handler is given the main looper before each submit.
                                    revokerSignResponseHandler.setLooper(mContext.getMainLooper());
                                    // A revoke is sent as a reject-flag submission for this
                                    // entry's version, using the same account, app id, area and
                                    // source as accept and reject.
                                    SignManager.getIns().signSubmitOperate(mContext, account, appId, signHistoryEntity.getTreatyVersion(), SignCofig.SIGN_REJECK_FLAG, fromArea, treatyFrom, signReasultData, revokerSignResponseHandler);
                                }
                            }
                        }).show();
                    } else {
                        revokerSignResponseHandler.setLooper(mContext.getMainLooper());
                        SignManager.getIns().signSubmitOperate(mContext, account, appId, signHistoryEntity.getTreatyVersion(), SignCofig.SIGN_REJECK_FLAG, fromArea, treatyFrom, signReasultData, revokerSignResponseHandler);
                    }
                }
            }
        });
        /**
         * 取消撤销
         */
        signCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        signAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setSignCallBack returns the manager, so the call chains; the result arrives in
                // signCallBack. Reject below differs only in the flag it passes.
                SignManager.getIns().setSignCallBack(signCallBack).signAcceptOrReject(mContext,account,appId,
                        signHistoryEntity.getTreatyVersion(),SignCofig.SIGN_ACCEPT_FLAG,fromArea,treatyFrom,
                        signReasultData);
            }
        });
        signReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignManager.getIns().setSignCallBack(signCallBack).signAcceptOrReject(mContext,account,appId,
                        signHistoryEntity.getTreatyVersion(),SignCofig.SIGN_REJECK_FLAG,fromArea,treatyFrom,
                        signReasultData);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // The WebView is blanked and its history cleared, then it is detached from its parent
            // before destroy; the cast assumes the parent is a ViewGroup.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        if (signCallBackToApplication!=null){
            // Drops the static reference to the caller's object once the page closes.
            signCallBackToApplication=null;
        }
        super.onDestroy();
    }

    private void doRevokeOnSuccess(SignSubmitHttpResponse resonse) {
        // A response without bo cannot be checked for a code, so it is treated as a failure.
        if (resonse.getBo() == null) {
            Log.i(TAG, "doQueryOnSuccess but bo is null...");
            failed("bo is null");
            return;
        }
        // Calling equals on the constant means a null code falls into the error branch instead of
        // throwing.
        if (SignCofig.CODE_HTTP_SUCCESS.equals(resonse.getBo().getCode())) {
            if (isFinishApp == 0) {
                Intent intent = new Intent(mContext, SignActivity.class);
                // Clearing the task and starting SignActivity with the "finishApp" extra replaces
                // every activity in the task; this page then finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("finishApp", "finishApp");
                startActivity(intent);
                finish();
            } else {
                // A success also needs submitOther to be present; the page then brings back the
                // accept/reject panel so the user can sign this version again.
                if(null != resonse.getSubmitOther()) {
                    Log.i(TAG, "doQueryOnSuccess signQueryOperate signed is : " + resonse.getSubmitOther());
                    sign_choose.setVisibility(View.VISIBLE);
                    sign_revoke.setVisibility(View.GONE);
                    tv_right.setVisibility(View.GONE);
                    if (signCallBackToApplication!=null){
                        // isRevoke is only set inside this check, so when no application callback
                        // is registered further revoke taps stay enabled.
                        isRevoke = true;
                        CallBackEntity callBackEntity=new CallBackEntity();
                        callBackEntity.setCode(SignCofig.REVOKEDSIGN);
                        callBackEntity.setMessage("撤销成功");
                        signCallBackToApplication.onSuccess(JsonUtil.toJson(callBackEntity));
                    }
                    // The REVOKEDSIGN status is saved whether or not an application callback
                    // exists.
                    signReasultData.setSignStatusCode(SignCofig.REVOKEDSIGN);
                    signDataSpManager.saveSignDataToSp(mContext, signReasultData);
                    signHistoryDetailCallBack.onSuccess(true);
                } else {
                    Log.i(TAG, "doQueryOnSuccess but other is null...");
                    failed("other is null");
                }
            }
        } else {
            // The error message follows the device language: the English text outside Chinese
            // locales, the default one otherwise.
            if (!SignUtil.isLoaclLanIsZh()) {
                failed(resonse.getBo().getEnMsg());
            } else {
                failed(resonse.getBo().getMsg());
            }
        }
    }

    private void failed(String errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
