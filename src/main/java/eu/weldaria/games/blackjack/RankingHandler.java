/*
 * Acts on messages for the ranking screen by their "cmd" string: "update_list" refreshes the list
 * adapter, and "121" closes the screen with result code 121.
 */
package eu.weldaria.games.blackjack;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class RankingHandler extends Handler {
    private Ranking ranking;
    
    RankingHandler(Ranking ranking) {
        this.ranking = ranking;
    }
    
    public final void handleMessage(Message arg0) {
        String cmd = arg0.getData().getString("cmd");
        if(cmd.equals("update_list")) {
            ranking.adapter.notifyDataSetChanged();
        } else if(cmd.equals("121")) {
            Intent intent = new Intent();
            // Setting the result before finish lets the caller receive code 121 in
            // onActivityResult.
            ranking.setResult(121, intent);
            ranking.finish();
        }
    }
}
