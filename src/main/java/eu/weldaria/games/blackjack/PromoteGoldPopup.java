/*
 * Popup promoting gold membership, built on PopupHelper. The constructor sets its width from the
 * app's screen density, and onInit inflates popup_promote_gold and wires its button to dismiss the
 * popup.
 */
package eu.weldaria.games.blackjack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import eu.weldaria.games.views.PopupHelper;

public final class PromoteGoldPopup extends PopupHelper {
	
	private GetChips chips;
	
	public PromoteGoldPopup(GetChips chips, View view) {
		super(view); this.chips = chips;
		// 270 density-independent pixels, for example 405 px at density 1.5.
		popup.setWidth((int) (270f * chips.gameApp.density));
	}
	
	@Override
	protected final void onInit() {
		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popup_promote_gold, null);
		((Button) ((LinearLayout) ((LinearLayout) ((LinearLayout) root.getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(0)).setOnClickListener(new DismissClickListener(this));
		setContent(root);
	}
	
}
