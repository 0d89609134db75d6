package eu.weldaria.games.blackjack;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;

/**
 * Sub menu screen. Its handler dismisses the open dialog on a "dismiss" message.
 */
public class SubMenu extends Activity {

	Dialog dialog;

	final Handler handler = new SubMenuDismissHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_menu);
		findViewById(R.id.sub_menu_container).setOnClickListener(new SubMenuClickListener(this));
	}
}
