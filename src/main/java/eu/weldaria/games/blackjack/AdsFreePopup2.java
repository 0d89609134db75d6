/*
 * Builds the popup that offers removing advertising, with a width of 270 density-independent
 * units, so at density 1.5 it is 405 pixels wide. onInit inflates the layout, makes the popup
 * itself the click listener for the buttons sitting directly inside the root's LinearLayout
 * children, and wires a separate close button to a dismiss listener. A click on any of those
 * buttons sends a user with neither login token back to login, and otherwise closes the popup and
 * opens the chip purchase screen for a result.
 */
package eu.weldaria.games.blackjack;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import eu.weldaria.games.views.PopupHelper;

/**
 * Popup to ask the advertising deactivation.
 * 
 */
public final class AdsFreePopup2 extends PopupHelper implements OnClickListener {
	
	private Game game;		

	public AdsFreePopup2(Game activity, View anchor1) {
		super(anchor1);
		this.game = activity;
		// The density from the application scales the fixed width into pixels, so the game must
		// already be set before this line.
		popup.setWidth((int)(270.0f * game.gameApp.density));
	}

	@Override	
	protected final void onInit() {
		final LayoutInflater inflater = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popup_ads_free, null);

		//extract the buttons		
		int cnt = root.getChildCount();
		// Only buttons exactly two levels below the root are reached, and any button nested deeper
		// keeps whatever listener it had.
		for (int i = 0; i < cnt; i++) {
			View v = root.getChildAt(i);
			if (v instanceof LinearLayout) {
				LinearLayout lnLayout = (LinearLayout)v;				
				int j = lnLayout.getChildCount();
				for (int k = 0; k < j; k++) {
					View vi = lnLayout.getChildAt(k);
					if (vi instanceof Button) {
						((Button)vi).setOnClickListener(this);						
					}
				}
			}
		}
		
		// Walks a fixed child path (0, then 0, then 1, then 0) to the close button, so any change
		// to the layout's nesting makes these casts throw ClassCastException.
		LinearLayout container1 = (LinearLayout)root.getChildAt(0);
		container1 = (LinearLayout)container1.getChildAt(0);
		container1 = (LinearLayout)container1.getChildAt(1);
		Button closeButton = (Button)container1.getChildAt(0);
		closeButton.setOnClickListener(new DismissDialogClickListener(this));

		setContent(root);			
	}
		
	@Override
	public final void onClick(View v) {		
		// With neither access code nor Facebook token there is no session to buy with, so the
		// popup stays open and the game returns to login.
		if (game.gameApp.mappAccessCode == null && game.gameApp.fbAccessToken == null) {
			game.returnToLogin();
		} else {
			popup.dismiss();
			
			final Intent intent = new Intent(game, GetChips.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			game.startActivityForResult(intent, 4);
		}
	}
}
