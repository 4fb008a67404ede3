/*
 * Entry point of the sign module. init merges the caller's account, app id, area, scenes, finish
 * flag and language into the sign data stored in preferences. It then asks SignCheckManager to
 * query the sign status, passing one shared response handler. That handler runs on the main
 * looper, and on a usable reply doQueryOnSuccess either reports HASSIGNED straight to the app
 * callback or stores the query result and opens SignActivity. All state lives in static fields set
 * by init, so a later init replaces the context and callback that any pending reply will use.
 */
package cn.com.talletia.android.sign.config;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.sign.R;
import cn.com.talletia.android.sign.entity.CallBackEntity;
import cn.com.talletia.android.sign.entity.SignReasultData;
import cn.com.talletia.android.sign.http.response.SignQueryHttpResponse;
import cn.com.talletia.android.sign.interfaces.SignCallBack;
import cn.com.talletia.android.sign.interfaces.SignCallBackToApplication;
import cn.com.talletia.android.sign.manager.SignCheckManager;
import cn.com.talletia.android.sign.manager.SignDataSpManager;
import cn.com.talletia.android.sign.util.SignUtil;
import cn.com.talletia.android.sign.view.SignActivity;

import java.lang.ref.WeakReference;

/**
 * <p>Title: SignHelper.java</p>
 * <p>Description: SignSDK入口类</p>
 */
public class SignHelper {

    private static final String TAG = "SignHelper";

    //创建静态全局变量
    private static WeakReference<Context> contextWR;
    /**
     * A strong reference kept until the next init; the handler reads it when the reply arrives, to
     * load strings and start activities.
     */
    private static Context mContext;
    /**
     * Assigned in init; doQueryOnSuccess depends on it already being set.
     */
    private static SignDataSpManager signDataSpManager;

    /**
     * The app callback from the most recent init; doQueryOnSuccess reports to it and hands it on
     * to SignActivity.
     */
    private static SignCallBackToApplication signCallBackToApplication;

    /**
     * Only logs whether a repeated upload succeeded or failed.
     */
    static SignCallBack signCallBack = new SignCallBack(){
        @Override
        public void onSignSuccess(int code) {
            Log.d(TAG,"再次上传成功");

        }

        @Override
        public void onSignFail() {

            Log.d(TAG,"再次上传失败");
        }
    };

    /**
     * One instance is shared by every init call. Transport failures, failure bodies and HTTP error
     * dialogs all end in checkFailed; only a non-null success body reaches doQueryOnSuccess.
     */
    static BaseAsyncHttpResponseHandler<SignQueryHttpResponse> checkSignedResponseHandler = new BaseAsyncHttpResponseHandler<SignQueryHttpResponse>() {
        @Override
        public void onSuccessTrans(SignQueryHttpResponse responseModelVO) {
            super.onSuccessTrans(responseModelVO);
            Log.i("ResponseHandler", "signQueryOperate onSuccessTrans...");
            if (responseModelVO != null) {
                doQueryOnSuccess(mContext, responseModelVO);
            } else {
                Log.i("ResponseHandler", "signQueryOperate onSuccessTrans, but responseModelVO is null...");
                checkFailed("responseModelVO is null...");
            }
        }
        @Override
        public void onFailure(Throwable error, String content)
        {
            checkFailed(content);
        }

        @Override
        public void onFailureTrans(SignQueryHttpResponse responseModelVO) {
            super.onFailureTrans(responseModelVO);
            Log.i("ResponseHandler", "signQueryOperate onFailureTrans...");
            checkFailed("signQueryOperate onFailureTrans...");
        }

        @Override
        public void onPopUpHttpErrorDialogPre(String httpCode,
                                              String errorCode,
                                              String errorMsg) {
            super.onPopUpHttpErrorDialogPre(httpCode, errorCode, errorMsg);
            Log.i("ResponseHandler", "signQueryOperate onHttpError...");
            checkFailed("signQueryOperate onHttpError...");
        }

    };

    /**
     * Convenience overload that fixes fromArea to GDPR and scenes to agreed.
     */
    public static void init(Context context,
                            String account,
                            String appid,
                            int isFinishedApp,
                            String languageType,
                            SignCallBackToApplication signCallBackToApplication

    ){
        init(context,account,appid,"GDPR",isFinishedApp,"agreed",languageType,signCallBackToApplication);
    }

    public static void init(final Context context,
                            final String account,
                            final String appid,
                            String fromArea,
                            int isFinishedApp,
                            String scenes,
                            String languageType,
                            SignCallBackToApplication _signCallBackToApplication
    ) {
        // Stored statically so the shared response handler can reach it later.
        mContext = context;

        updateContent(mContext);
        signDataSpManager  = SignDataSpManager.getInstance();
        //组装签署内容
        SignReasultData signReasultData  = signDataSpManager.readSignDataFromSp(mContext);
        if(signReasultData ==null){
            signReasultData = new SignReasultData();
        }


        //用户id
        signReasultData.setUserId(account);
        signReasultData.setAppId(appid);
        signReasultData.setScenes(scenes);

        // A null or empty area falls back to GDPR, the same value the short overload passes.
        if(StringUtil.isNotEmpty(fromArea)) {
            signReasultData.setFromArea(fromArea);
        }else{
            signReasultData.setFromArea("GDPR");
        }
        //签署协议成功之后是否结束app
        signReasultData.setIsFinishApp(isFinishedApp);
        //当前语言类型
        signReasultData.setLanguageType(languageType);
        // Saved before the query starts, so doQueryOnSuccess can read these values back from
        // preferences when the reply arrives.
        signDataSpManager.saveSignDataToSp(mContext,signReasultData);
        signCallBackToApplication = _signCallBackToApplication;

        // Binds the handler to the main looper, so its callbacks, and the activity start inside
        // them, run on the UI thread.
        checkSignedResponseHandler.setLooper(mContext.getMainLooper());

        //查询协议调用
        SignCheckManager.getIns().signInit(mContext,account,appid,checkSignedResponseHandler);

        SignUtil.setConfiguration(mContext);

    }


    private static void  updateContent(Context context) {
        contextWR = new WeakReference<Context>(context);
    }

    private static void checkSuccess(String text) {
        if (StringUtil.isNotEmpty(text)) {

        }
        else
        {

        }
    }

    private static void checkFailed(String errorMsg)
    {

    }

    /**
     * Three cases go to checkFailed: a missing bo, a code other than 0000, or a missing other
     * section. Only a 0000 reply that carries the other section chooses between the two outcomes.
     */
    private static void doQueryOnSuccess(Context context,
                                         SignQueryHttpResponse responseModelVO)
    {
        if(responseModelVO.getBo() == null){
            Log.i(TAG, "doQueryOnSuccess but bo is null...");

            checkFailed("doQueryOnSuccess but bo is null...");
            return;
        }

        if(SignCofig.CODE_HTTP_SUCCESS.equals(responseModelVO.getBo().getCode())) {

            if (responseModelVO.getSignQueryOther() != null) {
                Log.i(TAG, "doQueryOnSuccess signQueryOperate signed is : " + responseModelVO.getSignQueryOther().getIsSign());
                // Example: isSign 1 sends code 4 (HASSIGNED) with the localized has_signed text to
                // the app as JSON. isSign 0 or 2 stores the data and shows SignActivity.
                int isSign = responseModelVO.getSignQueryOther().getIsSign();
                int treatyFrom = responseModelVO.getSignQueryOther().getTreatyFrom();
                // Reads back the values init saved, so they can be forwarded with this reply.
                SignReasultData signReasultData = signDataSpManager.readSignDataFromSp(context);
                //判断是否需要签署，如果不需要签署，则直接调用SDK回调
                if (SignCofig.SIGN_ACCEPT_FLAG == isSign) {
                        //告诉app已经签署协议
                    CallBackEntity callBackEntity = new CallBackEntity();
                    callBackEntity.setCode(SignCofig.HASSIGNED);
                    // Concatenating an empty string turns the CharSequence resource into a String
                    // for the entity.
                    callBackEntity.setMessage(context.getText(R.string.has_signed)+"");
                    signCallBackToApplication.onSuccess(JsonUtil.toJson(callBackEntity));
                } else  {
                    // treatyFrom and the full response come from this reply, while the other
                    // fields come from what init stored, so the sign screen receives both
                    // together.
                    signDataSpManager.saveSignData(context,
                            signReasultData.getUserId(),
                            signReasultData.getAppId(),
                            signReasultData.getFromArea(),
                            treatyFrom,
                            signReasultData.getIsFinishApp(),
                            signReasultData.getScenes(),
                            signReasultData.getLanguageType(),
                            responseModelVO);

                    SignActivity.startActivity(context,
                            signCallBackToApplication);

                }
            } else {
                Log.i(TAG, "doQueryOnSuccess but other is null...");
                checkFailed("doQueryOnSuccess but other is null...");

            }
        } else {
            checkFailed( "网络异常");
        }
    }

}
