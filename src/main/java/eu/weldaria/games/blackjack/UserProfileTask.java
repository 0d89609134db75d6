/*
 * Loads another user's profile in the background and fills the profile panel of a GameBoard with
 * it. The constructor records the user id on the board at once; doInBackground fetches the profile
 * text and, only when that arrives, the avatar; onPostExecute then maps the "|"-separated fields
 * onto the board's views and shows the panel. A progress dialog covers the whole load, and both
 * exit paths of onPostExecute dismiss it.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import eu.weldaria.games.utils.Utils;

import java.util.Vector;

/*
 * The Class UserProfileTask.
 */
public final class UserProfileTask extends AsyncTask {

    /**
     * The avatar.
     */
    private Bitmap avatar;

    /**
     * The board.
     */
    private GameBoard board;

    /**
     * The application context.
     */
    private Context context;

    /**
     * Shown in onPreExecute and dismissed on both paths of onPostExecute.
     */
    private ProgressDialog dialog = null;

    /**
     * The id of the user whose profile is shown.
     */
    private long userId;

    /**
     * The ranking type.
     */
    private int rankType;

    /**
     * Instantiates a new user profile task.
     *
     * @param b    the board
     * @param pid  the user id
     * @param type the ranking type
     * @param ctx  the context
     */
    public UserProfileTask(GameBoard b, long pid, int type, Context ctx) {
        board = b;
        avatar = null;
        userId = pid;
        // The board's profileUserId changes on construction, before any data has been loaded.
        board.profileUserId = pid;
        rankType = type;
        context = ctx.getApplicationContext();
    }

    /**
     * Loads the profile and the avatar of the user.
     *
     * @return the profile fields, or null if the profile could not be loaded
     */
    private Vector loadProfile() {
        // Avatar size follows screen density: 1.5 gives 75, 1 gives 50, and any other density,
        // such as 2, keeps 30.
        int dimensions = 30;
        if (board.gameApp.density == 1.5) {
            dimensions = 75;
        } else if (board.gameApp.density == 1) {
            dimensions = 50;
        }
        String urlIn = "http://games.example/mobsocial_http/getImageForUser?mode=mapp&dimensions=" + dimensions + "&owner_id=" + this.userId;
        String str = Utils.fetchProfileInfo(this.userId, rankType, board.gameApp.currentUserId, board.gameApp.mappAccessCode);
        Vector words = null;
        // The avatar is fetched only when the profile text arrived; a failed image load is logged
        // and leaves avatar null, so onPostExecute falls back to the placeholder picture.
        if (str != null) {
            try {
                avatar = Utils.loadBitmap(urlIn);
            } catch (Exception e) {
                Log.e("error", e.toString());
                e.printStackTrace();
            }
            words = Utils.splitString(str, "|");
        }
        return words;
    }

    /**
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected final void onPreExecute() {
        dialog = ProgressDialog.show(board, null, context.getString(R.string.loading_user_profile_), false);
    }

    /**
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object a) {
        Vector result = (Vector) a;
        // Fewer than 12 fields means field 11, the highest index read below, is missing, so the
        // panel is hidden instead.
        if (result == null || result.size() < 12) {
            board.userProfileLayout.setVisibility(View.GONE);
            try {
                dialog.dismiss();
                dialog = null;
            } catch (Exception e) {
            }
            return;
        }
        if (avatar != null) {
            board.userProfilePicture.setImageBitmap(avatar);
            board.userProfilePicture.setVisibility(View.VISIBLE);
        } else {
            // Only the image is replaced here; the view's visibility is left as it was.
            board.userProfilePicture
                    .setImageResource(R.drawable.pic_ranking);
        }
        // Field 10 equal to "0" hides the gold picture; any other value shows it.
        if (((String) result.elementAt(10)).equals("0")) {
            board.profileGoldPicture.setVisibility(View.INVISIBLE);
        } else {
            board.profileGoldPicture.setVisibility(View.VISIBLE);
        }
        // Names under 24 characters are shown whole; longer ones are cut to 22 characters plus
        // "..", so a 30-character name becomes 24 characters.
        if (((String) result.elementAt(1)) != null && ((String) result.elementAt(1)).length() < 24) {
            board.profileName.setText((String) result.elementAt(1));
        } else {
            board.profileName.setText(new StringBuilder().append(((String) result.elementAt(1)).substring(0, 22)).append("..").toString());
        }
        board.profileChips.setText((String) result.elementAt(2));
        // For wins, loses, total rounds and average bet (fields 5, 6, 4 and 7), "0" shows n/a in
        // red and any other value shows the raw text in yellow; tournaments won (field 11) is
        // always shown in yellow, even when "0".
        if (((String) result.elementAt(5)).equals("0")) {
            board.winsText.setText(R.string.n_a);
            board.winsText.setTextColor(Color.RED);
        } else {
            board.winsText.setText((String) result.elementAt(5));
            board.winsText.setTextColor(Color.YELLOW);
        }
        if (((String) result.elementAt(6)).equals("0")) {
            board.losesText.setText(R.string.n_a);
            board.losesText.setTextColor(Color.RED);
        } else {
            board.losesText.setText((String) result.elementAt(6));
            board.losesText.setTextColor(Color.YELLOW);
        }
        if (((String) result.elementAt(4)).equals("0")) {
            board.totalRoundsText.setText(R.string.n_a);
            board.totalRoundsText.setTextColor(Color.RED);
        } else {
            board.totalRoundsText.setText((String) result.elementAt(4));
            board.totalRoundsText.setTextColor(Color.YELLOW);
        }
        board.profileTourWonText.setText((String) result.elementAt(11));
        board.profileTourWonText.setTextColor(Color.YELLOW);
        if (((String) result.elementAt(7)).equals("0")) {
            board.avgBetText.setText(R.string.n_a);
            board.avgBetText.setTextColor(Color.RED);
        } else {
            board.avgBetText.setText((String) result.elementAt(7));
            board.avgBetText.setTextColor(Color.YELLOW);
        }
        // Field 9 picks the friend buttons: "0" shows add, "1" shows remove, "2" hides both, and
        // any other value leaves them as they were.
        if (((String) result.elementAt(9)).equals("0")) {
            board.addFriendButton.setVisibility(View.VISIBLE);
            board.removeFriendButton.setVisibility(View.GONE);
        } else if (((String) result.elementAt(9)).equals("1")) {
            board.removeFriendButton.setVisibility(View.VISIBLE);
            board.addFriendButton.setVisibility(View.GONE);
        } else if (((String) result.elementAt(9)).equals("2")) {
            board.removeFriendButton.setVisibility(View.GONE);
            board.addFriendButton.setVisibility(View.GONE);
        }
        // The panel is made visible only after every field has been filled.
        board.userProfileLayout.setVisibility(View.VISIBLE);
        try {
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
        }
    }

    /**
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        Object result = loadProfile();
        return result;
    }

}
