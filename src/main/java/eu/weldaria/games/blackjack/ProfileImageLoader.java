package eu.weldaria.games.blackjack;

import android.graphics.Bitmap;
import android.util.Log;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.Utils;

/**
 * Profile image loader.
 * 
 */
final class ProfileImageLoader extends Thread {

	/**
	 * Both constructors start the thread: the download runs on it, and caching and view updates
	 * are posted to the UI thread.
	 */
	private Tournaments tournaments;
	private long userId;
	private int mode;
	private Bitmap bitmap; 

	/**
	 * Constructor, mode 1.
	 * @param tournaments1 {@link Tournaments}
	 * @param userId1 the user id
	 */
	public ProfileImageLoader(Tournaments tournaments1, long userId1) {
		this.tournaments = tournaments1;
		this.userId = userId1;
		mode = 1;
		start();
	}
	/**
	 * Constructor, mode 0.
	 * @param tournaments1 {@link Tournaments}
	 * @param userId1 the user id
	 * @param mode1 unused marker
	 */
	public ProfileImageLoader(Tournaments tournaments1, long userId1, byte mode1) {
		this.tournaments = tournaments1;
		this.userId = userId1;		
		mode = 0;
		start();
	}
	
	/**
	 * Loads the photo and shows it.
	 */
	@Override
    public final void run() {
    	// Size by density: 1.5 gives 75, 1.0 gives 50, and any other density 30.
    	final int targetDimension = (tournaments.gameApp.density == 1.5 ? 75 : (tournaments.gameApp.density == 1.0f ? 50 : 30));
		String url = "http://games.example/mobsocial_http/getImageForUser?mode=mapp&dimensions=" + targetDimension + "&owner_id=" + userId;
		final String mediaUrl = url;
        try {
        	bitmap = Utils.loadBitmap(mediaUrl);
        } catch (Exception e) {
        	Log.e("error", e.toString());
        	e.printStackTrace();
        } 
		
		// A failed or thrown download leaves bitmap null. Nothing is then cached or shown.
		if (bitmap != null) tournaments.runOnUiThread(new Runnable() { public void run() {
			tournaments.imageCache.put(userId + "", bitmap);
			// Mode 0 comes from the three-argument constructor and sets the opponent picture. Mode
			// 1 sets the challenge panel picture.
			if (mode==0) {
				tournaments.opponentProfilePicture.setImageBitmap(bitmap);
			} else {
				Seat selected = (Seat) tournaments.entryMap.get(tournaments.selectedIndex + "");
				if (selected != null && userId == selected.seatId) { // only if still selected
					tournaments.opponentShowProfilePicture.setImageBitmap(bitmap);
				}
			}
		}});
	}

}
