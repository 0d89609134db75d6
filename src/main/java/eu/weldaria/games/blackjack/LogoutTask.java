package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.facebook.android.Facebook;
import com.facebook.android.ae;

import java.net.MalformedURLException;

/**
 * Leaves a lobby behind a progress dialog. From GameOff it waits about two seconds off the UI
 * thread, then finishes the GameOff activity. From Game it logs the current user out (see
 * logout()), then finishes Game.
 */
final class LogoutTask extends AsyncTask {
   private GameOff activity;
   private Game game;
   private String message;
   private ProgressDialog progressDialog;
   private boolean showProgress;
   private String title;

   public LogoutTask(GameOff activity, String message, String title) {
      super();
      this.progressDialog = null;
      // Never changed here, so the dialog is always shown.
      this.showProgress = true;
      this.activity = activity;
      this.message = message;
      this.title = title;
   }

   public LogoutTask(Game game1, boolean showProgress1, String message1, String title1) {
      this.progressDialog = null;
      this.game = game1;
      this.showProgress = showProgress1;
      this.message = message1;
      this.title = title1;
   }

   /**
    * An interrupt cuts the wait short; null is returned either way.
    */
   private static String pause() {
      try {
         Thread.sleep(2000);
      }
      catch(InterruptedException e) {
         e.printStackTrace();
      }

      return null;
   }

   /**
    * LOGOUT THE CURRENT USER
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
      if (this.game.gameApp.fbAccessToken != null) {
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
      this.game.gameApp.fbAccessToken = null;
      this.game.gameApp.mappAccessCode = null;
      this.game.gameApp.currentUserId = -1;

      return null;
   }

   /**
    * Runs off the UI thread and always returns null.
    */
   protected final Object doInBackground(Object[] params) {
      if(this.game != null) {
         return logout();
      }
      return LogoutTask.pause();
   }

   /**
    * Exceptions from dismiss are ignored so cleanUp and finish() still run.
    */
   protected final void onPostExecute(Object result) {
      if(this.showProgress) {
         try {
            this.progressDialog.dismiss();
         }
         catch(Exception ignored) {
         }
      }

      if(this.game != null) {
         this.game.cleanUp();
         this.game.finish();
         return;
      }
      this.activity.cleanUp();
      this.activity.finish();
   }

   protected final void onPreExecute() {
      if(this.showProgress) {
         // The dialog exists only when showProgress is set, and onPostExecute checks the same
         // flag before dismissing it.
         if(this.game != null) {
            this.progressDialog = ProgressDialog.show(this.game, this.title, this.message, false);
         } else {
            this.progressDialog = ProgressDialog.show(this.activity, this.title, this.message, false);
         }
      }
   }
}
