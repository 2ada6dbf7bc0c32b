/*
 * Robolectric tests of HomeActivity's four tabs, the device list, adding a device by typing or by
 * a scanned QR code, and the device settings screens, all against the app server reached through
 * Phone. setUp makes a new user and stores its name, password and UserId so that home opens logged
 * in. release unbinds the three serials after every test, so the next test can bind them again.
 * bind() changes server state directly, cam() reads it back, and row() scrolls the list until a
 * given title shows.
 */
package com.alrovio.rainbocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.rainbocam.activity.AddDeviceActivity;
import com.alrovio.rainbocam.activity.AlreadyLoginVideoPlayActivity;
import com.alrovio.rainbocam.activity.HomeActivity;
import com.alrovio.rainbocam.activity.LiveQualitySetActivity;
import com.alrovio.rainbocam.activity.MipcaActivityCapture;
import com.alrovio.rainbocam.activity.SettingsActivity;
import com.alrovio.rainbocam.fragment.AboutAppFragment;
import com.alrovio.rainbocam.fragment.DeviceListFragment;
import com.alrovio.rainbocam.fragment.LiveListFragment;
import com.alrovio.rainbocam.fragment.MyVideoListFragment;
import com.alrovio.rainbocam.host.Phone;
import com.alrovio.rainbocam.manager.ViewFlagManager;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.selvavia.rainbocam.R;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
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
import org.robolectric.util.ReflectionHelpers;

/** Home's tabs, the device list, adding a device (typed or scanned) and the device settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeDevicesTest {
	/**
	 * The three serials tests bind; each test starts with them unbound thanks to release.
	 */
	private static final String A = "RC30000001", B = "RC30000002", C = "RC30000003";// serials.txt: 在线, 离线, 在线
	private Application app;
	private String uid;
	/**
	 * Kept so tests can drive home's lifecycle, for example stopping it while another screen is in
	 * front.
	 */
	private ActivityController<HomeActivity> home;

	@Before
	public void setUp() {
		Phone.setUp();
		app = RuntimeEnvironment.getApplication();
		SharePreferenceUtil.saveRtmpHttpUrl(app, "rtmp://media.example/live", "http://www.appserver.example");
		// nanoTime modulo 10^9 gives each run a new user name.
		String name = "h" + System.nanoTime() % 1000000000L;
		uid = Phone.newUser(name, "x");
		SharePreferenceUtil.getLoginShareference(app).edit().putString("username", name).putString("password", "x").putString("UserId", uid).commit();
	}

	@After
	public void release() {
		// Deletes all three serials whether or not the test bound them; the server's answers are
		// not checked.
		for (String s : new String[] { A, B, C }) Phone.server("interface/deleteDevice.htm?DeviceId=" + s);
	}

	/** The user's camera as the server stores it, null when it isn't the user's. */
	private JSONObject cam(String serial) {
		// One page of up to 99 devices. Returning null when the serial is absent lets tests assert
		// that a device was unbound.
		JSONArray l = Phone.server("interface/lives.htm?Pagesize=99&UserId=" + uid).optJSONObject("Data").optJSONArray("List");
		for (int i = 0; i < l.length(); i++) if (serial.equals(l.optJSONObject(i).optString("DeviceId"))) return l.optJSONObject(i);
		return null;
	}

	private void bind(String serial, String name) throws Exception {
		// Names are URL-encoded as UTF-8 because many are Chinese; Status 1 means the server bound
		// the device.
		assertEquals(1, Phone.server("interface/addDevice.htm?UserId=" + uid + "&DeviceUUID=" + serial + "&Name=" + URLEncoder.encode(name, "UTF-8")).getInt("Status"));
	}

	private static void waitFor(BooleanSupplier c) {
		assertTrue(Phone.waitFor(10000, c));
	}

	private HomeActivity openHome() {
		home = Robolectric.buildActivity(HomeActivity.class).setup();
		return home.get();
	}

	private static ListView list(Activity a) {
		// The plain ListView inside the pull-to-refresh wrapper.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	private static int items(ListView l) {
		// Counts only real items; the wrapper's header and footer are excluded.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	private static String txt(TextView t) {
		return t.getText().toString();
	}

	/** The device list's row that shows the name, scrolling the list to it as a user would. */
	private static View row(Activity a, String name) {
		// One-element arrays, because the lambda below can capture only effectively final locals.
		View[] r = new View[1];
		int[] k = { 0 };
		waitFor(() -> {
			// While the row is not shown, each poll selects the next position (0, 1, 2 … modulo
			// the item count), wrapping around until the row appears or the 10 s wait fails.
			if ((r[0] = shown(a, name)) == null) list(a).setSelection(k[0]++ % list(a).getCount());
			return r[0] != null;
		});
		return r[0];
	}

	private static View shown(Activity a, String name) {
		for (int i = 0; i < list(a).getChildCount(); i++) {
			// Children without a title view, such as headers, are skipped.
			TextView t = list(a).getChildAt(i).findViewById(R.id.live_list_camera_title);
			if (t != null && name.equals(txt(t))) return list(a).getChildAt(i);
		}
		return null;
	}

	private static int res(View v) {
		// For an ImageView the drawable is read, for any other view its background.
		return shadowOf(v instanceof ImageView ? ((ImageView) v).getDrawable() : v.getBackground()).getCreatedFromResId();
	}

	private static Intent started(Class<?> expected) {
		Intent i = Phone.nextStarted(5000);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Fills the add-device form, sends it and returns the toast it gives. */
	private static String add(Activity d, String name, String serial) {
		// Resetting first means the wait below sees only the toast from this submission.
		ShadowToast.reset();
		((TextView) d.findViewById(R.id.adddevice_et_name)).setText(name);
		((TextView) d.findViewById(R.id.adddevice_et_code)).setText(serial);
		d.findViewById(R.id.adddevice_btn_adddevice).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/** A finger pulling the list down from its top. */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// The finger goes down 5 px from the top and then moves in 40 px steps to y = 800, each
		// step 40 ms apart, before lifting.
		float x = v.getWidth() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		for (int y = 40; y <= 800; y += 40) v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 800, 0));
	}

	@Test
	public void homeTabsTitlesAddButtonAndBackTwice() {
		HomeActivity a = openHome();
		TextView title = a.findViewById(R.id.title_bar_title);
		View add = a.findViewById(R.id.titlebar_btn_adddevice);
		// tabs, titles and kinds are parallel arrays indexed by i.
		int[] tabs = { R.id.rb_tab_play_video, R.id.rb_tab_my_video, R.id.rb_tab_about, R.id.rb_tab_device_list };
		int[] titles = { R.string.videoplay_online, R.string.my_video, R.string.about_app, R.string.device_list };
		Class<?>[] kinds = { LiveListFragment.class, MyVideoListFragment.class, AboutAppFragment.class, DeviceListFragment.class };
		// The device list is the fragment shown at start. For the last tab the test checks this
		// same object instead of looking up the container again.
		Fragment devices = a.getSupportFragmentManager().findFragmentById(R.id.fragment_stub), last = devices;
		for (int i = 0; i < 4; i++) {
			a.findViewById(tabs[i]).performClick();
			Phone.run(300);
			Fragment f = i < 3 ? a.getSupportFragmentManager().findFragmentById(R.id.fragment_stub) : devices;
			assertEquals(kinds[i], f.getClass());
			assertTrue(f.isVisible());
			assertFalse(last.isVisible());
			last = f;
			assertEquals(a.getString(titles[i]), title.getText().toString());
			// The add button shows only on the device tab.
			assertEquals(i == 3 ? View.VISIBLE : View.GONE, add.getVisibility());
		}
		add.performClick();
		assertEquals(uid, started(AddDeviceActivity.class).getStringExtra("UserId"));
		// 回来时设备列表重新载入，载入中退出: 载入对话框随界面关闭
		home.pause().stop().restart().resume();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The first back press only shows this toast; a second press finishes home.
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		home.pause().stop().destroy();
		// Destroying home also dismisses the loading dialog.
		assertFalse(loading.isShowing());
	}

	@Test
	public void viewFlagsKeepGroupAndChildApart() {
		ViewFlagManager flags = new ViewFlagManager();
		View v1 = new View(app), v2 = new View(app);
		// The pairs (1,23) and (12,3) would share the string "123" if joined, so the lookups must
		// still return different views.
		flags.addFlagForView(v1, 1, 23);
		flags.addFlagForView(v2, 12, 3);
		assertSame(v1, flags.getViewByFlag(1, 23));
		assertSame(v2, flags.getViewByFlag(12, 3));
	}

	@Test
	public void deviceListShowsCamerasAndRowActionsWork() throws Exception {
		bind(A, "门口");
		bind(B, "客厅");
		Phone.server("interface/setupDevice.htm?Publish=1&DeviceId=" + A);
		HomeActivity a = openHome();
		row(a, "门口");
		// 直播页载入公开直播后回到设备页，仍只列出自己的设备
		a.findViewById(R.id.rb_tab_play_video).performClick();
		ViewGroup tabs = a.findViewById(R.id.fragment_stub);
		// The live tab is added as a second child of fragment_stub beside the device list.
		waitFor(() -> tabs.getChildCount() == 2);
		ListView live = ((PullToRefreshListView) tabs.getChildAt(1).findViewById(R.id.pull_refresh_list)).getRefreshableView();
		waitFor(() -> items(live) >= 3);// 花园直播, 街口直播, 门口
		a.findViewById(R.id.rb_tab_device_list).performClick();
		// After the live list has loaded the public streams, the device tab still lists only the
		// user's two devices.
		assertEquals(2, items(list(a)));
		View ra = row(a, "门口"), rb = row(a, "客厅");
		assertEquals(Arrays.asList("门口", "在线"), Phone.texts(ra).subList(0, 2));
		assertEquals(Arrays.asList("客厅", "离线"), Phone.texts(rb).subList(0, 2));
		// The toggle image follows the device's Publish value: A was published and B was not.
		assertEquals(R.drawable.toggle_btn_checked, res(ra.findViewById(R.id.device_item_toggle)));
		assertEquals(R.drawable.toggle_btn_unchecked, res(rb.findViewById(R.id.device_item_toggle)));
		// 截图经图片加载器显示
		ImageView iv = ra.findViewById(R.id.live_list_iv);
		// Passes once the image loader's memory cache for A's screenshot URL holds the bitmap the
		// row shows.
		waitFor(() -> MemoryCacheUtils.findCachedBitmapsForImageUri("http://www.appserver.example/shot/" + A + ".png", ImageLoader.getInstance().getMemoryCache())
				.contains(((BitmapDrawable) iv.getDrawable()).getBitmap()));

		// 直播开关: 公开 -> 关 -> 开
		View toggle = row(a, "门口").findViewById(R.id.device_item_toggle);
		toggle.performClick();
		// Each click on the toggle flips Publish on the server; the test waits for that before
		// checking the icon.
		waitFor(() -> "0".equals(cam(A).optString("Publish")));
		assertEquals(R.drawable.toggle_btn_unchecked, res(toggle));
		toggle.performClick();
		waitFor(() -> "1".equals(cam(A).optString("Publish")));
		assertEquals(R.drawable.toggle_btn_checked, res(toggle));
		row(a, "客厅").findViewById(R.id.device_item_toggle).performClick();
		waitFor(() -> "1".equals(cam(B).optString("Publish")));
		// 开关后进入设置，直播开关随之为开
		row(a, "客厅").findViewById(R.id.device_item_tv_setitng).performClick();
		// B's settings screen opens with the live switch on after its toggle was clicked in the
		// list.
		assertEquals(R.drawable.toggle_btn_checked, res(Phone.open(started(SettingsActivity.class)).findViewById(R.id.set_live_switch)));

		View menu = row(a, "门口").findViewById(R.id.device_item_updown);
		menu.performClick();
		assertFalse(Phone.texts(row(a, "门口")).contains("删除"));
		View menuB = row(a, "客厅").findViewById(R.id.device_item_updown);
		menuB.performClick();
		assertFalse(Phone.texts(row(a, "客厅")).contains("删除"));
		menuB.performClick();
		menu.performClick();
		assertTrue(Phone.texts(row(a, "门口")).contains("删除"));

		row(a, "门口").findViewById(R.id.live_list_iv).performClick();
		assertEquals(A, started(AlreadyLoginVideoPlayActivity.class).getStringExtra("deviceid"));
		row(a, "门口").findViewById(R.id.device_item_tv_setitng).performClick();
		Intent set = started(SettingsActivity.class);
		// The id and publish extras are joined so that one assert checks both, A with "1".
		assertEquals(A + "1", set.getStringExtra("video_device_id") + set.getStringExtra("video_publish"));

		// 下拉刷新读入服务器上新绑定的设备
		bind(C, "阳台");
		// Gives the bind a moment before the pull gesture reloads the list.
		Phone.run(500);
		pull(a.findViewById(R.id.pull_refresh_list));
		row(a, "阳台");

		ListView lv = list(a);
		// The count is taken before deletion; the wait expects exactly one fewer item and no row
		// titled 客厅.
		int count = lv.getCount();
		row(a, "客厅").findViewById(R.id.device_item_tv_delete).performClick();
		assertEquals("确定删除该设备吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> lv.getCount() == count - 1 && shown(a, "客厅") == null);
		assertEquals("删除设备成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, cam(B));
	}

	@Test
	public void addDeviceWithScannedSerialShowsInList() throws Exception {
		HomeActivity a = openHome();
		a.findViewById(R.id.titlebar_btn_adddevice).performClick();
		// Home is stopped while AddDevice is in front, and restarted at the end so its list
		// reloads.
		home.pause().stop();
		Activity d = Phone.open(started(AddDeviceActivity.class));
		d.findViewById(R.id.adddevice_btn_scan).performClick();
		Intent scan = started(MipcaActivityCapture.class);
		Activity s = Phone.open(scan);
		// 相机: 预览面出现后开始预览，一帧带二维码的NV21预览图
		SurfaceView sv = s.findViewById(R.id.preview_view);
		// Calls surfaceCreated on every registered callback by hand; the capture screen starts the
		// preview from there.
		for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) cb.surfaceCreated(sv.getHolder());
		// The capture activity's private "camera" field, read by reflection.
		Camera camera = ReflectionHelpers.getField(s, "camera");
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// A QR code of serial C sized to the preview, one module cell per pixel.
		BitMatrix m = new QRCodeWriter().encode(C, BarcodeFormat.QR_CODE, size.width, size.height);
		// An NV21 frame is width×height luma bytes followed by half as many chroma bytes; 640×480,
		// for example, gives 460800. Chroma 128 is neutral, and luma 16 or 235 paints the dark or
		// light cells.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) for (int x = 0; x < size.width; x++) frame[y * size.width + x] = (byte) (m.get(x, y) ? 16 : 235);
		shadowOf(camera).invokePreviewCallback(frame);
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// The scan result is handed back to AddDevice by hand, because a Robolectric activity does
		// not receive it on its own.
		shadowOf(d).receiveResult(scan, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertEquals(C, txt(d.findViewById(R.id.adddevice_et_code)));

		((TextView) d.findViewById(R.id.adddevice_et_name)).setText("阳台摄像");
		d.findViewById(R.id.adddevice_btn_adddevice).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("阳台摄像", cam(C).optString("Name"));
		d.finish();
		home.restart().resume();
		row(a, "阳台摄像");
	}

	@Test
	public void settingsSwitchesAndLiveQuality() throws Exception {
		bind(A, "书房");
		HomeActivity a = openHome();
		row(a, "书房").findViewById(R.id.device_item_tv_setitng).performClick();
		Activity s = Phone.open(started(SettingsActivity.class));
		int[] sw = { R.id.set_live_switch, R.id.set_sound_switch, R.id.set_sports_switch };
		// The switches and the server keys they set are parallel arrays; each switch starts off.
		String[] keys = { "Publish", "Audio", "Detectmv" };
		for (int i = 0; i < 3; i++) {
			View v = s.findViewById(sw[i]);
			String k = keys[i];
			assertEquals(R.drawable.toggle_btn_unchecked, res(v));
			v.performClick();
			// Waits first for the server value, then for the icon, which changes only after the
			// answer.
			waitFor(() -> "1".equals(cam(A).optString(k)));
			waitFor(() -> res(v) == R.drawable.toggle_btn_checked);
		}
		assertEquals(a.getString(R.string.live_quality_standard), txt(s.findViewById(R.id.set_live_quality)));

		s.findViewById(R.id.set_live_layout).performClick();
		Activity q = Phone.open(started(LiveQualitySetActivity.class));
		ListView lv = q.findViewById(R.id.live_quality_set_lv);
		String[] names = a.getResources().getStringArray(R.array.live_quality_array);
		assertEquals(3, lv.getChildCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(names[i], txt(lv.getChildAt(i).findViewById(R.id.live_set_lv_item_quality)));
			assertEquals(i == 0, ((CheckBox) lv.getChildAt(i).findViewById(R.id.live_set_lv_item_cb)).isChecked());
		}
		// Picks the third quality, index 2, which the server stores as Resolution "2".
		lv.performItemClick(lv.getChildAt(2), 2, 0);
		// Choosing a quality starts SettingsActivity again and finishes the quality screen.
		Activity back = Phone.open(started(SettingsActivity.class));
		assertTrue(q.isFinishing());
		assertEquals("2", cam(A).optString("Resolution"));
		assertEquals(a.getString(R.string.live_quality_super_clear), txt(back.findViewById(R.id.set_live_quality)));
		assertEquals(R.drawable.toggle_btn_checked, res(back.findViewById(R.id.set_live_switch)));
		// 服务器不认这台设备时开关不变
		Phone.server("interface/deleteDevice.htm?DeviceId=" + A);
		ShadowToast.reset();
		back.findViewById(R.id.set_sound_switch).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.set_switch_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.toggle_btn_checked, res(back.findViewById(R.id.set_sound_switch)));
	}

	@Test
	public void addDeviceNameRuleAndRefusedStatuses() {
		Activity d = Phone.open(new Intent(app, AddDeviceActivity.class).putExtra("UserId", uid));
		assertEquals("二维码和名字不能为空", add(d, "", C));
		assertEquals("二维码和名字不能为空", add(d, "门口摄像", ""));
		// Three letters are too short and seventeen too long.
		assertEquals("设备名称过短", add(d, "abc", C));
		assertEquals("设备名称过长", add(d, "abcdefghijklmnopq", C));
		assertEquals("设备名称过长", add(d, "客厅客厅客厅客厅客", C));// 9个汉字算18
		// 边界上的名字通过检查，发到服务器
		assertEquals("序列号不存在", add(d, "客厅", "RC99999999"));
		assertEquals(Arrays.asList("客厅", "RC99999999"), Arrays.asList(txt(d.findViewById(R.id.adddevice_et_name)), txt(d.findViewById(R.id.adddevice_et_code))));
		assertEquals("序列号不存在", add(d, "abcdefghijklmnop", "RC99999999"));
		// 服务器拒绝的状态
		assertEquals("设备已绑定用户", add(d, "门口摄像", "RC20000001"));
		assertEquals("添加失败，向云服务注册失败", add(d, "门口摄像", "RC10000005"));
		// Opened without a UserId extra, so the server answers with a parameter error.
		assertEquals("参数错误", add(Phone.open(new Intent(app, AddDeviceActivity.class)), "门口摄像", C));
		// 服务器出错: 提示失败，输入仍在
		SharePreferenceUtil.saveRtmpHttpUrl(app, "rtmp://media.example/live", "http://www.appserver.example/down");
		assertEquals(app.getString(R.string.errcode_network_response_timeout), add(d, "门口摄像", C));
		assertEquals("门口摄像", txt(d.findViewById(R.id.adddevice_et_name)));
		assertEquals(null, cam(C));
	}
}
