package com.arcsoft.beautylink;

import static com.arcsoft.beautylink.TestSupport.tap;
import static com.arcsoft.beautylink.TestSupport.text;
import static com.arcsoft.beautylink.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.arcsoft.beautylink.cfg.Config;
import com.arcsoft.beautylink.net.NetRequester;
import com.arcsoft.beautylink.net.req.CreateAccountReq;
import com.arcsoft.beautylink.net.req.GetVerifyCodeReq;
import com.arcsoft.beautylink.net.req.LoginReq;
import com.arcsoft.beautylink.net.res.CommonRes;
import com.arcsoft.beautylink.net.res.CreateAccountRes;
import com.belrolia.helpers.rpc.RPCInfo;
import com.belrolia.helpers.rpc.RPCListener;
import com.belrolia.helpers.rpc.RPCResponse;
import com.belrolia.helpers.utils.SecurityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;
import java.util.function.Function;

/** Jobs 5-9 of JOBS.md: register, log in, change the password, log out, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void newProcess() throws Exception {
		TestSupport.newProcess();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the next screen the activity opens (a start is listed both as such and for a result) and checks which it is. */
	private static ShadowActivity.IntentForResult opened(Activity a, Class<?> screen) {
		// A start is listed both as a plain start and as a start for a result. This waits on the
		// for-result list.
		waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		// Drains the matching plain-start entry too, so a later peek or get does not see this
		// screen again.
		shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), r.intent.getComponent().getClassName());
		return r;
	}

	/** Hands a finished screen's result to the screen that started it for one. */
	private static void returnResult(Activity caller, ShadowActivity.IntentForResult r, Activity callee) {
		shadowOf(caller).receiveResult(r.intent, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
	}

	private static String freshMobile() {
		// "139" plus eight zero-padded digits from 0 to 99999999 makes an 11-digit mobile, e.g. 7
		// gives "13900000007".
		return String.format("139%08d", new Random().nextInt(100000000));
	}

	private static String sms(String mobile) {
		// Any failure reads as no message yet (null), so a waitFor can keep polling until the stub
		// server's code arrives.
		try {
			return TestSupport.readSms(mobile);
		} catch (Exception e) {
			return null;
		}
	}

	/** The main screen on the Settings tab, for whoever Config holds. */
	private static ActivityController<MainActivity> settings() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Leaves the main screen on the Settings tab, where the log-in, log-out and password rows
		// are.
		tap(main.get().findViewById(R.id.tab_indicator_setings));
		return main;
	}

	/** The main screen a start of it reaches, as Android routes it by the manifest: the stopped one in singleTask mode, else a new one. */
	private static MainActivity mainFor(Intent it, ActivityController<MainActivity> stopped) throws Exception {
		// Reads the launch mode from the merged manifest, as Android would, rather than assuming
		// it.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(it.getComponent(), 0);
		if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			// In singleTask mode the stopped instance gets the intent through onNewIntent, then
			// restarts and resumes.
			return stopped.newIntent(it).restart().resume().get();
		}
		return Robolectric.buildActivity(MainActivity.class, it).setup().get();
	}

	/** Sends a request through the app's NetRequester and waits for the stub server's answer. */
	private static RPCResponse answer(Function<RPCListener, RPCInfo> request) {
		// A one-slot array, since the anonymous listener can only write through an effectively
		// final reference.
		RPCResponse[] res = new RPCResponse[1];
		request.apply(new RPCListener() {
			public void onRequestOK(RPCInfo info, RPCResponse r) {
				res[0] = r;
			}

			public void onRequestError(RPCInfo info, Exception e) {
				// A transport error fails the test at once instead of leaving waitFor to run out.
				throw new AssertionError(e);
			}
		});
		waitFor(() -> res[0] != null);
		return res[0];
	}

	/** Whether the server now takes this mobile and password, asked as LoginActivity asks. */
	private static boolean passwordWorks(String mobile, String password) {
		LoginReq req = new LoginReq();
		req.Mobile = mobile;
		// Sends only hex characters 8 to 15 of the MD5 digest, eight characters, the form the
		// app's requests carry.
		req.Pwd = SecurityUtils.getMD5String(password).substring(8, 16);
		return ((CommonRes) answer(l -> NetRequester.login(req, l))).isValid();
	}

	/** A new customer, made with the app's own account calls (no password when null), stored as logged in. */
	private static String newCustomerLoggedIn(String password) throws Exception {
		String mobile = freshMobile();
		GetVerifyCodeReq code = new GetVerifyCodeReq();
		code.Mobile = mobile;
		answer(l -> NetRequester.getVerifyCode(code, l));
		CreateAccountReq req = new CreateAccountReq();
		req.BossID = TestSupport.BOSS_ID;
		req.Mobile = mobile;
		req.VerifyCode = TestSupport.readSms(mobile);
		// A null password makes a customer with none, which sends log-out and password change down
		// their set-a-password paths.
		req.Password = password == null ? null : SecurityUtils.getMD5String(password).substring(8, 16);
		CreateAccountRes res = (CreateAccountRes) answer(l -> NetRequester.createAccount(req, l));
		assertTrue(res.isValid());
		// The server gives CustomerID as a string; a non-numeric one throws NumberFormatException
		// here.
		Config.setCustomerID(Integer.parseInt(res.CustomerID));
		Config.setOAuthToken(res.OAuthToken);
		Config.setSelectedBossId(TestSupport.BOSS_ID);
		return mobile;
	}

	/** Fills the register screen in for a new mobile: the code the stub server sent it, a password. */
	private static String fillIn(RegisterActivity reg) {
		String mobile = freshMobile();
		type(reg, R.id.account, mobile);
		reg.findViewById(R.id.get_verify_code).performClick();
		// The code is sent asynchronously, so the field is only filled once the stub server has
		// recorded it.
		waitFor(() -> sms(mobile) != null);
		type(reg, R.id.verify_code, sms(mobile));
		type(reg, R.id.edit_password, "abc123");
		return mobile;
	}

	/** On the brand screen the register screen opened, chooses the hot brands at those places and goes on. */
	private static ConcernBrandActivity chooseBrand(RegisterActivity reg, int... places) {
		ConcernBrandActivity brands = Robolectric.buildActivity(ConcernBrandActivity.class, opened(reg, ConcernBrandActivity.class).intent).setup().get();
		GridView hot = (GridView) brands.findViewById(R.id.hot_brand_container);
		// Waits only until the first place exists, so callers must list the highest place first,
		// as (1, 0) does.
		waitFor(() -> hot.getCount() > places[0]);
		for (int place : places) {
			// Position and id are both the place.
			hot.performItemClick(hot.getChildAt(place), place, place);
		}
		// The title bar's right button submits the chosen brands.
		brands.findViewById(R.id.title_bar_r_btn).performClick();
		return brands;
	}

	/** Job 5: register from the launch screen: code, password, agreement, brands, then the main screen. */
	@Test
	public void registerFromLaunchScreen() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		launch.findViewById(R.id.go_to_register).performClick();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, opened(launch, RegisterActivity.class).intent).setup().get();

		fillIn(reg);
		reg.findViewById(R.id.view_agreement).performClick();
		opened(reg, ProtocolActivity.class);
		// Submit is expected enabled once the form is filled and the agreement has been viewed.
		assertTrue(reg.findViewById(R.id.submit).isEnabled());
		reg.findViewById(R.id.submit).performClick();
		opened(chooseBrand(reg, 0), MainActivity.class);
		assertTrue(Config.hasCustomerID());
		assertTrue(Config.hasOAuthToken());
	}

	/** Job 6: log in from the launch screen; the main screen opens for the stored customer. */
	@Test
	public void logInFromLaunchScreen() {
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		launch.findViewById(R.id.go_to_login).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened(launch, LoginActivity.class).intent).setup().get();
		type(login, R.id.account, TestSupport.MOBILE);
		type(login, R.id.password, TestSupport.PASSWORD);
		login.findViewById(R.id.login).performClick();

		opened(login, MainActivity.class);
		assertEquals(TestSupport.CUSTOMER_ID, Config.getCustomerID());
		assertTrue(Config.hasOAuthToken());
	}

	/** Job 7: change the password from Settings; the new one then logs in. */
	@Test
	public void changePasswordFromSettings() throws Exception {
		String mobile = newCustomerLoggedIn("abc123");
		MainActivity main = settings().get();
		main.findViewById(R.id.go_to_mzp_pwd).performClick();
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, opened(main, ResetPasswordActivity.class).intent).setup().get();
		waitFor(() -> reset.findViewById(R.id.three_editors).getVisibility() == View.VISIBLE);
		type(reset, R.id.src_pwd_editor, "abc123");
		type(reset, R.id.new_pwd_editor, "xyz789");
		type(reset, R.id.confirm_pwd_editor, "xyz789");
		reset.findViewById(R.id.ok_btn).performClick();
		waitFor(reset::isFinishing);
		assertEquals(reset.getString(R.string.pwd_set_success), toast());
		assertTrue(passwordWorks(mobile, "xyz789"));
		assertFalse(passwordWorks(mobile, "abc123"));
	}

	/** Job 8: log out from Settings; a customer with no password sets one first. */
	@Test
	public void logOutFromSettingsSettingPasswordFirst() {
		// Customer 1002 is one the stub server keeps without a password, so log-out must ask for
		// one first.
		Config.setCustomerID(1002);
		Config.setOAuthToken("token1002");
		Config.setSelectedBossId(TestSupport.BOSS_ID);
		MainActivity main = settings().get();
		assertEquals(main.getString(R.string.exit_login), text(main, R.id.reg_login_exit_login));
		main.findViewById(R.id.reg_login_exit_login).performClick();

		ShadowActivity.IntentForResult r = opened(main, SetPasswordActivity.class);
		// The password screen is started for a result; log-out goes on only once that result is
		// handed back below.
		assertEquals(18, r.requestCode);
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, r.intent).setup().get();
		type(set, R.id.pwd_input, "pwd2002");
		set.findViewById(R.id.ok_btn).performClick();
		waitFor(set::isFinishing);
		// Until this result arrives, main must neither clear Config nor finish.
		returnResult(main, r, set);

		assertFalse(Config.hasCustomerID());
		assertNull(Config.getOAuthToken());
		assertTrue(main.isFinishing());
		Intent it = opened(main, LaunchActivity.class).intent;
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class, it).setup().get();
		assertEquals(View.VISIBLE, launch.findViewById(R.id.go_to_login).getVisibility());
		// "13800000002" is customer 1002's mobile; the password set during log-out must now log
		// them in.
		assertTrue(passwordWorks("13800000002", "pwd2002"));
	}

	/** Job 9: logged out, Settings offers log in and, from there, register; a new main screen shows the new customer. */
	@Test
	public void logInOrRegisterFromSettingsWhileLoggedOut() throws Exception {
		ActivityController<MainActivity> ctl = settings();
		MainActivity main = ctl.get();
		assertEquals(main.getString(R.string.register_login), text(main, R.id.reg_login_exit_login));
		assertEquals(View.GONE, main.findViewById(R.id.go_to_mzp_pwd).getVisibility());
		main.findViewById(R.id.reg_login_exit_login).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, opened(main, LoginActivity.class).intent).setup().get();
		// Stops main as Android would once log-in covers it, so mainFor can hand it the new intent
		// in singleTask mode.
		ctl.pause().stop();
		login.findViewById(R.id.register).performClick();
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, opened(login, RegisterActivity.class).intent).setup().get();

		String mobile = fillIn(reg);
		reg.findViewById(R.id.submit).performClick();
		// Places 1 then 0: the highest first, as chooseBrand requires.
		MainActivity fresh = mainFor(opened(chooseBrand(reg, 1, 0), MainActivity.class).intent, ctl);
		assertTrue(main.isFinishing());
		tap(fresh.findViewById(R.id.tab_indicator_mine));
		waitFor(() -> mobile.equals(text(fresh, R.id.vip_number)));
		waitFor(() -> "兰芝雅".equals(text(fresh, R.id.title_bar_text)));
		// the chosen brands and the add-brand entry
		ListView menu = (ListView) fresh.findViewById(R.id.list_view);
		// Three rows: the two chosen brands plus the add-brand entry.
		assertEquals(3, menu.getAdapter().getCount());
		tap(fresh.findViewById(R.id.tab_indicator_setings));
		assertEquals(fresh.getString(R.string.exit_login), text(fresh, R.id.reg_login_exit_login));

		// Android destroys the finished screen; the new one's menu still switches the brand its pages show
		ctl.destroy();
		tap(fresh.findViewById(R.id.tab_indicator_info));
		// 美肤汇, the menu's second brand
		menu.performItemClick(menu.getChildAt(2), 2, 0);
		waitFor(() -> "美肤汇".equals(text(fresh, R.id.title_bar_text)));
	}

	/** Mistakes the login screen catches itself, and a wrong password the server refuses: nobody is logged in. */
	@Test
	public void logInMistakesAreShownAndNothingIsStored() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// An empty mobile is refused locally before any request is sent.
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.error_mobile_num), toast());
		// Seven digits are refused too; the full mobile is eleven.
		type(login, R.id.account, "1380000");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.error_mobile_num), toast());
		type(login, R.id.account, TestSupport.MOBILE);
		// Five characters fail the length check, while six pass it and go to the server.
		type(login, R.id.password, "12345");
		login.findViewById(R.id.login).performClick();
		assertEquals(login.getString(R.string.length_of_pwd), toast());
		type(login, R.id.password, "654321");
		login.findViewById(R.id.login).performClick();
		// The wrong password is refused only by the server, so its toast comes asynchronously.
		waitFor(() -> login.getString(R.string.error_m_205).equals(toast()));

		assertFalse(Config.hasCustomerID());
		assertNull(Config.getOAuthToken());
		assertFalse(login.isFinishing());
		// A failed log-in opens no screen.
		assertNull(shadowOf(login).peekNextStartedActivityForResult());
	}

	/** A screen that needs a login starts it for a result: backing out does nothing, logging in carries the click on. */
	@Test
	public void logInForResultLetsTheCallerCarryOn() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tap(main.findViewById(R.id.tab_indicator_mine));
		main.findViewById(R.id.go_to_personal_info).performClick();
		ShadowActivity.IntentForResult r = opened(main, LoginActivity.class);
		// Built without setup, so the calling activity is set before onCreate and LoginActivity
		// knows it was started for a result.
		ActivityController<LoginActivity> ctl = Robolectric.buildActivity(LoginActivity.class, r.intent);
		shadowOf(ctl.get()).setCallingActivity(main.getComponentName());
		LoginActivity back = ctl.setup().get();
		back.findViewById(R.id.title_bar_l_img).performClick();
		returnResult(main, r, back);
		// A cancelled log-in must not start the personal-info screen.
		assertNull(shadowOf(main).peekNextStartedActivityForResult());

		main.findViewById(R.id.go_to_personal_info).performClick();
		r = opened(main, LoginActivity.class);
		ctl = Robolectric.buildActivity(LoginActivity.class, r.intent);
		shadowOf(ctl.get()).setCallingActivity(main.getComponentName());
		LoginActivity login = ctl.setup().get();
		type(login, R.id.account, TestSupport.MOBILE);
		type(login, R.id.password, TestSupport.PASSWORD);
		login.findViewById(R.id.login).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// Started for a result, LoginActivity only finishes with RESULT_OK and opens no main
		// screen itself; the caller carries on.
		assertNull(shadowOf(login).peekNextStartedActivityForResult());
		returnResult(main, r, login);
		opened(main, PersonalInfoActivity.class);
	}

	/** Log-out: with a password it runs at once; backing out of setting one keeps the customer logged in. */
	@Test
	public void logOutRunsAtOnceWithPasswordAndNotWhenSettingOneIsLeft() throws Exception {
		// TestSupport.loggedIn stores a customer with a password, so log-out runs without the
		// password screen.
		TestSupport.loggedIn();
		MainActivity main = settings().get();
		main.findViewById(R.id.reg_login_exit_login).performClick();
		opened(main, LaunchActivity.class);
		assertFalse(Config.hasCustomerID());

		newCustomerLoggedIn(null);
		MainActivity main2 = settings().get();
		main2.findViewById(R.id.reg_login_exit_login).performClick();
		ShadowActivity.IntentForResult r = opened(main2, SetPasswordActivity.class);
		SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, r.intent).setup().get();
		// Five characters are refused locally, and the screen stays open.
		type(set, R.id.pwd_input, "12345");
		set.findViewById(R.id.ok_btn).performClick();
		assertEquals(set.getString(R.string.length_of_pwd), toast());
		assertFalse(set.isFinishing());
		// Backing out returns no success, so the customer stays logged in.
		set.findViewById(R.id.title_bar_l_img).performClick();
		returnResult(main2, r, set);

		assertTrue(Config.hasOAuthToken());
		assertFalse(main2.isFinishing());
		assertEquals(main2.getString(R.string.exit_login), text(main2, R.id.reg_login_exit_login));
	}

	/** Changing the password: the old one is checked when there is one, the new one must be typed twice alike. */
	@Test
	public void changePasswordChecksOldPasswordAndConfirmation() throws Exception {
		TestSupport.loggedIn();
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		waitFor(() -> reset.findViewById(R.id.three_editors).getVisibility() == View.VISIBLE);
		// The confirmation mismatch is caught locally first, before the old password is ever sent.
		type(reset, R.id.src_pwd_editor, "000000");
		type(reset, R.id.new_pwd_editor, "xyz789");
		type(reset, R.id.confirm_pwd_editor, "xyz788");
		reset.findViewById(R.id.ok_btn).performClick();
		assertEquals(reset.getString(R.string.pwd_different), toast());
		type(reset, R.id.confirm_pwd_editor, "xyz789");
		reset.findViewById(R.id.ok_btn).performClick();
		// Only after the confirmation matches does the server check the old password and refuse
		// it.
		waitFor(() -> reset.getString(R.string.error_m_206).equals(toast()));
		assertFalse(reset.isFinishing());

		String mobile = newCustomerLoggedIn(null);
		ResetPasswordActivity create = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
		// ok_btn shows once the screen has learned whether the customer has a password.
		waitFor(() -> create.findViewById(R.id.ok_btn).getVisibility() == View.VISIBLE);
		// With no password there is no old one to check, so the three_editors group stays hidden.
		assertEquals(View.GONE, create.findViewById(R.id.three_editors).getVisibility());
		type(create, R.id.new_pwd_editor, "new456");
		type(create, R.id.confirm_pwd_editor, "new456");
		create.findViewById(R.id.ok_btn).performClick();
		waitFor(create::isFinishing);
		assertTrue(passwordWorks(mobile, "new456"));
	}
}
