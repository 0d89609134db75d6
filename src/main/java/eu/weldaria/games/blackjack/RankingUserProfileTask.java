/*
 * Loads a ranked user's avatar and profile in the background and shows them in the Ranking popup.
 * Both constructors record the user id in ranking.selectedUserId; the three-argument one sets mode
 * -1, and the other takes a friend action as mode. onPreExecute shows a progress dialog,
 * doInBackground downloads the avatar and splits the pipe-separated profile reply, and
 * onPostExecute either fills the popup views or hides the popup when the reply is missing or
 * short. The dialog is dismissed in both cases.
 */
package eu.weldaria.games.blackjack;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.util.Vector;

import eu.weldaria.games.utils.Utils;

final class RankingUserProfileTask extends AsyncTask
{
	private Ranking ranking;
	
	private ProgressDialog progressDialog = null;
	private Context context;
	private long userId;
	private int mode;
	private Bitmap avatar = null;
	
	public RankingUserProfileTask(Ranking ranking, long userId, int mode, Context context)
	{
		super();
		this.ranking = ranking;
		this.userId = userId;
		ranking.selectedUserId = userId;
		this.mode = mode;
		// The application context is kept only for getString; the dialog is built on the ranking
		// activity.
		this.context = context.getApplicationContext(); 
	}

	public RankingUserProfileTask(Ranking ranking, long userId, Context context)
	{
		super();
		this.ranking = ranking;
		this.userId = userId;
		ranking.selectedUserId = userId;
		// -1 differs from both friend action values, 1 and 0, and is used for a plain row tap.
		this.mode = -1;
		this.context = context.getApplicationContext();
	}

	private Vector fetchProfile()
	{
		Vector ret = null;

		// Avatar size follows the exact density: 1.0 gives 75, 1.5 gives 100, and any other value,
		// e.g. 2.0, keeps 50.
		int size = 50;
		if(ranking.gameApp.density == 1.0f)
		{
			size = 75;
		}
		else if(ranking.gameApp.density == 1.5)
		{
			size = 100;
		}
		
		String url = "http://games.example/mobsocial_http/getImageForUser?mode=mapp&dimensions=" + size + "&owner_id=" + userId;
		try
		{
			// A failed download is logged and leaves avatar null, so onPostExecute shows the
			// placeholder; the profile is still fetched.
			avatar = Utils.loadBitmap(url);
		}
		catch (Exception e)
		{
			Log.e("error", e.toString());
			e.printStackTrace();
		}

		// mode is passed along with the current user's id and access code; a null reply makes the
		// task return null.
		final String profileInfo = Utils.fetchProfileInfo(userId, mode, ranking.gameApp.currentUserId, ranking.gameApp.mappAccessCode);
		if (profileInfo == null)
		{
			ret = null;
		}
		else
		{
			// onPostExecute reads indexes up to 10, so a reply with fewer than 11 fields counts as
			// a failed load.
			ret = Utils.splitString(profileInfo, "|");
		}

		return ret;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected final Object doInBackground(final Object... params)
	{
		return fetchProfile();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected final void onPostExecute(final Object result)
	{
		final Vector v = (Vector) result;

		if (v == null || v.size() < 11)
		{
			ranking.profileContainer.setVisibility(View.GONE);

			try
			{
				// Errors from dismiss are ignored, so the task always reaches its end.
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
			}

			return;
		}

		if(avatar != null)
		{
			ranking.avatarView.setImageBitmap(avatar);
			ranking.avatarView.setVisibility(View.VISIBLE);
		}
		else
		{
			// With no avatar the pic_ranking drawable is shown; only a loaded bitmap also forces
			// the view visible.
			ranking.avatarView.setImageResource(R.drawable.pic_ranking);
		}
		
		// A field 10 of "0" hides the premium badge, and any other value shows it.
		if(((String) v.elementAt(10)).equals("0"))
		{
			ranking.premiumBadge.setVisibility(View.INVISIBLE);
		}
		else
		{
			ranking.premiumBadge.setVisibility(View.VISIBLE);
		}
		// Names under 24 characters are shown whole; longer ones become the first 22 plus "..", so
		// a 30-character name shows as 24.
		if ((String) v.elementAt(1) != null && ((String) v.elementAt(1)).length() < 24)
		{
			ranking.nameView.setText((String) v.elementAt(1));
		}
		else
		{
			ranking.nameView.setText(((String) v.elementAt(1)).substring(0, 22) + "..");
		}
		// "0" shows the n_a string in red and any other value shows the raw text in yellow; exp,
		// wins and loses follow the same rule.
		if (((String) v.elementAt(2)).equals("0"))
		{
			ranking.chipsView.setText(R.string.n_a);
			ranking.chipsView.setTextColor(Color.RED);
		}
		else
		{
			ranking.chipsView.setText((String) v.elementAt(2));
			ranking.chipsView.setTextColor(Color.YELLOW);
		}
		if (((String) v.elementAt(8)).equals("0"))
		{
			ranking.expView.setText(R.string.n_a);
			ranking.expView.setTextColor(Color.RED);
		}
		else
		{
			ranking.expView.setText((String) v.elementAt(8));
			ranking.expView.setTextColor(Color.YELLOW);
		}
		if (((String) v.elementAt(5)).equals("0"))
		{
			ranking.winsView.setText(R.string.n_a);
			ranking.winsView.setTextColor(Color.RED);
		}
		else
		{
			ranking.winsView.setText((String) v.elementAt(5));
			ranking.winsView.setTextColor(Color.YELLOW);
		}
		if (((String) v.elementAt(6)).equals("0"))
		{
			ranking.losesView.setText(R.string.n_a);
			ranking.losesView.setTextColor(Color.RED);
		}
		else
		{
			ranking.losesView.setText((String) v.elementAt(6));
			ranking.losesView.setTextColor(Color.YELLOW);
		}
		// Field 9 picks the friend button: "0" shows add, "1" shows remove, "2" hides both, and
		// any other value leaves them as they were.
		if (((String) v.elementAt(9)).equals("0"))
		{
			ranking.addFriendButton.setVisibility(View.VISIBLE);
			ranking.removeFriendButton.setVisibility(View.GONE);
		}
		else if (((String) v.elementAt(9)).equals("1"))
		{
			ranking.removeFriendButton.setVisibility(View.VISIBLE);
			ranking.addFriendButton.setVisibility(View.GONE);
		}
		else if (((String) v.elementAt(9)).equals("2"))
		{
			ranking.removeFriendButton.setVisibility(View.GONE);
			ranking.addFriendButton.setVisibility(View.GONE);
		}
		// The popup is shown only after every field has been set.
		ranking.profileContainer.setVisibility(View.VISIBLE);

		try
		{
			progressDialog.dismiss();
		}
		catch (Exception e)
		{
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected final void onPreExecute()
	{
		// Built on the ranking activity, since a dialog needs an activity window, not the
		// application context.
		progressDialog = ProgressDialog.show(ranking, null, context.getString(R.string.loading_user_profile_), false);
	}
}
