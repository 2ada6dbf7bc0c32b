/*
 * Robolectric tests of login, registration, password recovery and the service terms page, all
 * reached from LoginActivity and run against the stub server. Form tests go through submit, which
 * fills fields, clicks and returns the message of the alert that follows; sent tells whether the
 * click got as far as a request. Results are checked in the account preferences and by logging in
 * to the server directly.
 */
package com.alrovio.rainbocam;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.alrovio.rainbocam.activity.ForgetPasswordActivity;
import com.alrovio.rainbocam.activity.HomeActivity;
import com.alrovio.rainbocam.activity.LoginActivity;
import com.alrovio.rainbocam.activity.RegisterActivity;
import com.alrovio.rainbocam.activity.ServiceTermActivity;
import com.alrovio.rainbocam.host.Phone;
import com.alrovio.rainbocam.util.CommonUtil;
import com.alrovio.rainbocam.util.SharePreferenceUtil;
import com.alrovio.rainbocam.widget.ProgressiveDialog;
import com.alrovio.stubserver.StubServer;
import com.selvavia.rainbocam.R;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Login, register, forgot password and service terms, reached from Login, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	private static final String API = "http://www.appserver.example";
	private Application app;

	@Before
	public void setUp() {
		Phone.setUp();
		app = RuntimeEnvironment.getApplication();
		// Saved as the start screen saves them, since these tests open Login directly.
		SharePreferenceUtil.saveRtmpHttpUrl(app, "rtmp://media.example/live", API);// as Start saves them
	}

	private static String unique() {
		// A fresh name per call: 'h' plus the nanosecond clock in base 36.
		return "h" + Long.toString(System.nanoTime(), 36);
	}

	private static JSONObject serverLogin(String name, String pw) throws Exception {
		// Logs in on the server directly with the md5 of the password, the form the app sends.
		return Phone.server("user/login.htm?UserName=" + name + "&Password=" + CommonUtil.md5(pw));
	}

	private Activity login() {
		return Phone.open(new Intent(app, LoginActivity.class));
	}

	/** Clicks the view and opens the screen it starts. */
	private Activity follow(Activity a, int id, Class<?> expected) {
		a.findViewById(id).performClick();
		Intent next = Phone.nextStarted(2000);
		// Fails unless the click started exactly the expected screen, which is then opened.
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Phone.open(next);
	}

	/** Fills fields (id, text, ...), clicks the button and returns the message of the dialog that shows (null if none). */
	private String submit(Activity a, int button, Object... fields) {
		// fields alternates view id and text, so its length must be even.
		for (int i = 0; i < fields.length; i += 2) {
			((TextView) a.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
		// Clearing both shadows makes the latest dialog, and sent(), refer to this click alone.
		ShadowAlertDialog.reset();
		ShadowDialog.reset();
		a.findViewById(button).performClick();
		// Waits up to 10s for an alert or for the screen to finish; on the success paths tested no
		// alert appears, so null is returned.
		Phone.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null || a.isFinishing());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** Whether the last submit sent a request (every request shows the progress dialog). */
	private static boolean sent() {
		// Looks through every dialog shown since the last reset, not only the latest, since an
		// alert follows the progress dialog.
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressiveDialog);
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private SharedPreferences account() {
		// Reads the preferences named account directly, where these tests expect the login to be
		// kept.
		return app.getSharedPreferences("account", 0);
	}

	/**
	 * A valid login opens Home and stores the server's user id, the name and the md5 of the
	 * password; the plain password appears in no stored value.
	 */
	@Test
	public void loginStoresAccountAndOpensHome() throws Exception {
		String name = unique(), id = Phone.newUser(name, "secret1");
		Activity a = login();
		assertNull(submit(a, R.id.btn_login, R.id.et_cou, name, R.id.et_pas, "secret1"));
		assertEquals(HomeActivity.class.getName(), Phone.nextStarted(1000).getComponent().getClassName());
		assertEquals(id, account().getString("UserId", null));
		assertEquals(name, account().getString("username", null));
		// 不存明文密码，存登录所发的md5
		assertEquals(CommonUtil.md5("secret1"), account().getString("password", null));
		assertFalse(account().getAll().containsValue("secret1"));
	}

	/**
	 * Registering opens Home and stores a login that the server then accepts, with the same user
	 * id it reports.
	 */
	@Test
	public void registerStoresLoginThatServerAccepts() throws Exception {
		String name = unique();
		Activity r = follow(login(), R.id.tv_register, RegisterActivity.class);
		assertEquals("注册", text(r, R.id.title_bar_name));
		assertNull(submit(r, R.id.btn_agree_register, R.id.edit_register_username, name, R.id.edit_register_email, name + "@mail.example",
				R.id.edit_register_password, "pass123"));
		assertEquals(HomeActivity.class.getName(), Phone.nextStarted(1000).getComponent().getClassName());
		assertEquals(name, account().getString("username", null));
		assertEquals(CommonUtil.md5("pass123"), account().getString("password", null));
		assertFalse(account().getAll().containsValue("pass123"));
		JSONObject back = serverLogin(name, "pass123");
		assertEquals(1, back.getInt("Status"));
		assertEquals(account().getString("UserId", null), back.getJSONObject("Data").getString("UserId"));
	}

	/**
	 * The recovery mail lands in the stub's outbox file; the regex finds the six-digit password in
	 * the mail to this address, which then logs in while the old one gets status 1010.
	 */
	@Test
	public void forgotPasswordMailsANewPassword() throws Exception {
		String name = unique();
		Phone.newUser(name, "oldpass");
		Activity f = follow(login(), R.id.tv_forget_password, ForgetPasswordActivity.class);
		assertEquals("找回密码", text(f, R.id.title_bar_name));
		assertEquals("密码已发送到您的邮箱", submit(f, R.id.btn_forget_comit, R.id.et_already_email, name + "@mail.example"));
		String mail = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.outbox"))), UTF_8);
		// [^.]* cannot cross a dot, so the match cannot run past another address into a later
		// mail.
		Matcher m = Pattern.compile("To: " + name + "@mail.example\n[^.]*新密码是：(\\d{6})").matcher(mail);
		assertTrue(mail, m.find());
		assertEquals(1, serverLogin(name, m.group(1)).getInt("Status"));
		assertEquals(1010, serverLogin(name, "oldpass").getInt("Status"));
	}

	/**
	 * The terms page shows the asset file verbatim whether opened from Login or from Register, and
	 * each title-bar back button finishes its own screen.
	 */
	@Test
	public void serviceTermsShowAssetTextFromLoginAndRegister() throws Exception {
		String terms = new String(Files.readAllBytes(Paths.get("src/main/assets/servicerainbocam.txt")), UTF_8);
		Activity t = follow(login(), R.id.tv_agree_user_agreement, ServiceTermActivity.class);
		assertEquals("服务条款", text(t, R.id.title_bar_title));
		assertEquals(terms, text(t, R.id.service_term_cont));
		Activity r = follow(login(), R.id.tv_register, RegisterActivity.class);
		t = follow(r, R.id.tv_agree_user_agreement, ServiceTermActivity.class);
		assertEquals(terms, text(t, R.id.service_term_cont));
		// 标题栏返回键关闭各自的界面
		t.findViewById(R.id.title_bar_left_btn).performClick();
		assertTrue(t.isFinishing());
		r.findViewById(R.id.title_bar_left_btn).performClick();
		assertTrue(r.isFinishing());
	}

	/**
	 * A blank name or empty password is refused before any request; a wrong password is refused by
	 * the server; forced statuses 1011 and 1012 map to their own messages, and no user id is
	 * stored.
	 */
	@Test
	public void loginEmptyFieldsAndErrorStatuses() throws Exception {
		String name = unique();
		Phone.newUser(name, "secret1");
		Activity a = login();
		// A single space counts as empty, so the name is trimmed before the check.
		assertEquals("请输入用户名", submit(a, R.id.btn_login, R.id.et_cou, " ", R.id.et_pas, "secret1"));
		assertFalse(sent());
		assertEquals("请输入密码", submit(a, R.id.btn_login, R.id.et_cou, name, R.id.et_pas, ""));
		assertFalse(sent());
		// Only the password is set here; the name stays from the previous submit.
		assertEquals("用户名或密码错误", submit(a, R.id.btn_login, R.id.et_pas, "secret2"));
		assertTrue(sent());
		// Forces the stub's reply status for the next login request.
		StubServer.answerNext("/user/login.htm", 1011);
		assertEquals("用户名不能为空", submit(a, R.id.btn_login));
		StubServer.answerNext("/user/login.htm", 1012);
		assertEquals("密码不能为空", submit(a, R.id.btn_login));
		assertFalse(a.isFinishing());
		assertEquals("", account().getString("UserId", ""));
	}

	/**
	 * The email field lists six domains after '@', narrows them by the typed part, and completing
	 * keeps the name; then each empty field and each malformed value is refused without a request,
	 * clearing the field at fault.
	 */
	@Test
	public void registerChecksFieldsBeforeSending() {
		Activity r = follow(login(), R.id.tv_register, RegisterActivity.class);
		int n = R.id.edit_register_username, e = R.id.edit_register_email, p = R.id.edit_register_password, go = R.id.btn_agree_register;
		// 输入"@"后列出域名，选中的域名接在用户名后
		AutoCompleteTextView mail = r.findViewById(e);
		mail.requestFocus();
		mail.setText("anna@");
		Phone.run(200);
		assertTrue(mail.isPopupShowing());
		assertEquals(6, mail.getAdapter().getCount());
		mail.setText("anna@q");
		Phone.run(200);
		assertEquals("@qq.com", mail.getAdapter().getItem(0));
		mail.setListSelection(0);
		mail.performCompletion();
		assertEquals("anna@qq.com", text(r, e));

		assertEquals("请填写用户名", submit(r, go, n, "", e, "anna@qq.com", p, "pass123"));
		assertEquals("请填写邮件地址", submit(r, go, n, "anna", e, "", p, "pass123"));
		assertEquals("请填写密码", submit(r, go, n, "anna", e, "anna@qq.com", p, ""));
		// Rows are name, email, password, expected message: names of 3 and 17 characters, an email
		// without a dot after '@', and passwords of 5 and 18 characters fail.
		String[][] bad = { { "abc", "anna@qq.com", "pass123", "用户名格式错误" }, { "abcdefghijklmnopq", "anna@qq.com", "pass123", "用户名格式错误" },
				{ "anna", "anna@qq", "pass123", "邮箱格式输入错误！" }, { "anna", "anna@qq.com", "pass1", "密码格式输入错误！" },
				{ "anna", "anna@qq.com", "pass12345678901234", "密码格式输入错误！" } };
		for (String[] b : bad) {
			assertEquals(b[3], submit(r, go, n, b[0], e, b[1], p, b[2]));
			assertFalse(sent());
			// Picks the field that should have been cleared from how the message begins.
			int cleared = b[3].startsWith("用户名") ? n : b[3].startsWith("邮箱") ? e : p;
			assertEquals(b[3], "", text(r, cleared));
		}
	}

	/**
	 * A taken name or email gets its own message, each forced status 1000 to 1005 and -1 maps to
	 * its message, and the never-registered name still cannot log in (1010).
	 */
	@Test
	public void registerErrorStatusesShowDialogs() throws Exception {
		String taken = unique();
		Phone.newUser(taken, "pass123");
		Activity r = follow(login(), R.id.tv_register, RegisterActivity.class);
		int n = R.id.edit_register_username, e = R.id.edit_register_email, p = R.id.edit_register_password, go = R.id.btn_agree_register;
		String other = unique();
		assertEquals("此账号名称已被占用", submit(r, go, n, taken, e, other + "@mail.example", p, "pass123"));
		assertEquals("此邮箱已被占用", submit(r, go, n, other, e, taken + "@mail.example", p, "pass123"));
		int[] statuses = { 1000, 1001, 1002, 1003, 1004, 1005, -1 };
		String[] msgs = { "请填写用户名", "用户名格式错误", "请填写邮件地址", "邮箱格式错误", "请填写密码", "密码长度6-16字符", "注册不成功" };
		for (int i = 0; i < statuses.length; i++) {
			StubServer.answerNext("/user/register.htm", statuses[i]);
			// Only the email is refilled; name and password keep the values from the previous
			// submit.
			assertEquals(msgs[i], submit(r, go, e, other + "@mail.example"));
		}
		assertFalse(r.isFinishing());
		assertEquals(1010, serverLogin(other, "pass123").getInt("Status"));
	}

	/**
	 * Recovery refuses an empty or malformed email before sending and clears the malformed one,
	 * reports an unknown email and a mail that cannot be written, and through all of this the old
	 * password keeps working.
	 */
	@Test
	public void forgotPasswordEmptyMalformedUnknownAndUnsent() throws Exception {
		String name = unique();
		Phone.newUser(name, "oldpass");
		Activity f = follow(login(), R.id.tv_forget_password, ForgetPasswordActivity.class);
		int e = R.id.et_already_email, go = R.id.btn_forget_comit;
		assertEquals("请输入注册邮箱", submit(f, go, e, ""));
		assertFalse(sent());
		assertEquals("邮箱格式不正确", submit(f, go, e, name + "@mail"));
		assertFalse(sent());
		assertEquals("", text(f, e));
		assertEquals("该邮箱未注册", submit(f, go, e, "x" + name + "@mail.example"));
		String outbox = System.getProperty("stub.outbox");
		// A path under pom.xml, a regular file, cannot be created, so writing the mail fails;
		// finally restores the old value for later tests.
		System.setProperty("stub.outbox", "pom.xml/outbox.txt");// 发件箱写不进去
		try {
			assertEquals("邮件发送失败，请稍后再试", submit(f, go, e, name + "@mail.example"));
		} finally {
			System.setProperty("stub.outbox", outbox);
		}
		assertEquals(1, serverLogin(name, "oldpass").getInt("Status"));
		f.findViewById(R.id.title_bar_left_btn).performClick();
		assertTrue(f.isFinishing());
	}
}
