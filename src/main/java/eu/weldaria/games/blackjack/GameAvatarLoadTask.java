/*
 * Downloads one user's profile picture off the UI thread and shows it in the game's profile image
 * view. doInBackground fetches the bitmap through Utils.loadBitmap, and onPostExecute, which runs
 * on the UI thread, sets it only when a bitmap came back.
 */
package eu.weldaria.games.blackjack;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import eu.weldaria.games.utils.Utils;

final class GameAvatarLoadTask extends AsyncTask {
    private Game game;
    private long userId;
    private Bitmap photo;
    
    public GameAvatarLoadTask(Game game, long userId){
	super();
	
	this.game = game;
	this.userId = userId;
    }
    
    private Bitmap downloadPhoto() {
		// Requested size follows screen density: 1.5 asks for 150, 1.0 for 100, and any other
		// density for 75.
		String photoUrl = "http://games.example/mobsocial_http/getImageForUser?mode=mapp&dimensions="+
				(game.gameApp.density == 1.5 ? 150 :
					game.gameApp.density == 1.0f ? 100 : 
						75)
					+"&owner_id="+userId;
		
		String message = "ImageLoader:::download photo for::USER";
		
		message += photoUrl;
		
		// A failed load is logged and the photo field is returned as it stands, null unless set
		// earlier.
		try{
			photo = Utils.loadBitmap(photoUrl);
		}catch (Exception e){
			Log.e("error", e.toString());
			e.printStackTrace();
		}
		
		return photo;
	}

	protected final Object doInBackground(Object... arg0) {
		return downloadPhoto();
	}
	
	protected final void onPostExecute(Object param){
		Bitmap bitmap = (Bitmap) param;
		
		if(bitmap != null){
			try{
				game.profilePicture.setImageBitmap(bitmap);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	protected final void onPreExecute() {}
}
