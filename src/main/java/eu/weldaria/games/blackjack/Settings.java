/*
 * Runs the settings screen. onCreate sets the sound, vibration, chat and chat-info checkboxes from
 * GameApp and wires the panel buttons. Unless the intent's "offline" extra is true, it also wires
 * the name and avatar controls and starts a SettingsImageLoaderThread that fetches gallery
 * pictures and reports through uiHandler. sendRequest is the static HTTP call that sends a name or
 * avatar change and returns the reply body, and onDestroy stops the loader thread.
 */
package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import eu.weldaria.games.utils.HttpRequest;

// #GO settings screen: name, avatar, sound, vibration and chat
public class Settings extends Activity {

	GameApp app;

	// #GO avatar ids shown in the gallery, 0 is the user's own picture
	int[] avatarIds = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20 };

	// -2 means no avatar has been picked
	int selectedAvatar = -2;

	ImageView avatarImage;

	View avatarLayout;

	View unlockLayout;

	TextView unlockText;

	View mainPanel;

	View firstPanel;

	View secondPanel;

	EditText nameInput;

	PictureAdapter listAdapter;

	/**
	 * The image loader thread sends its update messages to this handler.
	 */
	final Handler uiHandler = new SettingsUpdateHandler(this);

	ProgressDialog progressDialog;

	DisplayMetrics screen;

	SettingsImageLoaderThread imageLoader;

	/**
	 * Sends a settings change: mode 1 sets the avatar id value, mode 2 sets the name query.
	 * Returns the reply, or null when the server cannot be reached.
	 */
	static String sendRequest(int mode, String query, int value, String accessCode) {
		String result = null;
		HttpRequest request = null;
		try {
			// Every request carries l=1; mode 1 adds avatar_id, mode 2 adds the URL-encoded name,
			// and any other mode adds neither. For example, mode 1 with value 7 appends
			// &avatar_id=7, and mode 2 with "Ann Lee" appends &name=Ann%20Lee.
			String url = "https://api.tablehost.example/mobsocial_http/updateUserInfo?l=1";
			if (mode == 1) {
				url += "&avatar_id=" + value;
			} else if (mode == 2) {
				url += "&name=" + Uri.encode(query);
			}
			// The access code is appended only when non-null, and it is URL-encoded too.
			if (accessCode != null) {
				url += "&mapp_access_code=" + Uri.encode(accessCode);
			}
			request = new HttpRequest();
			result = request.get(url).body;
		} catch (Exception e) {
			// Any failure is logged and leaves result null.
			Log.e("ERROR", "exception:" + e);
		} finally {
			request.close();
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// 6 is the only id built here, a please-wait ProgressDialog; other ids go to the
		// superclass.
		if (id == 6) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.please_wait_));
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (GameApp) getApplication();
		setContentView(R.layout.settings);

		// Kept for its density, which sizes the gallery images below.
		screen = getResources().getDisplayMetrics();

		// #GO panels
		mainPanel = findViewById(R.id.settings_main_panel);
		firstPanel = findViewById(R.id.settings_first_panel);
		secondPanel = findViewById(R.id.settings_second_panel);
		findViewById(R.id.settings_name_btn).setOnClickListener(new ShowFirstPanelListener(this));
		findViewById(R.id.settings_avatar_btn).setOnClickListener(new ShowSecondPanelListener(this));
		findViewById(R.id.settings_name_back_btn).setOnClickListener(new ShowMainPanelListener(this));
		findViewById(R.id.settings_avatar_back_btn).setOnClickListener(new ShowMainPanelListener(this));

		// #GO toggles
		CheckBox sound = (CheckBox) findViewById(R.id.settings_sound);
		// Each checkbox starts from its GameApp flag, and its own listener handles changes.
		sound.setChecked(app.soundEnabled);
		sound.setOnClickListener(new SoundToggleListener(this));
		CheckBox vibration = (CheckBox) findViewById(R.id.settings_vibration);
		vibration.setChecked(app.vibrationEnabled);
		vibration.setOnClickListener(new VibrationToggleListener(this));
		CheckBox chat = (CheckBox) findViewById(R.id.settings_chat);
		chat.setChecked(app.chatEnabled);
		chat.setOnClickListener(new ChatToggleListener(this));
		CheckBox chatInfo = (CheckBox) findViewById(R.id.settings_chat_info);
		chatInfo.setChecked(app.chatInfoEnabled);
		chatInfo.setOnClickListener(new ChatInfoToggleListener(this));

		// #GO name and avatar need the server, so offline only the toggles are shown
		Bundle extras = getIntent().getExtras();
		// extras is null when the activity is started without any, and a missing "offline" counts
		// as online. Offline, the online container is hidden and onCreate returns, so nameInput,
		// the avatar views and imageLoader stay null.
		if (extras != null && extras.getBoolean("offline", false)) {
			findViewById(R.id.settings_online_container).setVisibility(View.GONE);
			return;
		}

		findViewById(R.id.settings_get_chips_btn).setOnClickListener(new SettingsCloseListener(this));
		findViewById(R.id.settings_logout_btn).setOnClickListener(new SettingsExitClickListener(this));
		findViewById(R.id.settings_switch_btn).setOnClickListener(new SettingsCancelClickListener(this));

		// #GO name
		nameInput = (EditText) findViewById(R.id.settings_name_edit);
		findViewById(R.id.settings_name_submit_btn).setOnClickListener(new SettingsSubmitTextClickListener(this));
		findViewById(R.id.settings_name_default_btn).setOnClickListener(new SettingsSubmitEmptyClickListener(this));

		// #GO avatar
		avatarImage = (ImageView) findViewById(R.id.settings_avatar_img);
		avatarLayout = findViewById(R.id.settings_avatar_container);
		unlockLayout = findViewById(R.id.settings_unlock_container);
		unlockText = (TextView) findViewById(R.id.settings_unlock_text);
		findViewById(R.id.settings_avatar_confirm_btn).setOnClickListener(new SettingsConfirmClickListener(this));
		findViewById(R.id.settings_avatar_default_btn).setOnClickListener(new SettingsRetryClickListener(this));

		// Images are 100 dp in pixels, e.g. 200 at density 2.0; this number becomes the dimensions
		// parameter of the loader's image URLs, and pic_ranking stands in for failed loads.
		imageLoader = new SettingsImageLoaderThread(this, uiHandler,
				getResources().getDrawable(R.drawable.pic_ranking), (long) (100 * screen.density));
		// The thread keeps running until onDestroy stops it.
		imageLoader.start();
		listAdapter = new PictureAdapter(this, this);
		Gallery gallery = (Gallery) findViewById(R.id.settings_gallery);
		gallery.setAdapter(listAdapter);
		gallery.setOnItemClickListener(new SettingsAvatarClickListener(this));
	}

	@Override
	protected void onDestroy() {
		// imageLoader is null after an offline onCreate, which returns before creating it.
		if (imageLoader != null) {
			imageLoader.destroy();
		}
		super.onDestroy();
	}
}
