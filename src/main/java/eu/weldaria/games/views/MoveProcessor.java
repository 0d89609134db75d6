/*
 * Runs queued player moves on a background thread for the tour board view. enqueue adds an Option
 * under lock and wakes run, which takes moves one at a time and branches on the move's level:
 * round over, bet, hit, stand, split or insurance. Hit, stand and split read the shared table
 * under the app.gameThread lock, may change the game state, and rebuild controls. The player
 * actions send a text command through view.writer wrapped in commandThread.pause() and
 * resumeThread(). destroy stops the loop and empties the queue.
 */
package eu.weldaria.games.views;

import android.util.Log;

import eu.weldaria.games.blackjack.GameBoardTour;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.blackjack2.Tile;

import java.util.Vector;

public final class MoveProcessor extends Thread
{
	/**
	 * Guards queue and the idle wait in run; enqueue and destroy notify on it.
	 */
	private final Object lock = new Object();
	/**
	 * Pending moves, taken from index 0 so they run in arrival order.
	 */
	private final Vector queue;
	private boolean stopped = false;

	private GameBoardViewTour view;

	public MoveProcessor(GameBoardViewTour _view)
	{
		super();
		queue = new Vector();
		view = _view;
	}
	/**
	 * Splits a two-card hand only when handCards holds exactly four characters, hand one shows two
	 * tiles and no split is pending. For "ABCD", handCards becomes "AB" and splitCards "CD", with
	 * a finished tile for "CD" in hand two.
	 */
	private void dealSplit(Table table, Seat splitingSeat)
	{
		if (splitingSeat.handCards != null && splitingSeat.hitList.size() == 2
				&& splitingSeat.handCards.length() == 4 && splitingSeat.splitCards == null)
		{
			int i = 0;
			String cards = splitingSeat.handCards;
			Tile split;
			// two-letter card codes: the first stays in hand one, the second moves to hand two
			while (cards.length() > 0)
			{
				String card = cards.substring(0, 2);
				if (i == 1)
				{
					// The tile is built from the seat's entry in table.seatPositions, the
					// covered-card icon's size and the card's image id from cardImageMap.
					split = new Tile(table, splitingSeat, true, card, 1, 2, GameBoardTour.screenWidth, table.seatPositions[splitingSeat.seatIndex][0],
							table.seatPositions[splitingSeat.seatIndex][1],
							view.coveredIcon.getIntrinsicWidth(), view.coveredIcon.getIntrinsicHeight(), view.getContext(),
							(Integer) view.cardImageMap.get(card), 0, view.animSteps);
					split.finish();
					split.kind = 2;
					splitingSeat.splitList.add(split);
					splitingSeat.splitCards = card;
					splitingSeat.recountCards(2);
				}
				else
				{
					// Hand one drops its second tile here; on the next pass hand two gets a newly
					// built tile for that card.
					splitingSeat.hitList.remove(1);
					splitingSeat.handCards = card;
					splitingSeat.recountCards(1);
				}
				if (cards.length() == 2)
					break;
				cards = cards.substring(2, cards.length());
				i++;
			}
		}
	}

	public void enqueue(Option move)
	{

		// Moves are ignored when null, or once stopped is set by destroy or by a failure in run.
		if (stopped || move == null)
			return;

		synchronized (lock) {
			queue.addElement(move);
			lock.notify();
		}
	}

	public void destroy()
	{
		// Setting stopped first makes enqueue refuse new moves; the notify wakes run so it can
		// leave its loop without waiting out the timeout.
		stopped = true;
		synchronized (lock) {
			queue.removeAllElements();
			lock.notify();
		}
	}


	@Override
	public void run()
	{
		try
		{
			Option move;
			while (!stopped)
			{

				move = null;

				// The head is taken under lock but handled outside it, so enqueue does not block
				// during the pauses and network writes below.
				synchronized (lock) {
				if (queue.size() > 0)
				{
					move = (Option) queue.elementAt(0);
					queue.removeElementAt(0);

				}
				}
				if (move != null)
				{

					try
					{
						// Round over: the pause before finishing depends on the state, with
						// the dealer's play time (playMotherTime) added in every case.
						if (move.level == Option.codeGameOver)
						{

							view.clearTable();

							try
							{


								if (view.app.getGameState() == 12
										|| view.app.getGameState() == 7
										|| view.app.getGameState() == 8
										|| view.app.getGameState() == 5
										|| view.app.getGameState() == 6)
								{
									sleep(view.delayTick + view.playMotherTime);
								}
								else
								{
									if (view.app.getGameState() == 9
											|| view.app.getGameState() == 1)
									{
										sleep(view.delayShort
												+ view.playMotherTime);
									}

									else
									{
										sleep(view.delayMedium
												+ view.playMotherTime);
									}

								}

							}
							catch (InterruptedException rt)
							{
								rt.printStackTrace();
							}
							GameBoardViewTour.finishRound(view);

							// The state is read again after finishRound. States 12, 7, 8, 9, 5 and
							// 6 go to 3 with a start-game command, state 1 asks for a view, and
							// any other state sends nothing.
							if (view.app.getGameState() == 12
									|| view.app.getGameState() == 7
									|| view.app.getGameState() == 8
									|| view.app.getGameState() == 9
									|| view.app.getGameState() == 5
									|| view.app.getGameState() == 6)
							{

								view.app.setGameState(3);
								view.commandThread.sendStartGame();

							}
							else if (view.app.getGameState() == 1)
							{
								view.app.setGameState(1);
								view.commandThread.sendView();
							}

							view.setRefreshing(false);

							// Moves queued during the pause and the round finish are discarded
							// here.
							synchronized (lock) {
							queue.removeAllElements();
							lock.notify();
							}
						}
						else 
						if (move.level == Option.codeBet)
						{
							try
							{
								// The bet amount is taken from move.timestamp.
								final String cmdSt = "cmd=bet" + "&bet="
										+ (move.timestamp);
								// For a timestamp of 50, the line is "cmd=bet&bet=50&l=1".
								String cmd = cmdSt + "&l=1";


								view.commandThread.pause();
								view.writer.println(cmd);
								view.commandThread.resumeThread();

								 synchronized (view.app.gameThread)
								 {
									if (view.tbMe != null)
									{
										view.app.reloadPending = true;
									}
								 }
							}

							catch (Exception e)
							{
								e.printStackTrace();
							}
						}
						
						else 
						if (move.level == Option.codeHit)
						{

							final Seat target = move.target;
							// health picks the hand: 1 adds the tile to hitList, and any other
							// value adds it to splitList.
							final int hand = target.health;

							Table table;
							
							synchronized (view.app.gameThread) {
							table = view.app.table;
							}
						
							// The tile goes onto the seat stored in table.seats under the string
							// form of seatIndex, and the table is then written back under
							// app.gameThread.
							Tile t = view.buildTile(move.owner, move.target);
							t.lanes = 0;
							Seat tmp = (Seat) table.seats.get("" + target.seatIndex);
							if (hand == 1)
							{
								tmp.hitList.add(t);

							}
							else
							{
								tmp.splitList.add(t);

							}
							table.seats.put("" + tmp.seatIndex, tmp);
							synchronized (view.app.gameThread) {
							view.app.table = table;
							}
							
							// A bust on hand one without a split, a bust on hand two, or a flagged
							// move asks evaluateSeats for the new state; every case except the
							// flagged one applies only in state 7.
							if ((move.target.health == 1) && (move.target.hardTotal > 21)
									&& move.target.splitCards == null 
									&& view.app.getGameState() == 7)
							{
								view.app.setGameState(target
										.evaluateSeats(move.owner));

							}
							else if ((move.target.health == 1) && (move.target.hardTotal > 21)
									&& move.target.splitCards != null
									&& view.app.getGameState() == 7)
							{
								// hand one is bust, go on with the split hand
								move.target.health = 2;

								view.showPopup("301");
							}
							else if ((move.target.health == 2) && (move.target.splitHard > 21)
									&& view.app.getGameState() == 7)
							{
								view.app.setGameState(target
										.evaluateSeats(move.owner));

							}
							else if (move.flag == true)
							{
								view.app.setGameState(target
										.evaluateSeats(move.owner));
							}
							// In state 8 the turn passes to the next seat, which gets a deadline
							// delayLong from now; -1 means there is none.
							if (view.app.getGameState() == 8)
							{

								int theNextSeat = move.target
										.findNextSeatIndex(move.owner);
								if (theNextSeat != -1)
								{
									table.turnIndex = theNextSeat;
									Seat seat = (Seat) table.seats
											.get("" + theNextSeat);
									
									if (seat!=null) {
										seat.deadline = view.delayLong + view.ntpClock.now();
										table.seats.put("" + seat.seatIndex, seat);
									}
										synchronized (view.app.gameThread)
										{
											view.app.table = table;
										}
								}

							}

							// Controls are rebuilt with the state as it stands after the checks
							// above.
							final int ste = view.app.getGameState();
							synchronized (view.app.gameThread ) {
							view.createControls(table, view.tbMe,	ste);
							}
							// The server hears of the hit only in states 7, 8 and 9. For example,
							// a flagged move on hand two sends
							// "cmd=hit&cmd=hit&hand=2&double_bet=1&l=1".
							if ((view.app.getGameState() == 7)
									|| (view.app.getGameState() == 8) || (view.app.getGameState() == 9))
							{
								
								try
								{
									final String cmdSt = "cmd=hit" + "&cmd=hit";
									
									String cmd = cmdSt;
									
									// hand was read before the bust check could switch health to
									// 2, so the command names the hand the card went to.
									if (hand == 1)
										cmd += "&hand=1";
									else
										cmd += "&hand=2";
									if (move.flag == true)
									{
										cmd +="&double_bet"+"="+(1);
									}

									cmd +="&l="+1;
									view.commandThread.pause();

									view.writer.println(cmd);
									view.commandThread.resumeThread();
								}catch(Exception e)
								{
									Log.e("ERROR", "exception:"+e);
								}

							}
							
							// Reached on a bust on either hand or on a flagged move. Of the two
							// states allowed next, the inner test lets only state 9 through.
							if (((move.target.hardTotal > 21)||
									(move.target.splitHard > 21))
									|| (move.flag == true))
							{
								if ((view.app.getGameState() == 8) || (view.app.getGameState() == 9))
								{
									if (!(view.app.getGameState() == 8)
											&& view.app.getGameState() == 9)
									{
										// reveal the dealer's hidden card
										try
										{
											synchronized (view.app.gameThread) {
												// Only the second of two dealer tiles is turned,
												// using characters 2 and 3 of handCards.
												if (table.dealer.handCards != null
														&& table.dealer.handCards
																.length() == 4
														&& table.dealer.hitList
																.size() == 2)
												{
													Tile t0 = (Tile) table.dealer.hitList
															.get(1);
													t0.updateIcon(
																	table.dealer.handCards
																			.substring(2,
																					4), view.getContext(),
																	(Integer) view.cardImageMap
																			.get(table.dealer.handCards
																					.substring(
																							2,
																							4)));
													t0.lanes = view.chipSpacing * 1;
													t0.start();
													table.dealer.hitList
															.set(1, t0);
													table.dealerRevealed = true;
												}
											// The payout animation runs and the table is published
											// in state 9 even when the dealer's hand fails the
											// reveal check.
											view.runPayoutAnimation(table, 2);
											view.app.table = table;
											}
										}
										catch (Exception e)
										{
											Log.e("ERROR",
													"playMother Exception:::::"
															+ e.toString());
										}
									}
								}

							}
						
						}else if (move.level == Option.codeStand)
						{
							Table table;
							int state;
							final Seat target = move.target;
							final int hand = target.health;
							
							synchronized (view.app.gameThread) {
							table = view.app.table;
							}
							// This state is read before evaluateSeats may change it, and that earlier
							// value is what createControls receives.
							state = view.app.getGameState();
							// A split player standing on hand one only moves on to hand two: the
							// state and controls stay as they are, but the stand command is still
							// sent.
							if (hand == 1 && move.target.splitCards != null)
							{
								// stand on hand one, go on with the split hand
								move.target.health = 2;

								view.showPopup("301");
							}
							else
							{
								view.app.setGameState(target
										.evaluateSeats(move.owner));

								move.target.findNextSeatIndex(move.owner);
								
								synchronized (view.app.gameThread)
								{
									view.createControls(table, view.tbMe, state);
								}
							}

							try
							{
								// For example, a stand on hand two sends "cmd=stand&hand=2&l=1".
								String cmd="";
								if (hand == 1){
								 cmd = "cmd=stand" + "&hand=1";}
								else
									cmd = "cmd=stand" + "&hand=2";
								
								cmd+="&l="+1;
								view.commandThread.pause();

								view.writer.println(cmd);
								view.commandThread.resumeThread();
							}
							catch (Exception e)
							{
								Log.e("ERROR", "exception:"+e );
							}
							
						}else if (move.level == Option.codeSplit)
						{
							int state;
							Table table;
							state = view.app.getGameState();
							
							// The split and the deadline change happen in one step under
							// app.gameThread.
							synchronized (view.app.gameThread) {
							table = view.app.table;
							dealSplit(table, view.tbMe);

							int key = view.tbMe.seatIndex;
							// If no seat is stored under this key, the dereference throws; the
							// outer handler logs it, and no split command is sent.
							Seat seat = (Seat) table.seats.get(key + "");
							// A split adds delayTenK to the current seat's deadline.
							seat.deadline += view.delayTenK;
							table.seats.put(key + "", seat);
							view.app.table = table;

							
							view.createControls(table, view.tbMe, state);
							}

							try
							{

								final String cmdSt = "cmd=split";
								String cmd = cmdSt + "&l="+1;
								view.commandThread.pause();

								view.writer.println(cmd);
								view.commandThread.resumeThread();
							}
							catch (Exception e)
							{
								Log.e("ERROR", "exception:"+e);
							}

						
						}
						
						else if (move.level == Option.codeInsurance)
						{
							try
							{
								// With an insurance value of 25, the line is
								// "cmd=insurance&ins=25&l=1".
								String cmdSt = "cmd=insurance" + "&ins="
										+ move.target.insurance;
								cmdSt += "&l=1";

								view.commandThread.pause();

								view.writer.println(cmdSt);
								view.commandThread.resumeThread();
							}
							catch (Exception e)
							{
								Log.e("ERROR", "exception:"+e);
							}
							
							
						}
					}
					catch (Exception e5)
					{

						// A failure in one move is logged, and the loop goes on with the next.
						Log.e("ERROR", "handleMoveSock" + e5);
						e5.printStackTrace();
					}
				}

				synchronized (lock) {
				// The size check and the wait share one lock, so a notify from enqueue cannot slip
				// in between them; the 2-second timeout also lets the loop re-check stopped.
				if (queue.size() == 0)
				{
					try
					{
						lock.wait(2000);

					}
					catch (InterruptedException interEx)
					{
						Log.w("WARN",
								"Thread Sr interrupted while idle.", interEx);
					}
				}
			}
			}
		}
		catch (Throwable t) {
            // Any failure that escapes the per-move handler ends the thread, and stopped makes
            // later enqueue calls return at once.
            stopped = true;
            
            Log.e("ERROR", "Thread Sr destroyed by Exception.", t);
            t.printStackTrace();
    }
	}
	


}
