/*
 * Talks to the offline ranking server in the background: mode 0 registers a username, mode 1
 * requests a batch of 20 from index 1 with the me flag, and mode 2 requests one page of the
 * ranking. Each request posts the offline profile's stats with a verify hash, and onPostExecute
 * turns the reply into view changes, saved preferences or a message to the ranking screen's
 * handler. A progress dialog covers the time between onPreExecute and onPostExecute.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import eu.weldaria.games.utils.HttpRequest;
import eu.weldaria.games.utils.Md5Hex;
import eu.weldaria.games.utils.Utils;

import java.util.Hashtable;
import java.util.Vector;

final class RankingRequestTask extends AsyncTask {

    /**
     * Created in onPreExecute and dismissed in onPostExecute, both on the UI thread.
     */
    private ProgressDialog progress = null;
    private RankingOff rankingScreen;
    private String username;
    /**
     * 0 for registration, 1 or 2 for ranking requests; set by the constructor used.
     */
    private int mode;
    private Context appContext;

    /**
     * Registration constructor: keeps the requested username and fixes mode 0.
     */
    public RankingRequestTask(RankingOff activity, String userName, Context ctx) {
        rankingScreen = activity;
        username = userName;
        mode = 0;
        appContext = ctx.getApplicationContext();
    }

    /**
     * Ranking constructor: the caller supplies the mode and no username is stored.
     */
    public RankingRequestTask(RankingOff activity, int requestMode, Context ctx) {
        rankingScreen = activity;
        mode = requestMode;
        appContext = ctx.getApplicationContext();
    }

    /**
     * Runs on the background thread and returns the response body, or null when building or
     * posting the request throws.
     */
    private String fetchRanking() {
        String result = null;
        String url = "";
        HttpRequest conn = null;
        try {
            if (mode == 0) {
                url = "http://games.example/mobsocial/blackjackoff.xml"
                        + "?cmd=" + "ranking_sub";
                url += "&l=1";
                conn = new HttpRequest();
                Hashtable args = new Hashtable();
                // The verify value is the MD5 hex of score, xp and a fixed salt string joined by
                // colons, e.g. score 5000 and xp 120 hash "5000:120:" followed by the salt, so it
                // must be computed from the same score and experience that are posted.
                String val = rankingScreen.gameApp.getOfflineProfile().score + ":" + rankingScreen.gameApp.getOfflineProfile().xp + ":" + "VERIFY_SALT_PLACEHOLDER";
                args.put("verify", Md5Hex.md5Hex(val));
                args.put("username", username);
                args.put("score", new StringBuilder().append(rankingScreen.gameApp.getOfflineProfile().score).toString());
                args.put("level", new StringBuilder().append(rankingScreen.gameApp.getOfflineProfile().level).toString());
                args.put("experience", new StringBuilder().append(rankingScreen.gameApp.getOfflineProfile().xp).toString());
                args.put("udid", rankingScreen.udid);
                args.put("lala", "1");;
                result = conn.post(url, args).body;
            } else if (mode == 2 || mode == 1) {
                if (mode == 1) {
                    url = "http://games.example/mobsocial/blackjackoff.xml"
                            + "?cmd=" + "ranking";
                    url += "&me=1";
                    url += "&rank_batch=20";
                    url += "&rank_index=1";
                } else {
                    url = "http://games.example/mobsocial/blackjackoff.xml"
                            + "?cmd=" + "ranking";
                    url += "&rank_batch=" + rankingScreen.rankBatch;
                    // rank_index is the first rank of the current page: page 3 with rankBatch 20
                    // gives (3 - 1) * 20 + 1 = 41, so ranks 41 to 60 are asked for; page 1 starts
                    // at 1.
                    url += "&rank_index=" + ((rankingScreen.page - 1) * rankingScreen.rankBatch + 1);
                }
                url += "&l=1";
                conn = new HttpRequest();
                Hashtable args = new Hashtable();
                String val = rankingScreen.gameApp.getOfflineProfile().score + ":" + rankingScreen.gameApp.getOfflineProfile().xp + ":" + "VERIFY_SALT_PLACEHOLDER";
                args.put("verify", Md5Hex.md5Hex(val));
                // Ranking requests identify the player by the stored offline user id instead of a
                // username, and also send the game counters.
                args.put("user_id", new StringBuilder().append(rankingScreen.gameApp.getOfflineProfile().seatId).toString());
                args.put("score", new StringBuilder().append(rankingScreen.gameApp.getOfflineProfile().score).toString());
                args.put("level", new StringBuilder().append(rankingScreen.gameApp.getOfflineProfile().level).toString());
                args.put("experience", new StringBuilder().append(rankingScreen.gameApp.getOfflineProfile().xp).toString());
                args.put("total_games", new StringBuilder().append(rankingScreen.gameApp.totalGames).toString());
                args.put("wins", new StringBuilder().append(rankingScreen.gameApp.totalWins).toString());
                args.put("loses", new StringBuilder().append(rankingScreen.gameApp.totalLoses).toString());
                args.put("draws", new StringBuilder().append(rankingScreen.gameApp.totalDraws).toString());
                args.put("udid", rankingScreen.udid);
                args.put("lala", "1");
                result = conn.post(url, args).body;
            }
        } catch (Exception e) {
            Log.e("ERROR", "exception:" + e);
            e.printStackTrace();
        } finally {
            // Runs whether or not the post succeeded.
            conn.close();
        }
        return result;
    }

    @Override
    protected final void onPreExecute() {
        // The dialog is attached to the activity, since a dialog needs an activity window, while
        // the text comes from the application context.
        progress = ProgressDialog.show(rankingScreen, null, appContext.getString(R.string.loading_scoreboard_please_wait_), false);
    }

    @Override
    protected final void onPostExecute(Object a) {
        String res = (String) a;
        try {
            // A failure to dismiss is ignored so the reply below is still handled.
            progress.dismiss();
        } catch (Exception e) {
        }
        // Null means fetchRanking caught an exception, so a connectivity toast is shown.
        if (res == null) {
            android.widget.Toast.makeText(rankingScreen, R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_, android.widget.Toast.LENGTH_SHORT).show();
        } else if (res.startsWith("101")) {
            Message msg = rankingScreen.handler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("cmd", RankingOff.CMD_INVALID_TRANSACTION);
            msg.setData(b);
            rankingScreen.handler.sendMessage(msg);
        } else if (mode == 2 || mode == 1) {
            rankingScreen.showRanking(res);
        } else if (mode == 0 && res.startsWith("200")) {
            // A "200" reply is split on "|"; field 0 is the status and fields 1 to 9 are user id,
            // name, score, level, experience, total games, wins, loses and draws, each stored in
            // the offline profile or app and saved as a preference.
            Vector words = Utils.splitString(res, "|");
            rankingScreen.registerLayout.setVisibility(android.view.View.GONE);
            rankingScreen.rankingLayout.setVisibility(android.view.View.VISIBLE);
            // With at most two fields the reply is taken as status and id only, and the name
            // stored is the username that was requested.
            if (words.size() > 2) {
                rankingScreen.gameApp.getOfflineProfile().seatId = new Long((String) words.elementAt(1));
                rankingScreen.gameApp.savePreference("off_user_id", new Long((String) words.elementAt(1)).longValue());
                rankingScreen.gameApp.getOfflineProfile().name = (String) words.elementAt(2);
                rankingScreen.gameApp.savePreference("off_name", (String) words.elementAt(2));
                rankingScreen.gameApp.getOfflineProfile().score = new Long((String) words.elementAt(3));
                rankingScreen.gameApp.savePreference("off_score", new Long((String) words.elementAt(3)).longValue());
                rankingScreen.gameApp.getOfflineProfile().level = new Integer((String) words.elementAt(4));
                rankingScreen.gameApp.savePreference("off_level", new Integer((String) words.elementAt(4)).intValue());
                rankingScreen.gameApp.getOfflineProfile().xp = new Long((String) words.elementAt(5));
                rankingScreen.gameApp.savePreference("off_experience", new Long((String) words.elementAt(5)).longValue());
                // The four counters overwrite local values only when the server sends a value
                // above 0, so a reply of "0" keeps the totals already counted on the device.
                if (new Long((String) words.elementAt(6)) > 0) {
                    rankingScreen.gameApp.totalGames = new Long((String) words.elementAt(6));
                    rankingScreen.gameApp.savePreference("off_total_games", new Long((String) words.elementAt(6)).longValue());
                }

                if (new Long((String) words.elementAt(7)) > 0) {
                    rankingScreen.gameApp.totalWins = new Long((String) words.elementAt(7));
                    rankingScreen.gameApp.savePreference("off_total_wins", new Long((String) words.elementAt(7)).longValue());
                }

                if (new Long((String) words.elementAt(8)) > 0) {
                    rankingScreen.gameApp.totalLoses = new Long((String) words.elementAt(8));
                    rankingScreen.gameApp.savePreference("off_total_loses", new Long((String) words.elementAt(8)).longValue());
                }

                if (new Long((String) words.elementAt(9)) > 0) {
                    rankingScreen.gameApp.totalDraws = new Long((String) words.elementAt(9));
                    rankingScreen.gameApp.savePreference("off_total_draws", new Long((String) words.elementAt(9)).longValue());
                }
            } else {
                rankingScreen.gameApp.getOfflineProfile().seatId = new Long((String) words.elementAt(1));
                rankingScreen.gameApp.savePreference("off_user_id", new Long((String) words.elementAt(1)).longValue());
                rankingScreen.gameApp.getOfflineProfile().name = username;
                rankingScreen.gameApp.savePreference("off_name", username);
            }
            // After a successful registration the handler gets CMD_RELOAD.
            Message msg = rankingScreen.handler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("cmd", RankingOff.CMD_RELOAD);
            msg.setData(b);
            rankingScreen.handler.sendMessage(msg);
        } else if (mode == 0 && res.equals("201")) {
            Message msg = rankingScreen.handler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("cmd", RankingOff.CMD_USERNAME_TAKEN);
            msg.setData(b);
            rankingScreen.handler.sendMessage(msg);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String result = fetchRanking();
        return result;
    }
}
