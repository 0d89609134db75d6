/*
 * Dialog callbacks: result values arrive in a Bundle, or a DialogError is reported.
 */
package eu.weldaria.games.social;

import android.os.Bundle;

import com.facebook.android.DialogError;

public interface DialogListener {
	
	public void onComplete(Bundle values);
	
	public void onError(DialogError e);

}
