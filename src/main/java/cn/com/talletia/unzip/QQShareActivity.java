/*
 * Shares a title, a description and a link to QQ or Qzone through the Tencent SDK. actStart packs
 * these values into extras and starts this activity. onCreate reads them, creates the SDK instance
 * and picks shareToQzone or onClickShare by the type extra. Each share method builds a parameter
 * Bundle, hands it to the SDK with this activity as the listener, and then finishes.
 */
package cn.com.talletia.unzip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QQShareActivity extends Activity implements IUiListener {
	private Tencent mTencent;
	private final String TAG = "share";

	/**
	 * Defaults used when the extras are absent are a Qzone share of a web page.
	 */
	private int mType = TYPE_QZONE;
	private int mFileType = FILE_TYPE_WEBPAGE;
	public static final int TYPE_QZONE = 0;
	public static final int TYPE_QQ = 1;
	public static final int FILE_TYPE_WEBPAGE = 0;
	public static final int FILE_TYPE_AUDIO = 1;
	private String mTitle;
	private String mDes;
	private String mUrl;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_entry);

		Intent intent = this.getIntent();
		if (intent == null) {
			Toast.makeText(this, "分享内容不能为空", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mTitle = intent.getStringExtra("title");
		mDes = intent.getStringExtra("des");
		mUrl = intent.getStringExtra("url");
		mType = intent.getIntExtra("type", TYPE_QZONE);
		mFileType = intent.getIntExtra("fileType", FILE_TYPE_WEBPAGE);
		bundle = intent.getExtras();
		mTencent = Tencent.createInstance(ShareInfo.QQ_APPID,
				getApplicationContext());
		// Without an SDK instance there is nothing to share, so the activity closes.
		if (mTencent == null) {
			finish();
			return;
		}

		// TYPE_QZONE shares to Qzone, and any other type value shares to QQ.
		if (mType == TYPE_QZONE) {
			shareToQzone();
		} else {
			onClickShare();
		}
	}

	public static void actStart(Context context, String title, String des,
			String url, int type, int fileType) {
		Intent i = new Intent(context, QQShareActivity.class);
		i.putExtra("title", title);
		i.putExtra("des", des);
		i.putExtra("url", url);
		i.putExtra("type", type);
		i.putExtra("fileType", fileType);
		// NEW_TASK lets callers start this activity from a Context that is not an activity, such
		// as the application context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return;
	}

	private void shareToQzone() {
		final Bundle params = new Bundle();
		// A fileType other than the two constants sets neither req_type nor targetUrl, which
		// leaves only the title, summary and image.
		if (mFileType == FILE_TYPE_WEBPAGE) {
			params.putInt("req_type", 1);
			params.putString("targetUrl", mUrl);
		} else if (mFileType == FILE_TYPE_AUDIO) {
			params.putInt("req_type", 0);
			params.putString("targetUrl", mUrl);
			params.putString("audio_url", mUrl);
		}
		params.putString("title", mTitle);
		params.putString("summary", mDes);
		ArrayList<String> imageUrls = new ArrayList<String>();
		// Qzone receives a list of images, whereas onClickShare passes a single imageUrl string.
		imageUrls.add(ShareInfo.ICON_URL);
		params.putStringArrayList("imageUrl", imageUrls);

		mTencent.shareToQzone(QQShareActivity.this, params, this);
		finish();
	}

	private void onClickShare() {
		final Bundle params = new Bundle();
		if (mFileType == FILE_TYPE_WEBPAGE) {
			params.putInt("req_type", 1);
			params.putString("targetUrl", mUrl);
		} else if (mFileType == FILE_TYPE_AUDIO) {
			params.putInt("req_type", 2);
			params.putString("targetUrl", mUrl);
			params.putString("audio_url", mUrl);
		}
		params.putString("title", mTitle);
		params.putString("summary", mDes);
		params.putString("appName", "Sample Support");
		params.putString("imageUrl", ShareInfo.ICON_URL);
		mTencent.shareToQQ(QQShareActivity.this, params, this);
		finish();
	}

	/**
	 * The share result is not acted on, because onCancel, onComplete and onError are all empty.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete(Object response) {
	}

	@Override
	public void onError(UiError error) {

	}
}
