package eu.weldaria.games.views;

import android.view.MotionEvent;
import android.view.View;

final class PopupTouchListener implements View.OnTouchListener {
	PopupTouchListener(PopupHelper helper) {
		super();
		this.helper = helper;
	}

	private PopupHelper helper;

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// ACTION_OUTSIDE arrives because show makes the popup outside-touchable. Other events
		// return false so the popup handles them as usual.
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			helper.popup.dismiss();
			return true;
		}
		return false;
	}

}
