/*
 * Drives the sign flow. signInit checks its arguments, queries the server through SignService, and
 * routes the outcome to the static SignCheckCallBack as success, failure, or a jump to
 * SignActivity. When the server reports the accept flag, the response is saved to shared
 * preferences and success is reported; when it does not, the response is saved and SignActivity is
 * opened. A failed query falls back to local sign info through SignUtil. signAcceptOrReject
 * submits the user's choice and stores it in preferences. The callback and the storage managers
 * are static and shared by the single instance.
 */
package cn.com.talletia.android.sign.manager;

import android.content.Context;
import android.content.Intent;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.http.handler.BaseAsyncHttpResponseHandler;
import cn.com.talletia.android.sign.entity.SignReasultData;
import cn.com.talletia.android.sign.http.response.SignQueryHttpResponse;
import cn.com.talletia.android.sign.http.response.SignSubmitHttpResponse;
import cn.com.talletia.android.sign.interfaces.SignCheckCallBack;
import cn.com.talletia.android.sign.service.SignService;
import cn.com.talletia.android.sign.util.SignUtil;
import cn.com.talletia.android.sign.view.SignActivity;
import cn.com.talletia.android.sign.config.SignCofig;

/**
 * 说明:签署管理类
 */
public class SignCheckManager {
	private  static final String TAG			= "SignCheckManager";
	/**
	 * This is the one receiver for every result below, and each path calls it directly, so
	 * getIns(callback) must have set it before any flow starts.
	 */
	private static SignCheckCallBack mSignCallBack;
	private static SignDataFileManager mDataFileManager;
	/**
	 * Holds the shared-preferences store for sign data. It is set by the callback constructor and
	 * by init, and read in doQueryOnSuccess, skipToSignActivity and signAcceptOrReject.
	 */
	private static SignDataSpManager spManager;
	
	/**
	 * Leaves the static callback and managers untouched; only the no-argument getIns uses this
	 * constructor.
	 */
	private SignCheckManager(){
		
	}
	
	/**
	 * A null callback keeps whatever callback was registered earlier instead of clearing it.
	 */
	private SignCheckManager(SignCheckCallBack mcallBack){
		if(mcallBack != null){
			mSignCallBack = mcallBack;
		}
		
		mDataFileManager = new SignDataFileManager();
		spManager = SignDataSpManager.getInstance();
	}
	
	
	private static SignCheckManager instance = null;
	

	  /**
	   * Creates the instance lazily with the no-argument constructor. If this call is the one that
	   * creates it, mSignCallBack and spManager stay null, so getIns(callback) is the call that
	   * readies the flows.
	   */
	  public static SignCheckManager getIns(){
	  	//先判断对象是否已经实例过，没有实例化过才进入加锁代码
		  if (instance == null) {
	      	//类对象加锁
	          synchronized (SignCheckManager.class) {
	              // The check is repeated inside the lock so that two threads passing the first
	              // check together still create only one instance.
	              if (instance == null) {
	                  instance = new SignCheckManager();
	              }
	          }
	      }
	      return instance;
	  }
	  
	  /**
	   * Ignores null, so passing null keeps the previously registered callback.
	   */
	  private static void setSignCallBack(SignCheckCallBack callBack){
	  	if(callBack != null){
	  		mSignCallBack = callBack;
	  	}
	  }
	  
	  /**
	   * Runs each time an existing instance is fetched with a callback: it builds a new file
	   * manager and re-reads the preferences singleton.
	   */
	  private static void init(){
	  	mDataFileManager = new SignDataFileManager();
			spManager = SignDataSpManager.getInstance();
	  }
	

	  /**
	   * 单例获取，防止重复创建实例,并重新指定监听器
	   * @param callback
	   * @return
	   */
	  public static SignCheckManager getIns(SignCheckCallBack callback) {
			// The first call creates the instance with the callback. Later calls keep the
			// instance, swap in the new non-null callback and refresh the managers. Because the
			// callback is static, the last callback registered receives every result, including
			// results of flows started before it was swapped in.
			if (instance == null) {
				synchronized (SignCheckManager.class) {
					if (instance == null) {
						instance = new SignCheckManager(callback);
					}
				}
			}else{
			  	setSignCallBack(callback);
			  	init();
			}
			return instance;
		}
	
		
	/**
	 * 签署流程入口，传入参数
	 * @param context
	 * @param account	账号
	 * @param appID	APPID
	 */
	public void signInit(Context context, final String account, final String appID){
		// Each invalid argument reports onSignFail once and returns before any network call. An
		// empty string counts as missing, the same as null.
		if(context == null){
			Log.i(TAG, "signInit , but mContext is null , return...");
			mSignCallBack.onSignFail();
			return;
		}
		if(account == null || "".equals(account)){
			Log.i(TAG, "signInit , but account is null , return...");
			mSignCallBack.onSignFail();
			return;
		}
		if(appID == null || "".equals(appID)){
			Log.i(TAG, "signInit , but appID is null , return...");
			mSignCallBack.onSignFail();
			return;
		}

		// userId is non-empty from here on, which signAccountIsConsistency later relies on because
		// it calls userId.equals.
		signQueryOperate(context, account, appID);
	}
	
	/**
	 * @Title: signInit
	 * @Description: 签署流程入口，传入参数
	 * @param context
	 * @param account  账号
	 * @param appID  APPID
	 * @param handler    回调接口增加
	 * @return void
	 */
			
	public void signInit(Context context, final String account, final String appID,
			BaseAsyncHttpResponseHandler<SignQueryHttpResponse> handler){
		// This overload reports to the caller's handler, passing a null response and a message,
		// instead of the static callback. It skips the success, fail and activity routing of the
		// other signInit and leaves the query result to the handler.
		if(context == null){
			Log.i(TAG, "signInit , but mContext is null , return...");
			handler.onFailure(null, "signInit , but mContext is null , return...");
			return;
		}
		if(account == null || "".equals(account)){
			Log.i(TAG, "signInit , but account is null , return...");
			handler.onFailure(null, "signInit , but account is null , return...");
			return;
		}
		if(appID == null || "".equals(appID)){
			Log.i(TAG, "signInit , but appID is null , return...");
			handler.onFailure(null, "signInit , but appID is null , return...");
			return;
		}
		
		SignService service = new SignService(context);
		service.signQuery(account, appID, handler);
	}
	
	/**
	 * Sends the accept or reject value asynchronously. On success the callback receives
	 * signReasult as a string; for example, 1 is delivered as "1".
	 */
	private void signSubmitOperate(final Context context, final String account, final String appID, final int signReasult,String fromArea){
		BaseAsyncHttpResponseHandler<SignSubmitHttpResponse> handler = new  BaseAsyncHttpResponseHandler<SignSubmitHttpResponse>(){
			
			@Override
			public void onSuccessTrans(SignSubmitHttpResponse responseModelVO) {
				super.onSuccessTrans(responseModelVO);

				Log.i("ResponseHandler", "signSubmitOperate onSuccessTrans...");
				mSignCallBack.onSignSuccess(signReasult + "");
			}
			
			@Override
			public void onFailureTrans(SignSubmitHttpResponse errorResponseModelVO) {
				super.onFailureTrans(errorResponseModelVO);
			
				Log.i("ResponseHandler", "signSubmitOperate onFailureTrans...");
				mSignCallBack.onSignFail();
			}
			
			// HTTP errors during the submit also end in onSignFail.
			@Override
			public void onPopUpHttpErrorDialogPre(String httpCode, String errorCode, String errorMsg) {
				super.onPopUpHttpErrorDialogPre(httpCode, errorCode, errorMsg);
			
				Log.i("ResponseHandler", "signSubmitOperate onPopUpHttpErrorDialogPre...");
				mSignCallBack.onSignFail();
			}
		};
		
		SignService service = new SignService(context);
		service.signSubmit(account, appID, signReasult, fromArea, 0, handler);
	}
	
	/**
	 * A successful response with a body goes to doQueryOnSuccess, and a failure response falls
	 * back to local data in doQueryOnFail. An HTTP error reports failure without consulting local
	 * data.
	 */
	private void signQueryOperate(final Context context, final String userId, final String appID){
		BaseAsyncHttpResponseHandler<SignQueryHttpResponse> handler = new BaseAsyncHttpResponseHandler<SignQueryHttpResponse>(){
			
			@Override
			public void onSuccessTrans(SignQueryHttpResponse responseModelVO) {
				super.onSuccessTrans(responseModelVO);
			
				Log.i("ResponseHandler", "signQueryOperate onSuccessTrans...");
				if(responseModelVO != null){
					doQueryOnSuccess(context, userId, appID, responseModelVO);
				}else{
					Log.i("ResponseHandler", "signQueryOperate onSuccessTrans, but responseModelVO is null...");
					mSignCallBack.onSignFail();
				}
			}
			
			@Override
			public void onFailureTrans(SignQueryHttpResponse errorResponseModelVO) {
				super.onFailureTrans(errorResponseModelVO);
			
				Log.i("ResponseHandler", "signQueryOperate onFailureTrans...");
				doQueryOnFail(context, userId, appID);
			}
			
			@Override
			public void onPopUpHttpErrorDialogPre(String httpCode, String errorCode, String errorMsg) {
				super.onPopUpHttpErrorDialogPre(httpCode, errorCode, errorMsg);
			
				Log.i("ResponseHandler", "signQueryOperate onHttpError...");
				mSignCallBack.onSignFail();
				pass();
			}
		};
		SignService service = new SignService(context);
		service.signQuery(userId, appID, handler);
	}
	
	/**
	 * A missing bo, a code other than CODE_HTTP_SUCCESS, or a missing SignQueryOther each end in
	 * onSignFail. When the accept flag is set, success is reported with an empty string before the
	 * response is saved. Every not-yet-accepted branch saves the response and opens SignActivity.
	 */
	private void doQueryOnSuccess(Context context, String userId, String appID, SignQueryHttpResponse responseModelVO){
		if(responseModelVO.getBo() == null){
			Log.i(TAG, "doQueryOnSuccess but bo is null...");
			mSignCallBack.onSignFail();
			return;
		}
		
		// The constant is on the left, so a null code falls into the failure branch instead of
		// throwing.
		if(SignCofig.CODE_HTTP_SUCCESS.equals(responseModelVO.getBo().getCode())){
			if(responseModelVO.getSignQueryOther() != null){
				Log.i(TAG, "doQueryOnSuccess signQueryOperate signed is : " + responseModelVO.getSignQueryOther().getIsSign());
				if(responseModelVO.getSignQueryOther().getIsSign() == SignCofig.SIGN_ACCEPT_FLAG){
					Log.i(TAG, "signQueryOperate has signed : getIsSign = " + responseModelVO.getSignQueryOther().getIsSign());
					//保存标记位，版本号以后覆盖
					mSignCallBack.onSignSuccess("");
					spManager.saveSignData(context, userId, responseModelVO);
					
					pass();
				}else{
					// This compares against the user id last saved to preferences. A different or
					// missing stored id still leads to SignActivity.
					boolean accountIsSame = spManager.signAccountIsConsistency(context, userId);
					if(accountIsSame){
						Log.i(TAG, "signQueryOperate has not signed : getIsSign = " + responseModelVO.getSignQueryOther().getIsSign());
						boolean isSign = SignUtil.isHasSign(context);
						boolean versionSame = SignUtil.isHasSameVersion(context, responseModelVO.getSignQueryOther().getTreatyVersion());
						// Both outcomes save the response and open SignActivity; the local flag
						// and version checks only change what is logged.
						if(isSign && versionSame){
							Log.i(TAG, "local signFlag is true, and the version is the same, start to sign submit...");
							//进入界面，并保存信息
							spManager.saveSignData(context, userId, responseModelVO);
							skipToSignActivity(context, userId, appID, responseModelVO);
						}else{
							Log.i(TAG, "local signFlag is " + isSign + " , and the version is " + versionSame + ", start to skip to SignActivity...");
							//进入界面，并保存信息
							spManager.saveSignData(context, userId, responseModelVO);
							skipToSignActivity(context, userId, appID, responseModelVO);
						}
					}else{
						Log.i(TAG, "local accountIsSame is " + accountIsSame + " , start to skip to SignActivity...");
						//进入界面，并保存信息
						spManager.saveSignData(context, userId, responseModelVO);
						skipToSignActivity(context, userId, appID, responseModelVO);
					}
				}
			}else{
				Log.i(TAG, "doQueryOnSuccess but other is null...");
				mSignCallBack.onSignFail();
			}
		}else{
			mSignCallBack.onSignFail();
			pass();
		}
	}
	
	/**
	 * 查询失败
	 * @param context
	 * @param userId
	 * @param appID
	 */
	private void doQueryOnFail(Context context, String userId, String appID){
		if(SignUtil.isSignInfoExist(context)){
			Log.i(TAG, "sign info exists...");
			boolean isSign = SignUtil.isHasSign(context);
			if(isSign){
				Log.i(TAG, "sign info exists and isSign is " + isSign + " , start to submit...");
				mSignCallBack.onSignSuccess("");
			}else{
				Log.i(TAG, "sign info exists and isSign is " + isSign + " , start to skip to SignActivity...");
				skipToSignActivity(context, userId, appID, null);
			}
		}else{
			Log.i(TAG, "sign info donot exist, skip...");
			mSignCallBack.onSignFail();
			pass();
		}
	}
	
	private void pass(){

	}
	
	/**
	 * Builds the SignReasultData handed to SignActivity. With a response, isSign is forced to -1
	 * and the treaty text and version are copied from it. Without one, the last data saved to
	 * preferences is used, which is null if nothing has been stored.
	 */
	private void skipToSignActivity(Context context, String userId, String appID, SignQueryHttpResponse responseModelVO){
		Log.i(TAG, "start to skipToSignActivity...");
		SignReasultData signData = new SignReasultData();
		if(responseModelVO != null){
			Log.i(TAG, "skipToSignActivity, response is not null...");
			Log.i(TAG, "skipToSignActivity, wrong wrong wrong ...");
			signData.setIsSign(-1);
			signData.setUserId(userId);
			// getSignQueryOther must be non-null here; both callers that pass a response run only
			// after doQueryOnSuccess has checked it.
			signData.setTreatyContentCn(responseModelVO.getSignQueryOther().getTreatyContentCn());
			signData.setTreatyContentEn(responseModelVO.getSignQueryOther().getTreatyContentEn());
			signData.setTreatyVersion(responseModelVO.getSignQueryOther().getTreatyVersion());
		}else{
			Log.i(TAG, "skipToSignActivity, response is null...");
			//处理当返回数据为null的情况
			signData = spManager.readSignDataFromSp(context);
		}
		
		Intent intent = new Intent();
		intent.setClass(context, SignActivity.class);
		intent.putExtra("account", userId);
		intent.putExtra("appid", appID);
		intent.putExtra("signData", signData);
		intent.putExtra("isLogin", false);
		// FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context, such as the
		// application context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 
	 * 类说明：签署提交
	 *
	 */
	public void signAcceptOrReject(Context context, String userId, String appID, int signReasult, String fromArea, SignReasultData signData){
		// The submit is asynchronous, so the choice below is written to preferences right away,
		// whatever the server later answers. signData must be non-null because setIsSign is called
		// on it directly.
		signSubmitOperate(context, userId, appID, signReasult, fromArea);
		signData.setIsSign(signReasult);
		spManager.saveSignDataToSp(context, signData);
	}
	
}
