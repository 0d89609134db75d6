/*
 * Builds a popup for the GameOff screen from the popup_grid_layout_off layout, with a fixed
 * density-scaled width. onInit inflates the layout, wires the close button to a
 * PopupDismissListener, and hands the inflated view to setContent.
 */
package eu.weldaria.games.blackjack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import eu.weldaria.games.views.PopupHelper;

/**
 * <p>A class that creates a popup window that can be used to display a menu to the user.
 * 
 */
public final class OffersPopup extends PopupHelper {
	
	private GameOff game;	


	public OffersPopup(GameOff game, View gameView) {
		super(gameView);
		this.game = game;
		// The width scales with screen density: at density 1.5 the popup is 405 pixels wide (270 ×
		// 1.5, truncated to int).
		popup.setWidth((int)(270.0f * game.gameApp.density));
	}

	@Override
	protected final void onInit() {
		
	    LayoutInflater inflater =  (LayoutInflater) anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    // Inflate layout
	    ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.popup_grid_layout_off, null);

	    // Setup clicker
	    ScrollView scroll = (ScrollView) layout.getChildAt(0);
	    // The close button is found by position, not by id: scroll, its first child, that child's
	    // first child, its second child, then that child's first child. Reordering the layout
	    // breaks these casts.
	    LinearLayout vert0 = (LinearLayout) scroll.getChildAt(0);
	    LinearLayout vert1 = (LinearLayout) vert0.getChildAt(0);	    
	    LinearLayout f0 = (LinearLayout) vert1.getChildAt(0);
	    
	    LinearLayout f1 = (LinearLayout) f0.getChildAt(1);
	    
	    Button imageButtonCl = (Button) f1.getChildAt(0);
	    
	    
	    imageButtonCl.setOnClickListener(new PopupDismissListener(this));	


	    // Set content
	    setContent(layout);
	}

}
