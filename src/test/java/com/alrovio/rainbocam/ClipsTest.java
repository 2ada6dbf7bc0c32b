/*
 * Robolectric tests that drive the clip screens against the app server reached through Phone, and
 * check what the server and the phone end up holding. setUp makes a fresh user, stores the server
 * bases and UserId in the app's preferences, and fixes ten. clip() creates recordings on the
 * server, and myClips() reads them back. The cut tests open CutTimeVideoPlayActivity with an
 * intent built from the server's segments and turn its dialog wheels by touch. The download tests
 * stand in for the phone's DownloadManager by writing progress into its shadow requests, and the
 * player test advances the real clock and the looper together through live().
 */
package com.alrovio.rainbocam;

import static org.junit.Assert.*;
import static android.view.MotionEvent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.*;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.*;

import com.alrovio.libvlc.LibUtil;
import com.alrovio.rainbocam.activity.AlreadyLoginVideoPlayActivity;
import com.alrovio.rainbocam.activity.CutTimeVideoPlayActivity;
import com.alrovio.rainbocam.activity.HomeActivity;
import com.alrovio.rainbocam.bean.LocalVideoItem;
import com.alrovio.rainbocam.bean.TimeClander;
import com.alrovio.rainbocam.host.Phone;
import com.alrovio.rainbocam.model.CanplayDurationResponse;
import com.alrovio.rainbocam.util.LocalSqlUtils;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.alrovio.rainbocam.widget.WheelView;
import com.selvavia.rainbocam.R;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.time.*;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** Cut a clip (from the live player's cut button), my clips, local videos, the recorded player. */
@RunWith(RobolectricTestRunner.class)
public class ClipsTest {
	/**
	 * API is the HTTP base saved into the preferences in setUp; CAM is the camera serial every
	 * recording, clip and cut intent uses.
	 */
	private static final String API = "http://www.appserver.example", CAM = "RC10000001";
	private Application app;
	private String user;
	private long ten;// yesterday 10:00 (s); the stub records 10:00-10:20 and 10:30-10:50
	/**
	 * Shadow of the app's DownloadManager, so tests can count queued requests and set their
	 * progress by hand.
	 */
	private ShadowDownloadManager dm;

	@Before
	public void setUp() throws Exception {
		Phone.setUp();
		app = RuntimeEnvironment.getApplication();
		dm = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
		// Computed in the system zone so the epoch seconds match the 10:00 the screens display,
		// for example the "10:02-10:15" range text.
		ten = LocalDate.now().minusDays(1).atTime(10, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
		// A name suffix from nanoTime modulo 10^8 gives a new user on each run, so myClips()
		// starts empty in every test.
		String name = "c" + System.nanoTime() % 100000000L;
		user = Phone.newUser(name, "secret1");
		SharePreferenceUtil.saveRtmpHttpUrl(app, "rtmp://media.example/live", API);
		// Both values are committed before any screen is opened in a test.
		SharePreferenceUtil.getLoginShareference(app).edit().putString("UserId", user).commit();
	}

	private JSONArray myClips() throws Exception {
		// Each test creates at most one clip, so index 0 is the clip just made.
		return Phone.server("video/myRecords.htm?UserId=" + user).getJSONObject("Data").getJSONArray("List");
	}

	private String clip(String name, int fromMin, int toMin) throws Exception {
		// Bounds are seconds after ten, so clip("Porch", 1, 4) sends ten+60 and ten+240, a
		// three-minute clip the list shows as 00:03:00. The "+" in the description is a
		// URL-encoded space, giving "About Porch".
		Phone.server("video/createRecord.htm?UserId=" + user + "&DeviceId=" + CAM + "&StartAt=" + (ten + fromMin * 60) + "&EndAt=" + (ten + toMin * 60)
				+ "&Name=" + name + "&Description=About+" + name);
		return myClips().getJSONObject(0).getString("RecordId");
	}

	private void toast(int res) {
		// Only the latest toast counts, so tests that expect several toasts call
		// ShadowToast.reset() between them.
		assertEquals(app.getString(res), ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Accepts an Activity or a dialog's root View; any other object fails the cast.
	 */
	private static void click(Object in, int id) {
		(in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id)).performClick();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void touch(View v, long t0, long t, int action, float x, float y) {
		// All events of one gesture pass the same down time t0, and x and y are in v's own
		// coordinates.
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t, action, x, y, 0));
	}

	/** The intent the live player's cut button builds: shown hour 10:12 and its segments. */
	private Intent cutIntent() throws Exception {
		// Asks for the camera's recorded segments in the hour from ten to ten+3600, the two stub
		// segments.
		JSONObject rec = Phone.server("video/recorderRecords.htm?DeviceId=" + CAM + "&DateStart=" + ten + "&DateEnd=" + (ten + 3600));
		TimeClander time = new TimeClander();
		time.setCurrentTime(Calendar.getInstance());
		// Sets the shown time to ten plus 12 minutes, which is 10:12, so the time dialog's minute
		// wheels refer to hour 10.
		time.getCurrentTime().setTimeInMillis((ten + 12 * 60) * 1000);
		time.setListdata(new CanplayDurationResponse(rec).getList(rec));
		return new Intent(app, CutTimeVideoPlayActivity.class).putExtra("deviceid", CAM).putExtra("timeinfo", time);
	}

	private FragmentActivity openCut() throws Exception {
		return (FragmentActivity) Phone.open(cutIntent());
	}

	private static View dialog(FragmentActivity a) {
		// Lets pending main-looper work run so that the fragment commit behind a click has
		// finished before the lookup.
		Phone.run(100);
		DialogFragment d = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("dialog");
		// Returns null when no fragment is tagged "dialog" or its dialog is not showing.
		return d == null || !d.getDialog().isShowing() ? null : d.getView();
	}

	/** Drags a wheel with the finger until it shows the wanted item. */
	private static void turn(View dialog, int wheelId, int target) {
		WheelView w = (WheelView) dialog.findViewById(wheelId);
		// t0 is the down time of the whole drag; t moves 40 ms per step.
		long t0 = SystemClock.uptimeMillis(), t = t0;
		float y = 100;
		touch(w, t0, t, ACTION_DOWN, 10, y);
		// Each step moves the finger 3 px up when the target index is above the current one and 3
		// px down otherwise. The loop stops after 5000 steps so that a wheel that never reaches
		// the target ends in the assert, not in a hang.
		for (int n = 0; w.getCurrentItem() != target && n < 5000; n++) {
			touch(w, t0, t += 40, ACTION_MOVE, 10, y += target > w.getCurrentItem() ? -3 : 3);
		}
		// The finger lifts 1000 ms after the last move; the assert then checks that the wheel
		// still shows the target after release.
		touch(w, t0, t + 1000, ACTION_UP, 10, y);
		assertEquals(target, w.getCurrentItem());
	}

	/** Time dialog: start and end minutes of hour 10, then OK. */
	private void pickRange(FragmentActivity a, int startMin, int endMin) {
		click(a, R.id.rl_time);
		View d = dialog(a);
		turn(d, R.id.min, startMin);
		turn(d, R.id.min_end, endMin);
		// The right title-bar button confirms the dialog.
		click(d, R.id.title_bar_right_btn);
		Phone.run(100);
	}

	@Test
	public void cutSendsClipToServerAndCloses() throws Exception {
		FragmentActivity a = openCut();
		// Minutes 2 to 15 lie inside the first stub segment, 10:00-10:20.
		pickRange(a, 2, 15);
		assertEquals("10:02-10:15", text(a, R.id.tv_time_range));
		click(a, R.id.rl_detail);
		View d = dialog(a);
		((EditText) d.findViewById(R.id.et_title)).setText("Garden");
		((EditText) d.findViewById(R.id.et_des)).setText("Evening walk");
		click(d, R.id.title_bar_right_btn);
		Phone.run(100);
		assertEquals("Garden", text(a, R.id.tv_dtitle));
		// Sends the cut. The screen finishes only after the server's answer, hence the wait of up
		// to 10 s.
		click(a, R.id.title_bar_right_btn);
		assertTrue(Phone.waitFor(10000, a::isFinishing));
		toast(R.string.cut_video_success);
		JSONObject clip = myClips().getJSONObject(0);
		assertEquals("Garden", clip.getString("Name"));
		assertEquals("Evening walk", clip.getString("Description"));
		// 15 − 2 = 13 minutes, which the server reports as 00:13:00.
		assertEquals("00:13:00", clip.getString("Duration"));
		assertTrue(clip.getString("Screenshot").contains(CAM));
	}

	@Test
	public void cutDialogsOutliveRecreationAndAnswerOutlivesScreen() throws Exception {
		// Built through a controller so the test can recreate the screen while a dialog is open.
		ActivityController<CutTimeVideoPlayActivity> c = Robolectric.buildActivity(CutTimeVideoPlayActivity.class, cutIntent()).setup();
		// the screen is recreated while a dialog shows: the dialog comes back and answers the new screen
		click(c.get(), R.id.rl_time);
		Phone.run(100);
		// Recreated while the time dialog is up; dialog() finds it again on the new instance.
		FragmentActivity a = c.recreate().get();
		View d = dialog(a);
		turn(d, R.id.min, 2);
		turn(d, R.id.min_end, 15);
		click(d, R.id.title_bar_right_btn);
		Phone.run(100);
		assertEquals("10:02-10:15", text(a, R.id.tv_time_range));
		click(a, R.id.rl_detail);
		Phone.run(100);
		// A second recreation, this time with the detail dialog open.
		a = c.recreate().get();
		d = dialog(a);
		((EditText) d.findViewById(R.id.et_title)).setText("Garden");
		click(d, R.id.title_bar_right_btn);
		Phone.run(100);
		assertEquals("Garden", text(a, R.id.tv_dtitle));
		// send, and leave the screen before the answer comes: the answer still shows
		pickRange(a, 2, 15);
		click(a, R.id.title_bar_right_btn);
		// The left button leaves the screen right after sending, and the controller then destroys
		// it before the server answers.
		click(a, R.id.title_bar_left_btn);
		c.pause().stop().destroy();
		assertTrue(Phone.waitFor(10000, () -> app.getString(R.string.cut_video_success).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("Garden", myClips().getJSONObject(0).getString("Name"));
	}

	@Test
	public void cutNeedsRangeInsideOneSegmentAndTitle() throws Exception {
		FragmentActivity a = openCut();
		click(a, R.id.title_bar_right_btn);
		// Sending with neither a range nor a title only shows this toast.
		toast(R.string.cut_time_range_or_title_des);
		// past the segment's end, across two segments, end not after start: the dialog stays
		for (int[] r : new int[][] { { 5, 25 }, { 15, 35 }, { 10, 10 } }) {
			ShadowToast.reset();
			pickRange(a, r[0], r[1]);
			toast(R.string.no_longer_range);
			click(dialog(a), R.id.title_bar_left_btn);
		}
		// No rejected range reaches the screen.
		assertEquals("", text(a, R.id.tv_time_range));
		// 31 to 49 lies inside the second stub segment, 10:30-10:50.
		pickRange(a, 31, 49);
		assertEquals("10:31-10:49", text(a, R.id.tv_time_range));
		click(a, R.id.title_bar_right_btn);
		// With a valid range but no title, the literal toast text is compared.
		assertEquals("标题和描述不能为空", ShadowToast.getTextOfLatestToast());
		Phone.run(500);
		assertFalse(a.isFinishing());
		// Half a second later the screen is still open and the server holds no clip.
		assertEquals(0, myClips().length());
	}

	/** Home with the stored login, my videos tab, once the clips list shows. */
	private Activity myVideos() {
		Activity a = Phone.open(new Intent(app, HomeActivity.class));
		click(a, R.id.rb_tab_my_video);
		// Waits up to 10 s for the server's clips to fill the list.
		assertTrue(Phone.waitFor(10000, () -> rows(a, R.id.my_cut_video_lv) > 0));
		return a;
	}

	private static int rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		// Returns −1 when the list is missing or hidden behind the other tab, which tells it apart
		// from a shown but empty list (0).
		return lv == null || !lv.isShown() ? -1 : lv.getChildCount();
	}

	private static View row(Activity a, int listId) {
		// Lets the adapter lay out its rows before the first child is read.
		Phone.run(100);
		return ((ListView) a.findViewById(listId)).getChildAt(0);
	}

	private static int icon(View row) {
		// The resource id the download icon's drawable was created from, which tells btn_download
		// from btn_download_no.
		return shadowOf(((ImageView) row.findViewById(R.id.cut_video_child_download_iv)).getDrawable()).getCreatedFromResId();
	}

	private void tabs(Activity a, int orange, int gray) {
		// The selected tab has the page_or background and the other tab has page_gra.
		assertEquals(app.getResources().getColor(R.color.page_or), ((ColorDrawable) a.findViewById(orange).getBackground()).getColor());
		assertEquals(app.getResources().getColor(R.color.page_gra), ((ColorDrawable) a.findViewById(gray).getBackground()).getColor());
	}

	private LocalVideoItem local(String rid) {
		return new LocalSqlUtils(app).queryLocalVideoByRecordId(rid);
	}

	private static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** What the phone's DownloadManager does while downloading: bytes and status, then a change notice. */
	private void downloading(long id, long done, long total, int status) {
		ShadowDownloadManager.ShadowRequest r = shadowOf(dm.getRequest(id));
		r.setBytesSoFar(done);
		r.setTotalSize(total);
		r.setStatus(status);
		// Tells every observer of that download's URI that it changed, then runs the looper 200 ms
		// so the screen can redraw.
		app.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads/" + id), null);
		Phone.run(200);
	}

	@Test
	public void myClipsDownloadIntoLocalVideosAndDelete() throws Exception {
		String rid = clip("Porch", 1, 4);
		Activity a = myVideos();
		tabs(a, R.id.my_cut_video_layout, R.id.local_down_video_layout);
		View row = row(a, R.id.my_cut_video_lv);
		assertTrue(Phone.texts(row).containsAll(List.of("Porch", "00:03:00", "About Porch")));
		View actions = row.findViewById(R.id.cut_video_child_layout);
		// The group row toggles the action row open and closed; the third click leaves it open for
		// the download button.
		click(row, R.id.cut_video_group_layout);
		assertEquals(View.VISIBLE, actions.getVisibility());
		click(row, R.id.cut_video_group_layout);
		assertEquals(View.GONE, actions.getVisibility());
		click(row, R.id.cut_video_group_layout);
		assertEquals(R.drawable.btn_download, icon(row));

		// download: queued with DownloadManager, row in the local table
		click(row, R.id.cut_video_child_download_layout);
		assertEquals(1, dm.getRequestCount());
		// The local table keeps the DownloadManager id as a string.
		long id = Long.parseLong(local(rid).getLocDownloadId());
		ShadowDownloadManager.ShadowRequest req = shadowOf(dm.getRequest(id));
		assertEquals(myClips().getJSONObject(0).getString("FilePath"), req.getUri().toString());
		// The destination is the table's locVideoDir under external storage, named as
		// "<Name>_<RecordId>.mp4".
		File file = new File(Environment.getExternalStorageDirectory(), new LocalSqlUtils(app).locVideoDir + "/Porch_" + rid + ".mp4");
		assertEquals(Uri.fromFile(file), req.getDestination());

		// local videos: the row follows the download's progress
		click(a, R.id.local_down_video_layout);
		assertTrue(Phone.waitFor(5000, () -> rows(a, R.id.local_video_lv) == 1));
		tabs(a, R.id.local_down_video_layout, R.id.my_cut_video_layout);
		View loc = row(a, R.id.local_video_lv);
		assertTrue(Phone.texts(loc).contains("Porch"));
		ProgressBar pb = (ProgressBar) loc.findViewById(R.id.cut_video_group_pb);
		byte[] mp4;
		// Reads the clip's real bytes from its FilePath, so the reported sizes and the written
		// file match the server's file.
		try (InputStream in = new URL(req.getUri().toString()).openStream()) {
			mp4 = in.readAllBytes();
		}
		// Halfway: the bar's max takes the total and its progress takes the bytes so far.
		downloading(id, mp4.length / 2, mp4.length, DownloadManager.STATUS_RUNNING);
		assertEquals(mp4.length, pb.getMax());
		assertEquals(mp4.length / 2, pb.getProgress());
		file.getParentFile().mkdirs();
		// The file is written before success is reported, so the later play finds it on disk.
		Files.write(file.toPath(), mp4);
		downloading(id, mp4.length, mp4.length, DownloadManager.STATUS_SUCCESSFUL);
		assertEquals(mp4.length, pb.getProgress());
		assertEquals(DownloadManager.STATUS_SUCCESSFUL, local(rid).getLocDownloadState());

		// play the downloaded file; my clips, opened again, shows it downloaded
		click(loc, R.id.cut_video_group_video_pic);
		Intent play = Phone.nextStarted(1000);
		assertEquals(file.getAbsolutePath(), play.getStringExtra("videoPath"));
		// A freshly opened home shows this clip with the already-downloaded icon.
		assertEquals(R.drawable.btn_download_no, icon(row(myVideos(), R.id.my_cut_video_lv)));

		// delete the local video: DownloadManager entry, file, row
		click(loc, R.id.cut_video_group_layout);
		click(loc, R.id.cut_video_child_delete_layout);
		confirm();
		assertTrue(Phone.waitFor(2000, () -> rows(a, R.id.local_video_lv) == 0));
		assertFalse(file.exists());
		assertNull(local(rid));
		// Deleting the local video also removes the DownloadManager request.
		assertEquals(0, dm.getRequestCount());

		// delete the clip on the server
		click(a, R.id.my_cut_video_layout);
		click(row, R.id.cut_video_group_layout);
		click(row, R.id.cut_video_child_delete_layout);
		confirm();
		assertTrue(Phone.waitFor(10000, () -> rows(a, R.id.my_cut_video_lv) == 0));
		toast(R.string.video_delete_success);
		assertEquals(0, myClips().length());
	}

	/** Time passes on the phone: the real clock and the looper's clock together. */
	private static void live(long ms) throws InterruptedException {
		// Each pass sleeps 20 ms and then idles the main looper by the real time elapsed since the
		// last pass, so handler delays and the wall clock both advance by about ms in total. For
		// example, live(2500) takes roughly 125 passes.
		for (long last = System.currentTimeMillis(), end = last + ms, now; last < end; last = now) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((now = System.currentTimeMillis()) - last));
		}
	}

	private static int secs(Activity a, int id) {
		String[] t = text(a, id).split(":");
		// Reads "mm:ss" as seconds, so "01:30" gives 90.
		return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
	}

	@Test
	public void recordedPlayerPlaysPausesSeeksAndStops() throws Exception {
		// Minutes 2 to 5 make a 180 s clip, matching the seek bar's 180000 ms maximum.
		clip("Lawn", 2, 5);
		click(row(myVideos(), R.id.my_cut_video_lv), R.id.cut_video_group_video_pic);
		Intent intent = Phone.nextStarted(1000);
		ActivityController<AlreadyLoginVideoPlayActivity> c = Robolectric.buildActivity(AlreadyLoginVideoPlayActivity.class, intent).setup();
		Activity a = c.get();
		assertEquals("Lawn", text(a, R.id.title_bar_name));
		live(2500);
		int played = secs(a, R.id.has_played);
		assertTrue(played >= 1 && played <= 3);
		// The duration view holds the remaining time, so played plus remaining is 180 s, within 1
		// s.
		assertTrue(Math.abs(played + secs(a, R.id.duration) - 180) <= 1);
		SeekBar seek = (SeekBar) a.findViewById(R.id.seekBar);
		assertEquals(180000, seek.getMax());

		click(a, R.id.ibtn_play);// pause
		// Gives the pause 1.2 s to settle before the time stops moving; the next 2 s must then
		// leave it unchanged.
		live(1200);
		played = secs(a, R.id.has_played);
		live(2000);
		assertEquals(played, secs(a, R.id.has_played));
		click(a, R.id.ibtn_play);// play
		live(2200);
		assertTrue(secs(a, R.id.has_played) > played);

		// tap the seek bar's middle
		long t = SystemClock.uptimeMillis();
		// The middle of the track, padding excluded, is 90 s of 180 s; after 1.2 s of play the
		// time must read 90 to 92.
		float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 2f;
		touch(seek, t, t, ACTION_DOWN, x, 10);
		touch(seek, t, t + 50, ACTION_UP, x, 10);
		live(1200);
		played = secs(a, R.id.has_played);
		assertTrue(played >= 90 && played <= 92);


		// tapping the video hides and shows the bars
		click(a, R.id.sfv_video);
		assertEquals(View.GONE, a.findViewById(R.id.rl_seekbar).getVisibility());
		click(a, R.id.sfv_video);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_seekbar).getVisibility());

		// back stops it
		click(a, R.id.title_bar_left_btn);
		assertTrue(a.isFinishing());
		c.pause().stop().destroy();
		// After destroy, the shared LibVLC instance has stopped and its time is back at 0.
		assertFalse(LibUtil.getLibVlcInstance().isPlaying());
		assertEquals(0, LibUtil.getLibVlcInstance().getTime());
	}

	@Test
	public void missingFileAndNoSdCard() throws Exception {
		String rid = clip("Gate", 3, 6);
		Activity a = myVideos();
		View row = row(a, R.id.my_cut_video_lv);
		click(row, R.id.cut_video_group_layout);
		click(row, R.id.cut_video_child_download_layout);
		String first = local(rid).getLocDownloadId();
		// Reports success, 100 of 100 bytes, without writing any file.
		downloading(Long.parseLong(first), 100, 100, DownloadManager.STATUS_SUCCESSFUL);
		// the table says done but the file is not there: play says so, my clips offers the download again (in place of the old one)
		click(a, R.id.local_down_video_layout);
		assertTrue(Phone.waitFor(5000, () -> rows(a, R.id.local_video_lv) == 1));
		click(row(a, R.id.local_video_lv), R.id.cut_video_group_video_pic);
		toast(R.string.loc_video_no_exist);
		// Nothing is started within 200 ms, so no player opens.
		assertNull(Phone.nextStarted(200));
		click(a, R.id.my_cut_video_layout);
		assertEquals(R.drawable.btn_download, icon(row));
		click(row, R.id.cut_video_group_layout);
		click(row, R.id.cut_video_child_download_layout);
		assertEquals(1, dm.getRequestCount());
		// Downloading again replaces the table row's DownloadManager id, and the request count
		// stays at 1.
		assertNotEquals(first, local(rid).getLocDownloadId());

		// no SD card: my clips shows the clips but doesn't download, local videos stays empty
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity b = myVideos();
		row = row(b, R.id.my_cut_video_lv);
		click(row, R.id.cut_video_group_layout);
		click(row, R.id.cut_video_child_download_layout);
		toast(R.string.no_sd_card);
		// Still one request: no download was queued without storage.
		assertEquals(1, dm.getRequestCount());
		ShadowToast.reset();
		click(b, R.id.local_down_video_layout);
		Phone.run(300);
		toast(R.string.no_sd_card);
		// 0 rather than −1: the local list is shown but holds no rows.
		assertEquals(0, rows(b, R.id.local_video_lv));
	}
}
