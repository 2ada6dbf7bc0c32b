/*
 * Opens the start screen through Phone against a stub server and checks which screen it opens
 * next. With the server list answered, it goes to Login after saving the server addresses, or to
 * Home when a login is stored. When the list cannot be had and no address is saved, it opens
 * nothing and shows the timeout toast. Each test calls Phone.setUp first.
 */
package com.alrovio.rainbocam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alrovio.rainbocam.activity.HomeActivity;
import com.alrovio.rainbocam.activity.LoginActivity;
import com.alrovio.rainbocam.activity.StartActivity;
import com.alrovio.rainbocam.host.Phone;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.alrovio.stubserver.StubServer;
import com.selvavia.rainbocam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start screen asks the media server for the server list and opens Login or Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Application app;

	@Before
	public void setUp() {
		Phone.setUp();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns the intent the start screen starts within ten seconds, or null if it starts none;
	 * the offline test relies on that null.
	 */
	private Intent start() {
		Phone.open(new Intent(app, StartActivity.class));
		return Phone.nextStarted(10000);
	}

	@Test
	public void savesServerAddressesAndOpensLogin() {
		Intent next = start();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://www.appserver.example", SharePreferenceUtil.getReqHttpUrl(app));
		assertEquals(false, SharePreferenceUtil.getReqRtmpUrl(app).isEmpty());
	}

	@Test
	public void storedLoginOpensHome() {
		SharePreferenceUtil.getLoginShareference(app).edit().putString("username", "anna")
				.putString("password", "x").putString("UserId", "7").commit();
		assertEquals(HomeActivity.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void offlineWithoutSavedAddressShowsTimeoutAndStays() {
		// A null active network makes the device report no connection, so the start screen has
		// nothing to fall back on.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(start());
		assertEquals(app.getString(R.string.errcode_network_response_timeout), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedServerListGoesOnWithSavedAddressElseShowsTimeout() {
		String timeout = app.getString(R.string.errcode_network_response_timeout);
		// The next server-list request gets a failing answer. With no saved address, the screen
		// shows the timeout and starts nothing.
		StubServer.answerNext("/server/GetServerIPPortByType.htm", 0);
		Phone.open(new Intent(app, StartActivity.class));
		assertTrue(Phone.waitFor(10000, () -> timeout.equals(ShadowToast.getTextOfLatestToast())));
		assertNull(Phone.nextStarted(0));
		// With addresses saved, the same failed request no longer stops the screen, and it goes on
		// to Login.
		SharePreferenceUtil.saveRtmpHttpUrl(app, "rtmp://media.example/live", "http://www.appserver.example");
		StubServer.answerNext("/server/GetServerIPPortByType.htm", 0);
		assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
	}
}
