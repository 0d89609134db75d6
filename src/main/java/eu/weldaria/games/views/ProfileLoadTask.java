/*
 * Loads another player's profile in the background and fills the profile panel of the GameBoard
 * activity that owns the given view. onPreExecute shows a progress dialog, and doInBackground runs
 * fetchProfile to get a pipe-separated record and, when that succeeds, the player's picture.
 * onPostExecute writes the record's fields into the panel and dismisses the dialog; the picture
 * reaches it through the bitmap field.
 */
package eu.weldaria.games.views;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import eu.weldaria.games.blackjack.GameBoard;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.utils.Utils;

import java.util.Vector;

public final class ProfileLoadTask extends AsyncTask
{
	private long userId;
	private int rank;
	private GameBoardView view;
	private ProgressDialog progressDialog;
	private Bitmap bitmap;

	public ProfileLoadTask(GameBoardView view, long id)
	{
		progressDialog = null;
		bitmap = null;
		this.view = view;
		userId = id;
		// Records the profile's owner in a static field of GameBoard as soon as the task is built,
		// before any data is fetched.
		GameBoard.profileUserId = id;
		rank = -1;
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		Vector<String> response = (Vector<String>) obj;
		// A missing reply, or one with fewer than 12 fields, hides the panel; fields below are
		// read up to index 11, so this check keeps every elementAt call in range.
		if (response == null || response.size() < 12)
		{
			((GameBoard) view.getContext()).userProfileLayout
					.setVisibility(View.GONE);
			try
			{
				// Exceptions from dismissing the dialog are swallowed so they cannot stop this
				// method.
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
			}

		}
		else
		{
			// A null bitmap means the picture failed to load, so the default ranking image is
			// shown instead.
			if (bitmap != null)
			{
				((GameBoard) view.getContext()).userProfilePicture
						.setImageBitmap(bitmap);
				((GameBoard) view.getContext()).userProfilePicture
						.setVisibility(View.VISIBLE);
			}
			else
			{
				((GameBoard) view.getContext()).userProfilePicture
						.setImageResource(R.drawable.pic_ranking);
			}

			// Field layout: 1 name, 2 chips, 4 total rounds, 5 wins, 6 loses, 7 average bet, 8
			// rank shown in the exp text, 9 friend state, 10 gold flag, 11 tours won. Names of 22
			// or more characters are cut to 20 plus "..", so a 25-character name shows its first
			// 20. A "0" stat shows n_a in red, others show in yellow. Friend state 0 shows the add
			// button, 1 the remove button, 2 neither, and other values leave both as they were.
			if (response.elementAt(10).equals("0"))
			{
				((GameBoard) view.getContext()).profileGoldPicture
						.setVisibility(View.INVISIBLE);
			}
			else
			{
				((GameBoard) view.getContext()).profileGoldPicture
						.setVisibility(View.VISIBLE);
			}

			// name
			if (response.elementAt(1) != null
					&& response.elementAt(1).length() < 22)
				((GameBoard) view.getContext()).profileName
						.setText(response.elementAt(1));
			else
				((GameBoard) view.getContext()).profileName
						.setText(response.elementAt(1).substring(0,
								20) + "..");
			// chips

			((GameBoard) view.getContext()).profileChips
					.setText(response.elementAt(2));

			// rank

			((GameBoard) view.getContext()).profileExp
					.setText(response.elementAt(8));

			// wins

			if (response.elementAt(5).equals("0"))
			{
				((GameBoard) view.getContext()).winsText
						.setText(R.string.n_a);
				((GameBoard) view.getContext()).winsText.setTextColor(Color.RED);
			}
			else
			{
				((GameBoard) view.getContext()).winsText
						.setText(response.elementAt(5));
				((GameBoard) view.getContext()).winsText
						.setTextColor(Color.YELLOW);
			}

			// loses

			if (response.elementAt(6).equals("0"))
			{
				((GameBoard) view.getContext()).losesText
						.setText(R.string.n_a);
				((GameBoard) view.getContext()).losesText.setTextColor(Color.RED);
			}
			else
			{
				((GameBoard) view.getContext()).losesText
						.setText(response.elementAt(6));
				((GameBoard) view.getContext()).losesText
						.setTextColor(Color.YELLOW);
			}

			// total rounds

			if (response.elementAt(4).equals("0"))
			{
				((GameBoard) view.getContext()).totalRoundsText
						.setText(R.string.n_a);
				((GameBoard) view.getContext()).totalRoundsText
						.setTextColor(Color.RED);
			}
			else
			{
				((GameBoard) view.getContext()).totalRoundsText
						.setText(response.elementAt(4));
				((GameBoard) view.getContext()).totalRoundsText
						.setTextColor(Color.YELLOW);
			}

			// tour won
			((GameBoard) view.getContext()).profileTourWonText
					.setText(response.elementAt(11));
			((GameBoard) view.getContext()).profileTourWonText
					.setTextColor(Color.YELLOW);

			// avg bet

			if (response.elementAt(7).equals("0"))
			{
				((GameBoard) view.getContext()).avgBetText
						.setText(R.string.n_a);
				((GameBoard) view.getContext()).avgBetText.setTextColor(Color.RED);
			}
			else
			{
				((GameBoard) view.getContext()).avgBetText
						.setText(response.elementAt(7));
				((GameBoard) view.getContext()).avgBetText
						.setTextColor(Color.YELLOW);
			}

			// add friend button
			if (response.elementAt(9).equals("0"))
			{
				((GameBoard) view.getContext()).addFriendButton
						.setVisibility(View.VISIBLE);
				((GameBoard) view.getContext()).removeFriendButton
						.setVisibility(View.GONE);
			}
			else if (response.elementAt(9).equals("1"))
			{
				((GameBoard) view.getContext()).removeFriendButton
						.setVisibility(View.VISIBLE);
				((GameBoard) view.getContext()).addFriendButton
						.setVisibility(View.GONE);
			}
			else if (response.elementAt(9).equals("2"))
			{
				((GameBoard) view.getContext()).removeFriendButton
						.setVisibility(View.GONE);
				((GameBoard) view.getContext()).addFriendButton
						.setVisibility(View.GONE);
			}

			((GameBoard) view.getContext()).userProfileLayout
					.setVisibility(View.VISIBLE);

			try
			{
				progressDialog.dismiss();
			}
			catch (Exception e)
			{
			}

		}
	}

	private Vector fetchProfile()
	{
		// Picture size follows screen density: 1.5 gives 75, 1.0 gives 50, any other value such as
		// 2.0 gives 30.
		String req = "http://games.example/mobsocial_http/getImageForUser?mode=mapp&dimensions="
				+ (GameBoard.density == 3F / 2F ? 75
						: GameBoard.density == 1.0F ? 50 : 30)
				+ "&owner_id=" + userId;

		String resp = Utils.fetchProfileInfo(userId, rank, view.app.currentUserId, view.app.mappAccessCode);

		Vector<String> ret;

		// The picture is requested only after the profile text arrived, so a failed profile fetch
		// makes no second request.
		if (resp == null)
		{
			ret = null;
		}
		else
		{

			try
			{
				// A failed picture load is only logged; bitmap stays null and the profile text is
				// still returned.
				bitmap = Utils.loadBitmap(req);
			}
			catch (Exception e)
			{
				Log.e("error", e.toString());
				e.printStackTrace();
			}

			ret = Utils.splitString(resp, "|");
		}

		return ret;
	}

	@Override
	protected final Object doInBackground(Object as[])
	{
		// Runs on AsyncTask's worker thread, keeping both network calls off the UI thread.
		return fetchProfile();
	}

	@Override
	protected final void onPreExecute()
	{
		// Shown on the UI thread before the background work starts, and kept so onPostExecute can
		// dismiss it.
		progressDialog = ProgressDialog.show(
				(GameBoard) view.getContext(),
				null,
				((GameBoard) view.getContext())
						.getString(R.string.loading_user_profile_), false);
	}
}
