/*
 * Dispatches on the integer "cmd" in each message's data bundle to update the Game's views. It
 * sets the profile picture, slides the two help panels in and out, shows upgrade prompts, logs
 * out, shows the chip-bonus or no-chips alerts, and starts friend loading. Commands it does not
 * test for are ignored. The handler passes itself to the runners and dismiss listeners it creates.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import eu.weldaria.games.utils.Utils;

final class GameMessageHandler extends Handler {
	
	final Game game;

	GameMessageHandler(Game game) {
		this.game = game;		
	}
	
    @Override
    public final void handleMessage(Message msg) {
    	
    	// A message with no data bundle gets an empty one, so cmd reads as 0 and no branch
    	// matches.
    	int cmd = msg.getData().getInt("cmd");
    	String text = "--------------------------------()()()()()()"+"cmd:"+cmd;
    	if(cmd==157){
    		// msg.obj must carry a Bitmap; a null bitmap leaves the current picture in place.
    		Bitmap bitmap = (Bitmap) msg.obj;
        	if(bitmap!=null){
    			game.profilePicture.setImageBitmap(bitmap);        		
        	}
    	} else if(cmd==128) {
        	game.moreHelpStep1.setVisibility(View.VISIBLE);
    		
    		// The panel starts one screen height above its place and drops to its layout position
    		// over one second, speeding up as it goes.
    		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
    				Animation.ABSOLUTE, 0.0f,
    				Animation.ABSOLUTE, -game.screenHeight,
    				Animation.ABSOLUTE, 0.0f);

    		animation.setInterpolator(new AccelerateInterpolator(1.0f));
    		animation.setDuration(1000L);
    		game.moreHelpStep1.startAnimation(animation);
    	} else if(cmd==129){
    		// Slides the panel from its place one screen width to the left over one second, the
    		// reverse of cmd 128's drop-in.
    		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
    				Animation.ABSOLUTE, -game.screenWidth,
    				Animation.ABSOLUTE, 0.0f,
    				Animation.ABSOLUTE, 0.0f);

    		animation.setInterpolator(new AccelerateInterpolator(1.0f));
    		animation.setDuration(1000L);
    		game.moreHelpStep1.startAnimation(animation);
        	// The panel is set GONE straight after the animation is started, not when it ends.
        	game.moreHelpStep1.setVisibility(View.GONE);
    	} else if(cmd==130) {
        	// Same drop-in as cmd 128 and, in cmd 131, the same slide-out as cmd 129, applied to
        	// the second help panel.
        	game.moreHelpStep2.setVisibility(View.VISIBLE);
    		
    		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
    				Animation.ABSOLUTE, 0.0f,
    				Animation.ABSOLUTE, -game.screenHeight,
    				Animation.ABSOLUTE, 0.0f);

    		animation.setInterpolator(new AccelerateInterpolator(1.0f));
    		animation.setDuration(1000L);
    		game.moreHelpStep2.startAnimation(animation);
    	} else if(cmd==131){
    		TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
    				Animation.ABSOLUTE, -game.screenWidth,
    				Animation.ABSOLUTE, 0.0f,
    				Animation.ABSOLUTE, 0.0f);

    		animation.setInterpolator(new AccelerateInterpolator(1.0f));
    		animation.setDuration(1000L);
    		game.moreHelpStep2.startAnimation(animation);
        	game.moreHelpStep2.setVisibility(View.GONE);
    	} else if(cmd==141) {
    		// Optional upgrade: game.updateListener receives both the Upgrade and Cancel clicks.
    		AlertDialog newDlg = new AlertDialog.Builder(game)
			.setMessage(R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_recommended_to_download_the_most_recent_version_of_the_game_)
			.setPositiveButton(R.string.upgrade, game.updateListener)
			.setNegativeButton(R.string.cancel, game.updateListener).show();
        	
    	} else if(cmd==142) {
    		// Required upgrade: only the Upgrade button is set, so the prompt offers no cancel
    		// button.
    		AlertDialog newDlg = new AlertDialog.Builder(game)
			.setMessage(R.string.a_new_updated_version_of_live_blackjack_is_available_it_is_required_to_download_the_most_recent_version_of_the_game_)
			.setPositiveButton(R.string.upgrade, game.updateListener).show();
        	
    	} else if(cmd==143) {
    		// Commands 143 and 140 both log out with the same two false arguments.
    		game.logout(false, false);     		     		
    	} else if(cmd==140) {
    		game.logout(false, false);     		     		
    	} else if(cmd==144) {
    		String quantity = msg.getData().getString("quantity");
    		AlertDialog alert = new AlertDialog.Builder(game).create();
    		// The quantity text is parsed as a long and formatted by Utils.formatNumber between
    		// the two localized text fragments.
    		alert.setMessage(game.getString(R.string.you_have_received_a_bonus_of_) +" "+ Utils.formatNumber(new Long(quantity)) +" "+ game.getString(R.string._chips_in_total_));
            alert.setButton(game.getString(R.string.ok), new DismissAlertDialogListener(this, alert));
            alert.show();          		
    		// The user-info refresh is posted through runOnUiThread, which runs it at once when
    		// the caller is already on the UI thread.
    		game.runOnUiThread(new UpdateUserInfoRunner(this));
    		// Clearing the flag lets WelcomeDialogListener slide the earn-chips panel in again.
    		game.offerWallShown = false;
    		// Slides the earn-chips container one display width to the left, then sets it GONE
    		// without waiting for the animation.
    		TranslateAnimation animation = new TranslateAnimation(0, -game.display.getWidth(), 0, 0);
    		animation.setInterpolator(new AccelerateInterpolator(1.0f));
    		animation.setDuration(1000L);    		
    		game.earnChipsContainer.startAnimation(animation);
    		game.earnChipsContainer.setVisibility(View.GONE);    		     		
    		     		
    	} else if(cmd==154) {
    		game.runOnUiThread(new LoadOnlineFriendsRunner(this));
    	} else if(cmd==146) {
    		AlertDialog alert = new AlertDialog.Builder(game).create();
    		alert.setMessage(game.getString(R.string.no_offered_chips_found_please_check_again_whether_you_have_completed_an_offer_e_g_install_and_open_the_offered_application_mind_that_a_completed_offer_can_take_up_to_one_minute_to_be_processed_));
            // Uses DismissAlertClickListener, whereas the bonus alert uses
            // DismissAlertDialogListener; both receive this handler and the alert.
            alert.setButton(game.getString(R.string.ok), new DismissAlertClickListener(this, alert));
            alert.show();          		            	
    	}
    	
    }

}
