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
	private final Object queueLock         = new Object();
	private boolean destroyed              = false;
	private final Vector messageQueue      = new Vector();
	private GameBoardViewOffline offlineView; 	
	
	public OfflineGameThread(GameBoardViewOffline offlineThread)
	{
		super();
		this.offlineView = offlineThread;
	}
	
	/** Splits the player's two starting cards into two hands **/ 
	private void splitHandCards(Table aTable, Seat player)
	{
		int i, k;
		Tile t;
		String s;

		if((player.cardCodes == null) || (player.hand1.size() != 2) || (player.cardCodes.length() != 4) || (player.splitCode != null)) return;
  	
		i = 0;
		s = player.cardCodes; 
		while(s.length() > 0)
		{  
			k     = 2;
			String punto = s.substring(0, k);
		    
			if(i==1)
			{	
				t = new Tile(aTable, player, true, punto, 1, 2, GameBoardOffline.tileType, aTable.slotPositions[player.slot][0], 
		    	aTable.slotPositions[player.slot][1], offlineView.cardCoveredDrawable.getIntrinsicWidth(), offlineView.cardCoveredDrawable.getIntrinsicHeight(), offlineView.appContext, ((Integer) offlineView.cardImageIds.get(punto)).intValue(), 0, offlineView.animationSteps);
				t.finish();
				t.kind = 2;
		    
				player.hand2.add(t);
				player.splitCode = punto;
				player.setPhase(2);
			}
			else
			{
				player.hand1.remove(1);
				player.cardCodes = punto;
				player.setPhase(1);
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
		if(destroyed)       return;
		if(command == null) return;

		synchronized (queueLock)
		{
			messageQueue.addElement(command);
			queueLock.notify();
		}
	}
	
	/** Destroys this thread */
	public final void destroy()
	{
		destroyed = true;

		synchronized (queueLock)
		{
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
					if(command.level == Option.codeTwentyFive) 
					{
						String stateLine = (new StringBuilder()).append("Engine:(game_is_over):state:").append(offlineView.app.getState()).toString();

						synchronized (offlineView.app.gameThread)
						{  
							String scoreLine = (new StringBuilder()).append("(on game_over:::myApp.getTbOffline().score:").append(offlineView.app.getPlayer().chips).toString();
        
							/** Reloads player data for a new round */
							offlineView.playerHand = new Seat(offlineView.app.getPlayer().userId, offlineView.app.getPlayer().playerName, offlineView.app.getPlayer().chips, offlineView.app.getPlayer().exp, offlineView.app.getPlayer().avatarId, offlineView.app.getPlayer().pictureUrl);
							offlineView.playerHand.state = Seat.STATE_DEFAULT;
							offlineView.playerHand.chipsText   = Utils.formatNumber(offlineView.playerHand.chips);
							offlineView.playerHand.picture       = Utils.loadBitmap(offlineView.playerHand.pictureUrl);
							offlineView.playerHand.pictureIsNumeric = Utils.isNumeric(offlineView.playerHand.pictureUrl);
							offlineView.playerHand.slot                    = 0;
							offlineView.playerHand.payout           = 0L;
							offlineView.playerHand.result               = "0";
															    
							offlineView.playerHand.insuranceBet     = 0;
							offlineView.playerHand.hand1         = new ArrayList();
							offlineView.playerHand.hand2         = new ArrayList();
							offlineView.app.table.dealer.hand1.clear();
							offlineView.app.table.dealer.hand2.clear();
                          
							if(offlineView.currentBet > offlineView.playerHand.chips) 
							{
								offlineView.currentBet           = offlineView.playerHand.chips;
								offlineView.currentBetText       = Utils.formatNumber(offlineView.currentBet);
							}
						
							/** Resets the table every 4 rounds */
							offlineView.roundCounter++;
							if(offlineView.roundCounter == 4)
							{
								offlineView.roundCounter = 0;
								offlineView.app.table.reset();
							}
						
							offlineView.app.setState(4);
							offlineView.updateControls(offlineView.playerHand, offlineView.app.getState());
						}

						/** Drops the commands still queued for the finished round */
						synchronized(queueLock)
						{
							messageQueue.removeAllElements();
							queueLock.notify();
						}
					} 
				
					/** Deals 4 cards and puts state to active (controls enable) */
					else if(command.level == Option.codeSeven)
					{
						synchronized(offlineView.app.gameThread)
						{
							offlineView.playerHand.cardCodes = offlineView.app.table.deckCodes.substring(0,4);
							offlineView.playerHand.activeHand = 1;
							offlineView.app.table.dealer.cardCodes = offlineView.app.table.deckCodes.substring(offlineView.app.table.deckCodes.length()-4, offlineView.app.table.deckCodes.length());
							offlineView.app.table.deckCodes = offlineView.app.table.deckCodes.substring(4,offlineView.app.table.deckCodes.length()-4);
                  	
							int i = 0;
							for(int j = 1; j<=2;j++)
							{
								if((offlineView.playerHand.cardCodes != null) && (offlineView.playerHand.cardCodes.length() == 4))
								{
									String s;
						  
									if(j == 1)
										s = offlineView.playerHand.cardCodes.substring(0,2);
									else
										s = offlineView.playerHand.cardCodes.substring(2,4);
									
									Tile t = new Tile(offlineView.app.table, offlineView.playerHand, true, s, 1, j, 
												GameBoardOffline.tileType, offlineView.app.table.slotPositions[0][0], 
												offlineView.app.table.slotPositions[0][1], 
												offlineView.cardCoveredDrawable.getIntrinsicWidth(), 
												offlineView.cardCoveredDrawable.getIntrinsicHeight(), 
												offlineView.appContext, 
												((Integer) offlineView.cardImageIds.get(s)).intValue(),
												i*offlineView.stepOffset,
												offlineView.animationSteps);
									i++;
									offlineView.playerHand.hand1.add(t);
								}
						  
								// Add dealer hand
								if((offlineView.app.table.dealer != null) && (offlineView.app.table.dealer.cardCodes != null) && (offlineView.app.table.dealer.cardCodes.length() == 4))
								{
									Tile t;
									if(j == 1) 
									{
										String s = offlineView.app.table.dealer.cardCodes.substring(0,2);
										t = new Tile(offlineView.app.table, offlineView.app.table.dealer, true , s, 1, j, 
												GameBoardOffline.tileType, offlineView.app.table.dealerPosition[0], 
												offlineView.app.table.dealerPosition[1], 
												offlineView.cardCoveredDrawable.getIntrinsicWidth(), 
												offlineView.cardCoveredDrawable.getIntrinsicHeight(), 
												offlineView.appContext, ((Integer) offlineView.cardImageIds.get(s)).intValue(),
												i*offlineView.stepOffset,
												offlineView.animationSteps);
									}
									else 
									{
										String s = offlineView.app.table.dealer.cardCodes.substring(2,4);
									  				  
										t = new Tile(offlineView.app.table, offlineView.app.table.dealer, true , "-1", 1, j, 
													 GameBoardOffline.tileType, offlineView.app.table.dealerPosition[0], offlineView.app.table.dealerPosition[1], 
													 offlineView.cardCoveredDrawable.getIntrinsicWidth(), 
													 offlineView.cardCoveredDrawable.getIntrinsicHeight(), 
													 offlineView.appContext, -1, 
													 i*offlineView.stepOffset,
													 offlineView.animationSteps);
									}
									offlineView.app.table.dealer.hand1.add(t);
									i++;
								}
							}
                  	  
							offlineView.app.table.dealer.setRevealed(false);
							offlineView.playerHand.setPhase(1);
						}
					  
						/** Now puts State in mode Active */
						offlineView.app.setState(7);
                  	 
						/** Increases the total games count and updates the average bet */
						offlineView.app.delayTick += 1L;
						offlineView.app.saveStat("off_total_games", offlineView.app.delayTick);

						String drawsBefore = (new StringBuilder()).append("myApp.draws:").append(offlineView.app.OpenMobileLoginListener).toString();
						offlineView.app.OpenMobileLoginListener = ((offlineView.app.OpenMobileLoginListener * (offlineView.app.delayTick - 1L)) + offlineView.currentBet) / offlineView.app.delayTick;
						offlineView.app.saveStat("off_draws", offlineView.app.OpenMobileLoginListener);

						String drawsAfter = (new StringBuilder()).append("myApp.draws:").append(offlineView.app.OpenMobileLoginListener).toString();
					}                   
                  
					/** Command to HIT player */                   
					else if(command.level == Option.codeNine) 
					{ 
						synchronized (offlineView.app.gameThread)
						{
							Tile t;
							int handIdx = offlineView.playerHand.activeHand; 
							t = offlineView.createCard(offlineView.app.table, offlineView.playerHand);  
							t.lanes = 0;
							if(handIdx == 1)
								offlineView.playerHand.hand1.add(t);
							else
								offlineView.playerHand.hand2.add(t);
                                    	
							if((offlineView.playerHand.activeHand == 1) && (offlineView.playerHand.total1 > 21) && (offlineView.playerHand.splitCode == null) && (offlineView.app.getState() == 7)) 
								offlineView.app.setState(9);
							else if((offlineView.playerHand.activeHand       == 1) && 
									(offlineView.playerHand.total1             > 21) && 
									(offlineView.playerHand.splitCode != null) && 
									(offlineView.app.getState()               == 7)) 
							{
								offlineView.playerHand.activeHand = 2;  
								offlineView.showMessage("301");
							}
							else if((offlineView.playerHand.activeHand == 2) && (offlineView.playerHand.total2 > 21) && (offlineView.app.getState() == 7)) 
								offlineView.app.setState(9);
							else if(command.flag) 
								offlineView.app.setState(9);
                                        
							offlineView.updateControls(offlineView.playerHand, offlineView.app.getState());
                            
							if(((offlineView.playerHand.total1 > 21) || (offlineView.playerHand.total2 > 21) || command.flag) && 
								(offlineView.app.getState() == 9)) 
							{
								if(offlineView.app.getState() == 9) 
								{
									/** Flip cover for dealer's second card */
									try
									{
										if((offlineView.app.table.dealer.cardCodes != null) && (offlineView.app.table.dealer.cardCodes.length() == 4) && (offlineView.app.table.dealer.hand1.size() == 2) )
										{	
											t = (Tile)offlineView.app.table.dealer.hand1.get(1);
											t.updateIcon(offlineView.app.table.dealer.cardCodes.substring(2,4), offlineView.appContext, ((Integer) offlineView.cardImageIds.get(offlineView.app.table.dealer.cardCodes.substring(2,4))).intValue());
											t.lanes = 1*offlineView.stepOffset;
											t.start();
                            
											offlineView.app.table.dealer.hand1.set(1, t);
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
					else if(command.level == Option.codeTen)
					{
						Tile t;
					   
						synchronized (offlineView.app.gameThread)
						{
							if((offlineView.playerHand.activeHand == 1) && (offlineView.playerHand.splitCode != null)) 
							{
								offlineView.playerHand.activeHand = 2;
								offlineView.showMessage("301");
							}
							else
							{
								offlineView.app.setState(9);
								offlineView.updateControls(offlineView.playerHand, offlineView.app.getState());
							}
						
							if(offlineView.app.getState() == 9) 
							{
								try
								{
									if((offlineView.app.table.dealer.cardCodes != null) && (offlineView.app.table.dealer.cardCodes.length() == 4) && (offlineView.app.table.dealer.hand1.size() == 2) )
									{	
										t = (Tile)offlineView.app.table.dealer.hand1.get(1);
										t.updateIcon(offlineView.app.table.dealer.cardCodes.substring(2,4), offlineView.appContext, ((Integer) offlineView.cardImageIds.get(offlineView.app.table.dealer.cardCodes.substring(2,4))).intValue());
										t.lanes = 1*offlineView.stepOffset;
										t.start(); 
										offlineView.app.table.dealer.hand1.set(1,t);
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
					else if(command.level == Option.codeThirteen) 
					{
						int previousState = offlineView.app.getState();
					  
						synchronized(offlineView.app.gameThread)
						{
							splitHandCards(offlineView.app.table, offlineView.playerHand);
							offlineView.updateControls(offlineView.playerHand, previousState);
						}
					}
				  
					/** Posts a stand command when the dealer's hand allows it, otherwise refreshes the controls */
					else if(command.level == Option.codeFifteen)
					{ 
						synchronized (offlineView.app.gameThread)
						{
							if((offlineView.app.table.dealer != null) && (offlineView.app.table.dealer.cardCodes != null) &&
							   (offlineView.app.table.dealer.canSplit())) 
							{
								Option cmd = new Option(Option.codeTen);
								offlineView.updateThread.postMessage(cmd);
							}
							else offlineView.updateControls(offlineView.playerHand, offlineView.app.getState());
						}
					}
				}
									
				synchronized(queueLock)
				{
					if (messageQueue.size() == 0)
					{
						try
						{
							queueLock.wait(2000);
						}
						catch (InterruptedException e)
						{
							Log.w("WARN", "Thread Sr interrupted while idle.", e);
						}
					}
				}
			}
		} 
		catch (Throwable e)
		{
			destroyed = true;
			Log.e("ERROR", "Thread Sr destroyed by Exception.", e);
			e.printStackTrace();
		}
	} 
}
