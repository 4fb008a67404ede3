/*
 * Stores sign data as an encrypted JSON file through FileStorageManager and reads it back. Writes
 * run on an AsyncTask, so saveSignDataToDisk returns before the file is written and always returns
 * false. Reads are synchronous and return null when the file is missing, cannot be read or cannot
 * be decrypted. Each getter re-reads and decrypts the whole file and falls back to "" or -1 when
 * nothing is stored. The file name is the app package name followed by
 * SignCofig.getSignFileName(), in the SignCofig.getSignDataFileDir() directory.
 */
package cn.com.talletia.android.sign.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import cn.com.talletia.android.common.log.Log;
import cn.com.talletia.android.common.util.JsonUtil;
import cn.com.talletia.android.filestorage.FileStorageManager;
import cn.com.talletia.android.sign.config.SignCofig;
import cn.com.talletia.android.sign.entity.SignReasultData;
import cn.com.talletia.android.sign.http.response.SignQueryHttpResponse;
import cn.com.talletia.android.sign.util.SignUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 说明:签署管理类，构建如下功能：
 * 1、保存初始数据至文件中
 * 2、读取初始文件
 * 3、修改初始文件的签署状态
 */
public class SignDataFileManager {
	private  static final String TAG			= "SignDataFileManager";
	
	
	
	public SignDataFileManager(){}
	
	/**
	 * 将签署标记位写入文件
	 * @param context
	 * @param vaule 签署标记位
	 * @return
	 */
	private boolean modifySignStatus(Context context, int vaule){
		// readSignDataFromDisk returns null when no file exists, so a saved file is needed first.
		// The write that follows is asynchronous, and its result is always false.
		SignReasultData signData = readSignDataFromDisk(context);
		signData.setIsSign(vaule);
		return saveSignDataToDisk(context, signData);
	}
	
	/**
	 * Copies the user id, sign flag, treaty text and version from the response's SignQueryOther,
	 * which must be non-null.
	 */
	public boolean saveSignData(Context context, String userId, SignQueryHttpResponse responseModelVO){
		SignReasultData signData = new SignReasultData();
		signData.setUserId(userId);
		signData.setIsSign(responseModelVO.getSignQueryOther().getIsSign());
		signData.setTreatyContentCn(responseModelVO.getSignQueryOther().getTreatyContentCn());
		signData.setTreatyContentEn(responseModelVO.getSignQueryOther().getTreatyContentEn());
		signData.setTreatyVersion(responseModelVO.getSignQueryOther().getTreatyVersion());
		
		return saveSignDataToDisk(context, signData);
	}
	
	/**
	 * Unlike the public overload, this leaves the user id and sign flag unset in the saved data.
	 */
	private boolean saveSignData(Context context , SignQueryHttpResponse responseModelVO, String userId){
		SignReasultData signData = new SignReasultData();
		signData.setTreatyContentCn(responseModelVO.getSignQueryOther().getTreatyContentCn());
		signData.setTreatyContentEn(responseModelVO.getSignQueryOther().getTreatyContentEn());
		signData.setTreatyVersion(responseModelVO.getSignQueryOther().getTreatyVersion());
		
		return saveSignDataToDisk(context, signData);
	}
	
	/**
	 * 创建初始文件
	 */
	public boolean saveSignDataToDisk(Context context  ,SignReasultData signReasultData){
		Log.d(TAG,"88888888888888");
		if(null == signReasultData){
			return false;
		}
		// The "" argument is not read by doInBackground, and the false returned below says nothing
		// about whether the write succeeded.
		new SaveSignDataTask(context,signReasultData).execute("");
		return false;
	}
	/**
	 * 异步保存签署数据至文件
	 *
	 */
	private class SaveSignDataTask extends AsyncTask<String, Integer, SignReasultData>{

		private Context mContext;
		
		private SignReasultData mSignReasultData;
		
		public SaveSignDataTask(Context context , SignReasultData signReasultData){
		
			this.mContext = context;
			this.mSignReasultData = signReasultData;
		}
		@Override
		protected SignReasultData doInBackground(String... params) {
			String fileDir = SignCofig.getSignDataFileDir();
			// This must produce the same name as readSignDataFromDisk builds; otherwise reads will
			// not find the written file.
			String fileName = SignUtil.getAppPackageName(mContext) + SignCofig.getSignFileName();
			
			String signData = JsonUtil.toJson(mSignReasultData);
			FileStorageManager manager = new FileStorageManager(mContext);
			try {
				manager.encryptStringToFile(fileDir, fileName, signData);
			} catch (Exception e) {
				Log.e(TAG, "createAuthDataFile error", e);
			}
			return null;
		}
	} 

	
	/**
	 * 读取签署信息 
	 */
	public SignReasultData readSignDataFromDisk(Context context){
		SignReasultData signData = null;
		String dataDir = SignCofig.getSignDataFileDir();
		String packageName = SignUtil.getAppPackageName(context);
		String fileName = packageName + SignCofig.getSignFileName();
		String data = null;
		FileStorageManager manager = new FileStorageManager(context);
		// The path external-storage-root/dir/name is built only to test that the file exists, so a
		// missing file returns null before FileStorageManager is asked to decrypt anything.
		StringBuilder path = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
		path.append("/");
		path.append(dataDir);
		path.append("/");
		path.append(fileName);
		String filePath = path.toString();
		File file = new File(filePath);
		if (!file.exists()) {
			Log.i(TAG, "readSignData is not extirs...");
			return null;
		}

		try {
			data = manager.decryptStringFromFile(dataDir, fileName);
		} catch (FileNotFoundException e) {
			Log.e(TAG, "readSignData error FileNotFoundException", e);
			data = null;
		} catch (Exception e) {
			Log.e(TAG, "readSignData error", e);
			data = null;
		}

		if (data == null) {
			return null;
		}
		
		signData = JsonUtil.fromJson(data, SignReasultData.class);
		Log.i(TAG, "read SignData from disk = " + data);
		return signData;
	}
	
	public String getSignUserId(Context context){
		SignReasultData signData = readSignDataFromDisk(context);
		return signData != null ? signData.getUserId() : "";
	}
	
	public int getTreatyIsSign(Context context){
		SignReasultData signData = readSignDataFromDisk(context);
		// -1 means no file or no readable data.
		return signData != null ? signData.getIsSign() : -1;
	}
	public String getTreatyVersion(Context context){
		SignReasultData signData = readSignDataFromDisk(context);
		return signData != null ? signData.getTreatyVersion() : "";
	}
	
	public String getTreatyContentCn(Context context){
		SignReasultData signData = readSignDataFromDisk(context);
		return signData != null ? signData.getTreatyContentCn() : "";
	}
	public String getTreatyContentEn(Context context){
		SignReasultData signData = readSignDataFromDisk(context);
		return signData != null ? signData.getTreatyContentEn() : "";
	}
	/**
	 * userId must be non-null. With no stored data the comparison is against "", so an empty
	 * userId would match.
	 */
	public boolean signAccountIsConsistency(Context context ,String  userId){
		if(userId.equals(getSignUserId(context))){
			return true;
		}
		return false;
	}

	
}
