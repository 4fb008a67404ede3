/*
 * Drives the signing flow: signInit checks its arguments, asks the server for the account's
 * signing state through SignService, then reports through the stored SignCallBack or opens
 * SignActivity so the user can accept or reject the treaty. A usable query response is saved
 * through SignDataSpManager, and when the query itself fails, sign info already stored on the
 * device decides the outcome. signAcceptOrReject and the public signSubmitOperate send the user's
 * choice to the server and store it as the new isSign value. One instance is shared, and the
 * callback must be set, through getIns(SignCallBack) or setSignCallBack, before a flow runs, since
 * the success and failure paths call it without a null check.
 */
package cn.com.talletia.android.sign.manager;

import android.content.Context;
import android.content.Intent;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.sign.entity.SignReasultData;
import cn.com.talletia.android.sign.http.response.SignQueryHttpResponse;
import cn.com.talletia.android.sign.http.response.SignSubmitHttpResponse;
import cn.com.talletia.android.sign.interfaces.SignCallBack;
import cn.com.talletia.android.sign.service.SignService;
import cn.com.talletia.android.sign.util.SignUtil;
import cn.com.talletia.android.sign.view.SignActivity;
import cn.com.talletia.android.sign.config.SignCofig;

/**
 * 签约业务 管理类
 *
 */
public class SignManager {

    private static final String TAG = SignManager.class.getSimpleName();
    private static SignManager instance;
    private SignDataFileManager mDataFileManager;
    private SignDataSpManager spManager;
    private SignCallBack mSignCallBack;
    
	private SignManager(SignCallBack mSignCallBack){
		if (mSignCallBack != null) {
			this.mSignCallBack = mSignCallBack;
		}
        // Each instance gets its own SignDataFileManager but uses the SignDataSpManager returned
        // by getInstance().
        mDataFileManager = new SignDataFileManager();
        spManager = SignDataSpManager.getInstance();
	}
	
	private SignManager(){
        mDataFileManager = new SignDataFileManager();
        spManager = SignDataSpManager.getInstance();
	}
	
	/**
	 * The callback is applied only when this call creates the instance; to replace it on an
	 * existing instance, use setSignCallBack.
	 */
	public static SignManager getIns(SignCallBack mSignCallBack){
		if (instance == null) {
			synchronized (SignManager.class) {
				if (instance == null) {
					instance = new SignManager(mSignCallBack);
				}
			}
		}
		return instance;
	}
	
	/**
	 * A null argument keeps the current callback. Returns the static instance, which is this
	 * object because the constructors are private and only getIns creates it.
	 */
	public SignManager setSignCallBack(SignCallBack mSignCallBack){
		if (mSignCallBack != null) {
			this.mSignCallBack = mSignCallBack;
		}
		return instance;
	}
	
	public static SignManager getIns(){
		if (instance == null) {
			synchronized (SignManager.class) {
				if (instance == null) {
					instance = new SignManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 签约初始化, 参数有效时执行签约查询
	 *
	 * @param context
	 * @param account
	 * @param systemId
	 */
	public void signInit(Context context, String account, String systemId){
		// Validation order is context, account, systemId; the first null or empty value ends the
		// call with onSignFail and no query is sent.
		if (context != null) {
			if (account != null && !"".equals(account)) {
				if (systemId != null && !"".equals(systemId)) {
					signQueryOperate(context, account, systemId);
				} else {
					Log.i(TAG, "signInit , but appID is null , return...");
					mSignCallBack.onSignFail();
				}
			} else {
				Log.i(TAG, "signInit , but account is null , return...");
				mSignCallBack.onSignFail();
			}
		} else {
			Log.i(TAG, "signInit , but mContext is null , return...");
			mSignCallBack.onSignFail();
		}
	}

	/**
	 * 执行签约查询操作
	 *
	 * @param mContext
	 * @param account
	 * @param appID
	 */
	private void signQueryOperate(final Context mContext, final String account, final String appID){
		// 定义异步回调的对象
		BaseAsyncHttpResponseHandler<SignQueryHttpResponse> responseHandler = new BaseAsyncHttpResponseHandler<SignQueryHttpResponse>() {

			// A non-null response goes to doQueryOnSuccess, which chooses between success, failure
			// and opening SignActivity.
			@Override
			public void onSuccessTrans(SignQueryHttpResponse responseModelVO) {
				super.onSuccessTrans(responseModelVO);
				Log.i("ResponseHandler", "signQueryOperate onSuccessTrans...");
				if (responseModelVO != null) {
					doQueryOnSuccess(mContext, account, appID, responseModelVO);
				} else {
					Log.i("ResponseHandler", "signQueryOperate onSuccessTrans, but responseModelVO is null...");
					mSignCallBack.onSignFail();
				}
			}

			// A failed query is not reported directly; doQueryOnFail falls back to sign info
			// already stored on the device.
			@Override
			public void onFailureTrans(SignQueryHttpResponse responseModelVO) {
				super.onFailureTrans(responseModelVO);
				Log.i("ResponseHandler", "signQueryOperate onFailureTrans...");
				doQueryOnFail(mContext, account, appID);
			}

			// An HTTP error is reported as onSignFail without the local fallback used on failure.
			@Override
			public void onPopUpHttpErrorDialogPre(String httpCode, String errorCode, String errorMsg) {
				super.onPopUpHttpErrorDialogPre(httpCode, errorCode, errorMsg);
				Log.i("ResponseHandler", "signQueryOperate onHttpError...");
				mSignCallBack.onSignFail();
				pass();
			}

		};

		SignService service = new SignService(mContext);
		service.signQuery(account, appID, responseHandler);

	}

	/**
	 * 执行签约查询操作后请求成功操作
	 *
	 * @param context
	 * @param account
	 * @param appID
	 * @param responseModelVO
	 */
	private void doQueryOnSuccess(Context context, String account, String appID, SignQueryHttpResponse responseModelVO){
		// No bo, a code other than SignCofig.CODE_HTTP_SUCCESS, or no signQueryOther each give
		// onSignFail with nothing saved. In every other case the response is saved with
		// saveSignData; an isSign equal to SIGN_ACCEPT_FLAG reports onSignSuccess, and any other
		// value opens SignActivity.
		if (responseModelVO.getBo() == null) {
			Log.i(TAG, "doQueryOnSuccess but bo is null...");
			mSignCallBack.onSignFail();
		} else {
			if (SignCofig.CODE_HTTP_SUCCESS.equals(responseModelVO.getBo().getCode())) {
				if (responseModelVO.getSignQueryOther() != null) {
					Log.i(TAG, "doQueryOnSuccess signQueryOperate signed is : " + responseModelVO.getSignQueryOther().getIsSign());
					if (responseModelVO.getSignQueryOther().getIsSign() == SignCofig.SIGN_ACCEPT_FLAG) {
						Log.i(TAG, "signQueryOperate has signed : getIsSign = " + responseModelVO.getSignQueryOther().getIsSign());
						// onSignSuccess receives the server's isSign value and is called before
						// the response is saved.
						mSignCallBack.onSignSuccess(responseModelVO.getSignQueryOther().getIsSign());
						spManager.saveSignData(context, account, responseModelVO);
						pass();
					} else {
						// All three branches below save the response and open SignActivity with
						// it; the account and local version checks change only the logged text.
						// For example, the same account with a set local flag and matching version
						// still leads to SignActivity, not to a submit.
						boolean isSignAccountSame = spManager.signAccountIsConsistency(context, account);
						if (isSignAccountSame) {
							Log.i(TAG, "signQueryOperate has not signed : getIsSign = " + responseModelVO.getSignQueryOther().getIsSign());
							boolean isSign = SignUtil.isHasSign(context);
							boolean isSameVersion = SignUtil.isHasSameVersion(context, responseModelVO.getSignQueryOther().getTreatyVersion());
							if (isSign && isSameVersion) {
								Log.i(TAG, "local signFlag is true, and the version is the same, start to sign submit...");
								spManager.saveSignData(context, account, responseModelVO);
								skipToSignActivity(context, account, appID, responseModelVO);
							} else {
								Log.i(TAG, "local signFlag is " + isSign + " , and the version is " + isSameVersion + ", start to skip to SignActivity...");
								spManager.saveSignData(context, account, responseModelVO);
								skipToSignActivity(context, account, appID, responseModelVO);
							}
						} else {
							Log.i(TAG, "local accountIsSame is " + isSignAccountSame + " , start to skip to SignActivity...");
							spManager.saveSignData(context, account, responseModelVO);
							skipToSignActivity(context, account, appID, responseModelVO);
						}
					}
				} else {
					Log.i(TAG, "doQueryOnSuccess but other is null...");
					mSignCallBack.onSignFail();
				}
			} else {
				mSignCallBack.onSignFail();
				pass();
			}
		}
	}

	/**
	 * 执行签约查询操作后请求失败操作
	 *
	 * @param mContext
	 * @param mCreateBy
	 * @param mSystemId
	 */
	private void doQueryOnFail(Context mContext, String mCreateBy, String mSystemId){
		// Stored info with the sign flag set reports it as signed. Stored info without the flag
		// opens SignActivity with no response. No stored info reports failure.
		if (SignUtil.isSignInfoExist(mContext)) {
			Log.i(TAG, "sign info exists...");
			boolean isSign = SignUtil.isHasSign(mContext);
			if (isSign) {
				Log.i(TAG, "sign info exists and isSign is " + isSign + " , start to submit...");
				// Reports SIGN_ACCEPT_FLAG from local data alone, without contacting the server.
				mSignCallBack.onSignSuccess(SignCofig.SIGN_ACCEPT_FLAG);
            } else {
            	Log.i(TAG, "sign info exists and isSign is " + isSign + " , start to skip to SignActivity...");
            	skipToSignActivity(mContext, mCreateBy, mSystemId, null);
            }
		} else {
			Log.i(TAG, "sign info donot exist, skip...");
			mSignCallBack.onSignFail();
			pass();
		}
	}

	/**
	 * 当签约结果为否时跳转到签约界面
	 *
	 * @param context
	 * @param account
	 * @param appId 
	 * @param responseModel
	 */
	private void skipToSignActivity(Context context, String account, String appId, SignQueryHttpResponse responseModel){
		// A non-null responseModel must carry signQueryOther; the only caller that passes one,
		// doQueryOnSuccess, has already checked it for null.
		Log.i(TAG, "start to skipToSignActivity...");
		SignReasultData signData = new SignReasultData();
		if (responseModel != null) {
			Log.i(TAG, "skipToSignActivity, response is not null...");
			Log.i(TAG, "skipToSignActivity, wrong wrong wrong ...");
			// isSign is set to -1 here rather than copied from the response; the treaty text and
			// version are copied.
			signData.setIsSign(-1);
			signData.setUserId(account);
			signData.setTreatyContentCn(responseModel.getSignQueryOther().getTreatyContentCn());
			signData.setTreatyContentEn(responseModel.getSignQueryOther().getTreatyContentEn());
			signData.setTreatyVersion(responseModel.getSignQueryOther().getTreatyVersion());
		} else {
			// With no response, the sign data stored on the device is sent.
			Log.i(TAG, "skipToSignActivity, response is null...");
			signData = spManager.readSignDataFromSp(context);
		}
		// Extras go under the keys account, appid, signData and isLogin, and isLogin is always
		// true from this method.
		Intent intent = new Intent();
		intent.setClass(context, SignActivity.class);
		intent.putExtra("account", account);
		intent.putExtra("appid", appId);
		intent.putExtra("signData", signData);
		intent.putExtra("isLogin", true);
		// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when context is an application or
		// service context rather than an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 执行签约操作
	 *
	 * @param mContext
	 * @param account
	 * @param appID
	 * @param treatyVersion
	 * @param signResult
	 * @param fromArea
	 * @param treatyFrom
	 */
	private void signSubmitOperate(final Context mContext, final String account, final String appID, final String treatyVersion, final int signResult, final String fromArea, final int treatyFrom){
		// 定义异步回调的对象
		BaseAsyncHttpResponseHandler<SignSubmitHttpResponse> responseHandler = new BaseAsyncHttpResponseHandler<SignSubmitHttpResponse>() {

			@Override
			public void onSuccessTrans(SignSubmitHttpResponse responseModelVO) {
				// Success reports signResult, the choice that was sent, not a value read from the
				// response.
				super.onSuccessTrans(responseModelVO);
				Log.i("ResponseHandler", "signSubmitOperate onSuccessTrans...");
				// 传递：签约异步回调结果给原应用
				mSignCallBack.onSignSuccess(signResult);
			}

			@Override
			public void onFailureTrans(SignSubmitHttpResponse responseModelVO) {
				// Server failure and HTTP error both give onSignFail, with no local fallback as in
				// the query flow.
				super.onFailureTrans(responseModelVO);
				Log.i("ResponseHandler", "signSubmitOperate onFailureTrans...");
				mSignCallBack.onSignFail();
			}

			@Override
			public void onPopUpHttpErrorDialogPre(String httpCode, String errorCode, String errorMsg) {
				super.onPopUpHttpErrorDialogPre(httpCode, errorCode, errorMsg);
				Log.i("ResponseHandler", "signSubmitOperate onPopUpHttpErrorDialogPre...");
				mSignCallBack.onSignFail();
			}

		};

		// Only this private submit sets the handler's looper to the context's main looper; the
		// public overload uses the caller's handler as given.
		responseHandler.setLooper(mContext.getMainLooper());
		SignService service = new SignService(mContext);
		service.signSubmit(account, appID, treatyVersion, signResult, fromArea, treatyFrom, responseHandler);

	}

	private void pass(){
	}

	/**
	 * Sends the choice first, then writes it into signData and saves that locally. The save does
	 * not depend on the submit's outcome, so storage holds signResult even if onSignFail is
	 * reported later; signData must be non-null.
	 */
	public void signAcceptOrReject(Context mContext, String account, String appID, String treatyVersion, int signResult, String fromArea, int treatyFrom, SignReasultData signData){
		// 首先提交
		signSubmitOperate(mContext, account, appID, treatyVersion, signResult, fromArea, treatyFrom);
		// 之后保存签约数据
		signData.setIsSign(signResult);
		spManager.saveSignDataToSp(mContext, signData);
	}

	/**
	 * 执行签约操作, 由调用方传入异步回调对象
	 *
	 * @param mContext
	 * @param account
	 * @param appID
	 * @param treatyVersion
	 * @param signResult
	 * @param fromArea
	 * @param treatyFrom
	 * @param oldData
	 * @param responseHandler
	 */
	public void signSubmitOperate(final Context mContext, final String account, final String appID, final String treatyVersion, final int signResult, final String fromArea, final int treatyFrom, SignReasultData oldData, BaseAsyncHttpResponseHandler<SignSubmitHttpResponse> responseHandler){
		// Here the local save comes before the request, the reverse of signAcceptOrReject. oldData
		// itself is modified, so the caller's object also carries the new isSign.
		oldData.setIsSign(signResult);
		spManager.saveSignDataToSp(mContext, oldData);

		// Results go only to the caller's responseHandler; mSignCallBack is not called on this
		// path.
		SignService service = new SignService(mContext);
		service.signSubmit(account, appID, treatyVersion, signResult, fromArea, treatyFrom, responseHandler);
	}

}
