/*
 * Keeps sign data in shared preferences under the "SignDataSp" name: the whole SignReasultData is
 * stored as JSON under "signData", and a separate int is stored under "isFinish". Reads and writes
 * are synchronous through SharedPreferencesUtil; exceptions are logged and turned into false, null
 * or a default value. Each getter re-reads and parses the JSON and returns "" or -1 when nothing
 * is stored. SignCheckManager shares one lazily created instance.
 */
package cn.com.talletia.android.sign.manager;

import android.content.Context;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.common.util.SharedPreferencesUtil;
import cn.com.talletia.android.sign.entity.SignReasultData;
import cn.com.talletia.android.sign.http.response.SignQueryHttpResponse;
import cn.com.talletia.android.sign.util.SignUtil;

/** 
 * 类说明:采SP形式读取签署数据 
 * 
 */
public class SignDataSpManager {
	private  static final String TAG		= "SignDataSpManager";
	private static SignDataSpManager signDataSpManager =null;
	
	private SignDataSpManager(){
	}
	
	/**
	 * Creates the single instance on the first call. The class holds no fields, so every caller
	 * gets the same instance with no state.
	 */
	public static SignDataSpManager getInstance(){
		if(null ==signDataSpManager ){
			signDataSpManager	= new SignDataSpManager();
		}
		return signDataSpManager;
	}
	/**
	 * 存储签署信息至SP
	 * @param context
	 * @param userId  帐号
	 * @param appID   APPID
	 * @param vendor  厂家信息
	 * @param treatyFrom 签署模板版本
	 * @param isFinishApp 是否完成签署
	 * @param scene  场景
	 * @param languageType  语言类型
	 * @param responseModelVO
	 * @return
	 */
	public boolean saveSignData(Context context, String userId, String appID, String vendor,int treatyFrom, int isFinishApp,String scene, String languageType, SignQueryHttpResponse responseModelVO){
		// Builds the record from the caller's fields and the response's SignQueryOther, which must
		// be non-null. treatyFrom is written twice: first the argument, then the server's value,
		// and the server's value is what gets stored.
		SignReasultData signData = new SignReasultData();
		//登录账号
		signData.setUserId(userId);
		//APPID
		signData.setAppId(appID);
		//厂家信息
		signData.setFromArea(vendor);
		//是否完成签署
		signData.setIsFinishApp(isFinishApp);
		//场景
		signData.setScenes(scene);
		//语言类型
		signData.setLanguageType(languageType);
		//签署模板版本
		signData.setTreatyFrom(treatyFrom);
		//是否签署
		signData.setIsSign(responseModelVO.getSignQueryOther().getIsSign());
		//签署中文协议内容
		signData.setTreatyContentCn(responseModelVO.getSignQueryOther().getTreatyContentCn());
		//签署英文协议内容
		signData.setTreatyContentEn(responseModelVO.getSignQueryOther().getTreatyContentEn());
		//签署当前的协议版本
		signData.setTreatyVersion(responseModelVO.getSignQueryOther().getTreatyVersion());
		//接口返回的签署模板版本
		signData.setTreatyFrom(responseModelVO.getSignQueryOther().getTreatyFrom());
		return saveSignDataToSp(context, signData);
	}
	public boolean saveSignData(Context context , String userId,  SignQueryHttpResponse responseModelVO){
		// This is the form SignCheckManager uses: empty appID and vendor, treatyFrom 0 (replaced
		// by the server value), isFinishApp 0, scene "agreed" and automatic language.
		return saveSignData(context, userId, "", "", 0, 0, "agreed", SignUtil.LANGUAGE_AUTO, responseModelVO);
	}
	/**
	 * 存储是否完成签署矢量至SP
	 * @param context
	 * @param isFinish  是否完成签署
	 * @return
	 */
	public boolean saveIsFinishApp(Context context ,int isFinish ){
		Log.d(TAG,"99999999999999");
		boolean flag = false;
		try {
			// Stored apart from the JSON record, so saveSignDataToSp never overwrites it.
			flag = SharedPreferencesUtil.getInstance(context).addOrModifyInt("SignDataSp", "isFinish", isFinish);
		} catch (Exception e) {
			Log.e(TAG, "saveIsFinishApp...");
		}
		Log.i(TAG, "saveIsFinishApp flag = " + flag);
		return flag;
	}
	/**
	 * 存储签署数据至SP
	 * @param signReasultData
	 * @return
	 */
	public boolean saveSignDataToSp(Context context ,SignReasultData signReasultData ){
		Log.d(TAG,"88888888888888");
		if(null == signReasultData){
			return  false;
		}
		String signData = JsonUtil.toJson(signReasultData);
		boolean flag = false;
		try {
			// Replaces the previous record; if this throws, the method logs the error and returns
			// false.
			flag = SharedPreferencesUtil.getInstance(context).addOrModify("SignDataSp", "signData", signData);
		} catch (Exception e) {
			Log.e(TAG, "saveSignDataToSperror...");
		}
		Log.i(TAG, "saveSignDataToSp flag = " + flag);
		return flag;
	}
	/**
	 * 读取签署信息
	 * @return
	 */
	public SignReasultData readSignDataFromSp(Context context){
		SignReasultData signReasultData =null;
		String data = null;
		try {
			// The "" default and the check below treat a missing key and an empty value the same
			// way: as no data.
			data = SharedPreferencesUtil.getInstance(context).getString("SignDataSp", "signData", "");
		} catch (Exception e) {
			Log.e(TAG, "readSignDataFromDisk error...");
		}

		if (data == null || data.equals("")) {
			Log.i(TAG, "readSignDataFromDisk from SP is null... ");
			return null;
		}
		
		signReasultData = JsonUtil.fromJson(data, SignReasultData.class);
		Log.i(TAG, "read SignData from sp = " + signReasultData);
		return signReasultData;
	}
	/**
	 * 获取帐号
	 * @param context
	 * @return
	 */
	public String getSignUserId(Context context){
		SignReasultData signData = readSignDataFromSp(context);
		return signData != null ? signData.getUserId() : "";
	}
	/**
	 * 返回是否签署
	 * @param context
	 * @return
	 */
	public int getTreatyIsSign(Context context){
		SignReasultData signData = readSignDataFromSp(context);
		// Returns -1 when nothing is stored, the same value skipToSignActivity puts into data
		// built from a response.
		return signData != null ? signData.getIsSign() : -1;
	}
	/**
	 * 返回协议版本
	 * @param context
	 * @return
	 */
	public String getTreatyVersion(Context context){
		SignReasultData signData = readSignDataFromSp(context);
		return signData != null ? signData.getTreatyVersion() : "";
	}
	/**
	 * 返回中文协议内容
	 * @param context
	 * @return
	 */
	public String getTreatyContentCn(Context context){
		SignReasultData signData = readSignDataFromSp(context);
		return signData != null ? signData.getTreatyContentCn() : "";
	}
	/**
	 * 返回英文协议内容
	 * @param context
	 * @return
	 */
	public String getTreatyContentEn(Context context){
		SignReasultData signData = readSignDataFromSp(context);
		return signData != null ? signData.getTreatyContentEn() : "";
	}
	/**
	 * 判断帐号是否一样
	 * @param context
	 * @param userId
	 * @return
	 */
	public boolean signAccountIsConsistency(Context context ,String userId){
		// userId must be non-null. With no stored record the comparison is against "", so an empty
		// userId would match.
		if(userId.equals(getSignUserId(context))){
			return true;
		}
		return false;
	}
	/**
	 * 返回是否完成签署
	 * @param context
	 * @return
	 */
	public int getIsFinishApp(Context context){
		int isFinish = 0;
		try {
			// Returns -1 when "isFinish" was never stored; the 0 set above is returned only if the
			// read throws.
			isFinish = SharedPreferencesUtil.getInstance(context).getInt("SignDataSp", "isFinish", -1);
		} catch (Exception e) {
			Log.e(TAG, "getIsFinishApp error...");
		}
		return isFinish;
	}
	/**
	 * 返回语言类型
	 * @param context
	 * @return
	 */
	public String getLanguageType(Context context){
		SignReasultData signData = readSignDataFromSp(context);
		return signData != null ? signData.getLanguageType() : "";
	}
}
