/*
 * When no offer wall is showing, lists the activities that accept plain-text ACTION_SEND, filters
 * them by activity class name, and opens a ShareChooserDialog with the current seat, density and
 * pending action.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import java.util.List;

final class ShareIntentClickListener implements View.OnClickListener {
	private Game game;
	
	ShareIntentClickListener(Game game) {
		this.game = game;
	}
	
	public final void onClick(View arg0) {
		if (!game.offerWallShown) {
			try {
				final Intent intent = new Intent(Intent.ACTION_SEND, null);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.setType("text/plain");
				
			    PackageManager pm = game.getPackageManager();
			    List<ResolveInfo> appList = pm.queryIntentActivities(intent, 0);
			    
			    // keep only Twitter clients
			    for (int i=0;i<appList.size();) {
			    	// An entry stays if its class name contains Tweet, tweet or twitter. Removing
			    	// an entry shifts the later entries down, so i advances only past a kept
			    	// entry.
			    	ResolveInfo ri = appList.get(i);
			    	if (ri.activityInfo.name.indexOf("Tweet") == -1 && ri.activityInfo.name.indexOf("tweet") == -1 && ri.activityInfo.name.indexOf("twitter") == -1) {
			    		appList.remove(i);
			    		continue;
			    	}
			    	
			    	i++;
			    }
			    
			    new ShareChooserDialog(game, appList, pm, game.gameApp.getCurrentSeat(), game.gameApp.density, game.pendingAction).show();
			} catch (Exception e) {
				e.toString();
			}
		}
	}
}
