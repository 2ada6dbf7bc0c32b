package com.alrovio.rainbocam.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrovio.rainbocam.util.CommonUtil;
import com.alrovio.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stand-in for the phone that hosts the app: Robolectric is the host. It sets the phone up as a real one
 * has it (external storage mounted, network on, the stub server up), runs the main looper, opens the
 * activities the app starts, and reads or photographs what a screen shows.
 */
public class Phone {

	/** Starts the stub server and mounts external storage, as on a phone. */
	public static void setUp() {
		StubServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 公共目录(下载的去处)在外部存储里，同手机一样
		ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
		linkSdcard();
	}

	/** On a phone /sdcard is a link to the external storage (code writes there by that path): the same here. */
	private static void linkSdcard() {
		Path sd = Paths.get("/sdcard");
		try {
			if (Files.isSymbolicLink(sd)) Files.delete(sd);
			if (!Files.exists(sd)) Files.createSymbolicLink(sd, Environment.getExternalStorageDirectory().toPath());
		} catch (IOException e) {
			System.err.println("Phone: no /sdcard link (" + e + ")");
		}
	}

	/** Runs the main looper until the condition holds or the time (ms) is up; returns the condition. */
	public static boolean waitFor(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			if (System.currentTimeMillis() > end) return false;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Runs the main looper for the given time (ms). */
	public static void run(long millis) {
		waitFor(millis, () -> false);
	}

	/** The next activity intent the app started, waiting up to the given time (ms); null if none. */
	public static Intent nextStarted(long millis) {
		Intent[] found = new Intent[1];
		// A phone would open the started activity by itself. Robolectric only queues the intent,
		// and getNextStartedActivity removes it from the queue, so each intent is returned once.
		waitFor(millis, () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return found[0];
	}

	/** Creates, starts and resumes the activity that an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The texts of the visible TextViews (buttons and fields included) of a screen. */
	public static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) out.add(t.toString());
			else if (((TextView) v).getHint() != null) out.add(((TextView) v).getHint().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
		}
	}

	/** Saves a PNG of the activity's screen into dir/name.png and returns the file. */
	public static File photo(Activity a, File dir, String name) throws Exception {
		View decor = a.getWindow().getDecorView();
		int w = Math.max(decor.getWidth(), 1), h = Math.max(decor.getHeight(), 1);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(b));
		dir.mkdirs();
		File f = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	/** The stub server's JSON reply to an API path (relative, as the app sends it, query included). */
	public static JSONObject server(String path) {
		try (InputStream in = new URL("http://www.appserver.example/" + path).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException(path, e);
		}
	}

	/** Registers a user on the stub server as the app does (md5 of the password); returns its UserId. */
	public static String newUser(String name, String password) {
		try {
			return server("user/register.htm?ApplicationId=1&UserName=" + name + "&Email=" + name + "@mail.example&Password="
					+ CommonUtil.md5(password)).getJSONObject("Data").getString("UserId");
		} catch (org.json.JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
