/*
 * Handler that reads an int "cmd" from each message's data and dispatches on it. The reload
 * command starts a mode-1 RankingRequestTask. The username-taken and invalid-transaction commands
 * each build an alert on the ranking screen, with an OK button whose listener holds that dialog.
 * Any other value is ignored.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

final class RankingMessageHandler
	extends Handler
{

	RankingMessageHandler(RankingOff ranking)
	{
		this.ranking = ranking;
	}

	public final void handleMessage(Message message)
	{
		 // getInt yields 0 when "cmd" is absent, so such a message acts only if one of these
		 // command constants equals 0.
		 int i = message.getData().getInt("cmd");
		 if(i == RankingOff.CMD_RELOAD)
		 {
			 (new RankingRequestTask(ranking, 1, ranking)).execute(new Void[0]);
		 }

		 else if(i == RankingOff.CMD_USERNAME_TAKEN)
		 {
			 AlertDialog builder = (new android.app.AlertDialog.Builder(ranking)).create();
			 builder.setMessage(ranking.getString(R.string.this_username_is_already_in_use));
			 builder.setButton(ranking.getString(R.string.ok), new AlertDismissListener2(this, builder));
			 builder.show();
		 } 
		 else if(i == RankingOff.CMD_INVALID_TRANSACTION)
		 {
			 AlertDialog  alertdialog = (new android.app.AlertDialog.Builder(ranking)).create();
			 alertdialog.setMessage(ranking.getString(R.string.not_valid_transaction_));
			 alertdialog.setButton(ranking.getString(R.string.ok), new AlertDismissListener(this, alertdialog));
			 alertdialog.show();
		 }
	}

	private RankingOff ranking;
}
