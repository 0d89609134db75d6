/*
 * Runs the offline blackjack round on its own thread. Callers queue Option commands with
 * postMessage, and run takes them one at a time in arrival order, switching on command.level to
 * deal, hit, stand, split, check insurance or restart after game over. Changes to the hand, table
 * and controls are made while holding offlineView.app.gameThread, so other holders of that monitor
 * see each command's effects as a whole. queueLock guards only the queue. With an empty queue the
 * loop waits up to 2 s; destroy or any Throwable ends it.
 */
package eu.weldaria.games.views;

import android.util.Log;

import eu.weldaria.games.blackjack.GameBoardOffline;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.blackjack2.Tile;
import eu.weldaria.games.utils.Utils;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Worker thread that processes the queued game commands of the offline board.
 */
public final class OfflineGameThread extends Thread
{	
	/**
	 * postMessage and destroy notify this monitor to wake run from its idle wait.
	 */
	private final Object queueLock         = new Object();
	/**
	 * Once true, postMessage drops commands, and run leaves its loop at the next check, which the
	 * 2 s wait bounds.
	 */
	private boolean destroyed              = false;
	private final Vector messageQueue      = new Vector();
	private GameBoardViewOffline offlineView; 	
	
	public OfflineGameThread(GameBoardViewOffline offlineView)
	{
		super();
		this.offlineView = offlineView;
	}
	
	/** Splits the player's two starting cards into two hands **/ 
	private void splitHandCards(Table aTable, Seat player)
	{
		int i, k;
		Tile t;
		String s;

		// Splits only an unsplit hand with exactly two 2-character card codes and two tiles in
		// hitList; any other hand is left untouched.
		if((player.handCards == null) || (player.hitList.size() != 2) || (player.handCards.length() != 4) || (player.splitCards != null)) return;
  	
		i = 0;
		s = player.handCards; 
		// For handCards "XYZW", the first pass keeps "XY" as hand 1 and removes the second tile
		// from hitList. The second pass makes a tile for "ZW" as card 2 of hand 2, adds it to
		// splitList and stores "ZW" in splitCards, then returns because two characters remained.
		while(s.length() > 0)
		{  
			k     = 2;
			String punto = s.substring(0, k);
		    
			if(i==1)
			{	
				t = new Tile(aTable, player, true, punto, 1, 2, GameBoardOffline.WIDTH, aTable.seatPositions[player.seatIndex][0], 
		    	aTable.seatPositions[player.seatIndex][1], offlineView.cardCoveredDrawable.getIntrinsicWidth(), offlineView.cardCoveredDrawable.getIntrinsicHeight(), offlineView.appContext, ((Integer) offlineView.cardImageIds.get(punto)).intValue(), 0, offlineView.animationSteps);
				t.finish();
				t.kind = 2;
		    
				player.splitList.add(t);
				player.splitCards = punto;
				player.recountCards(2);
			}
			else
			{
				player.hitList.remove(1);
				player.handCards = punto;
				player.recountCards(1);
			}
		    
			if(s.length()==2)
				return;
		    
			s = s.substring(2,s.length());
			i++;
		}
	}
	
	/** Adds a message to the thread's message queue.  No message is added if this thread has been destroyed. */
	public final void postMessage(Option command)
	{
		// Null commands, and any command posted after destroy, are dropped silently.
		if(destroyed)       return;
		if(command == null) return;

		synchronized (queueLock)
		{
			messageQueue.addElement(command);
			// Wakes run if it waits on an empty queue, so the command starts without sitting out
			// the 2 s timeout.
			queueLock.notify();
		}
	}
	
	/** Destroys this thread */
	public final void destroy()
	{
		destroyed = true;

		synchronized (queueLock)
		{
			// Discards commands not yet taken; the notify lets run see the flag at once instead of
			// after its timeout.
			messageQueue.removeAllElements();
			queueLock.notify();
		}
	}
	
	/** See Thread method **/
	@Override
	public final void run()
	{   
		Option command;
		try
		{
			while (!destroyed)
			{
				command = null;
         
				/** Takes the next command from the queue, if there is one */

				synchronized(queueLock)
				{              
					// Only the head is removed under queueLock; the command then runs outside it,
					// so postMessage is not blocked while a command executes.
					if(messageQueue.size() > 0)
					{
						command = (Option)messageQueue.elementAt(0); 
						messageQueue.removeElementAt(0);
					}
				}
         
				/** If there is a command, execute it. */
				if(command != null)
				{
					/** Detect an event of game over and restart this match */ 
					if(command.level == Option.codeGameOver) 
					{

						synchronized (offlineView.app.gameThread)
						{  
        
							/** Reloads player data for a new round */
							offlineView.playerHand = new Seat(offlineView.app.getOfflineProfile().seatId, offlineView.app.getOfflineProfile().name, offlineView.app.getOfflineProfile().score, offlineView.app.getOfflineProfile().level, offlineView.app.getOfflineProfile().tag, offlineView.app.getOfflineProfile().xp);
							offlineView.playerHand.kind = Seat.kindPlayer;
							offlineView.playerHand.scoreText   = Utils.formatNumber(offlineView.playerHand.score);
							// The header's experience bar divides by levelCap - levelBase, as set in the view's constructor.
							offlineView.playerHand.levelBase = Utils.roundDownToStep(offlineView.playerHand.xp);
							offlineView.playerHand.levelCap = Utils.roundUpToStep(offlineView.playerHand.xp);
							offlineView.playerHand.pictureIsNumeric = Utils.isNumeric(offlineView.playerHand.tag);
							offlineView.playerHand.seatIndex                    = 0;
							offlineView.playerHand.pendingAmount           = 0L;
							offlineView.playerHand.label               = "0";
															    
							offlineView.playerHand.insurance     = 0;
							offlineView.playerHand.hitList         = new ArrayList();
							offlineView.playerHand.splitList         = new ArrayList();
							offlineView.app.table.dealer.hitList.clear();
							offlineView.app.table.dealer.splitList.clear();
                          
							// Caps the bet at the new score, e.g. a bet of 500 with a score of 300
							// becomes 300, and rebuilds its text.
							if(offlineView.currentBet > offlineView.playerHand.score) 
							{
								offlineView.currentBet           = offlineView.playerHand.score;
								offlineView.currentBetText       = Utils.formatNumber(offlineView.currentBet);
							}
						
							/** Resets the table every 4 rounds */
							offlineView.roundIndex++;
							// Every fourth game over resets the counter and reshuffles; otherwise
							// the remaining deck carries over to the next round.
							if(offlineView.roundIndex == 4)
							{
								offlineView.roundIndex = 0;
								offlineView.app.table.shuffleDeck();
							}
						
							offlineView.app.setGameState(4);
							offlineView.updateControls(offlineView.playerHand, offlineView.app.getGameState());
						}

						/** Drops the commands still queued for the finished round */
						synchronized(queueLock)
						{
							// Commands posted during the finished round are discarded so they
							// cannot act on the new hand.
							messageQueue.removeAllElements();
							queueLock.notify();
						}
					} 
				
					/** Deals 4 cards and puts state to active (controls enable) */
					else if(command.level == Option.codeBet)
					{
						synchronized(offlineView.app.gameThread)
						{
							// The deck is a string of 2-character codes: the player takes its
							// first four characters and the dealer its last four. With a
							// 20-character deck the player gets 0–3, the dealer 16–19, and the
							// deck keeps 4–15. health 1 makes hand 1 active.
							offlineView.playerHand.handCards = offlineView.app.table.deck.substring(0,4);
							offlineView.playerHand.health = 1;
							offlineView.app.table.dealer.handCards = offlineView.app.table.deck.substring(offlineView.app.table.deck.length()-4, offlineView.app.table.deck.length());
							offlineView.app.table.deck = offlineView.app.table.deck.substring(4,offlineView.app.table.deck.length()-4);
                  	
							// i counts tiles dealt and delays each by i*stepOffset, so cards
							// arrive alternately: player 0, dealer 1, player 2, dealer 3 steps.
							int i = 0;
							for(int j = 1; j<=2;j++)
							{
								if((offlineView.playerHand.handCards != null) && (offlineView.playerHand.handCards.length() == 4))
								{
									String s;
						  
									if(j == 1)
										s = offlineView.playerHand.handCards.substring(0,2);
									else
										s = offlineView.playerHand.handCards.substring(2,4);
									
									Tile t = new Tile(offlineView.app.table, offlineView.playerHand, true, s, 1, j, 
												GameBoardOffline.WIDTH, offlineView.app.table.seatPositions[0][0], 
												offlineView.app.table.seatPositions[0][1], 
												offlineView.cardCoveredDrawable.getIntrinsicWidth(), 
												offlineView.cardCoveredDrawable.getIntrinsicHeight(), 
												offlineView.appContext, 
												((Integer) offlineView.cardImageIds.get(s)).intValue(),
												i*offlineView.stepOffset,
												offlineView.animationSteps);
									i++;
									offlineView.playerHand.hitList.add(t);
								}
						  
								// Add dealer hand
								if((offlineView.app.table.dealer != null) && (offlineView.app.table.dealer.handCards != null) && (offlineView.app.table.dealer.handCards.length() == 4))
								{
									Tile t;
									if(j == 1) 
									{
										String s = offlineView.app.table.dealer.handCards.substring(0,2);
										t = new Tile(offlineView.app.table, offlineView.app.table.dealer, true , s, 1, j, 
												GameBoardOffline.WIDTH, offlineView.app.table.dealerPosition[0], 
												offlineView.app.table.dealerPosition[1], 
												offlineView.cardCoveredDrawable.getIntrinsicWidth(), 
												offlineView.cardCoveredDrawable.getIntrinsicHeight(), 
												offlineView.appContext, ((Integer) offlineView.cardImageIds.get(s)).intValue(),
												i*offlineView.stepOffset,
												offlineView.animationSteps);
									}
									else 
									{
										String s = offlineView.app.table.dealer.handCards.substring(2,4);
									  				  
										// The dealer's second card gets "-1" as code and image so
										// it stays hidden; the hit and stand branches later swap
										// in the real code from handCards.
										t = new Tile(offlineView.app.table, offlineView.app.table.dealer, true , "-1", 1, j, 
													 GameBoardOffline.WIDTH, offlineView.app.table.dealerPosition[0], offlineView.app.table.dealerPosition[1], 
													 offlineView.cardCoveredDrawable.getIntrinsicWidth(), 
													 offlineView.cardCoveredDrawable.getIntrinsicHeight(), 
													 offlineView.appContext, -1, 
													 i*offlineView.stepOffset,
													 offlineView.animationSteps);
									}
									offlineView.app.table.dealer.hitList.add(t);
									i++;
								}
							}
                  	  
							offlineView.app.table.dealer.recalcTotal(false);
							offlineView.playerHand.recountCards(1);
						}
					  
						/** Now puts State in mode Active */
						offlineView.app.setGameState(7);
                  	 
						/** Increases the total games count and updates the average bet */
						offlineView.app.totalGames += 1L;
						// Incremented before the average so the divisor includes this game.
						offlineView.app.savePreference("off_total_games", offlineView.app.totalGames);

						// Running mean of currentBet: the old mean times the previous count, plus
						// this bet, over the new count. E.g. a mean of 100 over 3 games and a bet
						// of 200 give (100*3+200)/4 = 125.
						offlineView.app.totalDraws = ((offlineView.app.totalDraws * (offlineView.app.totalGames - 1L)) + offlineView.currentBet) / offlineView.app.totalGames;
						offlineView.app.savePreference("off_total_draws", offlineView.app.totalDraws);

					}                   
                  
					/** Command to HIT player */                   
					else if(command.level == Option.codeHit) 
					{ 
						synchronized (offlineView.app.gameThread)
						{
							Tile t;
							// health picks the hand: 1 adds the card to hitList, any other value
							// to splitList.
							int handIdx = offlineView.playerHand.health; 
							t = offlineView.createCard(offlineView.app.table, offlineView.playerHand);  
							t.lanes = 0;
							if(handIdx == 1)
								offlineView.playerHand.hitList.add(t);
							else
								offlineView.playerHand.splitList.add(t);
                                    	
							// Only while state is 7: a bust on hand 1 with no split sets state 9;
							// a bust on hand 1 with a split switches to hand 2 and shows "301"; a
							// bust on hand 2 sets state 9. Failing those, a set command.flag sets
							// state 9 regardless of state.
							if((offlineView.playerHand.health == 1) && (offlineView.playerHand.hardTotal > 21) && (offlineView.playerHand.splitCards == null) && (offlineView.app.getGameState() == 7)) 
								offlineView.app.setGameState(9);
							else if((offlineView.playerHand.health       == 1) && 
									(offlineView.playerHand.hardTotal             > 21) && 
									(offlineView.playerHand.splitCards != null) && 
									(offlineView.app.getGameState()               == 7)) 
							{
								offlineView.playerHand.health = 2;  
								offlineView.showMessage("301");
							}
							else if((offlineView.playerHand.health == 2) && (offlineView.playerHand.splitHard > 21) && (offlineView.app.getGameState() == 7)) 
								offlineView.app.setGameState(9);
							else if(command.flag) 
								offlineView.app.setGameState(9);
                                        
							offlineView.updateControls(offlineView.playerHand, offlineView.app.getGameState());
                            
							if(((offlineView.playerHand.hardTotal > 21) || (offlineView.playerHand.splitHard > 21) || command.flag) && 
								(offlineView.app.getGameState() == 9)) 
							{
								if(offlineView.app.getGameState() == 9) 
								{
									/** Flip cover for dealer's second card */
									try
									{
										// Reveals the hidden card only while the dealer holds
										// exactly the two dealt tiles and a 4-character handCards.
										// The tile gets the real code and image and a one-step
										// delay, and is started before playMother(table, 2) runs.
										// Exceptions are logged and the thread continues.
										if((offlineView.app.table.dealer.handCards != null) && (offlineView.app.table.dealer.handCards.length() == 4) && (offlineView.app.table.dealer.hitList.size() == 2) )
										{	
											t = (Tile)offlineView.app.table.dealer.hitList.get(1);
											t.updateIcon(offlineView.app.table.dealer.handCards.substring(2,4), offlineView.appContext, ((Integer) offlineView.cardImageIds.get(offlineView.app.table.dealer.handCards.substring(2,4))).intValue());
											t.lanes = 1*offlineView.stepOffset;
											t.start();
                            
											offlineView.app.table.dealer.hitList.set(1, t);
										}
										offlineView.playMother(offlineView.app.table, 2);
									}
									catch(Exception e)
									{
										Log.e("ERROR", (new StringBuilder()).append("playMother Exception:::::").append(e.toString()).toString());
									}
								}
							}
						}
					} 
				  
					/** Player stands: moves on to the second hand or ends the round */
					else if(command.level == Option.codeStand)
					{
						Tile t;
					   
						synchronized (offlineView.app.gameThread)
						{
							// On hand 1 of a split, standing moves to hand 2 and shows "301";
							// otherwise the round goes to state 9, and the dealer's card is
							// revealed as after a bust.
							if((offlineView.playerHand.health == 1) && (offlineView.playerHand.splitCards != null)) 
							{
								offlineView.playerHand.health = 2;
								offlineView.showMessage("301");
							}
							else
							{
								offlineView.app.setGameState(9);
								offlineView.updateControls(offlineView.playerHand, offlineView.app.getGameState());
							}
						
							if(offlineView.app.getGameState() == 9) 
							{
								try
								{
									if((offlineView.app.table.dealer.handCards != null) && (offlineView.app.table.dealer.handCards.length() == 4) && (offlineView.app.table.dealer.hitList.size() == 2) )
									{	
										t = (Tile)offlineView.app.table.dealer.hitList.get(1);
										t.updateIcon(offlineView.app.table.dealer.handCards.substring(2,4), offlineView.appContext, ((Integer) offlineView.cardImageIds.get(offlineView.app.table.dealer.handCards.substring(2,4))).intValue());
										t.lanes = 1*offlineView.stepOffset;
										t.start(); 
										offlineView.app.table.dealer.hitList.set(1,t);
									}
									offlineView.playMother(offlineView.app.table, 2);
								}
								catch(Exception e3)
								{
									Log.e("ERROR", (new StringBuilder()).append("playMother Exception:::::").append(e3.toString()).toString());
								}
							}
						}
					} /** Splits player's hand in two when same initial cards are held */
					else if(command.level == Option.codeSplit) 
					{
						// Read before the lock and passed unchanged, since splitting keeps the
						// game state.
						int previousState = offlineView.app.getGameState();
					  
						synchronized(offlineView.app.gameThread)
						{
							splitHandCards(offlineView.app.table, offlineView.playerHand);
							offlineView.updateControls(offlineView.playerHand, previousState);
						}
					}
				  
					/** Posts a stand command when the dealer's hand allows it, otherwise refreshes the controls */
					else if(command.level == Option.codeInsurance)
					{ 
						synchronized (offlineView.app.gameThread)
						{
							// A dealer hand that isTwentyOne queues codeStand through
							// offlineView.updateThread, ending the round by the stand path;
							// otherwise only the controls refresh.
							if((offlineView.app.table.dealer != null) && (offlineView.app.table.dealer.handCards != null) &&
							   (offlineView.app.table.dealer.isTwentyOne())) 
							{
								Option cmd = new Option(Option.codeStand);
								offlineView.updateThread.postMessage(cmd);
							}
							else offlineView.updateControls(offlineView.playerHand, offlineView.app.getGameState());
						}
					}
				}
									
				synchronized(queueLock)
				{
					// Waits only on an empty queue, so queued commands run back to back; the 2000
					// ms timeout rechecks destroyed without a notify.
					if (messageQueue.size() == 0)
					{
						try
						{
							queueLock.wait(2000);
						}
						catch (InterruptedException e)
						{
							// An interrupt is only logged; the loop goes on unless destroyed is
							// set.
							Log.w("WARN", "Thread Sr interrupted while idle.", e);
						}
					}
				}
			}
		} 
		catch (Throwable e)
		{
			// Any Throwable from a command ends the thread for good, and later postMessage calls
			// are dropped.
			destroyed = true;
			Log.e("ERROR", "Thread Sr destroyed by Exception.", e);
			e.printStackTrace();
		}
	} 
}
