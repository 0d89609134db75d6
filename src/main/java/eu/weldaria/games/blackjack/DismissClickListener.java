package eu.weldaria.games.blackjack;

import android.view.View;

/**
 * Closes the popup held by the OfferDialogHolder given at construction.
 */
final class DismissClickListener implements View.OnClickListener {
	
	private OfferDialogHolder dialog;

	DismissClickListener(OfferDialogHolder dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.popup.dismiss();		
	}

}
