package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Shows a progress dialog, waits about two seconds off the UI thread, then finishes the GameOff
 * activity.
 */
final class LogoutTask extends AsyncTask {
   private GameOff activity;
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

   protected final Object doInBackground(Object[] params) {
      return LogoutTask.pause();
   }

   /**
    * Exceptions from dismiss are ignored so the GameOff call and finish() still run.
    */
   protected final void onPostExecute(Object result) {
      if(this.showProgress) {
         try {
            this.progressDialog.dismiss();
         }
         catch(Exception ignored) {
         }
      }

      this.activity.cleanUp();
      this.activity.finish();
   }

   protected final void onPreExecute() {
      if(this.showProgress) {
         this.progressDialog = ProgressDialog.show(this.activity, this.title, this.message, false);
      }
   }
}
