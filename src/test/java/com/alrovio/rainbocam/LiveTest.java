package com.alrovio.rainbocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alrovio.rainbocam.activity.AlreadyLoginVideoPlayActivity;
import com.alrovio.rainbocam.activity.HomeActivity;
import com.alrovio.rainbocam.activity.LoginActivity;
import com.alrovio.rainbocam.activity.SettingsActivity;
import com.alrovio.rainbocam.activity.WithOutLoginVideoPlayActivity;
import com.alrovio.rainbocam.bean.LiveBean;
import com.alrovio.rainbocam.fragment.AlreadyLoginedVideoPlayFragment;
import com.alrovio.rainbocam.host.Phone;
import com.alrovio.rainbocam.model.CanplayDurationResponse;
import com.alrovio.rainbocam.model.LiveListModelResponse;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.alrovio.rainbocam.widget.MyTimeLineView;
import com.alrovio.stubserver.StubServer;
import com.baidu.cyberplayer.core.BVideoView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selvavia.rainbocam.R;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The public live list (Home's live tab, and without login) and the live player. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {
	/**
	 * LIVE is the address saved in setUp plus a slash; a camera's stream is LIVE followed by its
	 * device id.
	 */
	private static final String CAM = "RC50000001", OFFLINE = "RC50000002", LIVE = "rtmp://media.example/live/";
	private Application app;
	/**
	 * Every controller opened here is destroyed in tearDown, unless a test removes it first.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Before
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void setUp() throws Exception {
		Phone.setUp();
		// The players' play state and lock are shared: earlier players' event threads still waiting for a
		// completion are woken and let end, and this test's player starts idle.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			// Old players' event threads are found only by this frame name in their stacks.
			if (Arrays.toString(t.getValue()).contains("EventHandler.handleMessage")) {
				t.getKey().interrupt();
				// The join is bounded at 2 s, so a thread that ignores the interrupt cannot hang
				// setUp.
				t.getKey().join(2000);
			}
		}
		// The status enum is nested and not reachable by name at compile time, so it is loaded by
		// its binary name and set through a raw Enum.
		Class<Enum> status = (Class<Enum>) Class.forName(AlreadyLoginedVideoPlayFragment.class.getName() + "$PLAYER_STATUS");
		// The status field is static, so a previous test's last state would otherwise carry over.
		ReflectionHelpers.setStaticField(AlreadyLoginedVideoPlayFragment.class, "mPlayerStatus", Enum.valueOf(status, "PLAYER_IDLE"));
		app = RuntimeEnvironment.getApplication();
		SharePreferenceUtil.saveRtmpHttpUrl(app, "rtmp://media.example/live", "http://www.appserver.example");
	}

	/** Leaves every screen, so the players stop (their play state is shared). */
	@After
	public void tearDown() {
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	/** A new user on the server who owns cam under the name, published or not; returns the user id. */
	private String own(String cam, String name, boolean publish) throws Exception {
		// The nanoTime remainder gives a name of up to 9 digits that differs between runs.
		String user = "live" + System.nanoTime() % 1000000000L;
		String id = Phone.newUser(user, "x");
		// Frees the camera from an earlier owner so the add below can bind it to the new user; its
		// status is not checked because the device may be unowned.
		Phone.server("interface/deleteDevice.htm?DeviceId=" + cam);
		// Status 1 is the only answer accepted. The name is URL-encoded because it goes in the
		// query string.
		assertEquals(1, Phone.server("interface/addDevice.htm?UserId=" + id + "&DeviceUUID=" + cam + "&Name=" + URLEncoder.encode(name, "UTF-8")).getInt("Status"));
		assertEquals(1, Phone.server("interface/setupDevice.htm?DeviceId=" + cam + "&Publish=" + (publish ? 1 : 0)).getInt("Status"));
		return id;
	}

	private void login(String userId) {
		SharePreferenceUtil.getLoginShareference(app).edit().putString("username", "u").putString("password", "p").putString("UserId", userId).commit();
	}

	@SuppressWarnings("unchecked")
	private Activity open(Intent intent) throws Exception {
		// The activity class comes from the intent, so intents caught by Phone.nextStarted can be
		// opened as they are. Idling the main looper runs what the screen posted while starting.
		ActivityController<?> c = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
		opened.add(c);
		shadowOf(Looper.getMainLooper()).idle();
		return (Activity) c.get();
	}

	/** The player intent as the live list (from "liveList") or the device list (from "deviceList") puts it. */
	private Intent player(String cam, String from) {
		// The "from" extra decides whether strokes drive the camera: only "deviceList" does.
		return new Intent(app, AlreadyLoginVideoPlayActivity.class).putExtra("deviceid", cam).putExtra("title", "看" + cam).putExtra("from", from);
	}

	private static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** What the player plays once prepared (null while idle or preparing). */
	private static String playing(Activity a) {
		BVideoView v = a.findViewById(R.id.baidu_video);
		// The path counts only while mPlaying is set, so a path set before preparation reads as
		// null.
		return ReflectionHelpers.<Boolean>getField(v, "mPlaying") ? ReflectionHelpers.getField(v, "mPath") : null;
	}

	/** Waits for the stream to play and for the first hour's recordings (the stream's answer already closes the shared loading dialog). */
	private static boolean waitPlaying(Activity a, String url) {
		MyTimeLineView timeline = a.findViewById(R.id.timeline);
		return Phone.waitFor(5000, () -> url.equals(playing(a)) && prepared() && !segments(timeline).isEmpty());
	}

	/** The fragment has taken the player's prepared report (a tap before that waits for a completion). */
	private static boolean prepared() {
		// The cast selects String.valueOf(Object); a null field then compares as "null" and not as
		// a match.
		return "PLAYER_PREPARED".equals(String.valueOf((Object) ReflectionHelpers.getStaticField(AlreadyLoginedVideoPlayFragment.class, "mPlayerStatus")));
	}

	/** Waits until the loading dialog is gone. */
	private static void loaded() {
		// No dialog ever shown counts as loaded.
		assertTrue(Phone.waitFor(5000, () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()));
	}

	private static List<HashMap<String, Float>> segments(MyTimeLineView t) {
		// Each entry holds "start" and "end" x positions in pixels.
		return ReflectionHelpers.getField(t, "list");
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/** A finger stroke of 120 px across the middle of the screen at the angle (0 right, 90 up); then the overlay fades it. */
	private static void stroke(Activity a, int degrees) {
		View root = a.getWindow().getDecorView();
		float cx = root.getWidth() / 2f, cy = root.getHeight() / 2f;
		double r = Math.toRadians(degrees);
		// Thirteen points 10 px apart, from DOWN at the centre to a MOVE 120 px out. y is
		// subtracted because screen y grows downward, so 90° goes up; at 45° each step is about
		// (+7.07, -7.07).
		for (int i = 0; i <= 12; i++) {
			touch(root, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cx + (float) Math.cos(r) * 10 * i, cy - (float) Math.sin(r) * 10 * i);
		}
		touch(root, MotionEvent.ACTION_UP, cx + (float) Math.cos(r) * 120, cy - (float) Math.sin(r) * 120);
		// Gives the overlay a second to finish the stroke and fade it.
		advance(1000);
	}

	/** The row titles the list shows, in order. */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<>();
		// The adapter's count includes header and footer rows, which carry no camera title.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.live_list_camera_title)).getText().toString());
		}
		return out;
	}

	@Test
	public void liveTabListsPublishedCamerasUnderSlideshowAndOpensPlayer() throws Exception {
		String name = "cam" + System.nanoTime() % 100000;
		login(own(CAM, name, true));
		Activity home = open(new Intent(app, HomeActivity.class));
		home.findViewById(R.id.rb_tab_play_video).performClick();
		// The live tab is the second child. Searching from home would find the device tab's list,
		// which has the same id.
		ViewGroup tabs = home.findViewById(R.id.fragment_stub);// the device tab's list has the same id
		assertTrue(Phone.waitFor(2000, () -> tabs.getChildCount() == 2));
		PullToRefreshListView ptr = tabs.getChildAt(1).findViewById(R.id.pull_refresh_list);
		ListView list = ptr.getRefreshableView();
		assertTrue(Phone.waitFor(5000, () -> rows(list).contains(name)));
		assertTrue(rows(list).containsAll(List.of("花园直播", "街口直播")));
		// the slideshow: one page per camera, turning by itself
		View show = home.findViewById(R.id.slideshowView);
		ViewPager pager = show.findViewById(R.id.viewPager);
		assertEquals(View.VISIBLE, show.getVisibility());
		// One slideshow page per listed camera.
		assertEquals(rows(list).size(), pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		// Slightly more than 5 s of main-looper time turns exactly one page.
		advance(5100);
		assertEquals(1, pager.getCurrentItem());
		// flings up to the last row
		for (int k = 0; k < 3 && !ShadowToast.showedToast("没有更多在线直播!"); k++) {
			long t = SystemClock.uptimeMillis();
			float x = ptr.getWidth() / 2f, y = ptr.getHeight() * 0.8f;
			for (int i = 0; i <= 6; i++) {
				ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
			}
			advance(3000);
		}
		assertTrue(ShadowToast.showedToast("没有更多在线直播!"));
		// a tap on the slideshow header opens nothing
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		// each response keeps its own slideshow entries
		JSONObject gallery = new JSONObject().put("GalleryList", new JSONArray().put(new JSONObject().put("DeviceId", CAM)));
		// The second response is built before the first list is checked, so the first list would
		// hold 2 entries if responses shared one.
		List<LiveBean> first = new LiveListModelResponse(gallery).getHeaderList(gallery);
		assertEquals(1, new LiveListModelResponse(gallery).getHeaderList(gallery).size());
		assertEquals(1, first.size());
		// tap my camera's row
		int pos = list.getHeaderViewsCount() + rows(list).indexOf(name);
		list.performItemClick(list.getAdapter().getView(pos, null, list), pos, 0);
		Intent play = Phone.nextStarted(2000);
		assertEquals(AlreadyLoginVideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(CAM, play.getStringExtra("deviceid"));
		assertEquals(name, play.getStringExtra("title"));
		assertEquals("liveList", play.getStringExtra("from"));
	}

	@Test
	public void videoOnlineShowsTheListWithoutLoginAndBackCloses() throws Exception {
		Activity login = open(new Intent(app, LoginActivity.class));
		login.findViewById(R.id.btn_video_online).performClick();
		Intent next = Phone.nextStarted(2000);
		assertEquals(WithOutLoginVideoPlayActivity.class.getName(), next.getComponent().getClassName());
		// The started intent is only recorded, so the next screen is opened here.
		Activity w = open(next);
		ListView list = ((PullToRefreshListView) w.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		assertTrue(Phone.waitFor(5000, () -> rows(list).contains("花园直播")));
		assertEquals(app.getString(R.string.online_play), ((TextView) w.findViewById(R.id.title_bar_name)).getText().toString());
		w.findViewById(R.id.title_bar_left_btn).performClick();
		assertTrue(w.isFinishing());
	}

	@Test
	public void livePlayerPlaysTheStreamWithBarsHourTimelineAndSettings() throws Exception {
		// Taken before the test so that no new pan-tilt command can be detected at the end.
		String before = StubServer.lastPtz(CAM);
		Activity p = open(player(CAM, "liveList"));
		assertTrue(waitPlaying(p, LIVE + CAM));
		loaded();
		assertEquals("看" + CAM, ((TextView) p.findViewById(R.id.title_bar_title)).getText().toString());
		assertEquals(View.INVISIBLE, p.findViewById(R.id.ll_share_cut).getVisibility());
		// touching the video hides the bars, touching again shows them
		View root = p.getWindow().getDecorView(), bar = p.findViewById(R.id.title_bar_already_play), line = p.findViewById(R.id.rl_timeline);
		float cx = root.getWidth() / 2f, cy = root.getHeight() / 2f;
		// A full tap hides both bars, while a DOWN alone brings them back.
		touch(root, MotionEvent.ACTION_DOWN, cx, cy);
		touch(root, MotionEvent.ACTION_UP, cx, cy);
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.GONE, line.getVisibility());
		touch(root, MotionEvent.ACTION_DOWN, cx, cy);
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, line.getVisibility());
		// the timeline shows this hour; left goes an hour back with that hour's two recordings, right never past now
		MyTimeLineView timeline = p.findViewById(R.id.timeline);
		// The hour is read before going back one; Calendar wraps the hour to 23 just after
		// midnight.
		Calendar now = Calendar.getInstance();
		int hour = now.get(Calendar.HOUR_OF_DAY);
		now.add(Calendar.HOUR_OF_DAY, -1);
		assertEquals(hour + ":00", timeline.getTimes().get(1));
		p.findViewById(R.id.video_iv_left).performClick();
		loaded();
		assertEquals(now.get(Calendar.HOUR_OF_DAY) + ":00", timeline.getTimes().get(1));
		float w = timeline.getWidth();
		// The timeline spans 80 minutes with the hour starting 10 minutes in. :00 is at 10/80 =
		// w/8, :20 at 30/80 = w/8 + w/4, and :30 at 40/80 = w/8 + 30w/80; the tolerance is 1 px.
		assertEquals(2, segments(timeline).size());// :00-:20 and :30-:50, 80 minutes across the width
		assertEquals(w / 8, segments(timeline).get(0).get("start"), 1);
		assertEquals(w / 8 + w / 4, segments(timeline).get(0).get("end"), 1);
		assertEquals(w / 8 + w * 30 / 80, segments(timeline).get(1).get("start"), 1);
		p.findViewById(R.id.video_iv_right).performClick();
		loaded();
		// The first right press returns to this hour. The second must stay there because it cannot
		// go past now.
		p.findViewById(R.id.video_iv_right).performClick();
		loaded();
		assertEquals(hour + ":00", timeline.getTimes().get(1));
		// no gestures when not opened from the device list
		stroke(p, 0);
		Phone.run(300);
		assertEquals(before, StubServer.lastPtz(CAM));
		p.findViewById(R.id.title_bar_right_btn).performClick();
		Intent set = Phone.nextStarted(2000);
		assertEquals(SettingsActivity.class.getName(), set.getComponent().getClassName());
		assertEquals(CAM, set.getStringExtra("video_device_id"));
	}

	@Test
	public void tappingTheTimelinePlaysTheRecordingAtThatMoment() throws Exception {
		login(own(CAM, "tapcam", false));
		Activity p = open(player(CAM, "liveList"));
		assertTrue(waitPlaying(p, LIVE + CAM));
		assertEquals(View.VISIBLE, p.findViewById(R.id.ll_share_cut).getVisibility());
		loaded();
		p.findViewById(R.id.video_iv_left).performClick();
		loaded();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.HOUR_OF_DAY, -1);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		// The previous hour's :00 in Unix seconds; recording addresses carry seconds.
		long start = c.getTimeInMillis() / 1000;
		MyTimeLineView timeline = p.findViewById(R.id.timeline);
		// a quarter of the width is hh:10, inside the hh:00 recording
		advance(30000);// the live stream has played half a minute
		// w/4 is minute 20 of the 80-minute span, that is hh:10 = start + 600 s.
		touch(timeline, MotionEvent.ACTION_DOWN, timeline.getWidth() / 4f, 10);
		assertEquals(View.VISIBLE, p.findViewById(R.id.timeview).getVisibility());
		touch(timeline, MotionEvent.ACTION_UP, timeline.getWidth() / 4f, 10);
		assertEquals(View.GONE, p.findViewById(R.id.timeview).getVisibility());
		// A recording address is the stream, "-", the recording's start, "_", and the moment to
		// play from; the moment may be up to 10 s off.
		String prefix = LIVE + CAM + "-" + start + "_";
		assertTrue(Phone.waitFor(5000, () -> playing(p) != null && playing(p).startsWith(prefix) && prepared()));
		assertEquals(start + 600, Long.parseLong(playing(p).substring(prefix.length())), 10);
		assertEquals(0, ((BVideoView) p.findViewById(R.id.baidu_video)).getCurrentPosition());// from the tapped moment, not the live stream's half minute
		// a second tap, at hh:40 in the hh:30 recording, stops the first and plays again
		touch(timeline, MotionEvent.ACTION_DOWN, timeline.getWidth() * 5 / 8f, 10);
		touch(timeline, MotionEvent.ACTION_UP, timeline.getWidth() * 5 / 8f, 10);
		String prefix2 = LIVE + CAM + "-" + (start + 1800) + "_";
		assertTrue(Phone.waitFor(5000, () -> playing(p) != null && playing(p).startsWith(prefix2)));
		assertEquals(start + 2400, Long.parseLong(playing(p).substring(prefix2.length())), 10);
		// two quick taps, at hh:40 and at hh:10, while the player is still busy opening the first: the second recording plays
		assertTrue(Phone.waitFor(5000, () -> prepared()));
		BVideoView v = p.findViewById(R.id.baidu_video);
		// While this thread holds the video view's lock, player work synchronized on the view
		// waits until both taps are in; the last tap (hh:10) must win.
		synchronized (v) {
			for (float x : new float[] { timeline.getWidth() * 5 / 8f, timeline.getWidth() / 4f }) {
				touch(timeline, MotionEvent.ACTION_DOWN, x, 10);
				touch(timeline, MotionEvent.ACTION_UP, x, 10);
			}
		}
		assertTrue(Phone.waitFor(5000, () -> playing(p) != null && playing(p).startsWith(prefix) && prepared()));
	}

	@Test
	public void playerWithoutOriginOrLiveAddressOpensAndATapPlaysNothing() throws Exception {
		StubServer.answerNext("/video/liveUrl.htm", 1400);
		// There is no "from" extra here, which is why the gesture overlay stays off.
		Activity p = open(new Intent(app, AlreadyLoginVideoPlayActivity.class).putExtra("deviceid", CAM).putExtra("title", "看" + CAM));
		assertFalse(((GestureOverlayView) p.findViewById(R.id.gestures)).isGestureVisible());
		loaded();
		MyTimeLineView timeline = p.findViewById(R.id.timeline);
		assertTrue(Phone.waitFor(5000, () -> !segments(timeline).isEmpty()));// this hour's recordings are in before paging
		p.findViewById(R.id.video_iv_left).performClick();
		assertTrue(Phone.waitFor(5000, () -> segments(timeline).size() == 2));
		touch(timeline, MotionEvent.ACTION_DOWN, timeline.getWidth() / 4f, 10);
		touch(timeline, MotionEvent.ACTION_UP, timeline.getWidth() / 4f, 10);
		Phone.run(300);
		// The tap found a recording but nothing plays.
		assertNull(playing(p));
	}

	@Test
	public void timelineDrawsBeforeItsTimesAndEmptyRecordingsAreAnEmptyList() throws Exception {
		// The timeline is drawn before any times are set, which must not throw.
		MyTimeLineView t = new MyTimeLineView(app, null);
		t.layout(0, 0, 800, 100);
		t.draw(new Canvas(Bitmap.createBitmap(800, 100, Bitmap.Config.ARGB_8888)));
		// An empty string as Data has to parse as no recordings.
		JSONObject empty = new JSONObject("{\"Status\":1,\"Data\":\"\"}");
		assertTrue(new CanplayDurationResponse(empty).getList(empty).isEmpty());
	}

	@Test
	public void strokeOnOwnCameraSendsThatDirectionsPanTiltCommands() throws Exception {
		login(own(CAM, "ptzcam", false));
		Activity p = open(player(CAM, "deviceList"));
		assertTrue(waitPlaying(p, LIVE + CAM));
		// Indexed by stroke angle divided by 45, counter-clockwise from right, matching stroke().
		String[] dirs = { "RIGHT", "RIGHTUP", "UP", "LEFTUP", "LEFT", "LEFTDOWN", "DOWN", "RIGHTDOWN" };
		for (int i = 0; i < 8; i++) {
			stroke(p, i * 45);
			String dir = dirs[i];
			// The comma keeps "RIGHT" from matching a "RIGHTUP" command.
			assertTrue(dir, Phone.waitFor(5000, () -> StubServer.lastPtz(CAM) != null && StubServer.lastPtz(CAM).startsWith(dir + ",")));
			if (i == 0) {
				assertTrue(Phone.waitFor(5000, () -> ShadowToast.showedToast("控制摄像头向右转动成功！") && ShadowToast.showedToast("停止摄像头向右转动成功！")));
			}
		}
		// every start and stop command has its answer before the screen closes
		assertTrue(Phone.waitFor(5000, () -> ShadowToast.shownToastCount() == 16));
	}

	@Test
	public void offlineCameraHasNoRecordingsAndRefusesCommandsUnknownDeviceFailsToLoad() throws Exception {
		login(own(OFFLINE, "offcam", false));
		Activity p = open(player(OFFLINE, "deviceList"));
		assertTrue(waitPlaying(p, LIVE + OFFLINE));
		loaded();
		MyTimeLineView timeline = p.findViewById(R.id.timeline);
		assertTrue(Phone.waitFor(5000, () -> segments(timeline).size() == 1));// an empty mark, nothing drawn
		assertEquals(0f, segments(timeline).get(0).get("end"), 0);
		touch(timeline, MotionEvent.ACTION_DOWN, timeline.getWidth() / 4f, 10);
		touch(timeline, MotionEvent.ACTION_UP, timeline.getWidth() / 4f, 10);
		Phone.run(300);
		// A tap on an empty timeline leaves the live stream playing.
		assertEquals(LIVE + OFFLINE, playing(p));
		stroke(p, 0);
		assertTrue(Phone.waitFor(5000, () -> ShadowToast.showedToast("控制摄像头向右转动失败！") && ShadowToast.showedToast("停止摄像头向右转动失败！")));
		assertNull(StubServer.lastPtz(OFFLINE));
		// The offline player is the only one opened so far. Removing it means tearDown does not
		// destroy it a second time.
		opened.remove(0).pause().stop().destroy();
		// a device the server does not know: nothing plays, the timeline load fails
		Activity u = open(player("RC59999999", "deviceList"));
		assertTrue(Phone.waitFor(5000, () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("加载数据错误")));
		Phone.run(300);
		assertNull(playing(u));
	}
}
