/*
 * Handles the result bundle of the chips payment dialog opened by a CheckoutClickListener,
 * reporting errors through that listener's chips screen or, on success, crediting chips to the
 * current seat and switching the screen to gold-member state. An error message string takes
 * precedence over an error code, and with neither present the payment counts as completed.
 */
package eu.weldaria.games.blackjack;

import android.os.Bundle;
import android.view.View;

import com.facebook.android.DialogError;

import eu.weldaria.games.social.DialogListener;
import eu.weldaria.games.utils.Utils;

/*
 * Listener for the result of the chips payment dialog.
 */
final class PaymentResultListener implements DialogListener {

    /**
     * The click listener that opened the payment dialog.
     */
    private CheckoutClickListener host;

    /**
     * Instantiates a new payment result listener.
     *
     * @param tr the click listener that opened the payment dialog
     */
    PaymentResultListener(CheckoutClickListener tr) {
        host = tr;
    }

    @Override
    public final void onComplete(Bundle values) {
        String error = values.getString("error_code");
        String error_msg = values.getString("error");
        // Either key being present means failure; when both are present only the message text is
        // shown and the code is ignored.
        if (error_msg != null || error != null) {
            if (error_msg != null) {
                host.chips.showAlert(error_msg);
            } else if (error != null) {
                // Code "101" shows the login-again message, sets result 121 and closes the chips
                // screen; "102" and "103" only show an alert, and any other code shows nothing.
                if (error.equals("101")) {
                    host.chips.showAlert(host.chips.getString(R.string.please_login_again));
                    host.chips.setResult(121);
                    host.chips.finish();
                } else if (error.equals("102")) {
                    host.chips.showAlert(host.chips.getString(R.string.an_error_has_occured_please_try_again_later));
                } else if (error.equals("103")) {
                    host.chips.showAlert(host.chips.getString(R.string.not_a_valid_game_id_is_provided));
                }
            }
        } else {
            // The chip amount follows chipsPrice: 1 adds 5,000, 2 adds 11,000, 3 adds 25,000, 4
            // adds 60,000, 5 adds 100,000 and 6 adds 230,000; for example a seat at 1,000 chips
            // with chipsPrice 3 ends at 26,000, and scoreText is reformatted from that new total.
            if (host.chips.chipsPrice == 1) {
                host.chips.gameApp.getCurrentSeat().score += 5000;
                host.chips.gameApp.getCurrentSeat().scoreText = Utils.formatNumber(host.chips.gameApp.getCurrentSeat().score);
                host.chips.showAlert(host.chips.getString(R.string.your_payment_has_been_completed_your_chips_balanced_is_updated_5_000_chips_congratulations_now_you_are_a_gold_member_));
            } else if (host.chips.chipsPrice == 2) {
                host.chips.gameApp.getCurrentSeat().score += 11000;
                host.chips.gameApp.getCurrentSeat().scoreText = Utils.formatNumber(host.chips.gameApp.getCurrentSeat().score);
                host.chips.showAlert(host.chips.getString(R.string.your_payment_has_been_completed_your_chips_balanced_is_updated_11_000_chips_congratulations_now_you_are_a_gold_member_));
            } else if (host.chips.chipsPrice == 3) {
                host.chips.gameApp.getCurrentSeat().score += 25000;
                host.chips.gameApp.getCurrentSeat().scoreText = Utils.formatNumber(host.chips.gameApp.getCurrentSeat().score);
                host.chips.showAlert(host.chips.getString(R.string.your_payment_has_been_completed_your_chips_balanced_is_updated_25_000_chips_congratulations_now_you_are_a_gold_member_));
            } else if (host.chips.chipsPrice == 4) {
                host.chips.gameApp.getCurrentSeat().score += 60000;
                host.chips.gameApp.getCurrentSeat().scoreText = Utils.formatNumber(host.chips.gameApp.getCurrentSeat().score);
                host.chips.showAlert(host.chips.getString(R.string.your_payment_has_been_completed_your_chips_balanced_is_updated_60_000_chips_congratulations_now_you_are_a_gold_member_));
            } else if (host.chips.chipsPrice == 5) {
                host.chips.gameApp.getCurrentSeat().score += 100000;
                host.chips.gameApp.getCurrentSeat().scoreText = Utils.formatNumber(host.chips.gameApp.getCurrentSeat().score);
                host.chips.showAlert(host.chips.getString(R.string.your_payment_has_been_completed_your_chips_balanced_is_updated_100_000_chips_congratulations_now_you_are_a_gold_member_));
            } else if (host.chips.chipsPrice == 6) {
                host.chips.gameApp.getCurrentSeat().score += 230000;
                host.chips.gameApp.getCurrentSeat().scoreText = Utils.formatNumber(host.chips.gameApp.getCurrentSeat().score);
                host.chips.showAlert(host.chips.getString(R.string.your_payment_has_been_completed_your_chips_balanced_is_updated_230_000_chips_congratulations_now_you_are_a_gold_member_));
            }
            // These steps run for every completed payment whatever chipsPrice is, so a value
            // outside 1 to 6 adds no chips but still sets goldMember and hides both gold-member
            // views.
            host.chips.refreshChips();
            host.chips.gameApp.goldMember = true;
            host.chips.goldMemberText.setVisibility(View.GONE);
            host.chips.whyGoldMemberContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onError(DialogError e) {
        // The user sees a fixed connection-failure message from resources rather than the text of
        // the dialog error.
        String res = "Login failed: " + e;
        host.chips.showAlert(host.chips.getString(R.string.an_error_occured_while_connecting_to_paypal_you_have_not_been_charged_try_again_later_));
    }
}
