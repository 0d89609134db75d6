/*
 * Maps the chips seek bar position to a purchase tier. Each band of progress sets the price label,
 * the gold membership label and GetChips.chipsPrice, which CheckoutClickListener later sends as
 * the pid parameter.
 */
package eu.weldaria.games.blackjack;

import android.widget.SeekBar;

final class ChipsSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	private GetChips activity;

	ChipsSeekBarListener(GetChips chips) { activity = chips; }
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Positions below 5 snap to 5. setProgress calls back into this listener, and 5 then lands
		// in the next band, which shows the same tier.
		if (progress < 5) {
			activity.chipsSeekBar.setProgress(5);
			activity.convertPayments.setText(2.0f+" $ / 11,000 "+activity.getString(R.string.chips));
			activity.goldMemberText.setText("+6 "+activity.getString(R.string.months_gold_membership));
			// chipsPrice is a tier number from 2 to 6, not the dollar amount shown in the label.
			activity.chipsPrice = 2;
		} else if (progress < 20) {
			activity.convertPayments.setText(2.0f+" $ / 11,000 "+activity.getString(R.string.chips));
			activity.goldMemberText.setText("+6 "+activity.getString(R.string.months_gold_membership));
			activity.chipsPrice = 2;
		} else if (progress < 40) {
			activity.convertPayments.setText(4.0f+" $ / 25,000 "+activity.getString(R.string.chips));
			activity.goldMemberText.setText("+6 "+activity.getString(R.string.months_gold_membership));
			activity.chipsPrice = 3;
		} else if (progress < 60) {
			activity.convertPayments.setText(8.0f+" $ / 60,000 "+activity.getString(R.string.chips));
			activity.goldMemberText.setText("+6 "+activity.getString(R.string.months_gold_membership));
			activity.chipsPrice = 4;
		} else if (progress < 80) {
			activity.convertPayments.setText(10.0f+" $ / 100,000 "+activity.getString(R.string.chips));
			activity.goldMemberText.setText("+1 "+activity.getString(R.string.year_gold_membership));
			activity.chipsPrice = 5;
		} else if (progress > 90) {
			activity.chipsSeekBar.setProgress(95);
			activity.convertPayments.setText(20.0f+" $ / 230,000 "+activity.getString(R.string.chips));
			activity.goldMemberText.setText("+1 "+activity.getString(R.string.year_gold_membership));
			activity.chipsPrice = 6;
		} else if (progress <= 100) {
			activity.convertPayments.setText(20.0f+" $ / 230,000 "+activity.getString(R.string.chips));
			activity.goldMemberText.setText("+1 "+activity.getString(R.string.year_gold_membership));
			activity.chipsPrice = 6;
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) { }

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) { }

}
