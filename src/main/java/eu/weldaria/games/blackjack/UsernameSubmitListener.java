/*
 * Click handler for the ranking screen's username field. A name longer than three characters hides
 * the soft keyboard and starts a RankingRequestTask with that name. Any shorter or missing text
 * instead shows an alert with an OK button.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class UsernameSubmitListener implements android.view.View.OnClickListener {

	UsernameSubmitListener(RankingOff ranking2, InputMethodManager inputmethodmanager) 
	{
		super();
		ranking = ranking2;
		inputManager = inputmethodmanager;
	}

	public final void onClick(View view) {
		// The test is length > 3, so "abcd" with four characters is sent while "abc" gets the
		// alert.
		if (ranking.usernameInput.getText() != null
				&& ranking.usernameInput.getText().toString().length() > 3) {
			// The keyboard is closed through the input field's window token before the request
			// task starts.
			inputManager.hideSoftInputFromWindow(ranking.usernameInput.getWindowToken(),
					0);
			(new RankingRequestTask(ranking, ranking.usernameInput.getText()
					.toString(), ranking)).execute(new Void[0]);
		} else {
			AlertDialog alertdialog = (new AlertDialog.Builder(
					ranking)).create();
			alertdialog.setMessage(ranking
					.getString(R.string.username_must_be_between_4_and_20_characters_long));
			alertdialog
					.setButton(
							ranking.getString(R.string.ok),
							new eu.weldaria.games.blackjack.DismissDialogListener(this,
									alertdialog));
			alertdialog.show();
		}
	}

	private RankingOff ranking;
	private final InputMethodManager inputManager;
}
