/*
 * Builds and posts the sign-service HTTP requests: submitting an accept or reject status, querying
 * the sign status, querying the treaty list, and querying sign history detail. Each method fills a
 * request object aimed at the same host and `SignCofig.SIGN_SERVCR_PORT`, and stamps the fixed
 * terminal value `"mobile"`. The submit and status-query calls also attach a verify code. That
 * code is `SignUtil.verfiyCode` applied to the request fields concatenated in a fixed order. Each
 * finished request goes to `HttpManager.post` together with `mContext` and the caller's handler.
 * The short `signSubmit` overload reads the stored treaty version through the shared
 * `SignDataSpManager` singleton and delegates to the full overload.
 */
package cn.com.talletia.android.sign.service;

import android.content.Context;

import cn.com.talletia.android.common.util.StringUtil;
import cn.com.talletia.android.http.HttpManager;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.sign.http.request.SignQueryDetailRequest;
import cn.com.talletia.android.sign.http.request.SignQueryHttpRequest;
import cn.com.talletia.android.sign.http.request.SignQueryListRequest;
import cn.com.talletia.android.sign.http.request.SignSubmitHttpRequest;
import cn.com.talletia.android.sign.http.response.SignQueryDetailResponse;
import cn.com.talletia.android.sign.http.response.SignQueryHttpResponse;
import cn.com.talletia.android.sign.http.response.SignQueryListResponse;
import cn.com.talletia.android.sign.http.response.SignSubmitHttpResponse;
import cn.com.talletia.android.sign.manager.SignDataFileManager;
import cn.com.talletia.android.sign.manager.SignDataSpManager;
import cn.com.talletia.android.sign.util.SignUtil;
import cn.com.talletia.android.sign.config.SignCofig;

/**
 * 同意、不同意、查看用户隐私与教程
 * 接口 公共service
 */
public class SignService {

    private static final String TAG = SignService.class.getSimpleName();

    //签署终端
    private static final String SIGN_TERMINAL = "mobile";

    /**
     * Context used both to read stored values through `spManager` and as the first argument of
     * every `HttpManager.post` call.
     */
    private Context mContext;
    private SignDataFileManager signDataFileManager;
    private SignDataSpManager spManager;

    public SignService(Context context){
        this.mContext = context;
        signDataFileManager = new SignDataFileManager();
        // Singleton accessor, so this service reads the same stored sign data as `SignUtil` and
        // the activity.
        spManager = SignDataSpManager.getInstance();
    }

    /**
     * 提交签署信息
     * @param account
     * @param systemNo
     * @param status
     * @param fromArea
     * @param from
     * @param httpResponseHandler
     */
    public void signSubmit(final String account, final String systemNo, final int status, final String fromArea, final int from,
                           BaseAsyncHttpResponseHandler<SignSubmitHttpResponse> httpResponseHandler){
        // The stored version may be null or empty; the full overload then leaves the version out
        // of both the verify code and the request.
        String treatyVersion = spManager.getTreatyVersion(mContext);
        signSubmit(account, systemNo, treatyVersion, status, fromArea, from, httpResponseHandler);
    }

    /**
     *
     * @param account
     * @param systemNo
     * @param treatyVersion
     * @param status
     * @param fromArea
     * @param from
     * @param httpResponseHandler
     */
    public void signSubmit(final String account, final String systemNo, final String treatyVersion, final int status, final String fromArea, final int from,
                           BaseAsyncHttpResponseHandler<SignSubmitHttpResponse> httpResponseHandler){
        // Each call builds a fresh request object, so nothing from an earlier submit carries over
        // to the next one.
        SignSubmitHttpRequest requestParams = new SignSubmitHttpRequest(true, "sign.service.example" ,SignCofig.SIGN_SERVCR_PORT);
        StringBuffer verifyCodeBuffer = new StringBuffer();
        // The verify code source must match field for field what the request carries. Example:
        // account "a", systemNo "s", version "v1", status 1, fromArea "x", from 2 give
        // "asv1mobile1x2". A null String argument is appended as the text "null".
        if(StringUtil.isNotEmpty(treatyVersion)){
            verifyCodeBuffer.append(account);
            verifyCodeBuffer.append(systemNo);
            verifyCodeBuffer.append(treatyVersion);
            verifyCodeBuffer.append(SIGN_TERMINAL);
            verifyCodeBuffer.append(status);
            verifyCodeBuffer.append(fromArea);
            verifyCodeBuffer.append(from);
            // The treaty version is only set on the request in this branch, alongside its place in
            // the verify code.
            requestParams.setTreatyVersion(treatyVersion);
        }else{
            // No version case: the same fields, minus the version, in the same order. The earlier
            // example becomes "asmobile1x2".
            verifyCodeBuffer.append(account);
            verifyCodeBuffer.append(systemNo);
            verifyCodeBuffer.append(SIGN_TERMINAL);
            verifyCodeBuffer.append(status);
            verifyCodeBuffer.append(fromArea);
            verifyCodeBuffer.append(from);
        }
        //设置account
        requestParams.setAccount(account);
        //设置systemNo
        requestParams.setSystemNo(systemNo);
        //设置签署终端
        requestParams.setSignSourceTerminal(SIGN_TERMINAL);
        //设置是否签署允许收集隐私
        requestParams.setTreatyStatus(status);
        //设置验证码
        requestParams.setVerifyCode(SignUtil.verfiyCode(verifyCodeBuffer.toString()));
        //设置来源
        requestParams.setFromArea(fromArea);
        //设置从哪个页面点击
        requestParams.setTreatyFrom(from);
        // The caller's handler is passed straight through; this method returns nothing and keeps
        // no reference to the request.
        HttpManager.post(mContext, requestParams, httpResponseHandler);
    }

    /**
     * 查询签署信息
     * @param account
     * @param systemNo
     * @param httpResponseHandler
     */
    public void signQuery(final String account, final String systemNo,
                          BaseAsyncHttpResponseHandler<SignQueryHttpResponse> httpResponseHandler){

        // Status query using the same host and port as the submit call.
        SignQueryHttpRequest requestParams = new SignQueryHttpRequest(true, "sign.service.example" ,SignCofig.SIGN_SERVCR_PORT);
        StringBuffer verifyCodeBuffer = new StringBuffer();
        // The verify code here covers only account, systemNo and terminal. For example, "a" and
        // "s" hash "asmobile".
        verifyCodeBuffer.append(account);
        verifyCodeBuffer.append(systemNo);
        verifyCodeBuffer.append(SIGN_TERMINAL);
        //设置account
        requestParams.setAccount(account);
        //设置systemNo
        requestParams.setSystemNo(systemNo);
        //设置签署终端
        requestParams.setSignSourceTerminal(SIGN_TERMINAL);
        //设置验证码
        requestParams.setVerifyCode(SignUtil.verfiyCode(verifyCodeBuffer.toString()));
        // Posts the query with the caller's handler, in the same way as the submit call.
        HttpManager.post(mContext, requestParams, httpResponseHandler);
    }

    /**
     * 查询隐私协议
     * @param account
     * @param systemNo
     * @param fromArea
     * @param httpResponseHandler
     */
    public void signListQuery(final String account, final String systemNo, final String fromArea,
                              BaseAsyncHttpResponseHandler<SignQueryListResponse> httpResponseHandler){

        // Treaty list request; unlike submit and status query, no verify code is computed or set.
        SignQueryListRequest requestParams = new SignQueryListRequest(true, "sign.service.example" ,SignCofig.SIGN_SERVCR_PORT);
        //设置account
        requestParams.setAccount(account);
        //设置systemNo
        requestParams.setSystemNo(systemNo);
        //设置来源
        requestParams.setFromArea(fromArea);
        //设置签署终端
        requestParams.setSignSourceTerminal(SIGN_TERMINAL);
        // The show-content flag is always true for this request.
        requestParams.setShowContent(true);
        HttpManager.post(mContext, requestParams, httpResponseHandler);
    }

    /**
     * 查询签署历史详情
     * @param account
     * @param systemNo
     * @param from
     * @param fromArea
     * @param httpResponseHandler
     */
    public void signHistoryDetailQuery(final String account, final String systemNo, final String from, final String fromArea,
                                       BaseAsyncHttpResponseHandler<SignQueryDetailResponse> httpResponseHandler){
        // Only systemNo, fromArea and the terminal are set on this request, and no verify code is
        // attached.
        SignQueryDetailRequest requestParams = new SignQueryDetailRequest(true, "sign.service.example" ,SignCofig.SIGN_SERVCR_PORT);
        //设置systemNo
        requestParams.setSystemNo(systemNo);
        //设置来源
        requestParams.setFromArea(fromArea);
        //设置签署终端
        requestParams.setSignSourceTerminal(SIGN_TERMINAL);
        // Posts the detail request with the caller's handler.
        HttpManager.post(mContext, requestParams, httpResponseHandler);
    }

}
