/*
 * Builds a fixed-width popup anchored to a view of the game screen, inflating a grid layout and
 * wiring its close button to a listener bound to this popup.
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

/*
 * The Class GamePopup.
 */
public final class GamePopup extends PopupHelper {

    /**
     * The game.
     */
    private Game game;

    /**
     * Instantiates a new game popup.
     *
     * @param game the game screen
     * @param anchor           the anchor
     */
    public GamePopup(Game game, View anchor) {
        super(anchor);
        this.game = game;
        // The width is 270 scaled by screen density, so a density of 1.5 gives 405 pixels and a
        // density of 1 gives 270.
        popup.setWidth((int) (270 * game.gameApp.density));
    }

    @Override
    protected final void onInit() {
        ViewGroup root = (ViewGroup) ((LayoutInflater) anchor.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.popup_grid_layout, null);
        // Walks a fixed child path into the inflated layout; the close button must stay the first
        // child of the final layout, or the casts fail.
        LinearLayout layout = (LinearLayout) ((LinearLayout) ((LinearLayout) ((ScrollView) root
                .getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(1);
        Button close = (Button) layout.getChildAt(0);
        close.setOnClickListener(new DialogDismissClickListener(this));
        setContent(root);
    }
}
