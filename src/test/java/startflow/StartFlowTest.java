package startflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.TextView;


import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import andon.common.C;
import andon.common.PatternJudge;
import andon.common.PlayAlertSound;
import andon.common.RuntimeEnvironmentService;
import andon.isa.database.Announcement;
import andon.isa.database.DataBaseClass;
import andon.isa.fragment.Act_HomePage;
import andon.isa.newpanel.HowToGetQRcode;
import andon.isa.newpanel.Panel_1_0_Login;
import andon.isa.newpanel.Panel_1_1_1_1_1_user_information;
import andon.isa.newpanel.Panel_1_1_1_1_Phone_verification;
import andon.isa.newpanel.Panel_1_1_1_Register;
import andon.isa.newpanel.Panel_1_1_Terms_and_Conditions;
import andon.isa.newpanel.Panel_1_3_1_1_Input_new_Password;
import andon.isa.newpanel.Panel_1_3_Forget_Password;
import andon.isa.newpanel.Panel_1_4_1_Select_Join_or_Create;
import andon.isa.newpanel.Panel_1_4_3_Creat_Home_group;
import andon.isa.newpanel.Panel_1_4_congratulations;
import com.brareza.Zxing.Demo.CaptureActivity;

import iSA.common.MainActivity;
import iSA.common.MyService;
import iSA.common.R;
import launch.AppHost;
import launch.AppSession;
import stubs.cloud.CloudServer;
import stubs.cloud.CloudState;

/**
 * The app's start and its account jobs as a user goes through them, with the cloud stand-in: the
 * launcher's start screen, sign-up through the app's own screens, signing in, a wrong password, a
 * forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

	private static final String PHONE = "4155550100";
	/**
	 * Upper bound in milliseconds for every host.until wait in these tests.
	 */
	private static final long WAIT = 10000;
	private final Application app = RuntimeEnvironment.getApplication();
	private AppHost host;

	@Before
	public void startCloud() throws Exception {
		CloudServer.start();
		host = new AppHost();
	}

	/** Ends the session (its pending requests too: HttpModel refuses an id still pending) and the cloud. */
	@After
	public void stopCloud() {
		AppSession.stop();
	}

	@Test
	public void startScreenShowsItsVersionThenTheLoginScreenOpens() throws Exception {
		// Launched with a settle of 0, so the start screen is still on top when its version text
		// is read.
		MainActivity start = (MainActivity) host.launch(MainActivity.class, 0);
		assertEquals(app.getString(R.string.appsVersion), start.start_tv_version.getText().toString());

		// The start screen moves on by itself; the checks below hold once the login screen is on
		// top.
		host.until(Panel_1_0_Login.class, WAIT);
		assertTrue(app.getDatabasePath(DataBaseClass.DATABASE_NAME).exists());
		assertTrue(host.running(MyService.class));
		assertTrue(host.running(RuntimeEnvironmentService.class));
		host.find("login_ed_phone");
		host.find("login_ed_password");
		assertEquals(app.getString(R.string.videoshow_login), ((TextView) host.find("login_bt_login")).getText().toString());
	}

	/** A phone without a default alarm sound (its player cannot be made) starts the app all the same. */
	@Test
	public void startsOnAPhoneWithoutAnAlarmSound() throws Exception {
		// With no alert sound and a media info provider that returns null, the alarm player cannot
		// be prepared; the start must still reach the login screen.
		PlayAlertSound.playAlertSound = null;
		ShadowMediaPlayer.setMediaInfoProvider(source -> null);
		host.launch(MainActivity.class, 0);

		host.until(Panel_1_0_Login.class, WAIT);
		assertTrue(host.running(RuntimeEnvironmentService.class));
	}

	@Test
	public void signsUpThroughTheAppThenSignsInToTheHomePage() throws Exception {
		host.launch(MainActivity.class, 0);
		host.until(Panel_1_0_Login.class, WAIT);
		host.click("login_tv_newhere");
		host.until(Panel_1_1_Terms_and_Conditions.class, WAIT);
		host.click("terms_and_conditions_iv_check");
		host.click("terms_and_conditions_bt_next");
		host.until(Panel_1_1_1_Register.class, WAIT);
		host.type("register_ed_phone", PHONE);
		host.click("register_bt_next");
		host.until(Panel_1_1_1_1_Phone_verification.class, WAIT);
		host.type("signup_verification_ed_verification", CloudServer.state().securityCode(PHONE));
		host.click("signup_verification_bt_sign_up");
		host.until(Panel_1_1_1_1_1_user_information.class, WAIT);
		host.type("user_information_ed_nickname", "Ann");
		host.type("user_information_ed_safey_email", "ann@example.com");
		// a password shorter than the app takes is refused with a message naming the length it takes
		host.type("user_information_ed_password", "secret1");
		// The confirmation matches, so length is the only thing the app can refuse here.
		host.type("user_information_ed_password_confirm", "secret1");
		host.click("user_information_bt_next");
		String tooShort = app.getString(R.string.passwordiswrong);
		// String.valueOf turns a missing toast into "null", which never equals the message, so
		// this waits until that toast has been shown.
		host.until("the password-length message", () -> tooShort.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), WAIT);
		// Ties the message's text to PatternJudge.PWD_LENGHT, so the message and the length the
		// app checks cannot drift apart unnoticed.
		assertTrue(tooShort, tooShort.contains("at least " + PatternJudge.PWD_LENGHT + " "));
		assertTrue(host.top() instanceof Panel_1_1_1_1_1_user_information);
		host.type("user_information_ed_password", "secret123");
		host.type("user_information_ed_password_confirm", "secret123");
		host.click("user_information_bt_next");
		host.until(Panel_1_4_congratulations.class, WAIT);
		assertEquals("Ann", CloudServer.state().accounts.get(PHONE).name);
		host.click("congratulations_bt_create");
		host.until(Panel_1_4_1_Select_Join_or_Create.class, WAIT);
		host.click("select_options_bt_add");
		host.until(Panel_1_4_3_Creat_Home_group.class, WAIT);
		host.type("create_home_ed_home_name", "Oak Street");
		host.click("create_home_bt_down");
		host.until(Act_HomePage.class, WAIT);

		// Out through the drawer's account page, and in again with the new account.
		host.click("adddevices_set_bt_back");
		host.until("the drawer open", () -> drawerOpen(), WAIT);
		host.click("iv_my_account");
		// a tap lands on the account page once the drawer has slid shut (while it shows, it takes the tap)
		host.until("the drawer shut", () -> !((DrawerLayout) host.top().findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.LEFT), WAIT);
		host.click("user_settings_bt_log_out");
		host.until(Panel_1_0_Login.class, WAIT);
		host.type("login_ed_phone", PHONE);
		host.type("login_ed_password", "secret123");
		host.click("login_bt_login");
		host.until(Act_HomePage.class, WAIT);
		host.click("adddevices_set_bt_back");
		host.until("the drawer open", () -> drawerOpen(), WAIT);
		// After signing in again, the drawer shows the home name and nickname, which now come only
		// from the cloud.
		assertEquals("Oak Street", ((TextView) host.find("tv_home_name")).getText().toString());
		assertEquals("Ann", ((TextView) host.find("tv_my_account")).getText().toString());
	}

	@Test
	public void aWrongPasswordShowsTheAppsMessage() throws Exception {
		// The stored hash is of secret123; the typed password differs only in its last character.
		account("secret123");
		host.launch(MainActivity.class, 0);
		host.until(Panel_1_0_Login.class, WAIT);
		host.type("login_ed_phone", PHONE);
		host.type("login_ed_password", "secret124");
		host.click("login_bt_login");

		String message = app.getString(R.string.error_204);
		host.until("the wrong-password message", () -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())), WAIT);
		// A refused sign-in leaves the login screen on top, and its button stays clickable so the
		// user can try again.
		assertTrue(host.top() instanceof Panel_1_0_Login);
		assertTrue(host.find("login_bt_login").isClickable());
	}

	@Test
	public void resetsAForgottenPasswordThroughTheAppThenSignsInWithTheNewOne() throws Exception {
		account("secret123");
		host.launch(MainActivity.class, 0);
		host.until(Panel_1_0_Login.class, WAIT);
		host.click("login_tv_forget");
		host.until(Panel_1_3_Forget_Password.class, WAIT);
		host.type("forget_password_ed_phone", PHONE);
		host.click("forget_password_bt_next");
		host.until(Panel_1_1_1_1_Phone_verification.class, WAIT);
		// The forgotten-password path reuses the sign-up verification screen and its ids.
		host.type("signup_verification_ed_verification", CloudServer.state().securityCode(PHONE));
		host.click("signup_verification_bt_sign_up");
		host.until(Panel_1_3_1_1_Input_new_Password.class, WAIT);
		host.type("input_new_password_ed_password", "newpass99");
		host.type("input_new_password_ed_confirmpassword", "newpass99");
		host.click("input_new_password_bt_next");
		host.until(Panel_1_0_Login.class, WAIT);
		host.type("login_ed_phone", PHONE);
		host.type("login_ed_password", "newpass99");
		host.click("login_bt_login");
		// The account has no home yet: the app asks to create or join one.
		host.until(Panel_1_4_1_Select_Join_or_Create.class, WAIT);
	}

	/**
	 * The scanner's "where is the code" link opens the walkthrough, and back returns to the
	 * scanner.
	 */
	@Test
	public void theJoinScannerLeadsToTheWalkthroughOfWhereTheCodeIsAndBack() throws Exception {
		account("secret123");
		host.launch(MainActivity.class, 0);
		host.until(Panel_1_0_Login.class, WAIT);
		host.type("login_ed_phone", PHONE);
		host.type("login_ed_password", "secret123");
		host.click("login_bt_login");
		host.until(Panel_1_4_1_Select_Join_or_Create.class, WAIT);
		host.click("select_options_bt_jion");
		host.until(CaptureActivity.class, WAIT);
		// Clicked by its shown text, since host.click falls back to matching text when no id
		// matches.
		host.click(app.getString(R.string.spot_plus_tv_qrcode));
		host.until(HowToGetQRcode.class, WAIT);
		host.back();
		host.until(CaptureActivity.class, WAIT);
	}

	/**
	 * The cloud's announcement (stubs.cloud.announcement), fetched at a sign-in, is shown over the
	 * login screen at a later start with its image (the first start after the sign-in downloads
	 * it, Announcement.checkImg); Skip leaves the login screen (no sign-in remembered).
	 */
	@Test
	public void theCloudsAnnouncementShowsAtALaterStartAndSkipLeavesTheLoginScreen() throws Exception {
		CloudServer.stop();
		System.setProperty("stubs.cloud.announcement", "stubs/server/announcement.json");
		try {
			CloudServer.start();
		} finally {
			System.clearProperty("stubs.cloud.announcement");
		}
		account("secret123");
		host.launch(MainActivity.class, 0);
		host.until(Panel_1_0_Login.class, WAIT);
		// "Remember me" off: a later start shows the login screen rather than signing in
		host.click("login_iv_isrememberpassword");
		host.type("login_ed_phone", PHONE);
		host.type("login_ed_password", "secret123");
		host.click("login_bt_login");
		// The first sign-in only fetches and stores the announcement; nothing is shown yet.
		host.until("the announcement fetched", () -> Announcement.get(app) != null, WAIT);
		// The second start runs the image download; the test waits until the file exists in
		// C.adPath.
		host.launch(MainActivity.class, 0);
		host.until(Panel_1_0_Login.class, WAIT);
		host.until("the image downloaded", () -> new File(C.adPath, "announcement.f").exists(), WAIT);
		// Only the third start finds both the announcement and its image, so the style-1 overlay
		// shows.
		host.launch(MainActivity.class, 0);
		Panel_1_0_Login login = host.until(Panel_1_0_Login.class, WAIT);

		assertTrue(login.findViewById(R.id.rl_style_1).isShown());
		// A BitmapDrawable background shows the downloaded image was loaded, not just the layout
		// shown.
		assertTrue(login.findViewById(R.id.iv_style1_bg).getBackground() instanceof BitmapDrawable);
		host.click("tv_skip");
		// After Skip the overlay is hidden and the login button beneath it shows.
		assertFalse(login.findViewById(R.id.rl_style_1).isShown());
		assertTrue(host.find("login_bt_login").isShown());
	}

	/** An account the cloud already keeps (signed up before), with no home. */
	private static void account(String password) throws Exception {
		// Only these fields are set, so the account has no home and a sign-in leads to the
		// create-or-join page.
		CloudState.Account account = new CloudState.Account();
		account.un = PHONE;
		account.pw = AppSession.md5(password);
		account.statNum = "+1";
		account.userid = "1";
		CloudServer.state().accounts.put(PHONE, account);
	}

	private boolean drawerOpen() {
		DrawerLayout drawer = (DrawerLayout) host.top().findViewById(R.id.drawer_layout);
		// Both must hold: the drawer reports open, and the account row is shown, so the next click
		// on iv_my_account finds a shown view.
		return drawer.isDrawerOpen(Gravity.LEFT) && host.find("iv_my_account").isShown();
	}
}
