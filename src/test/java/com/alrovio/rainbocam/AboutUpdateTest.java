/*
 * Robolectric tests of the update check run at start and by the About tab's second row, the apk
 * download in VersionDownDialogFragment, and the About tab's rows and exit button. Each test
 * begins with Phone.setUp and drives screens through Phone helpers that open intents, wait on
 * conditions and report started intents. StubServer supplies the release and can be made
 * unreachable; release() returns it to version 1.0 and reachable after every test.
 */
package com.alrovio.rainbocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alrovio.rainbocam.activity.AboutActivity;
import com.alrovio.rainbocam.activity.HomeActivity;
import com.alrovio.rainbocam.activity.LoginActivity;
import com.alrovio.rainbocam.activity.StartActivity;
import com.alrovio.rainbocam.fragment.VersionDownDialogFragment;
import com.alrovio.rainbocam.host.Phone;
import com.alrovio.rainbocam.util.LocalSqlUtils;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.alrovio.stubserver.StubServer;
import com.handmark.pulltorefresh.update.ConnectHTTP;
import com.selvavia.rainbocam.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check (at start and from About), the apk download, and the About tab. */
@RunWith(RobolectricTestRunner.class)
public class AboutUpdateTest {
	private static final String APK = "application/vnd.android.package-archive";
	private Application app;

	@Before
	public void setUp() {
		Phone.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void release() {
		// Resetting here keeps a newer release or an outage from leaking into the next test.
		StubServer.setRelease("1.0", "");
		StubServer.setUpdateDown(false);
	}

	/** A newer release whose apk is a small file, not signed like the app. */
	private File newerRelease() throws Exception {
		// A unique temp name per call; 40000 zero bytes make a file that is not a signed apk, and
		// its size drives the progress numbers checked below.
		File apk = new File(System.getProperty("java.io.tmpdir"), "release-" + System.nanoTime() + ".apk");
		Files.write(apk.toPath(), new byte[40000]);
		StubServer.setRelease("2.0", apk.getPath());
		return apk;
	}

	private static String name(Intent i) {
		// Explicit intents give their target class name, implicit ones their action, and null
		// stays null.
		return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
	}

	private void start() {
		Phone.open(new Intent(app, StartActivity.class));
	}

	private HomeActivity aboutTab(boolean login) {
		if (login) {
			SharePreferenceUtil.getLoginShareference(app).edit().putString("username", "anna")
					.putString("password", "x").putString("UserId", "7").commit();
		}
		// Saved as the start screen saves them, since Home is opened directly here.
		SharePreferenceUtil.saveRtmpHttpUrl(app, "rtmp://media.example/live", "http://www.appserver.example");// 如启动页所存
		HomeActivity home = (HomeActivity) Phone.open(new Intent(app, HomeActivity.class));
		home.findViewById(R.id.rb_tab_about).performClick();
		Phone.run(200);
		return home;
	}

	private static void tapRow(Activity a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.about_listview);
		// Row 0 opens the product page and row 1 runs the update check, as the tests use them.
		lv.performItemClick(lv.getChildAt(position), position, 0);
	}

	/** The toast was shown (a later one may already stand over it). */
	private static boolean toast(String text) {
		return Phone.waitFor(8000, () -> ShadowToast.showedToast(text));
	}

	private static AlertDialog updateDialog() {
		// Waits up to 8s for any alert, then asserts it is the offer for release 2.0 with its
		// notes.
		Phone.waitFor(8000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(d).getTitle().toString());
		assertEquals("版本 2.0：修复已知问题，提升稳定性", shadowOf(d).getMessage().toString());
		return d;
	}

	/**
	 * Logged in, the About tab shows the product row, version 1.0 and exit; the product page lists
	 * six features and closes from its title bar; the check with no newer release only toasts;
	 * exit clears the login and goes to Login; logged out, exit is hidden.
	 */
	@Test
	public void aboutTabOpensProductsChecksVersionAndLogsOut() {
		HomeActivity home = aboutTab(true);
		List<String> texts = Phone.texts(home.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("关于产品", "版本号 1.0", home.getString(R.string.exit))));

		tapRow(home, 0);
		Intent about = Phone.nextStarted(2000);
		assertEquals(AboutActivity.class.getName(), name(about));
		Activity products = Phone.open(about);
		texts = Phone.texts(products.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("关于产品", "极速安装", "安装和连接不超过60秒", "720高清画质")));
		ListView rows = (ListView) products.findViewById(R.id.about_listview);
		assertEquals(6, rows.getAdapter().getCount());
		// getView with a null convert view builds row 5 afresh, so its texts can be read without
		// scrolling.
		assertEquals(List.of("分享", "可以与家人朋友共享精彩时刻"), Phone.texts(rows.getAdapter().getView(5, null, rows)));
		products.findViewById(R.id.title_bar_left_btn).performClick();
		assertTrue(products.isFinishing());

		tapRow(home, 1);
		assertTrue(toast("当前已是最新版本(v1.0)"));

		home.findViewById(R.id.exit).performClick();
		// Logging out empties the whole login preference file, not just the password.
		assertTrue(SharePreferenceUtil.getLoginShareference(app).getAll().isEmpty());
		assertEquals(LoginActivity.class.getName(), name(Phone.nextStarted(2000)));
		assertTrue(home.isFinishing());

		assertEquals(View.GONE, aboutTab(false).findViewById(R.id.exit).getVisibility());
	}

	/**
	 * Putting off the offer at start lets start go on to Login within 10s.
	 */
	@Test
	public void startOffersNewerReleaseAndGoesOnWhenPutOff() throws Exception {
		newerRelease();
		start();
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(LoginActivity.class.getName(), name(Phone.nextStarted(10000)));
	}

	@Test
	public void versionDialogDownloadsApkWithProgressAndHandsItToInstaller() throws Exception {
		File apk = newerRelease();
		FragmentActivity host = (FragmentActivity) Phone.open(new Intent(app, LoginActivity.class));
		// The length check below shows that this address yields the apk registered by
		// newerRelease.
		VersionDownDialogFragment f = new VersionDownDialogFragment("http://update.example/download/rainbocam.apk", "settings");
		f.show(host.getSupportFragmentManager(), "version");
		Intent install = Phone.nextStarted(8000);
		File got = new File(LocalSqlUtils.RAIN_INSTALL, "rainbocam.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(APK, install.getType());
		assertEquals(got.getPath(), install.getData().getPath());
		assertEquals(apk.length(), got.length());
		ProgressBar pb = (ProgressBar) f.getView().findViewById(R.id.version_dialog_pb);
		assertEquals(40000, pb.getMax());
		assertEquals(40000, pb.getProgress());
		// 40000 bytes / 1024 = 39.0625, shown with two decimals as 39.06KB of 39.06KB.
		assertEquals("39.06KB/39.06KB", ((TextView) f.getView().findViewById(R.id.version_dialog_size)).getText().toString());
		assertEquals("100%", ((TextView) f.getView().findViewById(R.id.version_dialog_percent)).getText().toString());
	}

	/**
	 * Recreating the activity mid-download must not finish it; the restored fragment, found by its
	 * tag, reaches the full 40000 and still starts the installer.
	 */
	@Test
	public void versionDialogGoesOnAfterRotation() throws Exception {
		newerRelease();
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		new VersionDownDialogFragment("http://update.example/download/rainbocam.apk", "settings").show(c.get().getSupportFragmentManager(), "version");
		Phone.run(0);
		c.recreate();// 旋转：对话框重建后重新下载
		assertFalse(c.get().isFinishing());
		View v = c.get().getSupportFragmentManager().findFragmentByTag("version").getView();
		ProgressBar pb = (ProgressBar) v.findViewById(R.id.version_dialog_pb);
		assertTrue(Phone.waitFor(8000, () -> pb.getProgress() == 40000));
		assertEquals(Intent.ACTION_VIEW, Phone.nextStarted(1000).getAction());
	}

	/**
	 * Accepting the offer at start shows the download progress, then an error toast for the
	 * unsigned apk; the dialog closes, no file is left in the update folder and start still
	 * reaches Login. From About, putting the offer off starts nothing.
	 */
	@Test
	public void newerReleaseDownloadIsRejectedUnlessSignedLikeTheApp() throws Exception {
		newerRelease();
		start();
		updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Phone.waitFor(2000, () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载中", shadowOf(progress).getTitle().toString());
		boolean shown = toast("安装包更新错误");
		// The message records the latest toast, the toast count and whether the download dialog
		// was still up, to tell a missing toast from a late one.
		assertTrue("latest toast " + ShadowToast.getTextOfLatestToast() + " of " + ShadowToast.shownToastCount() + ", download shown " + progress.isShowing(), shown);
		assertTrue(Phone.waitFor(2000, () -> !progress.isShowing()));// the task ends after its error message
		assertFalse(new File("/sdcard/smyk_update/rainbocam.apk").exists());
		// no installer: Start goes on to Login
		assertEquals(LoginActivity.class.getName(), name(Phone.nextStarted(10000)));

		// from About (type 12) putting it off leaves the screen as it is
		ShadowAlertDialog.reset();
		// Clearing earlier alerts makes updateDialog wait for the one the About check opens.
		tapRow(aboutTab(true), 1);
		updateDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Null within 1s means no activity was started.
		assertNull(Phone.nextStarted(1000));
	}

	/**
	 * The start check toasts the up-to-date message and goes on; from About the first tap toasts
	 * it, and a second tap adds no toast within 1.5s.
	 */
	@Test
	public void notNewerTellsOnlyWhenAskedAndStartGoesOn() {
		start();
		assertTrue(toast("当前已是最新版本(v1.0)"));
		assertEquals(LoginActivity.class.getName(), name(Phone.nextStarted(10000)));

		ShadowToast.reset();
		HomeActivity home = aboutTab(true);
		tapRow(home, 1);
		assertTrue(toast("当前已是最新版本(v1.0)"));
		int shown = ShadowToast.shownToastCount();
		tapRow(home, 1);
		Phone.run(1500);
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	/**
	 * With the update server down, both the start check and the About check toast the server
	 * failure, and start still reaches Login.
	 */
	@Test
	public void serverDownShowsFailureAndStartGoesOn() {
		StubServer.setUpdateDown(true);
		start();
		assertTrue(toast("服务器访问失败"));
		assertEquals(LoginActivity.class.getName(), name(Phone.nextStarted(10000)));

		ShadowToast.reset();
		tapRow(aboutTab(true), 1);
		assertTrue(toast("服务器访问失败"));
	}

	@Test
	public void updateCheckWithoutContentOrOpenableAddressFails() throws Exception {
		// A local server on a free port (0) answers 204 with length -1, meaning no body, so check
		// must fail on a non-200 reply without content.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", ex -> {
			ex.sendResponseHeaders(204, -1);// 非200且无错误内容
			ex.close();
		});
		s.start();
		try {
			assertFalse(ConnectHTTP.check(new ConnectHTTP().getStringData("http://127.0.0.1:" + s.getAddress().getPort() + "/mobile?t=update&os=android", 5000)));
		} finally {
			s.stop(0);
		}
		// An address without a scheme cannot be opened, and check is false for that too.
		assertFalse(ConnectHTTP.check(new ConnectHTTP().getStringData("update.example/mobile?t=update&os=android", 5000)));// 地址打不开
	}
}
