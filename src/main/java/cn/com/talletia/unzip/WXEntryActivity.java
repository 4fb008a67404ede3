/*
 * Shares a web page or video link to WeChat, either to the timeline or to a chat, using values
 * passed in the launching intent. actStart packs the title, description, url, share target and
 * file type into extras. onCreate reads them back, registers the WeChat API and calls shareWebPage
 * or shareVideo. Each of those builds a media message with a bundled thumbnail, sends it and
 * finishes the activity. Results delivered through onNewIntent go to the SDK, which calls back
 * onReq or onResp, and onResp reports success or the error code in a toast.
 */
package cn.com.talletia.unzip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Extras of the most recent intent; replaced in onNewIntent and read only by getTransaction.
	 */
	private Bundle bundle;
	private IWXAPI api;

	/**
	 * 标题
	 */
	private String mTitle;

	/**
	 * 描述
	 */
	private String mDes;

	/**
	 * 跳转路径
	 */
	private String mUrl;

	/**
	 * 分享类型 0：朋友圈   1：微信好友
	 */
	private int mType;

	private final String TAG = "share";

	///////////////////////////////文件类型（网页，视频）///////////////////////////////
	public static final int FILE_TYPE_WEBPAGE = 0;
	public static final int FILE_TYPE_VIDEO = 1;

	/**
	 * Taken from the fileType extra; only FILE_TYPE_WEBPAGE and FILE_TYPE_VIDEO start a share, and
	 * any other value leaves the activity open with nothing sent.
	 */
	private int mFileType;

	///////////////////////////////分享类型///////////////////////////////

	/**
	 * 分享到朋友圈
	 */
	public static final int TYPE_TIMELINE = 0;

	/**
	 * 分享到微信好友
	 */
	public static final int TYPE_SESSION = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_entry);

		Intent intent = getIntent();
		if (intent == null) {
			Toast.makeText(this, "分享内容不能为空", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mTitle = intent.getStringExtra("title");
		mDes = intent.getStringExtra("des");
		mUrl = intent.getStringExtra("url");
		// Missing extras fall back to a timeline webpage share; missing strings stay null and are
		// passed on as null.
		mType = intent.getIntExtra("type", TYPE_TIMELINE);
		mFileType = intent.getIntExtra("fileType", FILE_TYPE_WEBPAGE);

		bundle = intent.getExtras();
		// The api field must be created and registered before either share method calls sendReq on
		// it.
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");

		if (mFileType == FILE_TYPE_WEBPAGE) {
			shareWebPage();
		} else if (mFileType == FILE_TYPE_VIDEO) {
			shareVideo();
		}
	}

	/**
	 * @param context 上下文
	 * @param title   分享标题
	 * @param des     描述
	 * @param url     跳转连接
	 * @param type    分享到朋友圈还是微信 {@link #TYPE_TIMELINE}or{@link #TYPE_SESSION}
	 */
	public static void actStart(Context context, String title, String des, String url, int type, int fileType) {
		// The extra keys must match those read in onCreate; FLAG_ACTIVITY_NEW_TASK lets this start
		// from a context that is not an Activity.
		Intent it = new Intent(context, WXEntryActivity.class);
		it.putExtra("title", title);
		it.putExtra("des", des);
		it.putExtra("url", url);
		it.putExtra("type", type);
		it.putExtra("fileType", fileType);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	// 生成文本消息
	private void shareText() {
		WXTextObject wxTextObj = new WXTextObject();
		// Title and description go on separate lines; a null value is concatenated as the text
		// "null".
		wxTextObj.text = mTitle + "\n" + mDes;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = wxTextObj;
		msg.description = mTitle + mDes;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The tag is "transaction" followed by the current epoch milliseconds.
		req.transaction = "transaction" + System.currentTimeMillis();
		req.message = msg;
		req.scene = (mType == TYPE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
		api.sendReq(req);
		finish();
	}

	/**
	 * 网页类型
	 */
	private void shareWebPage() {
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = mUrl;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = mTitle;
		msg.description = mDes;

		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.img_share_icon);
		msg.setThumbImage(thumb);
		// The thumbnail is handed to the message first; after recycle the bitmap's pixels are
		// freed and it must not be drawn or read.
		thumb.recycle();


		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;//默认发送给朋友

		// TYPE_TIMELINE selects the timeline scene; every other type value, not only TYPE_SESSION,
		// goes to a chat.
		req.scene = (mType == TYPE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
		// The boolean is only logged; the outcome of the share arrives later through onResp.
		boolean result = api.sendReq(req);
		Log.d(TAG, "result=" + result);
		finish();
	}

	// 生成分享视频
	private void shareVideo() {
		WXVideoObject video = new WXVideoObject();
		video.videoUrl = mUrl;
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = video;
		msg.title = mTitle;
		msg.description = mDes;
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_share_icon);
		// Here the thumbnail becomes PNG bytes, and the bitmap is recycled inside
		// bitmapToByteArray.
		msg.thumbData = bitmapToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.transaction = "video" + System.currentTimeMillis();
		req.scene = (mType == TYPE_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession);
		boolean result = api.sendReq(req);
		Log.d(TAG, "result=" + result);
		finish();
	}


	private byte[] bitmapToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 is ignored; compression has to finish before the
		// optional recycle frees the pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bitmap.recycle();
		}

		// The bytes are copied out first; closing a ByteArrayOutputStream has no effect, so the
		// catch is not expected to run.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.d(TAG, "weixin shareHttp onNewIntent");
		// The bundle and the activity intent are refreshed before handleIntent, so getTransaction
		// and getIntent see the intent that carries the result.
		bundle = intent.getExtras();
		setIntent(intent);
		// The SDK parses the intent and calls back onReq or onResp on this activity.
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "weixin shareHttp onReq openId=" + req.openId);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "weixin shareHttp onResp errCode=" + resp.errCode);
		// Only ERR_OK counts as success; every other code, including a cancel, shows the failure
		// toast with the raw code.
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Toast.makeText(this, "分享内容成功", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, "分享内容失败，错误码：" + resp.errCode, Toast.LENGTH_LONG).show();
		}
	}

	private String getTransaction() {
		try {
			// Rebuilds the SDK request from the saved extras; any exception while doing so yields
			// an empty string.
			GetMessageFromWX.Req req = new GetMessageFromWX.Req(bundle);
			return req.transaction;
		} catch (Exception e) {
			return "";
		}
	}
}
