package eu.weldaria.games.blackjack;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;

import java.util.Calendar;
import java.util.Hashtable;

/**
 * The application object every screen casts getApplication() to. It holds the session (Facebook
 * token, game-server access code, user id), the online and offline profiles, the saved settings,
 * the sounds, and the state the board screens and their threads share (the current table, its
 * locks, the game state ints and the decoded bitmaps). onCreate loads the saved preferences and
 * starts the Tapjoy connection.
 */
public class GameApp extends Application {

	/** All of the app's own settings live in this one preferences file. */
	private static final String PREFERENCES = "game_settings";

	/** Sound ids for playSound. */
	public static final int SOUND_ALERT = 0;
	public static final int SOUND_BEEP = 1;
	public static final int SOUND_CHAT = 2;
	public static final int SOUND_CLICK = 3;
	public static final int SOUND_DEAL = 4;
	public static final int SOUND_DENIED = 5;
	public static final int SOUND_FLIP = 6;
	public static final int SOUND_TURN = 7;
	public static final int SOUND_WIN = 8;

	/** How long vibrate runs for a notice, in ms. */
	public static final long VIBRATE_TIME = 300L;

	// Session: null means none. Game sends the user back to Login when both are null.
	public String fbAccessToken = null;
	public String mappAccessCode = null;
	/** The server's id of the signed-in user, -1 until a login reply gives it. */
	public long currentUserId = -1;
	/** The app's version name, sent with the login and table requests. */
	public String version;

	/** The online profile (null before login) and the offline one (loaded from the off_* keys). */
	private Seat currentSeat = null;
	private Seat offlineProfile = null;

	public boolean goldMember = false;
	public boolean adsEnabled = true;
	public boolean firstTimeWelcome = false;
	public int lastExpLevel = -1;
	public boolean offlineNotified = false;
	public boolean tourIntroShown = false;
	public boolean ppaCompleted = false;
	public boolean tournamentWon = false;
	/** Set when a bet goes to a table; the lobby reloads the profile once on return from the tables. */
	public boolean reloadPending = false;
	public boolean animate = false;

	public boolean soundEnabled = true;
	public boolean vibrationEnabled = true;
	public boolean chatEnabled = true;
	public boolean chatInfoEnabled = true;

	/** Offline statistics, reported with the offline ranking. */
	public long totalGames = 0;
	public long totalWins = 0;
	public long totalLoses = 0;
	public long totalDraws = 0;

	public float density = 1.0f;
	/** Avatar picture size in pixels (50 dp). */
	public int avatarSize;
	public int cardOffset = 0;
	public int bottomPadding = 0;
	/** Avatar drawables by avatar id. */
	public Hashtable avatarCache = new Hashtable();

	// State shared by the board screens and their threads.
	public Table table;
	public String tableId;
	public boolean restored = false;
	public boolean landscape = false;
	/** The offline round saved when the board is left in the middle of it. */
	public long savedBet = 0;
	public String savedState = null;
	public String savedDealerCards = null;
	public String savedSeatCards = null;
	public String savedSplitCards = null;
	public int savedInsurance = 0;
	public int savedDouble = 0;

	private int gameState = 0;
	/** A game state kept to be restored later; -1 means none. */
	private int pendingState = -1;
	private int betPhase = 0;
	private int resumeMode = 0;

	public final Object dataLock = new Object();
	public final Object tableLock = new Object();
	public final Object stateLock = new Object();
	public final Object chatLock = new Object();
	public final Object drawLock = new Object();
	public final Object pauseLock = new Object();
	public final Object closeLock = new Object();
	public final Object clearLock = new Object();
	public final Object viewLock = new Object();
	public final Object gameThread = new Object();
	public final Object paused = new Object();
	public final Object facebookSession = new Object();

	// Bitmaps the boards share, decoded once.
	public Bitmap seatBitmap, dealerBitmap, infoBitmap, infoActiveBitmap, seatHighlight;
	public Bitmap hitBitmap, hitPressedBitmap;
	public Bitmap standBitmap, standPressedBitmap;
	public Bitmap doubleBitmap, doublePressedBitmap, doubleDisabledBitmap;
	public Bitmap splitBitmap, splitPressedBitmap, splitDisabledBitmap, middleBitmap;
	public Bitmap arrowIcon, chipIcon, coinIcon, doubleIcon, starBitmap, stripBitmap, progressBar;
	public Bitmap rankIconLow, rankIconMid, rankIconHigh, rankIconTop, rankIconMax;
	public Bitmap defaultAvatar, infoBgIcon, clearIcon, dealIcon;

	private SoundPool soundPool;
	private int[] soundIds;

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		goldMember = prefs.getBoolean("gold_member", false);
		firstTimeWelcome = prefs.getBoolean("first_time_welcome_abzorba", false);
		lastExpLevel = (int) prefs.getLong("last_exp_level", -1L);
		offlineNotified = prefs.getBoolean("offline_is_notified", false);
		tourIntroShown = prefs.getBoolean("first_time_tour", false);
		ppaCompleted = prefs.getBoolean("is_ppa_completed", false);
		chatEnabled = prefs.getBoolean("chat_enabled", true);
		chatInfoEnabled = prefs.getBoolean("chat_info_enabled", true);
		soundEnabled = prefs.getBoolean("sounds_enabled", true);
		vibrationEnabled = prefs.getBoolean("vibration_enabled", true);
		offlineProfile = new Seat(prefs.getLong("off_user_id", -1L), prefs.getString("off_name", ""),
				prefs.getLong("off_score", 0L), prefs.getInt("off_level", 0), null,
				prefs.getLong("off_experience", 0L));
		totalGames = prefs.getLong("off_total_games", 0L);
		totalWins = prefs.getLong("off_total_wins", 0L);
		totalLoses = prefs.getLong("off_total_loses", 0L);
		totalDraws = prefs.getLong("off_total_draws", 0L);
		currentUserId = -1;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			version = "1.0";
		}
		density = getResources().getDisplayMetrics().density;
		avatarSize = (int) (50 * density);
		loadBitmaps();
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		int[] raw = { R.raw.alert, R.raw.beep, R.raw.chat, R.raw.click, R.raw.deal, R.raw.denied,
				R.raw.flip, R.raw.turn, R.raw.win };
		soundIds = new int[raw.length];
		for (int i = 0; i < raw.length; i++) {
			soundIds[i] = soundPool.load(this, raw[i], 1);
		}
		new TapjoyInitThread(this).start();
	}

	private void loadBitmaps() {
		seatBitmap = decode(R.drawable.seat_spot);
		dealerBitmap = decode(R.drawable.place);
		seatHighlight = decode(R.drawable.place_down);
		infoBitmap = decode(R.drawable.info_bg);
		infoActiveBitmap = decode(R.drawable.info_bg);
		infoBgIcon = decode(R.drawable.info_bg);
		hitBitmap = decode(R.drawable.hit_i);
		hitPressedBitmap = decode(R.drawable.hit_i_pressed);
		standBitmap = decode(R.drawable.stand_i);
		standPressedBitmap = decode(R.drawable.stand_i_pressed);
		doubleBitmap = decode(R.drawable.double_i);
		doublePressedBitmap = decode(R.drawable.double_i_pressed);
		doubleDisabledBitmap = decode(R.drawable.double_i_disabled);
		splitBitmap = decode(R.drawable.split_i);
		splitPressedBitmap = decode(R.drawable.split_i_pressed);
		splitDisabledBitmap = decode(R.drawable.split_i_disabled);
		middleBitmap = decode(R.drawable.ins_middle);
		arrowIcon = decode(R.drawable.bet_middle);
		chipIcon = decode(R.drawable.chips_bet_1);
		coinIcon = decode(R.drawable.chip_5_i);
		doubleIcon = decode(R.drawable.split_id);
		starBitmap = decode(R.drawable.exp_star_iron);
		stripBitmap = decode(R.drawable.exp_bar_full_mid);
		progressBar = decode(R.drawable.exp_bar_full_mid);
		rankIconLow = decode(R.drawable.star_iron);
		rankIconMid = decode(R.drawable.star_bronze);
		rankIconHigh = decode(R.drawable.star_silver);
		rankIconTop = decode(R.drawable.star_gold);
		rankIconMax = decode(R.drawable.star_platinum);
		defaultAvatar = decode(R.drawable.pic_default);
		clearIcon = decode(R.drawable.info_bg_self);
		dealIcon = decode(R.drawable.info_frame);
	}

	private Bitmap decode(int id) {
		return BitmapFactory.decodeResource(getResources(), id);
	}

	public Seat getCurrentSeat() {
		return currentSeat;
	}

	public void setCurrentSeat(Seat seat) {
		currentSeat = seat;
	}

	public Seat getOfflineProfile() {
		return offlineProfile;
	}

	public void savePreference(String key, boolean value) {
		getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	public void savePreference(String key, long value) {
		getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public void savePreference(String key, int value) {
		getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
	}

	public void savePreference(String key, String value) {
		getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * True once per calendar day: the first call of a day remembers the day and returns true.
	 */
	public boolean isDailyBonusDue() {
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
		SharedPreferences prefs = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		if (prefs.getInt("last_bonus_day", 0) == today) {
			return false;
		}
		savePreference("last_bonus_day", today);
		return true;
	}

	public void playSound(int sound) {
		if (soundPool != null && sound >= 0 && sound < soundIds.length) {
			soundPool.play(soundIds[sound], 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}

	public void vibrate(long millis) {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(millis);
		}
	}

	public int getGameState() {
		return gameState;
	}

	public void setGameState(int state) {
		gameState = state;
	}

	public int getPendingState() {
		return pendingState;
	}

	public void setPendingState(int state) {
		pendingState = state;
	}

	public int getBetPhase() {
		return betPhase;
	}

	public void setBetPhase(int phase) {
		betPhase = phase;
	}

	public void setResumeMode(int mode) {
		resumeMode = mode;
	}
}
