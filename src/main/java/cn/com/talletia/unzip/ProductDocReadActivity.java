/*
 * Shows an unpacked document in a web view, with a chapter list that slides in beside it. onCreate
 * finds the views and calls loadDirectory, which parses topics.ditamap in the document's folder
 * under DataConst.getDir_zip() into the chapter list, hands it to the adapter and opens the first
 * chapter. The previous button, the next button and taps in the list each set currentDirectory and
 * call loadWebViewData, which appends that chapter to cacheList. The Back key pops cacheList
 * instead. Listeners are attached in onResume, which runs after onCreate has found every view they
 * use.
 */
package cn.com.talletia.unzip;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProductDocReadActivity extends Activity{
	public static final String TAG = "ProductDocActivity";
	/**
	 * Folder name of the document under the zip directory. It comes from the "documentId" extra,
	 * or from a fixed default when the extra is absent.
	 */
	private String documentId;
	private String productDocId;
	ListView listView;
	WebViewLayout myWebView;
	ScrollRelativeLayout directoryLayout;
	private ImageView lastDirectoryView;
	private ImageView nextDirectoryView;
	private ProductDirectoryAdapter adapter;
	Button directoryBackView;
	ImageView leftButton;
	ImageView rightButton;
	private WebView webView;
	Context mContext;
	private List<DocumentDirectoryInfo> list;
	/**
	 * History of chapters opened through loadWebViewData, oldest first, and its last entry is the
	 * chapter on screen. It can hold repeats, because opening a chapter again appends it again.
	 */
	private List<DocumentDirectoryInfo> cacheList = new ArrayList<DocumentDirectoryInfo>();
	/**
	 * Chapter on screen, whose CN value is the page path relative to the document folder.
	 */
	private DocumentDirectoryInfo currentDirectory;
	private boolean isOnLineRead=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail_read);
		if (getIntent().hasExtra("documentId")) {
			documentId= getIntent().getStringExtra("documentId");
		}
		// A missing extra and a null extra both end here, so the activity always has a folder to
		// read.
		if( documentId  == null ){
			documentId = "18861";
		}
	
		// The result is discarded here, so this call only logs the path.
		getBasePath();
		lastDirectoryView = (ImageView) this.findViewById(R.id.product_detail_last_directory);
		nextDirectoryView = (ImageView) this.findViewById(R.id.product_detail_next_directory);
		directoryLayout = (ScrollRelativeLayout) this.findViewById(R.id.product_detail_directory);
		myWebView = (WebViewLayout) this.findViewById(R.id.product_detail_webview);
		listView = (ListView)this.findViewById(R.id.product_detail_directory_listview);
		directoryBackView = (Button) this.findViewById(R.id.product_detail_directory_back);
		leftButton = (ImageView) this.findViewById(R.id.topBar_leftBtn);
		rightButton = (ImageView) this.findViewById(R.id.topBar_rightBtn);
		webView = myWebView.getWebView();
		list = new ArrayList<DocumentDirectoryInfo>();
		mContext = this;
		adapter = new ProductDirectoryAdapter(this, list);
		listView.setAdapter(adapter);
		// Runs on the UI thread. If parsing fails or finds nothing, the list stays empty and no
		// page loads.
		loadDirectory();
	}
	protected void initViewEvents() {
		lastDirectoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list == null || list.size() == 0){
					return ;
				}
				// indexOf returns -1 when currentDirectory is null or not in the list, and that
				// case falls into the first-chapter branch.
				int position = list.indexOf(currentDirectory);
				if(position > 0){
					lastDirectoryView.setEnabled(true);
					nextDirectoryView.setEnabled(true);
					position = position -1;
					currentDirectory = list.get(position);
					loadWebViewData(currentDirectory.getCN());
					adapter.setSelectPosition(position);
				}else{
					Toast.makeText(ProductDocReadActivity.this, "已经是第一章了", Toast.LENGTH_SHORT).show();
					// Only the next button and list taps set this button enabled again.
					lastDirectoryView.setEnabled(false);
				}
			}
		});
		nextDirectoryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(list == null || list.size() == 0){
					return ;
				}
				int position = list.indexOf(currentDirectory);
				// With 5 chapters and the current one at index 4 or not found, nothing moves and
				// next is disabled. At index 2 it moves to index 3.
				if(position != -1 && position != list.size() -1){
					lastDirectoryView.setEnabled(true);
					nextDirectoryView.setEnabled(true);
					position = position + 1;
					currentDirectory = list.get(position);
					loadWebViewData(currentDirectory.getCN());
					adapter.setSelectPosition(position);
				}else{
					Toast.makeText(ProductDocReadActivity.this, "已经是最后一章了", Toast.LENGTH_SHORT).show();
					nextDirectoryView.setEnabled(false);
				}
			}
		});
		myWebView.setOnEventListener(new WebViewLayout.OnEventListener() {
			@Override
			public void shouldOverrideUrlLoading(WebView view, String url) {
				// Drops any fragment before loading, so a.html#s2 loads a.html, the same way
				// loadWebViewData builds page URLs.
				webView.loadUrl(url.split("#")[0]);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
			}
		});
		directoryLayout.setOnScrollListener(new ScrollRelativeLayout.OnScrollListener() {
			@Override
			public void computeScroll(boolean isShow) {
			}
		});
		adapter.setOnItemClickListener(new ProductDirectoryAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position, DocumentDirectoryInfo directory) {
				directoryLayout.beginScrollHideRight();
				// Tapping the chapter already shown only closes the panel and adds nothing to
				// history. The tap does nothing until refreshDirectory has set currentDirectory.
				if(currentDirectory != null && directory != null && !currentDirectory.getCN().equals(directory.getCN())){
					lastDirectoryView.setEnabled(true);
					nextDirectoryView.setEnabled(true);
					currentDirectory = directory;
					loadWebViewData(currentDirectory.getCN());
				}
			}
		});
		directoryBackView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				directoryLayout.beginScrollHideRight();
			}
		});
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDirectory();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		try {
			// Calls onResume on the web view by reflection with no arguments, and any failure is
			// ignored.
			webView.getClass().getMethod("onResume").invoke(webView,(Object[]) null);
		} catch (Exception e) {}
		
		try {
			myWebView.webViewResumeTimers();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs on every resume and replaces the listeners with new ones. It relies on onCreate
		// having already found the views.
		initViewEvents();
	}
	private String getBasePath(){
		// For example, if getDir_zip() returns /sdcard/zip/ and the id is 42, the result is
		// /sdcard/zip/42/.
		String path = DataConst.getDir_zip()+documentId+"/";
		Log.i(TAG, "path:"+path);
		return path;
	}
	@Override
	protected void onPause() {
		// Timers pause before the activity's own onPause, which mirrors webViewResumeTimers in
		// onResume.
		myWebView.webViewPauseTimers();
		super.onPause();
		Log.i(TAG, "onPauses");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.i(TAG, "onStop");
	}
	@Override
	protected void onDestroy() {
		try {
			myWebView.webViewDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		Log.i(TAG, "onDestroy");
	}
	private void loadWebViewData(String data){
		// Pushes before loading, so the top of the history is always the chapter being shown.
		// currentDirectory must already be updated when this is called.
		cacheList.add(currentDirectory);
			String url = "file://" + getBasePath()+data.split("#")[0];
			webView.loadUrl(url);
	}
	private void goBackWebViewData(String data) {

			// Builds the same URL as loadWebViewData but records no history, so going back does
			// not add the page again.
			String url = "file://" + getBasePath()+data.split("#")[0];
			webView.loadUrl(url);
	}

	/**
	 * 加载目录
	 */
	private void loadDirectory(){
		// Any exception while reading or parsing ends the load silently, and the adapter keeps the
		// empty list set in onCreate.
		try {
				String documentDir=DataConst.getDir_zip()+documentId;
				if (documentDir != null) {
					String topicsPath = documentDir + "/" + "topics.ditamap";
					File topicsFile = new File(topicsPath);
					if (topicsFile.exists()) {
						list = XMLParserUtil
								.parserXml(topicsFile);
						// Removes only the first entry whose CT contains the marker text. The
						// break stops the for-each loop right after the removal, so its iterator
						// never steps over the changed list.
						for (DocumentDirectoryInfo documentDirectoryInfo : list) {
							if (documentDirectoryInfo.getCT() != null
									&& documentDirectoryInfo.getCT()
											.contains("缩略语")) {
								list.remove(documentDirectoryInfo);
								break;
							}
						}
						if (list != null && list.size() > 0) {
							refreshDirectory();
						} 
					} 
				} 
		} catch (Exception e) {
			}
	}

	/**
	 * 刷新目录列表
	 */
	private void refreshDirectory(){
		// The adapter receives the new list object, because loadDirectory replaced the one passed
		// to it at construction.
		adapter.setList(list);
		adapter.notifyDataSetChanged();
		if(list != null && list.size() > 0){
			// Starts at the first chapter, which also gives cacheList its first entry.
			currentDirectory = list.get(0);
				loadWebViewData(currentDirectory.getCN());
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only while there is an earlier page to return to and isOnLineRead
		// is false.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& cacheList.size() > 1 && !isOnLineRead) {
			// With history [A,B,C], Back shows B and leaves [A,B]. The next Back shows A and
			// leaves [A]. A third Back falls through to the default handling.
			cacheList.remove(cacheList.size() - 1);
			// Also moves currentDirectory, so the previous and next buttons continue from the
			// restored chapter.
			currentDirectory =  cacheList.get(cacheList.size() - 1);
			goBackWebViewData(currentDirectory.getCN());
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
	
	private void showDirectory(){
		directoryLayout.setVisibility(View.VISIBLE);
		directoryLayout.beginScrollFromRight();
	}
	
}
