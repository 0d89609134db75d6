package eu.weldaria.games.blackjack;

/**
 * Level up screen. Closes itself after the timeout or on a click.
 */
public class NextLevelAlert extends Bonus {

	@Override
	void show() {
		setContentView(R.layout.next_level_alert);
		findViewById(R.id.next_level_container).setOnClickListener(new NextLevelAlertClickListener(this));
		new TimeoutThread(this).start();
	}
}
