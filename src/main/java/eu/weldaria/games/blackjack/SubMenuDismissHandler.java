/*
 * Dismisses the SubMenu's dialog, if one exists, when a message carries a state of dismiss. Every
 * message must include a state string.
 */
package eu.weldaria.games.blackjack;

import android.os.Handler;
import android.os.Message;

final class SubMenuDismissHandler extends Handler {
	private SubMenu menu;
	
	SubMenuDismissHandler(SubMenu subMenu) {
		super();
		this.menu = subMenu;
	}
	
	public final void handleMessage(Message m) {
        String state = m.getData().getString("state");
        
        if (state.equals("dismiss")) {
        	if (menu.dialog != null) {
        		menu.dialog.dismiss();
        	}
        	
        }
	}
}
