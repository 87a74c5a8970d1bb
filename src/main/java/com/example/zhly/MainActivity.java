/*
 * Shows the site's pages in one WebView under a three-tab bottom bar, where each tab loads a fixed
 * page, and sends special links out of the page. Links carrying tel: digits open the dialer. Links
 * carrying download: pass the rest of the URL to the system DownloadManager, which saves it as
 * tourapp.apk in the public Downloads folder. A CompleteReceiver, registered just before each
 * download, reads the save path that downloadApk stores on it. When a completion broadcast
 * arrives, it starts the installer only if isSignedUpdate finds this app's package name and
 * signatures in the file.
 */
package com.example.zhly;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainActivity extends InstrumentedActivity implements RadioGroup.OnCheckedChangeListener{

	private WebView myWebView = null;
	private int checkedColor=Color.rgb(77,140,245);
	private int uncheckedColor=Color.rgb(163,163,163);
	private RadioGroup mainTab;
	private RadioButton home;
	private RadioButton gl;
	private RadioButton my;
	private String index;
	public static boolean isForeground = false;

	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * always shows the toast.
	 */
	private long exitTime = 0;
	/**
	 * Shared between shouldOverrideUrlLoading, downloadApk and onDestroy; null until the first
	 * download link.
	 */
	private CompleteReceiver completeReceiver;
	class CompleteReceiver extends BroadcastReceiver {
		public String save_path = "";

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("download OK: " + save_path);
			// The path comes from save_path, set by downloadApk, not from the broadcast intent.
			downComplete(save_path);
		}

		private void downComplete(String filePath) {
			System.out.println("filePath : " + filePath);
			File file = new File(filePath);
			if (!isSignedUpdate(file)) {
				System.out.println("package not accepted: " + filePath);
				return;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// NEW_TASK is set because the intent is started from a receiver callback.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.activity_main);
		mainTab = findViewById(R.id.main_tab );
		mainTab.setOnCheckedChangeListener(this);
		home=findViewById(R.id.radio_button0);
		gl=findViewById(R.id.radio_button1);
		my=findViewById(R.id.radio_button2);
		home.setTextColor(checkedColor);
		myWebView = findViewById(R.id.webview);
		WebSettings webSettings = myWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//去除缓存
		// getVersion is 0 if the package lookup failed, giving version=0.
		index = "http://93.tourapp.example/?from=android&version="+this.getVersion();
		myWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebChromeClient reports 0..100, while the window progress bar runs 0..10000, so
				// 50% becomes 5000.
				MainActivity.this.setProgress(progress * 100);
			}
		});
		myWebView.loadUrl(index);
	    myWebView.setWebViewClient(new WebViewClient(){
	    	  @Override
	    	  public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		  Matcher m;
	    		  //tel:号码打开系统拨号界面
	    		Pattern p=Pattern.compile("[\\d\\D]*tel:(\\d+)");
		        m=p.matcher(url);
				if (m.find()) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://"+ m.group(1)));
					startActivity(intent);
				}else{
					//download:地址交给系统下载
				    p=Pattern.compile("[\\d\\D]*download:([\\d\\D]+)");
		    	    m=p.matcher(url);
		    		if (m.find()) {
		    			// Unregistering the old receiver first keeps at most one registered
		    			// receiver for completion broadcasts.
		    			if (completeReceiver != null)
		    				unregisterReceiver(completeReceiver);
		    			// Must come before downloadApk, which writes save_path onto this instance.
		    			completeReceiver = new CompleteReceiver();
		    			registerReceiver(completeReceiver, new IntentFilter(
		    					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		    			downloadApk(m.group(1));
		    		} else{
		    			view.loadUrl(url);
		    		}
				}
	    		
	    		// Always true, so the WebView never loads a URL on its own; ordinary links are
	    		// reloaded explicitly through view.loadUrl.
	    		return true;
	          }
	    });

	}
	/**
	 * Returns the installed versionCode, or 0 when the lookup throws.
	 */
	public int getVersion() {
		int versionCode = 0;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}


	private void downloadApk(String apkUrl) {
		DownloadManager mDownloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		String dir = publicFolderPath(Environment.DIRECTORY_DOWNLOADS);
		completeReceiver.save_path = dir + "/tourapp.apk";
		File f = new File(dir + "/tourapp.apk");
		// Deleting an earlier copy lets the new download keep the exact name that save_path points
		// to.
		if (f.exists())
			f.delete();
		
    @SuppressWarnings("deprecation")
	  DownloadManager.Request mRequest = new DownloadManager.Request(Uri.parse(apkUrl));
    mRequest.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"tourapp.apk");
    mRequest.allowScanningByMediaScanner();// 表示允许MediaScanner扫描到这个文件，默认不允许。
    mRequest.setTitle("舟山智慧旅游更新");// 设置Notification上显示的标题
    mRequest.setDescription("舟山智慧旅游更新中");// 设置Notification上显示的详细内容
    mRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		mDownloadManager.enqueue(mRequest);// 启动下载
	}
	
	/**
	 * Any parse failure, package name mismatch or exception yields false, so no installer is
	 * launched.
	 */
	private boolean isSignedUpdate(File apk) {
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo archive = manager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !this.getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo own = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			// Requires this app to have at least one signature, and the archive's signature array
			// to match in both length and order.
			return own.signatures != null && own.signatures.length > 0
					&& archive.signatures != null
					&& Arrays.equals(own.signatures, archive.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	private String publicFolderPath(String type) {
		File folder = Environment.getExternalStoragePublicDirectory(type);
		// Creates the folder when it is missing, so the returned path exists for the save_path
		// comparison.
		if (!folder.exists() || !folder.isDirectory()) {
			folder.mkdirs();
		}
		return folder.getAbsolutePath();
	}
	

	@Override
	protected void onDestroy() {
		// Releases the receiver that was registered for the last download, if there was one.
		if (completeReceiver != null)
			unregisterReceiver(completeReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms end the process, e.g. presses at t and t+1500; back
			// is always consumed here and never reaches the WebView.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Recolors the chosen tab and loads its page; any other id does nothing.
		switch(checkedId){
		case R.id.radio_button0:
			home.setTextColor(checkedColor);
			gl.setTextColor(uncheckedColor);
			my.setTextColor(uncheckedColor);
			mainTab.setOnCheckedChangeListener(this);
			myWebView.loadUrl(index);
			break;
		case R.id.radio_button1:
			gl.setTextColor(checkedColor);
			home.setTextColor(uncheckedColor);
			my.setTextColor(uncheckedColor);
			myWebView.loadUrl("http://93.tourapp.example/Tour.htm");
			break;
		case R.id.radio_button2:
			my.setTextColor(checkedColor);
			gl.setTextColor(uncheckedColor);
			home.setTextColor(uncheckedColor);
			myWebView.loadUrl("http://93.tourapp.example/Menu.asp");
			break;
		}

	}



}
