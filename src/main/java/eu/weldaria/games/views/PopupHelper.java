/*
 * Shows a PopupWindow with caller-supplied content near an anchor view and dismisses it on touches
 * outside it through PopupTouchListener. Subclasses may override onInit, which the constructor
 * calls last; setContent must be called before show, which throws otherwise. show centres the
 * content horizontally on the screen and places it just above the anchor, or below it when there
 * is not enough room above.
 */
package eu.weldaria.games.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import eu.weldaria.games.blackjack.R;

public class PopupHelper {
	protected final View anchor;
	public final PopupWindow popup;
	private View contentView;

	public PopupHelper(View anchor) {
		super();
		this.anchor = anchor;
		popup = new PopupWindow(this.anchor.getContext());
		popup.setTouchInterceptor(new PopupTouchListener(this));
		windowManager = (WindowManager) this.anchor.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// onInit runs from the constructor after popup and windowManager are set but before any
		// subclass field initialisers, so an override must not rely on those.
		onInit();
	}

	protected void onInit() {
	}

	private Drawable background = null;
	private final WindowManager windowManager;

	public final void setContent(View contentView) {
		this.contentView = contentView;
		popup.setContentView(contentView);
	}

	public final void show() {
		if (contentView == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}

		if (background == null) {
			popup.setBackgroundDrawable(new BitmapDrawable());
		} else {
			popup.setBackgroundDrawable(background);
		}
		popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popup.setTouchable(true);

		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setContentView(contentView);
		popup.setAnimationStyle(R.style.Animations_GrowFromBottom);

		int[] location = new int[2];
		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());

		contentView.measure(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		int contentWidth = contentView.getMeasuredWidth();
		int contentHeight = contentView.getMeasuredHeight();

		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		windowManager.getDefaultDisplay().getHeight();

		// The content is centred on the screen, just above the anchor. For a screen width of 480
		// and content width of 200, xPos is 140.
		int xPos = (screenWidth - contentWidth) / 2;
		int yPos = anchorRect.top - contentHeight;

		// If the content is taller than the space above the anchor it goes below it and grows from
		// the top; for example anchor top 100 and content height 150 give yPos equal to the
		// anchor's bottom.
		if (contentHeight > anchorRect.top) {
			yPos = anchorRect.bottom;
			popup.setAnimationStyle(R.style.Animations_GrowFromTop);
		}

		popup.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
	}
}
