package eu.weldaria.games.views;

import android.os.SystemClock;
import android.util.Log;

import eu.weldaria.games.blackjack.GameBoard;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.blackjack2.Tile;

import java.util.Vector;

/**
 * Works through queued moves one at a time, off the UI thread, and writes the matching command to
 * the server.
 */
public final class GameMoveThread extends Thread {

	
	private GameBoardView view;

	/**
	 * Стандартен конструктор на нишка
	 */
	public GameMoveThread(GameBoardView gv) {
		super();
		view = gv;
	}

	/**
	 * Разделя двете карти на мястото в две ръце
	 */
	private void dealCards(Table s, Seat sss) {
		if (sss.cards != null) {
			if (sss.hand.size() == 2) {
				// Splits only an unsplit seat whose hand has exactly two tiles and whose cards
				// string holds two 2-character codes. For "abcd", "ab" stays as cards and the
				// second tile is removed, while "cd" becomes splitCard in a new split-hand tile.
				if (sss.cards.length() == 4 && sss.splitCard == null) {
					int q = 0;
					String cc = sss.cards;

					while (cc.length() > 0) {
						String card = cc.substring(0, 2);
						if (q == 1) {
							Tile n = new Tile(s, sss, true, card, 1, 2,
									GameBoard.screenWidth, s.seatPositions[sss.index][0],
									s.seatPositions[sss.index][1], view.cardImage.getIntrinsicWidth(),
									view.cardImage.getIntrinsicHeight(), view.getContext(),
									(Integer) view.cardResources.get(card), 0, view.cardScale);
							n.finish();
							n.kind = 2;
							sss.splitHand.add(n);
							sss.splitCard = card;
							sss.recount(2);
						} else {
							sss.hand.remove(1);
							sss.cards = card;
							sss.recount(1);
						}
						if (cc.length() == 2) {
							break;
						}

						cc = cc.substring(2, cc.length());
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
		// Null moves, and any move after destroy(), are dropped.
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
		// stopped is set before waking the thread, so it leaves the loop instead of waiting again.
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
					// Only the dequeue runs under the lock. The move itself is handled outside it,
					// so enqueue never waits on network or drawing work.
					if (pending.size() > 0) {
						data = (Option) pending.elementAt(0); // Чета първи елемент от буфера
						pending.removeElementAt(0); // Трия първи елемент от буфера
					}
				}
				if (data != null) {
					try {
						if (data.level == Option.codeTwentyFive) {				
							String g = "GameBoardView:run:(game_is_over):state:"
									+ view.game.getState();
							view.onGameOver();
							long amx = 0;
							try {
								g = "--------(before GAME OVER)----->>>"
										+ SystemClock.elapsedRealtime();
								amx = 0;
								// The pause before afterGameOver depends on the state when the
								// game ended, plus extraDelay.
								if (view.game.getState() == 8
										|| view.game.getState() == 5
										|| view.game.getState() == 6) {
									amx = view.handEndDelay + view.extraDelay;
									Thread.sleep(amx);
								} else if (view.game.getState() == 9
										|| view.game.getState() == 1) {
									amx = view.dealerEndDelay + view.extraDelay;
									Thread.sleep(amx);
								}else{
									amx = view.roundEndDelay + view.extraDelay;
									Thread.sleep(amx);
								}
								g = "--------(after GAME OVER)----->>>"
										+ SystemClock.elapsedRealtime();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							view.afterGameOver();
							
							if (view.game.getState() == 8
									|| view.game.getState() == 7
									|| view.game.getState() == 9
									|| view.game.getState() == 5
									|| view.game.getState() == 6) {
								view.game.setState(3);

								view.pollThread.sendStartGame();
							} else if (view.game.getState() == 1) {
								view.game.setState(1);
								view.pollThread.sendView();
							}
							view.setBusy(false);
						
							// Moves queued during the game-over delay are dropped, so none of them
							// apply to the next round.
							synchronized (lock) {
								pending.removeAllElements();
								lock.notify(); // Будим нишката
							}
						} else if (data.level == Option.codeSeven) { // BET
							try {
								String urlParameters = "cmd=bet";
								urlParameters += "&bet=" + data.timestamp;
								urlParameters += "&l=1";
								String ooee = "cmd---->>>::::::::::::::::::::::::::::"
										+ urlParameters;
								
								// The poll thread is paused around each command so its traffic
								// does not interleave with this line.
								view.pollThread.pause();
								view.writer.println(urlParameters);
								view.pollThread.resume();
								synchronized (view.game.stateLock) {
									if (view.playerSeat != null) {
										view.game.betSent = true;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (data.level == Option.codeNine) {
							// hand is read before activeHand can switch to 2 below, so the hit
							// command names the hand the card was dealt to.
							int hand = data.target.activeHand;
							Table b = null;
							synchronized (view.game.stateLock) {
								b = view.game.table;
							}
							Tile z = view.createTile(data.owner,
									data.target);
							z.lanes = 0;
							Seat s = (Seat) b.seats.get(data.target.index + "");
							if (hand == 1) {
								s.hand.add(z);
							} else {
								s.splitHand.add(z);
							}
							b.seats.put(s.index + "", s);
							synchronized (view.game.stateLock) {
								view.game.table = b;
							}
							// A bust on hand 1 finishes the turn only when there is no split. With
							// a split, play moves on to hand 2 instead.
							if (data.target.activeHand == 1
									&& data.target.total > 21
									&& data.target.splitCard == null
									&& view.game.getState() == 7) {
								view.game.setState(data.target
										.finishHand(data.owner));
							} else if (data.target.activeHand == 1
									&& data.target.total > 21
									&& data.target.splitCard != null
									&& view.game.getState() == 7) {
								data.target.activeHand = 2;
								
								view.processCode("301");
							} else if (data.target.activeHand == 2
									&& data.target.splitTotal > 21
									&& view.game.getState() == 7) {
								view.game.setState(data.target.finishHand(data.owner));
							} else if (data.flag){
								view.game.setState(data.target.finishHand(data.owner));
							}
							// State 8 passes the turn to the next seat and starts its countdown at
							// turnTimeout from now. If nextSeat returns -1 the table is left as it
							// is.
							if (view.game.getState() == 8) {
								int clr = data.target.nextSeat(data.owner);
								if (clr != -1) {
									
									b.currentSeat = clr;
									Seat ss = (Seat) b.seats.get(clr + "");
									if(ss!=null){
									ss.timeLimit = view.turnTimeout
											+ view.clock.now();
									}
									b.seats.put(ss.index + "", ss);
									synchronized (view.game.stateLock) {
										view.game.table = b;
									}
								}
							}

							int state = view.game.getState();
							synchronized (view.game.stateLock) {
								view.updateSeat(b, view.playerSeat, state);
							}
							// The hit is sent only in states 7, 8 or 9. data.flag marks a double,
							// which adds double_bet=1.
							if (view.game.getState() == 7
									|| view.game.getState() == 8
									|| view.game.getState() == 9) {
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
								String ooee = "cmd---->>>::::::::::::::::::::::::::::"
										+ urlParameters;

								view.pollThread.pause();
								view.writer.println(urlParameters);
								view.pollThread.resume();

							} catch (Exception e) {
								String err = "exception:" + e;
								Log.e("ERROR", err);
							}
							}
							// mother dealer
							if ((data.target.total > 21 || data.target.splitTotal > 21 || data.flag)
									&& (view.game.getState() == 8 || view.game
											.getState() == 9)) {
								// играем за майката
								if (view.game.getState() != 8
										&& view.game.getState() == 9) {
								try {
									Table m = null;
									synchronized (view.game.stateLock) {
										m = b;
										if (m.dealer.cards != null) {
											// The dealer's second card is revealed only when the
											// dealer holds exactly two cards and two tiles.
											if (m.dealer.cards.length() == 4) {
													if (m.dealer.hand.size() == 2) {
														Tile u = (Tile) m.dealer.hand
																.get(1);
														
														u.updateIcon(m.dealer.cards.substring(2, 4),
																view.getContext(),
																(Integer) view.cardResources.get(m.dealer.cards
																		.substring(
																				2,
																				4)));
														u.lanes = view.cardSpeed
																* 1;
														
														u.start();

														
														m.dealer.hand.set(1, u);
														m.dealerRevealed = true;
													}
												}
											}
										

										view.updateDealer(m, 2);
										view.game.table = m;
									}
								} catch (Exception e) {
									String err = "playMother Exception:::::"
											+ e.toString();
									
									Log.e("ERROR",err);
								}
								}
							}

						} else if (data.level == Option.codeTen) { // STAND
							int hand = data.target.activeHand;
							Table b = null;
							synchronized (view.game.stateLock) {
								b = view.game.table;
							}
							int state = view.game.getState();
							// As with hit, the hand is captured first, so standing on hand 1 of a
							// split reports hand=1 and then moves on to hand 2.
							if (hand == 1 && data.target.splitCard != null) {
								data.target.activeHand = 2;
								view.processCode("301");
							} else {
								view.game.setState(data.target
										.finishHand(data.owner));
								
								data.target.nextSeat(data.owner);
								synchronized (view.game.stateLock) {
									view.updateSeat(b, view.playerSeat, state);
								}
							}
							try {
								String urlParameters = "cmd=stand";
								if (hand == 1) {
									urlParameters += "&hand=1";
								} else {
									urlParameters += "&hand=2";
								}
								urlParameters += "&l=1";
								String ooee = "cmd---->>>::::::::::::::::::::::::::::"
										+ urlParameters;

								view.pollThread.pause();
								view.writer.println(urlParameters);
								view.pollThread.resume();

							} catch (Exception e) {
									String err = "exception:" + e;
								Log.e("ERROR", err);
							}
						} else if (data.level == Option.codeThirteen) { // SPLIT
							int state = view.game.getState();
							synchronized (view.game.stateLock) {
								Table s = view.game.table;
								dealCards(s, view.playerSeat);
								Seat hv = (Seat) s.seats.get(view.playerSeat.index + "");
								// A split adds splitExtraTime to the player's existing time limit
								// rather than restarting it.
								hv.timeLimit += view.splitExtraTime;
								s.seats.put(view.playerSeat.index + "", hv);
								view.game.table = s;
								view.updateSeat(s, view.playerSeat, state);
							}
							try {
								String urlParameters = "cmd=split";
								urlParameters += "&l=1";

								view.pollThread.pause();
								view.writer.println(urlParameters);
								view.pollThread.resume();
							} catch (Exception e) {
									String ee = "exception:" + e;
								Log.e("ERROR", ee);
							}
						} else if (data.level == Option.codeFifteen) {
							try {
								String urlParameters = "cmd=insurance";
								urlParameters += "&ins=" + data.target.insurance;
								urlParameters += "&l=1";
								String ooee = "cmd---->>>::::::::::::::::::::::::::::"
										+ urlParameters;

								view.pollThread.pause();
								view.writer.println(urlParameters);
								view.pollThread.resume();
							} catch (Exception e) {
									String err = "exception:" + e;
								Log.e("ERROR", err);
							}
						}
					} catch (Exception handleMoveSock) {
						// Any error while handling one move is logged, and the thread moves on to
						// the next one.
						String hdl = "handleMoveSock" + handleMoveSock;
						Log.e("ERROR", hdl);
						handleMoveSock.printStackTrace();
					}
				}

				synchronized (lock) {
					if (pending.size() == 0) {
						try {
							// The wait is bounded, so stopped is checked at least every two
							// seconds even without a notify.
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
			// On an escaped Throwable the thread ends and is marked stopped, so enqueue ignores
			// later moves.
			stopped = true;
			Log.e("ERROR", "Thread Sr destroyed by Exception.",
					t);
			t.printStackTrace();
		}
	}

	private final Object lock = new Object();

	
}
