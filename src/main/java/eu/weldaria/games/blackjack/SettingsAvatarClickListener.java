/*
 * Shows the tapped avatar's picture from the image cache, then decides whether the avatar is
 * locked. Without a Facebook token, avatars after position 0 open in bands of four as the seat's
 * experience level rises. A locked tap vibrates if allowed, sets the matching unlock message and
 * shows the unlock layout. Otherwise the avatar id becomes the selection.
 */
package eu.weldaria.games.blackjack;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

/**
 * Listens the Avatar selection event.
 * 
 */
final class SettingsAvatarClickListener implements OnItemClickListener {

	private Settings settings;
	
	/**
	 * Constructor.
	 * @param settings1 {@link Settings}
	 */
	SettingsAvatarClickListener(Settings settings1) {
		this.settings = settings1;
	}	
	
	/**
	 * Handles the Avatar selection event.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// The preview changes before the lock check, so even a locked avatar's picture is shown.
		// The cache key is the avatar id as a string.
		settings.avatarImage.setImageDrawable((Drawable) settings.imageLoader.imageCache.get(settings.avatarIds[position] + ""));
		
		// the avatar stays locked while the experience level is too low
		if (settings.app.fbAccessToken == null && position > 0 && 
			(position >= 5 || settings.app.getCurrentSeat().level <= 9) && (position >= 9 || settings.app.getCurrentSeat().level <= 27) && (position >= 13 || settings.app.getCurrentSeat().level <= 117) && (position >= 17 || settings.app.getCurrentSeat().level <= 297) && (position >= 21 || settings.app.getCurrentSeat().level <= 1197)) {
			// Each clause exempts positions from its band onward, so position 6 at level 20 is
			// locked (20 <= 27), while position 6 at level 30 is chosen because 30 > 27 fails that
			// clause.
			if (settings.app.vibrationEnabled) {
				settings.app.vibrate(GameApp.VIBRATE_TIME);
			}
			
			// The message names the level one above the band's limit, for example positions 5 to 8
			// are locked through level 27 and show the level 28 text.
			if (position < 5) {
				settings.unlockText.setText(R.string.unlock_in_exp_level_10);
			} else if (position < 9) {
				settings.unlockText.setText(R.string.unlock_in_exp_level_28);
			} else if (position < 13) {
				settings.unlockText.setText(R.string.unlock_in_exp_level_118);
			} else if (position < 17) {
				settings.unlockText.setText(R.string.unlock_in_exp_level_298);
			} else if (position < 21) {
				settings.unlockText.setText(R.string.unlock_in_exp_level_1198);
			}
						
			settings.unlockLayout.setVisibility(View.VISIBLE);	
			settings.avatarLayout.setVisibility(View.INVISIBLE);
		} else {
			// Only this branch changes selectedAvatar, so a locked tap leaves the previous choice
			// in place for the confirm button.
			settings.selectedAvatar = settings.avatarIds[position];
			settings.unlockLayout.setVisibility(View.INVISIBLE);
			settings.avatarLayout.setVisibility(View.VISIBLE);
		}
	}
	
}
