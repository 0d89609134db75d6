/*
 * Loads one user's profile while a progress dialog is showing and fills the profile panel of the
 * GameBoardTour screen with it. The constructor also records the user id in the static
 * GameBoardTour.profileUserId. doInBackground fetches the profile text and, only when that
 * succeeds, the avatar bitmap, then splits the text on "|". onPostExecute runs on the UI thread,
 * shows the panel when at least 12 fields arrived and hides it otherwise, dismissing the dialog in
 * both cases.
 */
package eu.weldaria.games.views;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;

import eu.weldaria.games.blackjack.GameBoardTour;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.utils.Utils;

import java.util.Vector;

/**
 * Зарежда потребителски данни
 */
public final class UserProfileTask extends AsyncTask {

	private long userId;
	private int imageIndex;
	private GameBoardViewTour tour;
	private ProgressDialog progressDialog = null;
	private Bitmap avatar = null;

	public UserProfileTask(GameBoardViewTour tour, long user) {
		super();
		this.tour = tour;
		this.userId = user;
		GameBoardTour.profileUserId = user;
		// imageIndex is passed unchanged to fetchProfileInfo; nothing here changes it from -1.
		this.imageIndex = -1;

	}

	private Vector fetchProfile() {

		Vector parse = null;

		int avatarSize = 50;
		// Density 1.5 asks for a 75-pixel avatar, exactly 1 for 50, and any other value, 2.0
		// included, for 30, so the starting 50 is always replaced.
		if (GameBoardTour.screenDensity == 1.5) {
			avatarSize = 75;
		} else if (GameBoardTour.screenDensity == 1) {
			avatarSize = 50;
		} else {
			avatarSize = 30;
		}

		String img_src = "http://games.example/mobsocial_http/getImageForUser?mode=mapp&dimensions="
				+ avatarSize + "&owner_id=" + userId;

		String res = "";
		res = Utils.fetchProfileInfo(userId,imageIndex, tour.app.currentUserId, tour.app.mappAccessCode);
		// A null profile leaves parse null, which onPostExecute treats as a failure; a failed
		// avatar download is only logged and leaves avatar null.
		if (res != null) {

			try {
				avatar = Utils.loadBitmap(img_src);
			} catch (Exception eee) {
				Log.e("error", eee.toString());
				eee.printStackTrace();
			}

			parse = Utils.splitString(res, "|");
		}
		return parse;
	}

	protected final void onPreExecute() {
		progressDialog = ProgressDialog.show((GameBoardTour) tour
				.getContext(), null, tour.getContext().getString(R.string.loading_user_profile_),
				false);
	}

	@Override
	protected final Object doInBackground(Object... arg0) {
		return fetchProfile();
	}

	protected final void onPostExecute(Object result) {

		Vector parse = (Vector) result;
		// The profile is a "|"-separated list. Index 1 is the name, 2 chips, 4 rounds, 5 wins, 6
		// losses, 7 average bet, 8 experience, 9 friend status, 10 the gold flag and 11 tournaments won.
		if (parse != null && parse.size() >= 12) {

			// Without an avatar the pic_ranking drawable is shown instead.
			if (avatar != null) {
				((GameBoardTour) tour.getContext()).userProfilePicture
						.setImageBitmap(avatar);
				((GameBoardTour) tour.getContext()).userProfilePicture
						.setVisibility(ImageView.VISIBLE);
			} else {
				((GameBoardTour) tour.getContext()).userProfilePicture
						.setImageResource(R.drawable.pic_ranking);
			}

			// Field 10 of "0" hides the gold picture; any other value shows it.
			if (((String) parse.elementAt(10)).equals("0")) {

				((GameBoardTour) tour.getContext()).profileGoldPicture
						.setVisibility(ImageView.INVISIBLE);

			} else {

				((GameBoardTour) tour.getContext()).profileGoldPicture
						.setVisibility(ImageView.VISIBLE);

			}
			// Names shorter than 22 characters are shown whole; longer ones are cut to 20
			// characters plus "..", so a 25-character name shows its first 20.
			if ((((String) parse.elementAt(1)) != null)
					&& (((String) parse.elementAt(1)).length() < 22))
				((GameBoardTour) tour.getContext()).profileName
						.setText((String) parse.elementAt(1));
			else
				((GameBoardTour) tour.getContext()).profileName
						.setText(((String) parse.elementAt(1)).substring(0, 20)
								+ "..");
			((GameBoardTour) tour.getContext()).profileChips
					.setText((String) parse.elementAt(2));
			((GameBoardTour) tour.getContext()).profileExp
					.setText((String) parse.elementAt(8));

			// Each statistic of "0" is shown as the n_a string in red; any other value is shown as
			// sent, in yellow. Tournaments won is always shown as sent.
			if (((String) parse.elementAt(5)).equals("0")) {
				((GameBoardTour) tour.getContext()).winsText
						.setText(R.string.n_a);
				((GameBoardTour) tour.getContext()).winsText
						.setTextColor(Color.RED);
			} else {
				((GameBoardTour) tour.getContext()).winsText
						.setText((String) parse.elementAt(5));
				((GameBoardTour) tour.getContext()).winsText
						.setTextColor(Color.YELLOW);
			}
			if (((String) parse.elementAt(6)).equals("0")) {
				((GameBoardTour) tour.getContext()).losesText
						.setText(R.string.n_a);
				((GameBoardTour) tour.getContext()).losesText
						.setTextColor(Color.RED);
			} else {
				((GameBoardTour) tour.getContext()).losesText
						.setText((String) parse.elementAt(6));
				((GameBoardTour) tour.getContext()).losesText
						.setTextColor(Color.YELLOW);
			}
			if (((String) parse.elementAt(4)).equals("0")) {
				((GameBoardTour) tour.getContext()).totalRoundsText
						.setText(R.string.n_a);
				((GameBoardTour) tour.getContext()).totalRoundsText
						.setTextColor(Color.RED);
			} else {
				((GameBoardTour) tour.getContext()).totalRoundsText
						.setText((String) parse.elementAt(4));
				((GameBoardTour) tour.getContext()).totalRoundsText
						.setTextColor(Color.YELLOW);
			}
			((GameBoardTour) tour.getContext()).profileTourWon
					.setText((String) parse.elementAt(11));// tourns wins
			((GameBoardTour) tour.getContext()).profileTourWon
					.setTextColor(Color.YELLOW);
			if (((String) parse.elementAt(7)).equals("0")) {
				((GameBoardTour) tour.getContext()).avgBetText
						.setText(R.string.n_a);
				((GameBoardTour) tour.getContext()).avgBetText
						.setTextColor(Color.RED);
			} else {
				((GameBoardTour) tour.getContext()).avgBetText
						.setText((String) parse.elementAt(7));
				((GameBoardTour) tour.getContext()).avgBetText
						.setTextColor(Color.YELLOW);
			}

			// Status 0 offers add friend, 1 offers remove friend and 2 hides both buttons; any
			// other value leaves the buttons as they were.
			if (((String) parse.elementAt(9)).equals("0")) { // not friend
				((GameBoardTour) tour.getContext()).addFriendButton
						.setVisibility(Button.VISIBLE);
				((GameBoardTour) tour.getContext()).removeFriendButton
						.setVisibility(Button.GONE);
			} else if (((String) parse.elementAt(9)).equals("1")) { // remove friend

				((GameBoardTour) tour.getContext()).removeFriendButton
						.setVisibility(Button.VISIBLE);
				((GameBoardTour) tour.getContext()).addFriendButton
						.setVisibility(Button.GONE);
			} else if (((String) parse.elementAt(9)).equals("2")) {

				((GameBoardTour) tour.getContext()).removeFriendButton
						.setVisibility(Button.GONE);
				((GameBoardTour) tour.getContext()).addFriendButton
						.setVisibility(Button.GONE);
			}
			((GameBoardTour) tour.getContext()).userProfile
					.setVisibility(ImageView.VISIBLE);
			// Any exception from dismissing the dialog is ignored, after the panel has been
			// updated.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {

			}
		} else {
			((GameBoardTour) tour.getContext()).userProfile
					.setVisibility(ImageView.GONE);
			// On failure the panel is hidden and the dialog dismissed the same way.
			try {
				progressDialog.dismiss();
			} catch (Exception e) {

			}
		}
	}
}
