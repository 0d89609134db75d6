/*
 * On click, slides the Tables panel in over one second and schedules HidePanelRunnable to hide
 * hiddenPanel after that same second.
 */
package eu.weldaria.games.blackjack;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

final class SlideInPanelListener implements View.OnClickListener {

	final Tables tables;

	SlideInPanelListener( Tables tables ) {
		this.tables = tables;
	}

	public final void onClick( View view ) {
		// The field is replaced on each click, so the posted runnable later removes queued posts
		// of the newest instance; after two clicks within a second, the first to fire cancels the
		// second's post.
		tables.hideRunnable = new HidePanelRunnable( this );
		tables.panelHandler.postDelayed( tables.hideRunnable, 1000L );
		tables.slidePanel.setVisibility( View.VISIBLE );
		// Starts offset by zone3Button's width minus the panelTab drawable's width, e.g. 300 - 40 =
		// 260 px, and slides to 0.
		TranslateAnimation slideInAnim = new TranslateAnimation( (float)tables.zone3Button.getWidth() - (float)tables.panelTab.getIntrinsicWidth(), 0.0F, 0.0F, 0.0F );
		slideInAnim.setInterpolator( new AccelerateInterpolator( 1.0F ) );
		slideInAnim.setDuration( 1000L );
		tables.slidePanel.startAnimation( slideInAnim );
	}
}
