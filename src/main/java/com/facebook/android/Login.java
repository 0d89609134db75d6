/*
 * Login screen for the blackjack game, and the only place in this code that sends account
 * requests. On creation it restores any saved Facebook or mobile token from shared preferences and
 * goes straight to Game when one can be used; otherwise it shows the home panel and wires each
 * button to a listener object built around this activity. The mobile sub-panels switch visibility
 * through panelState, and onBackPressed reads that field to decide between returning home and
 * confirming exit. The three HTTP helpers post form fields to one endpoint that differs only by
 * auth_type, and return the response body as text.
 */
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.weldaria.games.blackjack.Game;
import eu.weldaria.games.blackjack.GameApp;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack.ShowAlert;
import eu.weldaria.games.social.AccessToken;
import eu.weldaria.games.utils.HttpRequest;

import java.util.Hashtable;

public class Login extends Activity {
	/**
	 * Only onDestroy touches this field in this code, setting it to null.
	 */
	an sessionManager;
	private FrameLayout topLayout;
	private LoginButton facebookButton;
	private Button mobileLoginButton;
	private Button offlineButton;
	GameApp gameApp;
	r facebookSession;
	AccessToken mobileSession;
	LinearLayout buttonsContainer;
	LinearLayout mobileContainer;
	LinearLayout mobileLoginContainer;
	LinearLayout mobileSignupContainer;
	LinearLayout mobileForgotContainer;
	private Button backButton;
	private Button signupButton;
	private Button forgotButton;
	private Button loginFormButton;
	private Button signupFormButton;
	private Button forgotFormButton;
	EditText usernameLoginEdit;
	EditText passwordLoginEdit;
	EditText usernameSignupEdit;
	EditText passwordSignupEdit;
	EditText passwordConfirmEdit;
	EditText emailSignupEdit;
	EditText emailForgotEdit;
	TextView headerText;
	/**
	 * Holds one of the four panel constants below; onBackPressed treats every value other than
	 * homePanelState as a sub-panel.
	 */
	int panelState;
	final int homePanelState = 0;
	final int mobilePanelState = 4;
	final int signupPanelState = 5;
	final int forgotPanelState = 6;
	/**
	 * Read by onDestroy, which kills the process when this is true; the code here only ever sets
	 * it to false, just before handing off to Game.
	 */
	boolean restartOnExit = false;
	/**
	 * Filled in by onCreate and read by registerAccount, so a sign-up must come after onCreate has
	 * run.
	 */
	String udid = null;
	/**
	 * Posts username, password, email, udid and the fixed "lala" field, then returns the response
	 * body, or null if any exception was caught and logged. It is an instance method because it
	 * reads udid, and it blocks on the network, so callers must run it off the main thread.
	 */
	final String registerAccount(String username, String password,
			String email) {
		String ret = null;
		HttpRequest request = null;
		try {
			String u1 = "https://login.example/mobsocial_http/mappLogin?auth_type=5";

			// For sign-up this gives a URL ending in "auth_type=5&l=1".
			String url = u1 + "&l=1";
			request = new HttpRequest();
			Hashtable params = new Hashtable();
			params.put("username", username);
			params.put("password", password);
			params.put("email", email);
			params.put("udid", udid);
			params.put("lala","1");
			ret = request.post(url, params).body;
		} catch (Exception e) {
			Log.e("ERROR", "exception:" + e);
			e.printStackTrace();

		} finally {
			request.close();
		}
		return ret;
	}
	/**
	 * Same request pattern as registerAccount but with auth_type=4 and only username and password;
	 * it returns null on any caught exception.
	 */
	static String loginAccount(String username, String password) {
		String ret = null;
		HttpRequest request = null;
		try {
			String u1 = "https://login.example/mobsocial_http/mappLogin?auth_type=4";
			String url = u1 + "&l=1";
			request = new HttpRequest();
			Hashtable params = new Hashtable();
			params.put("username", username);
			params.put("password", password);
			params.put("lala","1");
			ret = request.post(url, params).body;
		} catch (Exception e) {
			Log.e("ERROR", "exception:" + e);
			e.printStackTrace();
		} finally {
			request.close();
		}

		return ret;
	}

	/**
	 * Sends only the email with auth_type=6; it returns the body, or null on failure.
	 */
	static String recoverPassword(String email) {
		String ret = null;
		HttpRequest request = null;
		try {
			String u1 = "https://login.example/mobsocial_http/mappLogin?auth_type=6";
			String url = u1 + "&l=1";
			request = new HttpRequest();
			Hashtable params = new Hashtable();
			params.put("email", email);
			params.put("lala","1");
			ret = request.post(url, params).body;
		} catch (Exception e) {
			Log.e("ERROR", "exception:" + e);
			e.printStackTrace();
		} finally {
			request.close();
		}
		return ret;
	}

	/**
	 * Starts the ShowAlert activity and returns at once, passing the text under "alert_message"
	 * along with mode "1".
	 */
	public final void showAlert(String alert) {
		Intent alertIntent = new Intent(this.getApplicationContext(),
				ShowAlert.class);
		alertIntent.putExtra("alert_message", alert);
		alertIntent.putExtra("mode", "1");
		this.startActivity(alertIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results reach the Facebook session only while it exists; after onDestroy clears it, they
		// are dropped.
		if (facebookSession != null) {
			// When b is null, a is set and the button is updated before the result is forwarded,
			// so this order has to stay.
			if (facebookSession.b == null) {
				facebookSession.a = 32665;
				facebookButton.b();
			}
			facebookSession.a(requestCode, resultCode, data);
		}
	}

	/**
	 * A single listener instance serves both the Yes and No buttons of the exit dialog.
	 */
	private DialogInterface.OnClickListener dialogListener = new ExitDialogListener(
			this);

	@Override
	public void onBackPressed() {
		// The superclass is never called, so Back never closes this activity directly: on home it
		// asks for confirmation, and anywhere else it returns home.
		if (panelState == homePanelState) {
			new AlertDialog.Builder(Login.this)
					.setMessage(R.string.you_are_about_to_exit_live_blackjack_are_you_sure_)
					.setPositiveButton(R.string.yes, dialogListener)
					.setNegativeButton(R.string.no, dialogListener).show();
		}else {
			// Every sub-panel leaves by hiding the whole mobile container.
			buttonsContainer.setVisibility(View.VISIBLE);
			mobileContainer.setVisibility(View.GONE);
			panelState = homePanelState;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which Android enforces by throwing.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.gameApp = (GameApp) getApplication();
		// The views below can only be found after the layout is set here.
		this.setContentView(R.layout.login);
		this.facebookButton = (LoginButton) findViewById(R.id.login_fb);
		this.mobileLoginButton = (Button) findViewById(R.id.login_mb);
		this.offlineButton = (Button) findViewById(R.id.offline_button);
		panelState = homePanelState;
		this.buttonsContainer = (LinearLayout) findViewById(R.id.login_buttons_container);
		this.mobileContainer = (LinearLayout) findViewById(R.id.mb_container);
		this.mobileLoginContainer = (LinearLayout) findViewById(R.id.mb_login_container);
		this.mobileSignupContainer = (LinearLayout) findViewById(R.id.mb_signup_container);
		this.mobileForgotContainer = (LinearLayout) findViewById(R.id.mb_forgot_container);
		this.backButton = (Button) findViewById(R.id.backB);
		this.signupButton = (Button) findViewById(R.id.signup_btn);
		this.forgotButton = (Button) findViewById(R.id.forgot_btn);
		this.loginFormButton = (Button) findViewById(R.id.login_form_btn);
		this.signupFormButton = (Button) findViewById(R.id.signup_form_btn);
		this.forgotFormButton = (Button) findViewById(R.id.forgot_form_btn);
		this.usernameLoginEdit = (EditText) findViewById(R.id.username_login_form_edit);
		this.passwordLoginEdit = (EditText) findViewById(R.id.password_login_form_edit);
		
		this.usernameSignupEdit = (EditText) findViewById(R.id.username_signup_form_edit);
		this.passwordSignupEdit = (EditText) findViewById(R.id.password_signup_form_edit);
		this.passwordConfirmEdit = (EditText) findViewById(R.id.password_confirm_signup_form_edit);
		this.emailSignupEdit = (EditText) findViewById(R.id.email_signup_form_edit);
		
		this.emailForgotEdit = (EditText) findViewById(R.id.email_forgot_form_edit);
		this.headerText = (TextView) findViewById(R.id.header_txt);
		topLayout = (FrameLayout) findViewById(R.id.top_level_layout);
		this.facebookSession = new r("YOUR_FACEBOOK_APP_ID");
		this.mobileSession = new AccessToken();

		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			udid = telephonyManager.getDeviceId();
		} catch (SecurityException e) {
			// Android 10 and later refuse the device id to ordinary apps.
		}
		// Without a device id the sign-up request cannot be built: the Android id stands in.
		if (udid == null)
			udid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// restore the saved Facebook session
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(
				"facebook-session", MODE_PRIVATE);
		// The session receives the saved token (null if none) and the saved expiry (0 if none)
		// before the check at 235 uses them.
		facebookSession.a(sharedPreferences.getString("access_token", null));
		facebookSession.a(sharedPreferences.getLong("expires_in", 0L));
		facebookSession.a();
		// The mobile token comes from a separate preferences file and stays null if no token was
		// ever saved.
		mobileSession.accessToken = getApplicationContext().getSharedPreferences(
				"mobilesocial-session", MODE_PRIVATE).getString("mapp_access_token", null);
		if (facebookSession != null) {
			if (facebookSession.a()) {
				// The token is handed to Game through the shared GameApp object, not through the
				// intent.
				gameApp.fbAccessToken = facebookSession.b();
				// proceed to the game
				Intent intent = new Intent(this, Game.class);
				// CLEAR_TOP removes any activities above an existing Game instance in the back
				// stack.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.restartOnExit = false;
				// finish() does not end onCreate, so the return skips the mobile-token check and
				// the listener setup below.
				finish();
				return;
			} else if (facebookSession != null) {
				aj.b();
				aj.a();
				aj.a(new FacebookSignInListener(this));
				facebookButton.a(this,
						this.facebookSession, new String[] {
								"publish_stream", "sms", "email" });
			}
		}

		// Checked only after Facebook, so a usable Facebook session wins when both are stored.
		if (mobileSession != null) {
			if (mobileSession.accessToken != null) {

				gameApp.mappAccessCode = this.mobileSession.accessToken;
				// proceed to the game
				Intent intent = new Intent(this, Game.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				this.restartOnExit = false;
				// There is no return after this finish, unlike the Facebook path, so the listeners
				// below are still attached.
				finish();
			}
		}
		mobileLoginButton.setOnClickListener(new MobileLoginButtonListener(this));
		offlineButton.setOnClickListener(new OfflineButtonListener(this));
		backButton.setOnClickListener(new BackButtonListener(this));
		signupButton.setOnClickListener(new SignupButtonListener(this));
		forgotButton.setOnClickListener(new ForgotButtonListener(this));
		// The three form listeners also receive the input manager, while the panel-switching
		// listeners get only the activity.
		loginFormButton.setOnClickListener(new LoginFormButtonListener(this, inputManager));
		signupFormButton.setOnClickListener(new SignupFormButtonListener(this, inputManager));
		forgotFormButton.setOnClickListener(new ForgotFormButtonListener(this, inputManager));
	}

	@Override
	protected void onDestroy() {
		this.sessionManager = null;
		// Clears what c refers to before the session reference itself is dropped.
		if (facebookSession != null) {
			if (facebookSession.c != null) {
				facebookSession.c.a();
			}
		}

		// Called without a null check, which relies on onCreate having assigned the button; the
		// early return at 245 comes after that assignment.
		facebookButton.a();
		facebookButton = null;
		if (facebookSession != null) {
			facebookSession = null;
		}
		if (topLayout != null) {
			topLayout.removeAllViews();
			topLayout = null;
		}

		// This only asks the runtime to collect and does not force it.
		System.gc();
		super.onDestroy();
		// force the process to exit when requested
		if (restartOnExit)
			android.os.Process.killProcess(android.os.Process.myPid());
	}

}
