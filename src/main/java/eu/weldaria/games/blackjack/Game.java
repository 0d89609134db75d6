package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.WebViewDatabase;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.android.Login;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.LruCache;
import eu.weldaria.games.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

// #GO principal game screen
public class Game extends Activity {

	GameApp gameApp;

	public boolean welcomeShown = false;

	public boolean offerWallShown = false;

	boolean fbLinked;

	boolean tweetAvailable;

	private FrameLayout topLevelLayout;

	Button closeAdButton;

	private AdView adView;

	private RelativeLayout adLayout;

	LinearLayout publishContainer;

	TextView publishTitle;

	TextView publishText;

	Button publishFbButton;

	Button publishTwButton;

	LinearLayout onlineFriendsContainer;

	ImageView friendProfilePicture;

	Button leftFriendsButton;

	Button rightFriendsButton;

	TextView joinFriendText;

	TextView friendTitle;

	int friendIndex = 0;

	// #GO init - Handle the back button exit request
	boolean exitRequested = false;

	// listener for exit dialog box
	private DialogInterface.OnClickListener exitListener = new ExitGameListener(
			this);

	// #GO handle messages from separate threads on the UI thread
	final Handler uiHandler = new GameMessageHandler(this);

	public boolean updateOptional;

	ImageView profileTourIcon;

	int pendingAction;

	Display display;

	private TextView profileName;

	public TextView profileScore;

	public TextView profileLevel;

	public ImageView starsLevel;

	public TextView profileLevelText;

	public TextView profileExp;

	public ImageView expStar;

	private TextView earnChipsCode;

	HashMap onlineFriends;

	// #GO profile picture
	public ImageView profilePicture;

	// #GO container for earn chips panel
	public LinearLayout earnChipsContainer;

	public LinearLayout moreHelpStep1;

	public LinearLayout moreHelpStep2;

	public ImageView moreHelpStep2Img;

	// #GO container for lottery chips
	public LinearLayout lotteryChipsContainer;

	// #GO container for offers wall chips
	public LinearLayout offerWallChipsContainer;

	public int screenWidth;

	public int screenHeight;

	public LruCache imageCache;

	// listener for update dialog box
	DialogInterface.OnClickListener updateListener = new MarketListener(this);

	// #GO gold member picture
	private ImageView goldPictureView;

	private ImageView helpImage;

	// #GO experience bar container
	private LinearLayout expBarContainer;

	private Drawable expBarEmpty;

	private Drawable expBarFullLeft;

	private Drawable expBarFullMid;

	private Drawable expBarFullRight;

	private TextView fbPageText;

	// #GO more help link text
	private TextView moreHelpText;

	// listener for welcome dialog box
	private DialogInterface.OnClickListener welcomeListener = new WelcomeDialogListener(
			this);

	private Bitmap defaultPicture;

	private LinearLayout profileContainer;

	/**
	 * Sets exitRequested, which makes onDestroy end the whole process.
	 */
	void cleanUp() {
		exitRequested = true;
	}

	// #GO
	private boolean hasTweetApp() {
		// Looks for any activity that accepts plain-text ACTION_SEND and whose class name contains
		// "Tweet", "tweet" or "twitter". The match is case-sensitive. Any exception counts as no
		// app found.
		boolean foundTweetApp = false;
		try {
			Intent shareIntent = new Intent(Intent.ACTION_SEND, null);
			shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
			shareIntent.setType("text/plain");
			PackageManager pm = getPackageManager();
			List<ResolveInfo> resInfoList = pm
					.queryIntentActivities(shareIntent, 0);
			for (int i = 0; i < resInfoList.size(); i++) {
				ResolveInfo resInfo = resInfoList.get(i);
				String packageName = resInfo.activityInfo.name;
				if (packageName.indexOf("Tweet") != -1
						|| packageName.indexOf("tweet") != -1
						|| packageName.indexOf("twitter") != -1) {
					foundTweetApp = true;
					break;
				}
			}
		} catch (Exception e) {
			// no op
			e.toString();
		}

		return foundTweetApp;
	}

	/**
	 * Sets pendingAction to 1. The publish flows below use 2 for the daily bonus and 3 for a
	 * tournament win.
	 */
	void markLevelUp() {
		pendingAction = 1;
	}

	// #GO refresh exp bar
	public final void updateExpBar() {

		// refresh exp bar
		expBarContainer.removeAllViews();

		// add the left end tile
		ImageView emptyHalfTile = new ImageView(this);
		emptyHalfTile.setBackgroundResource(R.drawable.exp_bar_full_left);
		expBarContainer.addView(emptyHalfTile);

		// fetch last and next level boundaries
		long nextLevel = gameApp.getCurrentSeat().levelCap;
		// The bar length is computed in long arithmetic and only then widened to float, so the
		// fraction is cut off. For example, experience 1500 with levelBase 1000, levelCap
		// 2000 and an empty-bar width of 200 gives (500 * 200) / 1000 = 100 pixels. levelCap
		// must be greater than levelBase, because a zero difference makes the long division
		// throw.
		long currentLevel = gameApp.getCurrentSeat().levelBase;

		// calculate how much pixels
		float barPixels = (gameApp.getCurrentSeat().xp - currentLevel)
				* expBarEmpty.getIntrinsicWidth() / (nextLevel - currentLevel);

		// add the whole tiles
		float currentPixels = 0;
		// The end tiles count towards the bar before any middle tile is placed, so a bar shorter
		// than both ends together gets no middle tiles at all.
		float tilesPixels = expBarFullLeft.getIntrinsicWidth()
				+ expBarFullRight.getIntrinsicWidth();
		currentPixels += tilesPixels;
		// A middle tile is added while the running width is still within barPixels. With end tiles
		// of 5 each, middle tiles of 4 and barPixels 100, the checks run at 10, 14, ... 98, which
		// adds 23 tiles. The middle drawable needs a positive intrinsic width or this loop never
		// ends.
		while (currentPixels <= barPixels) {
			ImageView fullTile = new ImageView(this);
			fullTile.setBackgroundResource(R.drawable.exp_bar_full_mid);
			expBarContainer.addView(fullTile);
			currentPixels += expBarFullMid.getIntrinsicWidth();
		}

	}

	/**
	 * Builds the current seat from a server profile whose elements are all strings. Indices 3 to 9
	 * must be present, and index 10 is optional. A value that fails to parse throws
	 * NumberFormatException, and every step after it is skipped.
	 */
	public final void applyProfile(Vector profile, Context context) {

		// #GO create new seat with provided values
		Seat newSeat = new Seat(gameApp.currentUserId, Utils.truncateName(
				(String) profile.elementAt(3)),
				Long.parseLong((String) profile.elementAt(5)),
				Integer.parseInt((String) profile.elementAt(6)),
				(String) profile.elementAt(3),
				Long.parseLong((String) profile.elementAt(9)));
		// #GO set the seat
		gameApp.setCurrentSeat(newSeat);
		// updateExpBar divides by the gap between these two bounds, so they must be set before it
		// runs and must differ.
		gameApp.getCurrentSeat().levelBase = Utils
				.roundDownToStep(gameApp.getCurrentSeat().xp);
		gameApp.getCurrentSeat().levelCap = Utils
				.roundUpToStep(gameApp.getCurrentSeat().xp);
		gameApp.getCurrentSeat().avatar = defaultPicture;

		// #GO set current profile
		gameApp.getCurrentSeat().scoreText = Utils.formatNumber(gameApp.getCurrentSeat().score);
		profilePicture.setImageBitmap(gameApp.getCurrentSeat().avatar);
		profileName.setText(gameApp.getCurrentSeat().name);
		profileScore.setText(gameApp.getCurrentSeat().scoreText);
		profileLevel.setText(" " + gameApp.getCurrentSeat().level);
		profileExp.setText(Utils.formatNumber(gameApp.getCurrentSeat().xp));
		// Level tiers are iron below 10, bronze from 10 to 27, silver from 28 to 117, gold from
		// 118 to 297 and platinum from 298 up. onCreate repeats these bounds, so both copies must
		// change together.
		if (gameApp.getCurrentSeat().level < 10) {
			profileLevelText.setText(R.string._iron_);
			starsLevel.setImageResource(R.drawable.star_iron);
			expStar.setImageResource(R.drawable.exp_star_iron);
		} else if (gameApp.getCurrentSeat().level < 28) {
			profileLevelText.setText(R.string._bronze_);
			starsLevel.setImageResource(R.drawable.star_bronze);
			expStar.setImageResource(R.drawable.exp_star_bronze);
		} else if (gameApp.getCurrentSeat().level < 118) {
			profileLevelText.setText(R.string._silver_);
			starsLevel.setImageResource(R.drawable.star_silver);
			expStar.setImageResource(R.drawable.exp_star_silver);
		} else if (gameApp.getCurrentSeat().level < 298) {
			profileLevelText.setText(R.string._gold_);
			starsLevel.setImageResource(R.drawable.star_gold);
			expStar.setImageResource(R.drawable.exp_star_gold);
		} else {
			profileLevelText.setText(R.string._platinum_);
			starsLevel.setImageResource(R.drawable.star_platinum);
			expStar.setImageResource(R.drawable.exp_star_platinum);
		}
		// #GO keep track of last refresh level
		gameApp.lastExpLevel = gameApp.getCurrentSeat().level;
		// The level shown here is also saved, so that later level changes can be detected against
		// it.
		gameApp.savePreference("last_exp_level",
				(long) gameApp.getCurrentSeat().level);
		profileContainer.setVisibility(View.VISIBLE);

		// #GO refresh exp bar
		updateExpBar();

		earnChipsCode.setText(context
				.getString(R.string.leave_a_comment_ending_in_your_own_personal_code_)
				+ " < " + gameApp.getCurrentSeat().seatId + " >");

		// This compares against the four-letter text "null" sent in the profile, not against a
		// Java null reference.
		if (!((String) profile.elementAt(4)).equals("null")) {
			runOnUiThread(new LoadUserRunnable(this));
		}

		// #GO show bonus screen for 5000 or 1000 chips
		boolean shown = false;
		// Only the exact amounts 5000 and 1000 open a bonus screen. Any other value in element 7
		// shows nothing and leads to command 154 below.
		if (Integer.parseInt((String) profile.elementAt(7)) > 0
				&& Integer.parseInt((String) profile.elementAt(7)) == 5000) {
			// show congratulations
			Intent bonusIntent = new Intent(this, eu.weldaria.games.blackjack.Bonus.class);
			bonusIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(bonusIntent);
			shown = true;
		} else if (Integer.parseInt((String) profile.elementAt(7)) > 0
				&& Integer.parseInt((String) profile.elementAt(7)) == 1000) {
			// show congratulations
			Intent bonusIntent = new Intent(this, Bonus1000.class);
			bonusIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(bonusIntent);
			shown = true;
		}

		// The publish panel takes the place of command 154. Exactly one of the two happens after a
		// profile is applied.
		if ((fbLinked || tweetAvailable) && shown) {
			publishTitle.setText(R.string.daily_bonus);
			publishText.setText(R.string.you_have_earned_daily_bonus_);
			publishContainer.setVisibility(View.VISIBLE);
			// The panel slides horizontally from an x offset equal to the display height, over one
			// second, speeding up as it goes.
			TranslateAnimation animation = new TranslateAnimation(display
					.getHeight(), display.getHeight()
					- publishContainer.getWidth(), 0, 0);
			animation.setInterpolator(new AccelerateInterpolator(1));
			animation.setDuration(1000);
			publishContainer.startAnimation(animation);
			// This tells the publish buttons that the story is the daily bonus.
			pendingAction = 2;
			if (fbLinked) {
				publishFbButton.setVisibility(View.VISIBLE);
			}
			if (tweetAvailable) {
				publishTwButton.setVisibility(View.VISIBLE);
			}
		} else {
			// #GO post command 154 to the UI handler
			Message qmsg = uiHandler.obtainMessage();
			// The message is handled on the main looper after this method returns, not inline.
			Bundle qdata = new Bundle();
			qdata.putInt("cmd", 154);
			qmsg.setData(qdata);
			uiHandler.sendMessage(qmsg);
		}

		// #GO check for optional or required update
		int updateRequired = Integer.parseInt((String) profile.elementAt(8));
		// 1 means an optional update, with a cancel button. 2 means a required update, with only
		// an upgrade button. Any other value means no update. Only a required update clears
		// updateOptional.
		if (updateRequired == 1) {
			// #GO optional
			new AlertDialog.Builder(this)
					.setMessage(
							R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_recommended_to_download_the_most_recent_version_of_the_game_)
					.setPositiveButton(R.string.upgrade, updateListener)
					.setNegativeButton(R.string.cancel, updateListener).show();
			updateOptional = true;
		} else if (updateRequired == 2) {
			// #GO required
			new AlertDialog.Builder(this)
					.setMessage(
							R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_required_to_download_the_most_recent_version_of_the_game_)
					.setPositiveButton(R.string.upgrade, updateListener).show();
			updateOptional = false;
		} else {
			// #GO no update
			updateOptional = true;
		}

		// #GO check for gold member
		if (profile.size() > 10) {
			// Gold status is written to preferences on every branch, including when index 10 is
			// absent. Gold members get the badge and no ad; all others have an ad requested. An ad
			// is requested only here, so adView is non-null only when ads were enabled in
			// onCreate.
			int rawGoldMember = Integer.parseInt((String) profile.elementAt(10));
			if (rawGoldMember == 1) {
				gameApp.goldMember = true;
				gameApp.savePreference("gold_member",
						true);

				if (adView != null) {
					adView.setVisibility(View.INVISIBLE);
				}

				goldPictureView.setVisibility(View.VISIBLE);
			} else {
				gameApp.goldMember = false;
				gameApp.savePreference("gold_member",
						false);

				if (adView != null) {
					// load the ad only if necessary
					AdRequest dummyRequest = new AdRequest();
					adView.loadAd(dummyRequest);
				}
			}
		} else {
			// no information, not a gold member
			gameApp.goldMember = false;
			gameApp.savePreference("gold_member",
					false);

			if (adView != null) {
				AdRequest dummyRequest = new AdRequest();
				adView.loadAd(dummyRequest);
			}
		}

		if (!gameApp.firstTimeWelcome) {
			// #GO show first welcome message, invite
			// user to win 500K with raffle
			if (gameApp.getCurrentSeat().seatId < 361000) {
				// Personal codes below 361000 get the first welcome text, and all others get the
				// second.
				new AlertDialog.Builder(this)
						.setMessage(
								R.string.this_is_the_pro_version_of_your_favorite_blackjack_and_it_comes_rebranded_under_abzorba_games_please_spent_some_time_commenting_rating_it_on_the_market_and_get_the_chance_to_win_our_weekly_draw_of_500_000_chips)
						.setPositiveButton(R.string.how_to_win_500k_,
								welcomeListener)
						.setNegativeButton(R.string.not_now, welcomeListener)
						.show();
			} else {
				new AlertDialog.Builder(this)
						.setMessage(
								R.string.welcome_to_live_blackjack_21_pro_please_spent_some_time_to_comment_and_rate_our_application_to_the_market_and_get_the_chance_to_win_our_weekly_draw_of_500_000_chips_)
						.setPositiveButton(R.string.how_to_win_500k_,
								welcomeListener)
						.setNegativeButton(R.string.not_now, welcomeListener)
						.show();
			}

			// The flag is saved so the welcome dialog appears once per install, not once per
			// launch.
			gameApp.firstTimeWelcome = true;
			gameApp.savePreference("first_time_welcome_abzorba",
					true);
		}
	}

	/**
	 * Logout the current user.
	 */
	// #GO logout user
	public final void logout(final boolean showDialog, final boolean isUi) {
		// runOnUiThread runs the logout immediately when called on the UI thread and posts it
		// otherwise, so this is safe to call from worker threads.
		this.runOnUiThread(new LogoutRunnable(this, isUi, showDialog));
	}

	/**
	 * Return to the login page by force.
	 */
	public final void returnToLogin() {
		// Credentials are cleared before login starts, so the next onCreate takes the
		// return-to-login path instead of reusing the session.
		gameApp.fbAccessToken = null;
		gameApp.mappAccessCode = null;
		gameApp.currentUserId = -1;
		Intent intent = new Intent(this, Login.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		// This is reset before finish so that onDestroy does not kill the process while the login
		// screen is starting.
		exitRequested = false;
		finish();
	}

	/**
	 * Reloads the profile with the credential present (results 134 and the return from Tournaments).
	 */
	private void reloadProfile() {
		if (gameApp.fbAccessToken != null) {
			// The reload uses whichever credential is present and prefers the token. With
			// neither, it goes back to login.
			runOnUiThread(new GameTaskZeroRunner(this));
		} else if (gameApp.mappAccessCode != null) {
			runOnUiThread(new GameTaskOneRunner(this));
		} else {
			returnToLogin();
		}
	}

	/**
	 * Callback method for subactivities.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		// Request codes mark which child screen returned. Result 121 returns to login, 140 forces
		// a logout, 122 opens the get-chips screen as request 4, 145 and 152 open the offer wall
		// panel, 148 forces an upgrade, and 134 reloads.
		if (requestCode == 2) {
			if (resultCode == 121) {
				// go back to login
				returnToLogin();
			} else if (resultCode == 140) {
				// #GO force logout
				logout(true, false);
			} else if (resultCode == 122) {
				// #GO open get chips screen
				Intent getChips = new Intent(this, GetChips.class);
				getChips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(getChips, 4);
			} else if (resultCode == 134) {
				// #GO reload
				reloadProfile();
			}
		} else if (requestCode == 5) {
			// Every result except 121 and 140 reloads, including 122, 145, 152 and 148, which also
			// do their own action first.
			boolean reload = true;
			if (resultCode == 121) {
				// go back to login
				reload = false;
				returnToLogin();
			} else if (resultCode == 140) {
				// #GO force logout
				reload = false;
				logout(true, false);
			} else if (resultCode == 145) {
				// #GO show offer wall chips
				offerWallShown = true;
				offerWallChipsContainer.setVisibility(View.VISIBLE);
				lotteryChipsContainer.setVisibility(View.GONE);
				earnChipsContainer.setVisibility(View.VISIBLE);
				TranslateAnimation animation = new TranslateAnimation(0, 0,
						-display.getHeight(), 0);
				animation.setInterpolator(new AccelerateInterpolator(1));
				animation.setDuration(1000);
				earnChipsContainer.startAnimation(animation);
			} else if (resultCode == 152) {
				// #GO show offer wall chips
				offerWallShown = true;
				offerWallChipsContainer.setVisibility(View.VISIBLE);
				lotteryChipsContainer.setVisibility(View.GONE);
				earnChipsContainer.setVisibility(View.VISIBLE);
				TranslateAnimation animation = new TranslateAnimation(0, 0,
						-display.getHeight(), 0);
				animation.setInterpolator(new AccelerateInterpolator(1));
				animation.setDuration(1000);
				earnChipsContainer.startAnimation(animation);
			} else if (resultCode == 148) {
				// #GO force upgrade
				new AlertDialog.Builder(this)
						.setMessage(
								R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_required_to_download_the_most_recent_version_of_the_game_)
						.setPositiveButton(R.string.upgrade, updateListener)
						.show();
				updateOptional = false;
			} else if (resultCode == 122) {
				// #GO open get chips screen
				Intent getChips = new Intent(this, GetChips.class);
				getChips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(getChips, 4);
			}

			if (reload) {
				reloadProfile();

				// The tournament flag is read once and cleared, so the publish panel cannot appear
				// twice for the same win. When nothing is shared, command 154 is not posted on
				// this path.
				if (gameApp.tournamentWon) {
					gameApp.tournamentWon = false;
					if (fbLinked || tweetAvailable) {
						publishTitle.setText(R.string.tournament_winner);
						publishText.setText(R.string.you_won_a_tournament_);
						publishContainer.setVisibility(View.VISIBLE);
						TranslateAnimation animation = new TranslateAnimation(
								display.getHeight(), display.getHeight()
										- publishContainer.getWidth(), 0, 0);
						animation.setInterpolator(new AccelerateInterpolator(1));
						animation.setDuration(1000);
						publishContainer.startAnimation(animation);
						pendingAction = 3;
						if (fbLinked) {
							publishFbButton.setVisibility(View.VISIBLE);
						}
						if (tweetAvailable) {
							publishTwButton.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// #GO post command 154 to the UI handler
					Message qmsg = uiHandler.obtainMessage();
					Bundle qdata = new Bundle();
					qdata.putInt("cmd", 154);
					qmsg.setData(qdata);
					uiHandler.sendMessage(qmsg);
				}
			}
		} else if (requestCode == 1) {
			if (resultCode == 121) {
				// go back to login
				// #GO clear top
				returnToLogin();
			} else if (resultCode == 122) {
				// #GO open get chips screen
				if (gameApp.reloadPending) {
					// A pending reload is taken once, before the get-chips screen opens.
					gameApp.reloadPending = false;
					runOnUiThread(new ReloadGameRunnable(this));
				}
				Intent getChips = new Intent(this, GetChips.class);
				getChips.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(getChips, 4);
			} else if (resultCode == 152) {
				// #GO show offer wall chips
				offerWallShown = true;
				lotteryChipsContainer.setVisibility(View.GONE);
				offerWallChipsContainer.setVisibility(View.VISIBLE);
				earnChipsContainer.setVisibility(View.VISIBLE);
				TranslateAnimation animation = new TranslateAnimation(0, 0,
						-display.getHeight(), 0);
				animation.setInterpolator(new AccelerateInterpolator(1));
				animation.setDuration(1000);
				earnChipsContainer.startAnimation(animation);
			} else if (resultCode == 148) {
				// #GO force upgrade
				new AlertDialog.Builder(this)
						.setMessage(
								R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_required_to_download_the_most_recent_version_of_the_game_)
						.setPositiveButton(R.string.upgrade, updateListener)
						.show();
				updateOptional = false;
			} else {
				// Command 154 is posted here only when a reload was pending.
				if (gameApp.reloadPending) {
					gameApp.reloadPending = false;
					runOnUiThread(new RestartGameRunnable(this));
					// #GO post command 154 to the UI handler
					Message qmsg = uiHandler.obtainMessage();
					Bundle qdata = new Bundle();
					qdata.putInt("cmd", 154);
					qmsg.setData(qdata);
					uiHandler.sendMessage(qmsg);
				}
			}
		} else if (requestCode == 3) {
			if (resultCode == 121) {
				// go back to login
				// #GO clear top
				returnToLogin();
			}
		} else if (requestCode == 4) {
			// #GO back from get chips screen
			if (gameApp.goldMember) {
				// Gold status may have changed on the get-chips screen, so the badge and ad
				// visibility are refreshed here. This only hides the ad and never shows it again.
				goldPictureView.setVisibility(View.VISIBLE);
				if (adView != null) {
					adView.setVisibility(View.INVISIBLE);
				}
				if (closeAdButton != null) {
					closeAdButton.setVisibility(View.INVISIBLE);
				}
			}
			// The seat can be null here if no profile has been applied yet.
			if (gameApp.getCurrentSeat() != null) {
				profileScore.setText(gameApp.getCurrentSeat().scoreText);
			}
			runOnUiThread(new ResumeGameRunnable(this));
		}
	}

	// #GO orientation support
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// This is called instead of recreating the activity only for the changes the manifest
		// declares as handled. Otherwise the activity is rebuilt and onCreate runs again.
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		String debug = "Game is on Create...........build:version:SDK:"
				+ Integer.parseInt(Build.VERSION.SDK);
		// #GO call super
		super.onCreate(savedInstanceState);

		// #GO set full screen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature above must be called before setContentView, or the framework
		// throws.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// #GO fetch global
		gameApp = (GameApp) getApplication();
		// This is only a hint to the VM and frees nothing by itself.
		System.gc();

		// #GO set the content view
		setContentView(R.layout.main);

		// #GO track screen operations
		updateOptional = true;
		offerWallShown = false;

		// #GO gold member banner
		goldPictureView = (ImageView) findViewById(R.id.profile_gold_picture);

		// #GO profile stuff
		profilePicture = (ImageView) findViewById(R.id.profile_picture);
		profileName = (TextView) findViewById(R.id.profile_name);
		profileScore = (TextView) findViewById(R.id.profile_score);
		profileLevel = (TextView) findViewById(R.id.profile_level);
		earnChipsCode = (TextView) findViewById(R.id.earn_chips_code);
		moreHelpText = (TextView) findViewById(R.id.more_help);
		fbPageText = (TextView) findViewById(R.id.fb_page_text);
		profileExp = (TextView) findViewById(R.id.profile_exp);

		// #GO profile container
		profileContainer = (LinearLayout) findViewById(R.id.profile_container);

		// #GO exp bars support
		expBarContainer = (LinearLayout) findViewById(R.id.exp_bar_container);

		// #GO more help support
		helpImage = (ImageView) findViewById(R.id.help_img);
		starsLevel = (ImageView) findViewById(R.id.stars_level);
		expStar = (ImageView) findViewById(R.id.exp_star);
		profileLevelText = (TextView) findViewById(R.id.profile_level_text);

		expBarEmpty = getResources().getDrawable(R.drawable.exp_bar_empty);

		// #GO exp bar drawables
		expBarFullLeft = getResources().getDrawable(R.drawable.exp_bar_full_left);
		expBarFullRight = getResources().getDrawable(R.drawable.exp_bar_full_right);
		expBarFullMid = getResources().getDrawable(R.drawable.exp_bar_full_mid);

		// #GO setup container for lottery chips
		lotteryChipsContainer = (LinearLayout) findViewById(R.id.lottery_chips);
		// #GO container for offers wall chips
		offerWallChipsContainer = (LinearLayout) findViewById(R.id.offer_wall_chips);

		moreHelpStep2Img = (ImageView) findViewById(R.id.more_help_step_2_img);

		// #GO container for publish stories after certain actions
		publishContainer = (LinearLayout) findViewById(R.id.publish_container);
		publishTitle = (TextView) findViewById(R.id.publish_title);
		publishText = (TextView) findViewById(R.id.publish_text);
		publishFbButton = (Button) findViewById(R.id.publish_fb_btn);
		publishTwButton = (Button) findViewById(R.id.publish_tw_btn);

		// #GO container for online friends
		onlineFriendsContainer = (LinearLayout) findViewById(R.id.online_friends_container);
		friendProfilePicture = (ImageView) findViewById(R.id.friend_profile_picture);
		profileTourIcon = (ImageView) findViewById(R.id.profile_tour_icon);
		leftFriendsButton = (Button) findViewById(R.id.left_friends_btn);
		rightFriendsButton = (Button) findViewById(R.id.right_friends_btn);
		joinFriendText = (TextView) findViewById(R.id.join_friend_text);
		friendTitle = (TextView) findViewById(R.id.friend_title);

		// #GO in order to fully release memory
		topLevelLayout = (FrameLayout) findViewById(R.id.top_level_layout);

		// #GO bitmap cache
		onlineFriends = new HashMap();

		// #GO image cache
		imageCache = new LruCache(10);

		// #GO underline more help text
		SpannableString helpText = new SpannableString(
				getString(R.string.more_help_));
		helpText.setSpan(new UnderlineSpan(), 0, helpText.length(), 0);
		SpannableString fbLink = new SpannableString(
				"http://www.fanpage.example/cardclub");
		fbLink.setSpan(new UnderlineSpan(), 0, fbLink.length(), 0);
		fbPageText.setText(fbLink);
		moreHelpText.setText(helpText);

		// #GO earn chips panel
		earnChipsContainer = (LinearLayout) findViewById(R.id.earn_chips);

		// #GO more help steps
		moreHelpStep1 = (LinearLayout) findViewById(R.id.more_help_step_1);
		moreHelpStep2 = (LinearLayout) findViewById(R.id.more_help_step_2);

		// #GO screen size
		display = getWindowManager().getDefaultDisplay();
		// The size is read once at creation time. Slide animations use display.getHeight() live.
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		// #GO set current profile if any
		if (gameApp.getCurrentSeat() != null) {
			profilePicture.setImageBitmap(gameApp.getCurrentSeat().avatar);
			profileName.setText(gameApp.getCurrentSeat().name);
			profileScore.setText(Utils.formatNumber(gameApp
					.getCurrentSeat().score));
			profileLevel.setText(" " + gameApp.getCurrentSeat().level);
			profileExp.setText(Utils.formatNumber(gameApp.getCurrentSeat().xp));
			profileContainer.setVisibility(View.VISIBLE);
			// These bounds must stay the same as the ones in applyProfile.
			if (gameApp.getCurrentSeat().level < 10) {
				profileLevelText.setText(R.string._iron_);
				starsLevel.setImageResource(R.drawable.star_iron);
				expStar.setImageResource(R.drawable.exp_star_iron);
			} else if (gameApp.getCurrentSeat().level < 28) {
				profileLevelText.setText(R.string._bronze_);
				starsLevel.setImageResource(R.drawable.star_bronze);
				expStar.setImageResource(R.drawable.exp_star_bronze);
			} else if (gameApp.getCurrentSeat().level < 118) {
				profileLevelText.setText(R.string._silver_);
				starsLevel.setImageResource(R.drawable.star_silver);
				expStar.setImageResource(R.drawable.exp_star_silver);
			} else if (gameApp.getCurrentSeat().level < 298) {
				profileLevelText.setText(R.string._gold_);
				starsLevel.setImageResource(R.drawable.star_gold);
				expStar.setImageResource(R.drawable.exp_star_gold);
			} else {
				profileLevelText.setText(R.string._platinum_);
				starsLevel.setImageResource(R.drawable.star_platinum);
				expStar.setImageResource(R.drawable.exp_star_platinum);
			}
			// #GO refresh exp bar
			updateExpBar();
			earnChipsCode.setText(getString(R.string.leave_a_comment_ending_in_your_own_personal_code_)
					+ " < " + gameApp.getCurrentSeat().seatId + " >");
		}

		// #GO default picture
		defaultPicture = BitmapFactory.decodeResource(getResources(),
				R.drawable.pic_default);

		// #GO load the session according to the stored credentials
		if (((gameApp.mappAccessCode != null && gameApp.currentUserId != -1) || gameApp.fbAccessToken == null)) {
			// Session start depends on the stored credentials. An app code without a user id and
			// with no token runs GameTaskOneAltRunnable. With neither a code nor a token the user
			// goes back to login. A token with a code and user id runs FbSessionRunnable. A code
			// with a user id and no token runs GameTaskOneRunnable. A token with no usable code
			// and user id goes to SessionCheckRunnable in the else branch.
			if (gameApp.mappAccessCode != null && gameApp.currentUserId == -1) {
				runOnUiThread(new GameTaskOneAltRunnable(this));
			} else {
				if (gameApp.mappAccessCode == null
						&& gameApp.fbAccessToken == null) {
					// go back to login
					returnToLogin();
					// returnToLogin has already finished this activity, so the ad and listener
					// setup below is skipped on purpose.
					return;
				}

				if (gameApp.fbAccessToken != null) {
					runOnUiThread(new GameTaskZeroRunnable(this));
				} else {
					runOnUiThread(new GameTaskOneRunnable(this));
				}
			}
		} else {
			runOnUiThread(new GameTaskZeroRunnable(this));
		}

		// #GO update with connected platform
		if (gameApp.fbAccessToken != null) {
			fbLinked = true;
		} else {
			fbLinked = false;
		}

		// Twitter availability is checked only at creation time, like fbLinked above it.
		// Installing or removing an app later has no effect until the screen is recreated.
		if (hasTweetApp()) {
			tweetAvailable = true;
		} else {
			tweetAvailable = false;
		}

		try {
			String model = android.os.Build.MODEL;
			String version = android.os.Build.VERSION.RELEASE;
			// Ads are switched off for one specific device model and release pair. The flag is
			// stored on GameApp, so it stays off for the rest of the process.
			if (model != null && model.equals("T-Mobile G2") && version != null
					&& version.equals("2.3.4")) {
				// #GO disable ads on T-Mobile G2 with 2.3.4
				gameApp.adsEnabled = false;
			}
			// #GO disable ads when no WebView database is available
			if (gameApp.adsEnabled
					&& WebViewDatabase.getInstance(this) == null) {
				// An exception in either check is ignored and leaves adsEnabled as it was.
				gameApp.adsEnabled = false;
			}

		} catch (Exception e) {
			// no-op
		}

		if (gameApp.adsEnabled) {

			// #GO register layout
			adLayout = (RelativeLayout) findViewById(R.id.ad_main_layout);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			adView.setLayoutParams(params);
			adLayout.addView(adView);
			// #GO create close button for the ad
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// Margins are in density-independent units scaled to pixels and truncated. At density
			// 1.5 they are 52 and 439 pixels.
			params2.bottomMargin = (int) (35 * gameApp.density);
			params2.leftMargin = (int) (293 * gameApp.density);

			RelativeLayout adCloseLayout = (RelativeLayout) findViewById(R.id.ad_close_layout);
			closeAdButton = new Button(this);
			closeAdButton.setBackgroundResource(R.drawable.window_close);
			// The close button starts hidden. It is hidden again when returning from get-chips as
			// a gold member.
			closeAdButton.setVisibility(View.INVISIBLE);
			closeAdButton.setLayoutParams(params2);
			adCloseLayout.addView(closeAdButton);
			closeAdButton.setOnClickListener(new AdCloseClickListener(this));

			// #GO ad listener
			adView.setAdListener(new GameAdListener(this));

			adView.setOnClickListener(new GamePlaceholderClickListener(this));
		}

		// #GO join a friend
		joinFriendText.setOnClickListener(new JoinFriendClickListener(this));
		friendProfilePicture.setOnClickListener(new FriendPictureClickListener(this));
		leftFriendsButton.setOnClickListener(new PrevFriendClickListener(this));
		rightFriendsButton.setOnClickListener(new NextFriendClickListener(this));
		// #GO publishing button listeners
		publishFbButton.setOnClickListener(new PublishFbClickListener(this));
		publishTwButton.setOnClickListener(new ShareIntentClickListener(this));
		// #GO register market listener
		Button rateApp = (Button) findViewById(R.id.market_button);
		rateApp.setOnClickListener(new MarketClickListener(this));
		// #GO Facebook page
		fbPageText.setOnClickListener(new FbPageClickListener(this));
		// #GO More help
		moreHelpText.setOnClickListener(new StepBackgroundClickListener(this));

		// #GO go to lottery chips list
		Button lotteryButton = (Button) findViewById(R.id.LotteryChips);
		lotteryButton.setOnClickListener(new ShowPanelClickListener(this));
		// #GO go to offers wall chips
		Button offerWallButton = (Button) findViewById(R.id.EarnChipsViaOffers);
		offerWallButton.setOnClickListener(new TogglePanelClickListener(this));
		// #GO show offers wall
		Button showOffersButton = (Button) findViewById(R.id.show_offers_button);
		showOffersButton.setOnClickListener(new TapjoyClickListener2(this));
		// #GO check offers wall bonuses
		Button checkOfferButton = (Button) findViewById(R.id.check_offer_button);
		checkOfferButton.setOnClickListener(new FetchChipsClickListener2(this));
		// #GO share button
		Button shareButton = (Button) findViewById(R.id.Share);
		shareButton.setOnClickListener(new ShareClickListener(this));
		// #GO hide earn chips panel
		Button hideButton = (Button) findViewById(R.id.earn_chips_close);
		hideButton.setOnClickListener(new HideSlideOutClickListener(this));

		// #GO play tournaments
		Button playTour = (Button) findViewById(R.id.PlayTour);
		playTour.setOnClickListener(new TournamentsClickListener(this));
		// #GO play tables
		Button playTables = (Button) findViewById(R.id.SubMenu);
		playTables.setOnClickListener(new TablesClickListener(this));
		// #GO play offline
		Button playOffline = (Button) findViewById(R.id.PlayOffline);
		playOffline.setOnClickListener(new PlayOfflineClickListener(this));
		// #GO ranking
		Button playRank = (Button) findViewById(R.id.Ranking);
		playRank.setOnClickListener(new RankingClickListener(this));
		// #GO help
		Button playHelp = (Button) findViewById(R.id.Help);
		playHelp.setOnClickListener(new HelpClickListener(this));
		// #GO like
		Button playLike = (Button) findViewById(R.id.Like);
		playLike.setOnClickListener(new LikeClickListener(this));
		// #GO about
		Button playAbout = (Button) findViewById(R.id.About);
		playAbout.setOnClickListener(new AboutClickListener(this));
		// #GO settings
		Button playSettings = (Button) findViewById(R.id.Settings);
		playSettings.setOnClickListener(new SettingsClickListener(this));
		// #GO profile picture click
		profilePicture.setOnClickListener(new SettingsMenuClickListener(this));
		// #GO get chips
		Button getChips = (Button) findViewById(R.id.GetChips);
		getChips.setOnClickListener(new GetChipsClickListener(this));

		// #GO help image
		helpImage.setOnClickListener(new HelpImageClickListener(this));

	}

	// #GO release heavy resources explicitly
	@Override
	protected void onDestroy() {

		// #GO clean references

		// #GO link to the image cache
		if (imageCache != null) {
			// The caches are cleared before dropping the references, so the bitmaps they hold are
			// released even if something else still holds a cache.
			imageCache.clear();
		}
		imageCache = null;

		// #GO link to the bitmap cache
		if (onlineFriends != null) {
			onlineFriends.clear();
		}
		onlineFriends = null;

		// #GO destroy ad
		try {
			if (adView != null) {
				adView.stopLoading();
				adView.destroy();
				adView = null;
			}
		} catch (Exception e) {
			// no op
		}

		if (adLayout != null) {
			adLayout.removeAllViews();
			adLayout = null;
		}

		// #GO remove top level layout
		if (topLevelLayout != null) {
			topLevelLayout.removeAllViews();
			topLevelLayout = null;
		}

		// #GO hint to the VM to clean up soon
		System.gc();

		// #GO finally call super
		super.onDestroy();

		// #GO if exit requested kill the process
		if (exitRequested) {
			// This runs only after super.onDestroy and only when an exit was confirmed. Any other
			// way this screen is destroyed leaves the process alive.
			android.os.Process.killProcess(android.os.Process.myPid());
		}

	}

	// #GO handle the via back button custom exit
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 means the dialog opens once per press, not again for every
		// auto-repeat while the key is held.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			new AlertDialog.Builder(this)
					.setMessage(R.string.you_are_about_to_exit_live_blackjack_are_you_sure_)
					.setPositiveButton(R.string.yes, exitListener)
					.setNegativeButton(R.string.no, exitListener).show();
		}

		return false;
	}

	@Override
	protected void onPause() {

		// #GO always forward
		super.onPause();

	}

	@Override
	protected void onRestart() {

		// #GO always forward
		super.onRestart();
	}

	@Override
	protected void onResume() {

		// #GO always forward
		super.onResume();
	}

	@Override
	protected void onStart() {

		// #GO always forward
		super.onStart();
	}

	@Override
	protected void onStop() {

		// #GO always forward
		super.onStop();
	}

}
