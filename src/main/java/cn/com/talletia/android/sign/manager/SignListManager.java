/*
 * Validates the parameters of a signing-list query and passes it to SignService, or reports the
 * first bad parameter to the caller's response handler with onFailure. One shared instance is
 * kept, and whichever getIns overload runs first picks the constructor, so a callback or Handler
 * given to a later call is ignored. The private query path instead turns results into android
 * Message objects sent to the stored Handler: what 1 carries an error string and what 2 carries
 * the response's other part. That path needs the instance to have been created through
 * getIns(Handler), the only place handler is set.
 */
package cn.com.talletia.android.sign.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.sign.http.response.SignQueryListResponse;
import cn.com.talletia.android.sign.interfaces.SignListQueryCallBack;
import cn.com.talletia.android.sign.service.SignService;
import cn.com.talletia.android.sign.config.SignCofig;

/**
 * 签约列表查询操作管理类
 *
 */
public class SignListManager {

	private static final String TAG = SignListManager.class.getSimpleName();
	private static SignListManager instance;
	/**
	 * Stored only by the callback overload of getIns; no method in this class reads it.
	 */
	private SignListQueryCallBack mSignListQueryCallBack;
	private Handler handler;
	
	private SignListManager(SignListQueryCallBack mSignListQueryCallBack){
		if (mSignListQueryCallBack != null) {
			this.mSignListQueryCallBack = mSignListQueryCallBack;
		}
	}
	
	private SignListManager(Handler handler){
		if (handler != null) {
			this.handler = handler;
		}
	}
	
	private SignListManager(){}
	
	/**
	 * Double-checked creation: the argument is used only if no instance exists yet, otherwise the
	 * existing one is returned unchanged. For example, getIns() followed by getIns(handler) yields
	 * an instance whose handler is still null.
	 */
	public static SignListManager getIns(SignListQueryCallBack mSignListQueryCallBack){
		if (instance == null) {
			synchronized (SignListManager.class) {
				if (instance == null) {
					instance = new SignListManager(mSignListQueryCallBack);
				}
			}
		}
		return instance;
	}
	
	public static SignListManager getIns(){
		if (instance == null) {
			synchronized (SignListManager.class) {
				if (instance == null) {
					instance = new SignListManager();
				}
			}
		}
		return instance;
	}
	
	public static SignListManager getIns(Handler handler){
		if (instance == null) {
			synchronized (SignListManager.class) {
				if (instance == null) {
					instance = new SignListManager(handler);
				}
			}
		}
		return instance;
	}
	

	/**
	 * 查询签约列表
	 *
	 * @param context
	 * @param createBy
	 * @param systemNo
	 * @param fromArea
	 * @param mResponseHandler
	 */
	public void querySignList(Context context, String createBy, String systemNo, String fromArea, BaseAsyncHttpResponseHandler<SignQueryListResponse> mResponseHandler){
		// Checks run in the order context, createBy, systemNo, fromArea; the first null or empty
		// value ends the call with onFailure(null, message) and no request is made.
		// mResponseHandler is used on every path, so it must not be null.
		if (context != null) {
			if (createBy != null && !"".equals(createBy)) {
				if (systemNo != null && !"".equals(systemNo)) {
					if (fromArea != null && !"".equals(fromArea)) {
						// A new SignService is built from the context for each query, and the
						// caller's handler receives the result directly.
						new SignService(context).signListQuery(createBy, systemNo, fromArea, mResponseHandler);
					} else {
						Log.i(TAG, "querySignList , but fromArea is null , return...");
						mResponseHandler.onFailure(null, "fromArea is null ");
					}
				} else {
					Log.i(TAG, "querySignList , but systemNo is null , return...");
					mResponseHandler.onFailure(null, "systemNo is null ");
				}
			} else {
				Log.i(TAG, "querySignList , but createBy is null , return...");
				mResponseHandler.onFailure(null, "createBy is null ");
			}
		} else {
			Log.i(TAG, "querySignList , but mContext is null , return...");
			mResponseHandler.onFailure(null, "mContext is null ");
		}
	}

	/**
	 * 执行签约列表查询操作
	 *
	 * @param mContext
	 * @param mCreateBy
	 * @param mSystemId
	 * @param mFromArea
	 */
	private void signQueryHistoryOperate(final Context mContext, final String mCreateBy, final String mSystemId, final String mFromArea){
		// 定义异步回调的对象
		BaseAsyncHttpResponseHandler<SignQueryListResponse> responseHandler = new BaseAsyncHttpResponseHandler<SignQueryListResponse>() {

			// A null body is reported as what 1 instead of being passed on, so doQueryOnSuccess
			// can rely on a non-null response.
			@Override
			public void onSuccessTrans(SignQueryListResponse responseModelVO) {
				super.onSuccessTrans(responseModelVO);
				Log.i("ResponseHandler", "signQueryOperate onSuccessTrans...");
				if (responseModelVO != null) {
					doQueryOnSuccess(mContext, responseModelVO);
				} else {
					Log.i("ResponseHandler", "signQueryOperate onSuccessTrans, but responseModelVO is null...");
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "responseModelVO is null";
					handler.sendMessage(msg);
				}
			}

			// Failure and HTTP error both send what 1 with a fixed text, so a receiver can tell
			// them apart only by msg.obj.
			@Override
			public void onFailureTrans(SignQueryListResponse responseModelVO) {
				super.onFailureTrans(responseModelVO);
				Log.i("ResponseHandler", "signQueryOperate onFailureTrans...");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "onFailureTrans";
				handler.sendMessage(msg);
			}

			@Override
			public void onPopUpHttpErrorDialogPre(String httpCode, String errorCode, String errorMsg) {
				super.onPopUpHttpErrorDialogPre(httpCode, errorCode, errorMsg);
				Log.i("ResponseHandler", "signQueryOperate onHttpError...");
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "onHttpError";
				handler.sendMessage(msg);
			}

		};

		SignService service = new SignService(mContext);
		service.signListQuery(mCreateBy, mSystemId, mFromArea, responseHandler);

	}


	/**
	 * 执行签约查询操作后请求成功操作
	 *
	 * @param mContext
	 * @param responseModelVO
	 */
	private void doQueryOnSuccess(Context mContext, SignQueryListResponse responseModelVO){
		// Only when bo exists, its code equals SignCofig.CODE_HTTP_SUCCESS and other is non-null
		// is what 2 sent with getOther(); each other case sends what 1 with a string naming the
		// cause.
		if (responseModelVO.getBo() == null) {
			Log.i(TAG, "doQueryOnSuccess but bo is null...");
			Message msg = new Message();
			msg.what = 1;
			msg.obj = "bo is null";
			handler.sendMessage(msg);
		} else {
			if (SignCofig.CODE_HTTP_SUCCESS.equals(responseModelVO.getBo().getCode())) {
				if (responseModelVO.getOther() != null) {
					Log.i(TAG, "doQueryOnSuccess signQueryOperate signed is : " + responseModelVO.getOther().getUserSignList().size());

                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = responseModelVO.getOther();
                    handler.sendMessage(msg);

				} else {
					Log.i(TAG, "doQueryOnSuccess but other is null...");
					Message msg = new Message();
					msg.what = 1;
					msg.obj = "other is null";
					handler.sendMessage(msg);
				}
			} else {
				// A non-success code sends a generic text; the code itself is not included in the
				// message.
				Message msg = new Message();
				msg.what = 1;
				msg.obj = "response is error...";
				handler.sendMessage(msg);
			}
		}
	}

}
