package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

final class SlideOutPanelListener2 implements View.OnClickListener {

	private Tables tables;
	
	SlideOutPanelListener2( Tables tables ) {
		this.tables = tables;
	}

	/**
	 * Same steps as SlideOutPanelListener: 1 s accelerating slide by zone3Button's width, with
	 * slidePanel set GONE right after starting.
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
