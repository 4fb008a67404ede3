/*
 * Response handler for SSO calls. It writes raw successful content to shared preferences through
 * SecurityAuthUtils and passes transformed responses flagged unsuccessful on to the failure path.
 * The Context used for saving is the one given to the Context constructor.
 */
package cn.com.talletia.android.securityauth.http.response;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.securityauth.util.SecurityAuthUtils;

public class SSOAccessHttpResponseHandler<T extends SSOAccessHttpResponse> extends BaseAsyncHttpResponseHandler<T> {
    private static final String TAG = "SSOAccessHttpResponseHandler";
    /**
     * 保存对象
     */
    protected SSOAccessHttpResponse globalAccessHttpResponse;
    private Context context;

    public SSOAccessHttpResponseHandler(Context context){
        super();
        this.context=context;
    }

    public SSOAccessHttpResponseHandler(boolean showDialog) {
        super(showDialog);
    }
    @Override
    public void onSuccess(String content) {
        Log.i(TAG, "onSuccess..  url= "  + url);
        Log.d(TAG, "content = " + content);
        // Saves the raw response text with the stored context. The base onSuccess is not called
        // here.
        SecurityAuthUtils.saveGlobalDomainToSP(context,content);
    }
    @Override
    public void onSuccessTrans(T erpAccessHttpResponse) {
        super.onSuccessTrans(erpAccessHttpResponse);
        Log.d(TAG, " onSuccessTrans..  url= "  + url);
        // Lets a response with HTTP success but an unsuccessful flag go through onFailureTrans, so
        // overrides of that method handle both kinds of failure.
        if (erpAccessHttpResponse.getSuccessful() == false) {
            onFailureTrans(erpAccessHttpResponse);
        }
    }

    @Override
    public void onFailureTrans(T erpAccessHttpResponse) {
        // Only defers to the base handler.
        super.onFailureTrans(erpAccessHttpResponse);
    }

    @Override
    public void onPopUpErrorDialog(String httpCode, String title, String message) {
        super.onPopUpErrorDialog(httpCode, title, message);
    }
}
