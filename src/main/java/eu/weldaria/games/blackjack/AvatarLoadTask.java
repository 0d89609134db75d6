package eu.weldaria.games.blackjack;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.Utils;

/*
 * The Class AvatarLoadTask.
 */
final class AvatarLoadTask extends AsyncTask {

    /**
     * The downloaded avatar.
     */
    private Bitmap avatar;

    /**
     * The game.
     */
    private Game game;

    /**
     * The userId.
     */
    private long userId;

    /**
     * Instantiates a new avatar load task.
     *
     * @param g           the game
     * @param searchedPid the id of the user whose avatar is loaded
     */
    public AvatarLoadTask(Game g, long searchedPid) {
        game = g;
        userId = searchedPid;
    }

    /**
     * Downloads the avatar of the user.
     *
     * @return the bitmap, or null if it could not be loaded
     */
    private Bitmap downloadAvatar() {
        int dimensions = 30;
        if (game.gameApp.density == 1.5) {
            dimensions = 75;
        } else if (game.gameApp.density == 1) {
            dimensions = 50;
        }
        String urlIn = "http://games.example/mobsocial_http/getImageForUser?mode=mapp&dimensions=" + dimensions + "&owner_id=" + this.userId;
        try {
            avatar = Utils.loadBitmap(urlIn);
        } catch (Exception e) {
            Log.e("error", e.toString());
            e.printStackTrace();
        }
        return avatar;
    }

    /**
     * @see android.os.AsyncTask#onPreExecute()
     */
    @Override
    protected final void onPreExecute() {
    }

    /**
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Object a) {
        Bitmap result = (Bitmap) a;
        try {
            if (result != null) {
                game.imageCache.put(new StringBuilder()
                        .append(userId).toString(),
                        result);
            }
            if (userId == ((Seat) game.onlineFriends.get(new StringBuilder().append(game.friendIndex).toString())).seatId
                    && result != null) {
                game.friendProfilePicture
                        .setImageBitmap(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        Object result = downloadAvatar();
        return result;
    }

}
