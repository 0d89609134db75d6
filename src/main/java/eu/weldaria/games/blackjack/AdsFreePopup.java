package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import eu.weldaria.games.views.PopupHelper;

/**
 * A popup to offer a replacement for advertisements.
 * 
 */
public final class AdsFreePopup extends PopupHelper implements View.OnClickListener {
	/**
	 * The board activity where popup was display. 
	 */
	private 	GameBoard board;

	/**
	 * Constructors
	 * @param board the board activity where popup was display. 
	 * @param anchor the view where popup is anchored.
	 */
	public AdsFreePopup(GameBoard board, View anchor) {
		super(anchor);
		this.board = board;
		popup.setWidth((int) (270.0f * board.gameApp.density));		
	}

	/**
	 * Initializes the menu popup by setting its content and creating its buttons.
	 */
	@Override
	protected void onInit() {
		LayoutInflater inflater = (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.popup_ads_free, null);
		
		int size = root.getChildCount();
		for (int i = 0; i < size; i++) {
			View v = root.getChildAt(i);
			if (v instanceof LinearLayout) {
				LinearLayout l = (LinearLayout) v;
				int c = l.getChildCount();
				for (int j = 0; j < c; j++) {
					View child = l.getChildAt(j);
					if (child instanceof Button) {
						((Button) child).setOnClickListener(this);
					}
				}
			}
		}
		LinearLayout nested = (LinearLayout) root.getChildAt(0);
		nested = (LinearLayout) nested.getChildAt(0);
		nested = (LinearLayout) nested.getChildAt(1);
		Button b = (Button) nested.getChildAt(0);
		b.setOnClickListener(new DialogCloseClickListener(this));
		setContent(root);
	}
	/**
	 * Shows a leave table confirmation dialog.
	 */
	public void onClick(View v) {
		new AlertDialog.Builder(board).setMessage(R.string.you_are_about_to_leave_table_are_you_sure_)
			.setPositiveButton(R.string.yes, board.dismissListener).setNegativeButton(R.string.no, board.dismissListener).show();
	}
}
