package eu.weldaria.games.blackjack2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The blackjack rules the game screens rest on, run through Seat and Table as the server line
 * parser (Seat.fromString) and the screens use them. A card code counts (code % 13) + 1, capped at
 * 10: 13 and 26 are aces, 06 counts 7, 09 to 12 count 10.
 */
public class BlackjackRulesTest {

	/** A player seat as BoardSyncThread parses it: "st" before "h1", so the whole hand counts. */
	private static Seat player(int index, String cards) {
		return Seat.fromString("st:" + index + ",su:3,h1:" + cards);
	}

	/** The dealer after the hole card is turned: parsed at index -1, then recalcTotal(true). */
	private static Seat dealer(String cards) {
		Seat dealer = Seat.fromString("st:-1,h1:" + cards);
		dealer.recalcTotal(true);
		return dealer;
	}

	@Test
	public void handTotalsCountOneAceAsElevenOnlyWhileTheHandStaysAtOrUnder21() {
		// ace + 7: hard 8, soft 18
		Seat seat = player(0, "1306");
		assertEquals(8, seat.hardTotal);
		assertEquals(18, seat.softTotal);

		// a ten on top would make the soft total 28: it drops to -1 and hard 18 is the total
		seat.addCard("09", 1);
		assertEquals(18, seat.hardTotal);
		assertEquals(-1, seat.softTotal);

		// only the first ace adds 10: two aces are hard 2, soft 12
		Seat aces = player(1, "1326");
		assertEquals(2, aces.hardTotal);
		assertEquals(12, aces.softTotal);
		assertTrue("two cards of one rank are a pair", aces.pair);

		// an ace drawn later still counts soft: 6 + ace = hard 7, soft 17
		Seat late = player(2, "05");
		late.addCard("39", 1);
		assertEquals(7, late.hardTotal);
		assertEquals(17, late.softTotal);

		// the dealer stands on soft 17 to 21: the soft total becomes the final hard total
		Seat table = new Seat(Seat.kindDealer);
		table.handCards = "13";
		table.recalcTotal(true);
		table.addDealerCard("05");
		assertEquals(17, table.hardTotal);
		assertEquals(-1, table.softTotal);

		// before the hole card is turned only the up card counts
		Seat covered = Seat.fromString("st:-1,h1:1309");
		assertEquals(1, covered.hardTotal);
		assertEquals(11, covered.softTotal);
	}

	@Test
	public void blackjackIsAnAceAndATenAsTheFirstTwoCardsOfAnUnsplitHand() {
		Seat natural = player(0, "1309");
		assertEquals(Seat.resultBlackjack, Seat.checkBlackjack(natural));
		assertTrue(natural.isTwentyOne());

		// 21 from three cards is not a blackjack
		Seat three = player(1, "050313");
		assertEquals(21, three.softTotal);
		assertEquals(-1, Seat.checkBlackjack(three));

		// paid as blackjack against a dealer 20 and against a dealer 21 from three cards
		assertEquals(Seat.resultBlackjack, natural.compareHands(1, dealer("0909")));
		assertEquals(Seat.resultBlackjack, natural.compareHands(1, dealer("040413")));
		// blackjack against the dealer's blackjack is a push
		assertEquals(0, natural.compareHands(1, dealer("2612")));
		// three-card 21 loses to the dealer's blackjack and pushes against the dealer's 21
		assertEquals(Seat.resultLose, three.compareHands(1, dealer("2612")));
		assertEquals(0, three.compareHands(1, dealer("040413")));
	}

	@Test
	public void splitHandsAreCountedAndSettledApartAndNeverPayBlackjack() {
		// a pair of aces split: hand 1 keeps one ace, hand 2 gets the other
		Seat seat = player(0, "1326");
		assertTrue(seat.pair);
		seat.handCards = "13";
		seat.splitCards = "26";
		seat.recountCards(2);
		seat.recountCards(1);
		seat.addCard("09", 1);
		seat.addCard("10", 2);
		assertEquals(11, seat.hardTotal);
		assertEquals(21, seat.softTotal);
		assertEquals(11, seat.splitHard);
		assertEquals(21, seat.splitSoft);

		// both 21s beat a dealer 20 as plain wins
		Seat twenty = dealer("0909");
		assertEquals(Seat.resultWin, seat.compareHands(1, twenty));
		assertEquals(Seat.resultWin, seat.compareHands(2, twenty));
		// and lose to the dealer's blackjack
		Seat blackjack = dealer("1309");
		assertEquals(Seat.resultLose, seat.compareHands(1, blackjack));
		assertEquals(Seat.resultLose, seat.compareHands(2, blackjack));

		// the split hand busts on its own: hand 2 loses, hand 1 still settles on its own total
		seat.addCard("07", 2);
		seat.addCard("08", 2);
		assertEquals(28, seat.splitHard);
		assertEquals(-1, seat.splitSoft);
		assertEquals(Seat.resultLose, seat.compareHands(2, dealer("0906")));
		assertEquals(Seat.resultWin, seat.compareHands(1, dealer("0906")));
	}

	@Test
	public void aSeatIsSettledOnItsBestTotalAgainstTheDealersFinalTotal() {
		Seat nineteen = player(0, "0908");        // 10 + 9
		Seat softNineteen = player(1, "1307");    // ace + 8
		Seat eighteen = player(2, "0907");        // 10 + 8
		Seat bust = player(3, "090905");          // 10 + 10 + 6

		Seat dealerSeventeen = dealer("1206");    // 10 + 7
		Seat dealerNineteen = dealer("1108");
		Seat dealerBust = dealer("100904");       // 10 + 10 + 5

		assertEquals(Seat.resultWin, nineteen.compareHands(1, dealerSeventeen));
		assertEquals(Seat.resultWin, softNineteen.compareHands(1, dealerSeventeen));
		assertEquals(0, nineteen.compareHands(1, dealerNineteen));
		assertEquals(0, softNineteen.compareHands(1, dealerNineteen));
		assertEquals(Seat.resultLose, eighteen.compareHands(1, dealerNineteen));
		assertEquals(Seat.resultWin, eighteen.compareHands(1, dealerBust));
		// a player who busts loses even when the dealer busts too
		assertEquals(Seat.resultLose, bust.compareHands(1, dealerBust));
		assertEquals(Seat.resultLose, bust.compareHands(1, dealerSeventeen));
	}

	@Test
	public void theNextSeatToActIsTheNextActiveSeatAfterThisOne() {
		Table table = new Table(1L, 100, 1000, 4, 4);
		table.init();
		table.seats.put("0", player(0, "0908"));
		Seat waiting = player(1, "0908");
		waiting.kind = Seat.kindLocked;
		table.seats.put("1", waiting);
		table.seats.put("3", player(3, "0908"));

		// the dealer (index -1) hands the turn to the first active seat
		Seat dealer = Seat.fromString("st:-1,h1:1309");
		assertEquals(0, dealer.findNextSeatIndex(table));
		// seat 0 skips the locked seat 1 and the empty place 2
		Seat first = (Seat) table.seats.get("0");
		assertEquals(3, first.findNextSeatIndex(table));
		assertEquals(8, first.evaluateSeats(table));
		// after the last seat the dealer plays
		Seat last = (Seat) table.seats.get("3");
		assertEquals(-1, last.findNextSeatIndex(table));
		assertEquals(9, last.evaluateSeats(table));
		// no active seat left behind this one: the dealer plays too
		table.seats.remove("3");
		assertEquals(-1, first.findNextSeatIndex(table));
		assertEquals(9, first.evaluateSeats(table));
	}
}
