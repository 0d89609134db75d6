/*
 * Runs a background worker that applies the player's queued moves one at a time, oldest first.
 * enqueue and destroy share the pending queue with run through lock, and run waits on that monitor
 * for up to two seconds whenever the queue is empty. Hit, stand and split moves update the table
 * held by view.app under the gameThread monitor, may change the game state and rebuild the
 * controls. Every move except game over then writes a command line through view.writer. A
 * game-over move instead waits, finishes the round, may send a start-game or view request and
 * discards whatever was queued behind it. A failure in one move is logged and the loop goes on;
 * any other Throwable stops the thread.
 */
package eu.weldaria.games.views;

import android.util.Log;

import eu.weldaria.games.blackjack.GameBoard;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.blackjack2.Tile;

import java.util.Vector;

public final class GameMoveThread extends Thread {

	
	/**
	 * Board view that supplies the shared app state, table, server writer, timing values and UI
	 * helpers used by every move.
	 */
	private GameBoardView view;

	/**
	 * Стандартен конструктор на нишка
	 */
	public GameMoveThread(GameBoardView boardView) {
		super();
		view = boardView;
	}

	/**
	 * Разделя двете карти на мястото в две ръце
	 */
	private void dealSplit(Table table, Seat seat) {
		if (seat.handCards != null) {
			if (seat.hitList.size() == 2) {
				// Splits only an unsplit seat whose hand has exactly two tiles and whose cards
				// string holds two 2-character codes. For "abcd", "ab" stays as cards and the
				// second tile is removed, while "cd" becomes splitCards in a new split-hand tile.
				if (seat.handCards.length() == 4 && seat.splitCards == null) {
					int q = 0;
					String cards = seat.handCards;

					while (cards.length() > 0) {
						String card = cards.substring(0, 2);
						if (q == 1) {
							Tile splitTile = new Tile(table, seat, true, card, 1, 2,
									GameBoard.screenWidth, table.seatPositions[seat.seatIndex][0],
									table.seatPositions[seat.seatIndex][1], view.coveredIcon.getIntrinsicWidth(),
									view.coveredIcon.getIntrinsicHeight(), view.getContext(),
									(Integer) view.cardImageMap.get(card), 0, view.animSteps);
							splitTile.finish();
							splitTile.kind = 2;
							seat.splitList.add(splitTile);
							seat.splitCards = card;
							// recountCards takes the hand number: 2 for the new split hand here, 1
							// for the kept first hand below.
							seat.recountCards(2);
						} else {
							// The second tile is dropped from hitList because its card now lives
							// in the split hand, leaving one tile per hand.
							seat.hitList.remove(1);
							seat.handCards = card;
							seat.recountCards(1);
						}
						// With a 4-character string the loop runs exactly twice, once per card
						// code, and stops here after the second.
						if (cards.length() == 2) {
							break;
						}

						cards = cards.substring(2, cards.length());
						q++;
					}
				}

			}
		}

	}

	/**
	 * Общ нишков буфер за обработка на елементите в него
	 */
	private final Vector pending = new Vector();

	/**
	 * Спираме ли нишката?
	 */
	private boolean stopped = false;

	/**
	 * Добавя пореден елемент в буфера за действията
	 */
	public final void enqueue(Option data) {
		// Null moves and moves arriving after destroy are dropped; notify wakes run if it is
		// waiting on the empty queue.
		if (!stopped && data != null) {
			synchronized (lock) {
				pending.addElement(data); // Добавяме обекта
				lock.notify(); // Будим нишката
			}
		}
	}

	/**
	 * Пълно унищожаване на нишка
	 */
	public final void destroy() {
		// stopped is set before the queue is emptied, so the woken loop exits instead of taking
		// another move.
		stopped = true;
		synchronized (lock) {
			pending.removeAllElements();
			lock.notify(); // Будим нишката (ако е "заспала") за да се
			// самоунищожи след спирането й
		}
	}

	/**
	 * Работно тяло на нишка
	 */
	@Override
	public final void run() {
		/**
		 * Наблюдаващ Exception-а
		 */
		try {
			while (!stopped) {
				Option data = null;

				/**
				 * Защитена част от кода - за да не сумтяха данните
				 */
				synchronized (lock) {
					// Only the dequeue holds lock; the move is handled outside it, so enqueue is
					// not blocked while a slow move runs.
					if (pending.size() > 0) {
						data = (Option) pending.elementAt(0); // Чета първи елемент от буфера
						pending.removeElementAt(0); // Трия първи елемент от буфера
					}
				}
				if (data != null) {
					try {
						if (data.level == Option.codeGameOver) {				
							view.clearTable();
							long delay = 0;
							try {
								delay = 0;
								// The pause before finishRound depends on the state when the
								// game ended, plus playMotherTime.
								if (view.app.getGameState() == 8
										|| view.app.getGameState() == 5
										|| view.app.getGameState() == 6) {
									// For example state 5 waits delayTick, state 1 waits
									// delayShort, and state 7, which neither named branch lists,
									// waits delayMedium, each plus playMotherTime.
									delay = view.delayTick + view.playMotherTime;
									Thread.sleep(delay);
								} else if (view.app.getGameState() == 9
										|| view.app.getGameState() == 1) {
									delay = view.delayShort + view.playMotherTime;
									Thread.sleep(delay);
								}else{
									delay = view.delayMedium + view.playMotherTime;
									Thread.sleep(delay);
								}
							} catch (InterruptedException e) {
								// An interrupted sleep is only printed; finishRound still runs
								// straight after.
								e.printStackTrace();
							}
							GameBoardViewTour.finishRound(view);
							
							// States 5 to 9 start a new game in state 3, state 1 stays 1 and asks
							// for the view, and any other state, such as 3, sends nothing.
							if (view.app.getGameState() == 8
									|| view.app.getGameState() == 7
									|| view.app.getGameState() == 9
									|| view.app.getGameState() == 5
									|| view.app.getGameState() == 6) {
								view.app.setGameState(3);

								view.serverWriter.sendStartGame();
							} else if (view.app.getGameState() == 1) {
								view.app.setGameState(1);
								view.serverWriter.sendView();
							}
							view.setRefreshing(false);
						
							// Moves queued while the round was closing are discarded so none of
							// them acts on the finished round.
							synchronized (lock) {
								pending.removeAllElements();
								lock.notify(); // Будим нишката
							}
						} else if (data.level == Option.codeBet) { // BET
							try {
								String urlParameters = "cmd=bet";
								urlParameters += "&bet=" + data.timestamp;
								urlParameters += "&l=1";
								
								// Every command in this loop is written the same way: serverWriter
								// is paused, the line is printed on view.writer, then sending
								// resumes.
								view.serverWriter.pause();
								view.writer.println(urlParameters);
								view.serverWriter.resumeSending();
								// reloadPending is raised under the gameThread monitor, and only
								// when this client holds a seat in tbMe.
								synchronized (view.app.gameThread) {
									if (view.tbMe != null) {
										view.app.reloadPending = true;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (data.level == Option.codeHit) {
							// hand is read before health can switch to 2 below, so the hit
							// command names the hand the card was dealt to.
							int hand = data.target.health;
							// The table reference is taken under the gameThread monitor; the same
							// object is written back once the new tile has been added.
							Table table = null;
							synchronized (view.app.gameThread) {
								table = view.app.table;
							}
							Tile tile = view.buildTile(data.owner,
									data.target);
							tile.lanes = 0;
							// Seats are keyed by the seat index as a string, so seat 3 is found
							// under "3".
							Seat seat = (Seat) table.seats.get(data.target.seatIndex + "");
							if (hand == 1) {
								seat.hitList.add(tile);
							} else {
								seat.splitList.add(tile);
							}
							table.seats.put(seat.seatIndex + "", seat);
							synchronized (view.app.gameThread) {
								view.app.table = table;
							}
							// Only in state 7 does a bust end a hand: a bust on hand 1 without a
							// split evaluates the seat, a bust on hand 1 with a split moves play
							// to hand 2, and a bust on hand 2 evaluates the seat; a doubled hit
							// (flag) evaluates in any state. For example hardTotal 24, health 1,
							// splitCards set and state 7 set health to 2 and leave the state at 7.
							if (data.target.health == 1
									&& data.target.hardTotal > 21
									&& data.target.splitCards == null
									&& view.app.getGameState() == 7) {
								view.app.setGameState(data.target
										.evaluateSeats(data.owner));
							} else if (data.target.health == 1
									&& data.target.hardTotal > 21
									&& data.target.splitCards != null
									&& view.app.getGameState() == 7) {
								data.target.health = 2;
								
								view.showPopup("301");
							} else if (data.target.health == 2
									&& data.target.splitHard > 21
									&& view.app.getGameState() == 7) {
								view.app.setGameState(data.target.evaluateSeats(data.owner));
							} else if (data.flag){
								view.app.setGameState(data.target.evaluateSeats(data.owner));
							}
							// State 8 passes the turn to the next seat and starts its countdown at
							// delayLong from now. If findNextSeatIndex returns -1 the table is left as it
							// is.
							if (view.app.getGameState() == 8) {
								int nextIndex = data.target.findNextSeatIndex(data.owner);
								if (nextIndex != -1) {
									
									table.turnIndex = nextIndex;
									Seat nextSeat = (Seat) table.seats.get(nextIndex + "");
									if(nextSeat!=null){
									nextSeat.deadline = view.delayLong
											+ view.ntpClock.now();
									table.seats.put(nextSeat.seatIndex + "", nextSeat);
									}
									synchronized (view.app.gameThread) {
										view.app.table = table;
									}
								}
							}

							// The state is read once, after this hit's state changes, and that
							// value is what createControls receives.
							int state = view.app.getGameState();
							synchronized (view.app.gameThread) {
								view.createControls(table, view.tbMe, state);
							}
							// The hit is sent only when the state after the move is 7, 8 or 9; a
							// doubled hit on hand 1 ends with &hand=1&double_bet=1&l=1.
							if (view.app.getGameState() == 7
									|| view.app.getGameState() == 8
									|| view.app.getGameState() == 9) {
							try {
								String urlParameters = "cmd=hit";
								urlParameters += "&cmd=hit";
								if (hand == 1) {
									urlParameters += "&hand=1";
								} else {
									urlParameters += "&hand=2";
								}
								if(data.flag){
									urlParameters += "&double_bet=1";
								}
								urlParameters += "&l=1";

								view.serverWriter.pause();
								view.writer.println(urlParameters);
								view.serverWriter.resumeSending();

							} catch (Exception e) {
								Log.e("ERROR", "exception:" + e);
							}
							}
							// mother dealer
							if ((data.target.hardTotal > 21 || data.target.splitHard > 21 || data.flag)
									&& (view.app.getGameState() == 8 || view.app
											.getGameState() == 9)) {
								// играем за майката
								if (view.app.getGameState() != 8
										&& view.app.getGameState() == 9) {
								// The dealer is played only when the hit busted a hand or was a
								// double and the state is now 9. If the dealer holds two
								// 2-character codes and two tiles, the second tile gets the image
								// for characters 2 to 4, so "abcd" shows "cd". That tile is then
								// animated and the table marked revealed before the payout
								// animation runs.
								try {
									Table m = null;
									synchronized (view.app.gameThread) {
										m = table;
										if (m.dealer.handCards != null) {
											if (m.dealer.handCards.length() == 4) {
													if (m.dealer.hitList.size() == 2) {
														Tile holeCard = (Tile) m.dealer.hitList
																.get(1);
														
														holeCard.updateIcon(m.dealer.handCards.substring(2, 4),
																view.getContext(),
																(Integer) view.cardImageMap.get(m.dealer.handCards
																		.substring(
																				2,
																				4)));
														holeCard.lanes = view.chipSpacing
																* 1;
														
														holeCard.start();

														
														m.dealer.hitList.set(1, holeCard);
														m.dealerRevealed = true;
													}
												}
											}
										

										view.runPayoutAnimation(m, 2);
										view.app.table = m;
									}
								} catch (Exception e) {
									Log.e("ERROR", "playMother Exception:::::"
											+ e.toString());
								}
								}
							}

						} else if (data.level == Option.codeStand) { // STAND
							// As for hit, the hand is read before health may move to 2.
							int hand = data.target.health;
							Table table = null;
							synchronized (view.app.gameThread) {
								table = view.app.table;
							}
							int state = view.app.getGameState();
							// Standing on hand 1 of a split only moves play to hand 2; otherwise
							// the seat is evaluated and createControls receives the state read
							// before that evaluation.
							if (hand == 1 && data.target.splitCards != null) {
								data.target.health = 2;
								view.showPopup("301");
							} else {
								view.app.setGameState(data.target
										.evaluateSeats(data.owner));
								
								data.target.findNextSeatIndex(data.owner);
								synchronized (view.app.gameThread) {
									view.createControls(table, view.tbMe, state);
								}
							}
							// Unlike hit, stand is always sent, for example cmd=stand&hand=2&l=1
							// for the second hand.
							try {
								String urlParameters = "cmd=stand";
								if (hand == 1) {
									urlParameters += "&hand=1";
								} else {
									urlParameters += "&hand=2";
								}
								urlParameters += "&l=1";

								view.serverWriter.pause();
								view.writer.println(urlParameters);
								view.serverWriter.resumeSending();

							} catch (Exception e) {
								Log.e("ERROR", "exception:" + e);
							}
						} else if (data.level == Option.codeSplit) { // SPLIT
							int state = view.app.getGameState();
							// Splitting, the deadline change and publishing the table happen in
							// one gameThread block, so code holding that monitor does not see a
							// half-split seat.
							synchronized (view.app.gameThread) {
								Table table = view.app.table;
								dealSplit(table, view.tbMe);
								Seat mySeat = (Seat) table.seats.get(view.tbMe.seatIndex + "");
								// A split adds delayTenK to the player's existing time limit
								// rather than restarting it.
								mySeat.deadline += view.delayTenK;
								table.seats.put(view.tbMe.seatIndex + "", mySeat);
								view.app.table = table;
								view.createControls(table, view.tbMe, state);
							}
							try {
								String urlParameters = "cmd=split";
								urlParameters += "&l=1";

								view.serverWriter.pause();
								view.writer.println(urlParameters);
								view.serverWriter.resumeSending();
							} catch (Exception e) {
								Log.e("ERROR", "exception:" + e);
							}
						} else if (data.level == Option.codeInsurance) {
							try {
								// Insurance changes no local state; the seat's insurance value is
								// sent as it stands.
								String urlParameters = "cmd=insurance";
								urlParameters += "&ins=" + data.target.insurance;
								urlParameters += "&l=1";

								view.serverWriter.pause();
								view.writer.println(urlParameters);
								view.serverWriter.resumeSending();
							} catch (Exception e) {
								Log.e("ERROR", "exception:" + e);
							}
						}
					} catch (Exception handleMoveSock) {
						Log.e("ERROR", "handleMoveSock" + handleMoveSock);
						handleMoveSock.printStackTrace();
					}
				}

				synchronized (lock) {
					// Checking the queue and waiting under the same lock means a notify from
					// enqueue cannot slip in between; the 2-second timeout also makes the loop
					// recheck stopped.
					if (pending.size() == 0) {
						try {
							lock.wait(2000);
						} catch (InterruptedException ex) {
							Log.w("WARN",
									"Thread Sr interrupted while idle.",
									ex);
						}
					}
				}
			}
		} catch (Throwable t) {
			// After any Throwable the thread ends and stopped stays set, so later enqueue calls
			// are ignored.
			stopped = true;
			Log.e("ERROR", "Thread Sr destroyed by Exception.",
					t);
			t.printStackTrace();
		}
	}

	/**
	 * Monitor for pending and for the wait/notify between enqueue, destroy and run; like every
	 * instance field it is set before the constructor body runs.
	 */
	private final Object lock = new Object();

	
}
