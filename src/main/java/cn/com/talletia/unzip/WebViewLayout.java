/*
 * Wraps an inflated WebView and ProgressBar in one layout that configures the WebView and shows
 * progress while a page loads. The bar is hidden when the page finishes or when a timeout passes.
 * Each page start cancels the previous timer and starts a new one. The timer task runs on its own
 * thread and posts message 1 to mHandler, so the bar is hidden on the handler's thread. The
 * isLoadFinish flag is shared between the WebViewClient callbacks and the timer task. Link loads
 * and errors go to an optional OnEventListener, and helper methods pause, resume, reload or
 * destroy the WebView.
 */
package cn.com.talletia.unzip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewLayout extends RelativeLayout {

	private static final String TAG = "WebViewLayout";

	private Context mContext;

	private Timer timer;

	private WebView webView;

	private ProgressBar progressBar;

	private OnEventListener onEventListener;

	/**
	 * Milliseconds from page start before the progress bar is hidden even if loading has not
	 * finished; 10000 is 10 seconds.
	 */
	private long timeout = 10000;//超时时间

	/**
	 * Set false on page start and true on page finish; the timer task checks it to decide whether
	 * the timeout still applies.
	 */
	private boolean isLoadFinish = true;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * this view; only message 1 is handled, and it hides the bar.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				progressBar.setVisibility(GONE);
			}
		}
	};

	public WebViewLayout(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public WebViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public WebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	private void initView() {
		// Inflates into this layout itself, so view_webview must contain both ids looked up below.
		LayoutInflater.from(mContext).inflate(R.layout.view_webview, this);
		webView = (WebView) findViewById(R.id.view_webView);
		progressBar = (ProgressBar) findViewById(R.id.view_webview_progress);

		initWebViewSet();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSet() {

		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setTextZoom(90);
		// A fully transparent background lets whatever is behind the layout show until the page
		// draws.
		webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
		webView.getSettings().setSupportZoom(true);  // 支持缩放
		webView.getSettings().setAppCacheEnabled(true);  // 启动缓存
		// Cached content is used whenever present, even if expired; the network is used only when
		// nothing is cached.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.getSettings().setJavaScriptEnabled(true);  // 支持js
		webView.getSettings().setBuiltInZoomControls(true);  // 启用内置缩放
		webView.getSettings().setDisplayZoomControls(false);  // 将那个缩放控制条隐藏了
		webView.getSettings().setLoadWithOverviewMode(true);  // 缩放到适合屏幕
		webView.getSettings().setBlockNetworkImage(false);  //图片加载
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d(TAG, url);
				if (onEventListener != null) {
					onEventListener.shouldOverrideUrlLoading(view, url);
				} else {
					view.loadUrl(url);
				}
				// Returning true always stops the WebView from navigating on its own: the listener
				// takes over the URL, or, with no listener, the same URL is loaded explicitly.
				return true;
			}

			// 当网页访问出错的时候调用此方法
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				if (onEventListener != null) {
					onEventListener.onReceivedError(view, errorCode, description, failingUrl);
				}
			}

			/**
			 * 网页开始加载
			 * @param view
			 * @param url
			 * @param favicon
			 */
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Drops a pending hide message from the previous page's timeout, so it cannot hide
				// the bar during this new load.
				mHandler.removeMessages(1);
				isLoadFinish = false;
				progressBar.setVisibility(View.VISIBLE);
				// A timer left from an earlier page start is cancelled before a new one is made.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				}

				timer = new Timer();
				TimerTask mTimerTask = new TimerTask() {
					@Override
					public void run() {
						if (!isLoadFinish) {
							Message msg = new Message();
							msg.what = 1;
							// The timer thread must not touch views, so hiding goes through
							// mHandler.
							mHandler.sendMessage(msg);
							timer.cancel();
							timer.purge();
						}
					}
				};
				// First runs after timeout ms, then every 1 ms; the first run that finds the page
				// still loading hides the bar and cancels its own timer.
				timer.schedule(mTimerTask, timeout, 1);
			}

			/**
			 * 网页加载完成
			 * @param view
			 * @param url
			 */
			@Override
			public void onPageFinished(WebView view, String url) {
				isLoadFinish = true;
				progressBar.setVisibility(View.GONE);
				// A finish with no prior start leaves timer null, which is only logged.
				if (timer != null) {
					timer.cancel();
					timer.purge();
				} else {
					Log.e("View", "定时器null");
				}

				super.onPageFinished(view, url);
				webView.requestFocus();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The WebView reports progress from 0 to 100.
				progressBar.setProgress(newProgress);
			}
		});
	}

	public WebView getWebView() {
		return webView;
	}

	public OnEventListener getOnEventListener() {
		return onEventListener;
	}

	public void setOnEventListener(OnEventListener onEventListener) {
		this.onEventListener = onEventListener;
	}

	/**
	 * Without a listener, URL loads fall back to loadUrl and load errors are ignored.
	 */
	public interface OnEventListener {
		void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

		void shouldOverrideUrlLoading(WebView view, String url);
	}

	/** 销毁 */
	public void webViewDestroy() {
		if (webView != null) {
			webView.destroy();
		}
	}

	/** 重新加载 */
	public void webViewReload() {
		if (webView != null) {
			webView.reload();
		}
	}

	/** 通过反射调用 WebView 的 onPause */
	public void webViewPauseTimers() {
		if (webView != null) {
			Class<?> c = webView.getClass();
			try {
				// Looks up the public no-argument onPause at runtime; any failure is silently
				// ignored.
				Method m = c.getMethod("onPause");
				m.invoke(webView, (Object[]) null);
			} catch (Exception e) {
			}
		}
	}

	/** 通过反射调用 WebView 的 onResume */
	public void webViewResumeTimers() {
		if (webView != null) {
			Class<?> c = webView.getClass();
			try {
				// Same lookup for onResume, but each failure is printed instead of ignored.
				Method m = c.getMethod("onResume");
				m.invoke(webView, (Object[]) null);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
	}

}
