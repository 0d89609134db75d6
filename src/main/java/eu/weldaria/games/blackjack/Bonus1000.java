package eu.weldaria.games.blackjack;

/**
 * Daily bonus screen for 1000 chips. Closes itself after the duration or on a click.
 */
public class Bonus1000 extends Bonus {

	int duration = 3000;

	@Override
	void show() {
		setContentView(R.layout.bonus1000);
		findViewById(R.id.bonus_container).setOnClickListener(new Bonus1000FinishClickListener(this));
		new Bonus1000TimerThread(this).start();
	}
}
