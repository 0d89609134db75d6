/*
 * Sends a plain-text ACTION_SEND intent straight to the app the user picks in ShareChooserDialog's
 * list. The host's titleMode chooses the message: 0 is an invitation with a subject, 1 a level
 * announcement, 2 a daily bonus and 3 a tournament win. Modes 1 to 3 add text only when a callback
 * is present. Any exception is caught and ignored, including a failed launch.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

final class ShareTargetClickListener implements AdapterView.OnItemClickListener {

	private ShareChooserDialog host;
	
	ShareTargetClickListener(ShareChooserDialog dialog) { host = dialog; }
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int i, long l) {
		try {
			// The adapter's items are ResolveInfo entries; a cast failure on anything else is
			// absorbed by the catch below.
			ResolveInfo item = (ResolveInfo) host.adapter.getItem(i);
			ActivityInfo info = item.activityInfo;
			Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			// setClassName targets exactly the chosen activity, instead of letting the system show
			// its own chooser.
			shareIntent.setClassName(item.activityInfo.packageName,
					                 item.activityInfo.name);
			shareIntent.setType("text/plain");
			if (host.titleMode == 0) {
				// With a callback, the subject names that user; without one, a generic "a friend"
				// string is used.
				if (host.callback != null) { shareIntent.putExtra(Intent.EXTRA_SUBJECT, host.callback.name+" "+host.context.getString(R.string._has_sent_you_an_invitation_to_play_liveblack_21)); }
				else { shareIntent.putExtra(Intent.EXTRA_SUBJECT, host.context.getString(R.string.a_friend_has_sent_you_an_invitation_to_play_liveblack_21)); }
				// One specific share activity gets only the app's market link as text; all others
				// get the message followed by the link.
				if (info.name != null && info.name.equals("com.facebook.katana.ShareLinkActivity")) {
					shareIntent.putExtra(Intent.EXTRA_TEXT, "https://market.android.com/details?id=eu.weldaria.games");
				} else {
					if (host.callback != null) { shareIntent.putExtra(Intent.EXTRA_TEXT, host.callback.name+" "+host.context.getString(R.string._has_joined_the_1_live_blackjack_community_on_android_it_s_exciting_and_completely_free_join_now_)+" https://market.android.com/details?id=eu.weldaria.games");
					} else { shareIntent.putExtra(Intent.EXTRA_TEXT, host.context.getString(R.string.a_friend_has_joined_the_1_live_blackjack_community_on_android_it_s_exciting_and_completely_free_join_now_)+" https://market.android.com/details?id=eu.weldaria.games"); }
				}
			} else if (host.titleMode == 1 && host.callback != null) {
				// The level picks the zone text: below 10 is iron, 10–27 bronze, 28–117 silver,
				// 118–297 gold, and 298 and up platinum. For example, level 50 gives silver.
				if (host.callback.level < 10) { shareIntent.putExtra(Intent.EXTRA_TEXT, host.context.getString(R.string.i_just_reached_level_)+" "+host.callback.level+" "+host.context.getString(R.string._iron_zone_on_live_blackjack_21_join_via_android_for_free_it_s_fun_and_absorbing_)+" http://goo.gl/Abhnj");
				} else if (host.callback.level < 28) { shareIntent.putExtra(Intent.EXTRA_TEXT, host.context.getString(R.string.i_just_reached_level_)+" "+host.callback.level+" "+host.context.getString(R.string._bronze_zone_on_live_blackjack_21_join_via_android_for_free_it_s_fun_and_absorbing_)+" http://goo.gl/Abhnj");
				} else if (host.callback.level < 118) { shareIntent.putExtra(Intent.EXTRA_TEXT, host.context.getString(R.string.i_just_reached_level_)+" "+host.callback.level+" "+host.context.getString(R.string._silver_zone_on_live_blackjack_21_join_via_android_for_free_it_s_fun_and_absorbing_)+" http://goo.gl/Abhnj");
				} else if (host.callback.level < 298) { shareIntent.putExtra(Intent.EXTRA_TEXT, host.context.getString(R.string.i_just_reached_level_)+" "+host.callback.level+" "+host.context.getString(R.string._gold_zone_on_live_blackjack_21_join_via_android_for_free_it_s_fun_and_absorbing_)+" http://goo.gl/Abhnj");
				} else { shareIntent.putExtra(Intent.EXTRA_TEXT, host.context.getString(R.string.i_just_reached_level_)+" "+host.callback.level+" "+host.context.getString(R.string._platinum_zone_on_live_blackjack_21_join_via_android_for_free_it_s_fun_and_absorbing_)+" http://goo.gl/Abhnj"); }
			} else if (host.titleMode == 2 && host.callback != null) {
				shareIntent.putExtra(Intent.EXTRA_TEXT, host.context.getString(R.string.i_just_earned_5_000_daily_chips_bonus_on_live_blackjack_21_join_via_android_for_free_it_s_fun_and_absorbing_)+" http://goo.gl/Abhnj");
			} else if (host.titleMode == 3 && host.callback != null) {
				shareIntent.putExtra(Intent.EXTRA_TEXT, host.context.getString(R.string.i_just_won_a_tournament_on_live_blackjack_21_join_via_android_for_free_it_s_fun_and_absorbing_)+" http://goo.gl/Abhnj");
			}
			// In modes 1 to 3 without a callback, or in any other mode, the intent is sent with no
			// text extra.
			host.context.startActivity(shareIntent);
		} catch (Exception ignored) { }
	}

}
