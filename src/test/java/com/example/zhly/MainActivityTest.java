/*
 * Robolectric tests that drive MainActivity through its launcher intent and check the WebView it
 * hosts: the start page and settings, tab switching and tab colours, how tel and download links
 * are routed, the signature check before an installer opens, the back key toast and the settings
 * menu item. Each test first calls start(), which fills the shared controller, activity and web
 * fields that the other helpers read. Links are fed straight to the activity's WebViewClient.
 * Download completion is simulated with a broadcast and a main looper idle.
 */
package com.example.zhly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioButton;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String SITE = "http://93.tourapp.example/";
	/**
	 * Tab 0 and the launch both expect this exact URL, query string included.
	 */
	private static final String HOME = SITE + "?from=android&version=1";
	/**
	 * Tests change this manager's shadow package data, and some of it must be set before start()
	 * so the activity sees it.
	 */
	private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView web;

	/**
	 * Resolves the launcher intent, checks that it targets MainActivity, and runs the activity
	 * through setup(). It keeps the activity and its WebView and returns the client the activity
	 * installed, so tests can pass it URLs directly.
	 */
	private WebViewClient start() {
		Intent launch = pm.getLaunchIntentForPackage("com.example.zhly");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
		activity = controller.get();
		web = activity.findViewById(R.id.webview);
		return shadowOf(web).getWebViewClient();
	}

	/**
	 * Gives the last URL passed to loadUrl, so it keeps its old value when a link is handled
	 * without loading.
	 */
	private String loaded() {
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void launcherOpensHomePage() {
		start();
		assertEquals(HOME, loaded());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(WebSettings.LOAD_NO_CACHE, web.getSettings().getCacheMode());
		// Tab 0 is blue straight after launch, before any click.
		assertEquals(Color.rgb(77, 140, 245), ((RadioButton) activity.findViewById(R.id.radio_button0)).getCurrentTextColor());
	}

	@Test
	public void tabsLoadTheirPagesAndTurnBlue() {
		start();
		int[] ids = {R.id.radio_button0, R.id.radio_button1, R.id.radio_button2};
		String[] pages = {HOME, SITE + "Tour.htm", SITE + "Menu.asp"};
		// Ending on tab 0 checks that HOME is reloaded by the click and that blue moves off tab 2;
		// for example, after tab 2 is clicked only tab 2 is blue and tabs 0 and 1 are grey.
		for (int tab : new int[] {1, 2, 0}) {
			((RadioButton) activity.findViewById(ids[tab])).performClick();
			assertEquals(pages[tab], loaded());
			for (int i = 0; i < 3; i++) {
				int colour = i == tab ? Color.rgb(77, 140, 245) : Color.rgb(163, 163, 163);
				assertEquals(colour, ((RadioButton) activity.findViewById(ids[i])).getCurrentTextColor());
			}
		}
	}

	@Test
	public void telLinkDialsAndOtherLinksLoad() {
		WebViewClient client = start();
		assertTrue(client.shouldOverrideUrlLoading(web, SITE + "Contact.asp#tel:05801234567"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://05801234567", dial.getDataString());
		assertEquals(HOME, loaded());
		// Ordinary links are also reported as handled, but they load in the same WebView and start
		// no activity.
		assertTrue(client.shouldOverrideUrlLoading(web, SITE + "News.asp?id=3"));
		assertEquals(SITE + "News.asp?id=3", loaded());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/**
	 * An empty file is placed at the target path first, so the caller can check that the activity
	 * removes a stale copy before it enqueues the URL given after download:.
	 */
	private File download(WebViewClient client) throws Exception {
		File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "tourapp.apk");
		apk.getParentFile().mkdirs();
		new FileOutputStream(apk).close();
		client.shouldOverrideUrlLoading(web, SITE + "Update.asp?download:" + SITE + "tourapp.apk");
		return apk;
	}

	@Test
	public void downloadLinkEnqueuesApkIntoDownloads() throws Exception {
		File apk = download(start());
		assertFalse(apk.exists());
		// Exactly one request must be queued per download link.
		ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(DownloadManager.class));
		assertEquals(1, manager.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
		assertEquals(Uri.parse(SITE + "tourapp.apk"), request.getUri());
		assertEquals(Uri.fromFile(apk), request.getDestination());
		assertEquals("舟山智慧旅游更新", request.getTitle());
		assertEquals(HOME, loaded());
	}

	private PackageInfo archive(String packageName, String signature) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.signatures = new Signature[] {new Signature(signature)};
		return info;
	}

	/**
	 * Idling the main looper lets the activity's receiver run before the started intent, or null,
	 * is read.
	 */
	private Intent complete() {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void installerOpensOnlyForApkSignedLikeTheApp() throws Exception {
		// Sets the app's own signature that a downloaded archive must match.
		shadowOf(pm).getInternalMutablePackageInfo("com.example.zhly").signatures = new Signature[] {new Signature("0a0b")};
		WebViewClient client = start();
		File apk = download(client);
		// The download step deleted the file, so it is recreated; it has no archive info yet.
		apk.createNewFile();
		assertNull("a file that is no APK", complete());
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive("com.example.zhly", "0c0d"));
		assertNull("another signature", complete());
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive("com.example.other", "0a0b"));
		assertNull("another package", complete());
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive("com.example.zhly", "0a0b"));
		Intent install = complete();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(apk), install.getData());
		// Checked through a mask because other flags may also be set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// A second download and completion must open the installer again, once.
		download(client).createNewFile();
		assertNotNull(complete());
		assertNull("one installer per download", shadowOf(activity).getNextStartedActivity());
		controller.destroy();
		// After destroy, the receiver no longer reacts to completion broadcasts.
		assertNull("none once the activity is gone", complete());
	}

	@Test
	public void firstBackPressShowsToast() {
		start();
		// Keys other than back are not consumed and show no toast.
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertNull(ShadowToast.getLatestToast());
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsItemIsHandled() {
		start();
		// The settings action must be reported as handled.
		assertTrue(activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.action_settings, 0));
	}
}
