package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.facebook.android.Facebook;
import com.facebook.android.ae;

import java.net.MalformedURLException;

/**
 * 
 * LOGOUT THE CURRENT USER
 *
 */

final class LogoutTask
	extends AsyncTask
{

	private String message;
	private String title;
	private boolean showProgress;
	
	private ProgressDialog progressDialog = null;
	private Game game;
	
	public LogoutTask(Game game1, boolean showProgress1, String message1, String title1) {
		
		this.game = game1;
		this.showProgress = showProgress1;
		this.message = message1;
		this.title = title1;
	}

	/**
	 * Order: clear the stored session, leave Facebook or wait two seconds, call ae.a, then reset
	 * the fields in memory. Each step catches its own errors, so later steps still run.
	 */
	private String logout() {
			
		//clear session
		try {
			final SharedPreferences sharedPreferences = game.getApplicationContext().getSharedPreferences("mobilesocial-session",Context.MODE_PRIVATE);
			final SharedPreferences.Editor spe = sharedPreferences.edit();
			spe.clear();
			spe.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		//logout from facebook
		if (this.game.gameApp.facebookToken != null) {
			try {
				Facebook fbLogin = new Facebook("YOUR_FACEBOOK_APP_ID");
				fbLogin.logout(game.getApplicationContext());
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// Without a Facebook token the task still waits two seconds.
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		try {
			ae.a(game.getApplicationContext());
        } catch (Exception e) {
			e.printStackTrace();
        }

		//reset the session data
		this.game.gameApp.facebookToken = null;
		this.game.gameApp.sessionToken = null;
		this.game.gameApp.userId = -1;
		
		return null;
	}
	
	/**
	 * Runs off the UI thread and always returns null.
	 */
	@Override
	protected final Object doInBackground(Object... params) {
		return logout();
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (showProgress) {
			try {
				// Dismiss errors are ignored so onLoggedOut and finish still run.
				progressDialog.dismiss();
			} catch (Exception e) {
				// nothing
			}
		}
		
		game.cleanUp();
		
		game.finish();
	}

	@Override
	protected final void onPreExecute() {
		if (showProgress) {
			// The dialog exists only when showProgress is set, and onPostExecute checks the same
			// flag before dismissing it.
			progressDialog = ProgressDialog.show(this.game, title, message, false);
		}					
	}
	
}
