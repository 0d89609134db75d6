/*
 * Popup anchored to a view. onInit inflates popup_ads_free, points its shallow buttons at a
 * leave-tournament confirmation, and gives one button nested three layouts deep a listener that
 * dismisses the popup. Either dialog answer goes to tour.dismissListener.
 */
package eu.weldaria.games.blackjack;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import eu.weldaria.games.views.PopupHelper;

public final class LeaveTournamentPopup extends PopupHelper implements View.OnClickListener {

	private GameBoardTour tour;

	public LeaveTournamentPopup( GameBoardTour tour, View anchor ) {
		super( anchor );
		this.tour = tour;
		// The width is 270 density-independent units converted to pixels; a density of 2.0 gives
		// 540 px, and the int cast drops any fraction.
		this.popup.setWidth( (int)(270F * tour.app.density) );
	}

    protected final void onInit() {
        ViewGroup viewgroup = (ViewGroup) ((LayoutInflater)anchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_ads_free, null);
        int i = viewgroup.getChildCount();
        // Only buttons that are direct children of a top-level LinearLayout get this class as
        // their listener; other top-level views are skipped by breaking out of label0.
        for(int j = 0; j < i; j++)
        {
        	View child;
            label0:
            {
            	child = viewgroup.getChildAt(j);
            	child.toString();
                if(!(child instanceof LinearLayout))
                    break label0;
                LinearLayout linearlayout = (LinearLayout)child;
                int l = linearlayout.getChildCount();
                int i1 = 0;
                do
                {
                    if(i1 >= l)
                        break label0;
                    child = linearlayout.getChildAt(i1);
                    if(child instanceof Button)
                        ((Button)child).setOnClickListener(this);
                    i1++;
                } while(true);
            }
        }

        ((Button)((LinearLayout)((LinearLayout)((LinearLayout)viewgroup.getChildAt(0)).getChildAt(0)).getChildAt(1)).getChildAt(0)).setOnClickListener(new PopupDismissClickListener(this));
        setContent(viewgroup);
    }

    /**
     * Every wired button opens the same confirmation, whichever view was clicked.
     */
    public final void onClick( View view ) {
    	new AlertDialog.Builder( tour ).setMessage( R.string.you_are_about_to_leave_tournament_are_you_sure_ ).setPositiveButton( R.string.yes, tour.dismissListener ).setNegativeButton( R.string.no, tour.dismissListener ).show();
    }
}
