/*
 * Handles UI messages for a GameOff by their "cmd" int. Command 144 shows a bonus dialog, adds the
 * quantity to the offline score, saves the score and slides the earn-chips panel away. Command 146
 * shows a dialog saying no offered chips were found. Other commands are ignored.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import eu.weldaria.games.utils.Utils;

final class OfferMessageHandler extends Handler {
	private GameOff game;

	OfferMessageHandler(GameOff game) {
		super();
		this.game = game;
	}

	public final void handleMessage(Message m) {
		int cmd = m.getData().getInt("cmd");

		if (cmd == 144) {
			// The quantity must be a decimal long string, because it is parsed for the dialog
			// message outside the try below.
			String quantity = m.getData().getString("quantity");

			AlertDialog dialog = new AlertDialog.Builder(game).create();

			dialog.setMessage(game
					.getString(R.string.you_have_received_a_bonus_of_)
					+ " "
					+ Utils.formatNumber(new Long(quantity).longValue())
					+ " " + game.getString(R.string._chips_in_total_));

			dialog.setButton(game.getString(R.string.ok),
					new DismissDialogListener3(this, dialog));

			dialog.show();

			// Failures while adding or saving the score are swallowed, so the profile refresh and
			// the panel animation still run.
			try {
				game.gameApp.getOfflineProfile().score = game.gameApp.getOfflineProfile().score + new Long(quantity);
				game.gameApp.savePreference("off_score", game.gameApp.getOfflineProfile().score);
			} catch (Exception e) {
			}

			game.updateProfile();

			game.ready = false;

			// Slides the panel left by the full display width over one second. GONE is set at
			// once, so the layout stops taking space while the animation plays.
			TranslateAnimation animation = new TranslateAnimation(0, -game.display.getWidth(), 0, 0);
			animation.setInterpolator(new AccelerateInterpolator(1));
			animation.setDuration(1000L);
			game.earnChipsLayout.startAnimation(animation);
			game.earnChipsLayout.setVisibility(View.GONE);

		} else if (cmd == 146) {
			AlertDialog dialog = new AlertDialog.Builder(game).create();

			dialog.setMessage(game.getString(R.string.no_offered_chips_found_please_check_again_whether_you_have_completed_an_offer_e_g_install_and_open_the_offered_application_mind_that_a_completed_offer_can_take_up_to_one_minute_to_be_processed_));

			dialog.setButton(game.getString(R.string.ok),
					new DismissDialogListener2(this, dialog));

			dialog.show();

		}

	}
}
