/*
 * Keeps a SubMenu reference and implements View.OnClickListener; a click takes no action.
 */
package eu.weldaria.games.blackjack;

import android.view.View;

final class SubMenuClickListener implements View.OnClickListener {
   private SubMenu subMenu;

   SubMenuClickListener(SubMenu menu) {
      this.subMenu = menu;
   }

   public final void onClick(View view) {
   }
}
