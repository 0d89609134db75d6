package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

final class SlideOutPanelListener implements View.OnClickListener {

	private Tables tables;
	
	SlideOutPanelListener( Tables tables ) {
		this.tables = tables;
	}

	/**
	 * hiddenPanel shows first; slidePanel slides right by zone3Button's width over 1 s but is set
	 * GONE as the animation starts, not when it ends.
	 */
	public final void onClick( View view ) {
		tables.hiddenPanel.setVisibility( View.VISIBLE );
		TranslateAnimation slideOutAnim = new TranslateAnimation( 0.0F, (float)tables.zone3Button.getWidth(), 0.0F, 0.0F );
		slideOutAnim.setInterpolator( new AccelerateInterpolator( 1.0F ) );
		slideOutAnim.setDuration( 1000L );
		tables.slidePanel.startAnimation( slideOutAnim );
		tables.slidePanel.setVisibility( View.GONE );
	}
}
