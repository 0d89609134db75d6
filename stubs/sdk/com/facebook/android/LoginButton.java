// Plain stand-in for the Facebook SDK's login button (com.facebook.android, called as LoginButton), which no registry
// serves as a jar. A click signs in through the stand-in session r.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A button, inflated from a layout, that signs its activity in to its session when clicked.
 */
public class LoginButton extends Button {

	private Activity activity;
	private r session;
	private String[] permissions;

	private final View.OnClickListener signIn = new View.OnClickListener() {
		public void onClick(View view) {
			if (session != null) {
				session.a(activity, permissions);
			}
		}
	};

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Binds the button to the activity and session it signs in.
	 */
	public void a(Activity activity, r session, String[] permissions) {
		this.activity = activity;
		this.session = session;
		this.permissions = permissions;
		b();
	}

	/**
	 * Makes a click sign in again.
	 */
	public void b() {
		setOnClickListener(signIn);
	}

	/**
	 * Lets go of the activity and session.
	 */
	public void a() {
		setOnClickListener(null);
		activity = null;
		session = null;
		permissions = null;
	}
}
