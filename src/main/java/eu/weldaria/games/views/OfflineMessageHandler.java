/*
 * Handler that applies commands to the offline blackjack board; each Message's Bundle carries an
 * int "cmd" that picks one branch of handleMessage. Branches set button visibility or state under
 * each button's own lock, decide whether to stand automatically, change and save score and
 * experience, show a level-up alert with a star tier, vibrate and shake, or finish the activity
 * with a result code. Game data is read under boardView.app.gameThread so that it is not changed
 * mid-check. Any exception in a branch is caught and printed, so one bad message does not stop
 * later ones.
 */
package eu.weldaria.games.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import eu.weldaria.games.blackjack.GameApp;
import eu.weldaria.games.blackjack.GameBoardOffline;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack.ShowAlert;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.utils.Utils;

final class OfflineMessageHandler extends Handler {
		
		/**
		 * The board whose buttons, hands and app state every command reads or changes.
		 */
		final GameBoardViewOffline boardView;
		
		/**
		 * Assumed to be a GameBoardOffline activity; commands 121, 122 and 123 cast it to that
		 * type.
		 */
		private final Context context;
		
		OfflineMessageHandler(GameBoardViewOffline boardView, Context c) {
			this.boardView = boardView;
			this.context = c;
		}

		@Override
		public final void handleMessage(Message msg) {
			// A missing "cmd" reads as 0, which matches no branch, so such a message is ignored.
			int cmd = msg.getData().getInt("cmd");
			
			try
	        {
                                        // ### 0:baloon ### 1:clear ### 2:deal/play_again ### 3:small chip ### 4:medium chip
                                        // ### 5:large chip ### 6:split/double ### 7:double ### 8:hit/deal ### 9:stand
                                        // ### 10:insurance ### 11:no_insurance ### 12:level
	        	if(cmd == 114)
	        	{
	        		// view selects one control, with codes listed above; codes outside 0 to 12
	        		// match no case and change nothing.
	        		int view = msg.getData().getInt("view");
	        		int visibility = msg.getData().getInt("visibility");
	        			        			        	  			        			            			              			            
	        	    switch(view)
		            {
	        	    	// The balloon and the level star are Android views set directly, while the
	        	    	// board buttons only store the value in a field under their lock for the
	        	    	// drawing code to read.
	        	    	case 0:
	        	    		((GameBoardOffline)boardView.getContext()).balloonView.setVisibility(visibility);
	        			break;
		            	case 1:
		            		synchronized(boardView.clearButton.lock)
		            		{
		            			boardView.clearButton.visibility = visibility;
						    }
				        break;
		            	case 2:
		            		synchronized(boardView.dealButton.lock)
		            		{
		            			boardView.dealButton.visibility = visibility;
		            		}
		            	break;
		            	case 3:
		            		synchronized(boardView.chipSmallButton.lock)
		            		{
		            			boardView.chipSmallButton.visibility = visibility;
		            		}
		            	break;
		            	case 4:
		            		synchronized(boardView.chipMediumButton.lock)
		            		{
		            			boardView.chipMediumButton.visibility = visibility;
		            		}
		            	break;
		            	case 5:
		            		synchronized(boardView.chipLargeButton.lock)
		            		{
		            			boardView.chipLargeButton.visibility = visibility;
		            		}
		            	break;
		            	case 6:
		            		synchronized(boardView.leftActionButton.lock)
		            		{
		            			boardView.leftActionButton.visibility = visibility;
		            		}
		            	break;		            	
		            	case 7:
		            		synchronized(boardView.secondActionButton.lock)
		            		{
		            			boardView.secondActionButton.visibility = visibility;
		            		}
		            	break;
		            	case 8:
		            		synchronized(boardView.rightActionButton.lock)
		            		{
		            			boardView.rightActionButton.visibility = visibility;
		            		}
		            	break;
		            	case 9:
		            		synchronized(boardView.thirdActionButton.lock)
		            		{
		            			boardView.thirdActionButton.visibility = visibility;
		            		}
		            	break;
		            	case 10:
		            		synchronized(boardView.insuranceYesButton.lock)
		            		{
		            			boardView.insuranceYesButton.visibility = visibility;
		            		}
		            	break;
		            	case 11:
		            		synchronized(boardView.insuranceNoButton.lock)
		            		{
		            			boardView.insuranceNoButton.visibility = visibility;
		            		}
		            	break;
		            	case 12:
		            		((GameBoardOffline)boardView.getContext()).levelStarImage.setVisibility(visibility);
		            	break;
		            }
	        	} else if(cmd == 133)
	        	{
	        		// button state change
	        		int view = msg.getData().getInt("view");
	        		// Only view codes 20 and 21 are handled, setting the state of the right and
	        		// third action buttons.
	        		int state = msg.getData().getInt("state");
	        		
	        		if(view == 20)
					{		
						synchronized(boardView.rightActionButton.lock)
						{
							boardView.rightActionButton.state = state;
						}
					} else if(view == 21)
					{
						synchronized(boardView.thirdActionButton.lock)
						{
							boardView.thirdActionButton.state = state;
						}
					}
	        	} else if(cmd == 132)
	        	{
	        		// The game state is read before the lock is taken and is passed on to
	        		// updateControls if no automatic stand happens.
	        		int nextCard = boardView.app.getGameState();
	        		boolean isTenCard = false;
	        		
	        		synchronized(boardView.app.gameThread)
					{
		        		// A player total of 21 with a four-character handCards string and no split
		        		// hand counts as a case where the player stands automatically.
		        		if((boardView.playerHand.hardTotal == 21 || boardView.playerHand.softTotal == 21) && (boardView.playerHand.handCards != null && boardView.playerHand.handCards.length() == 4) && boardView.playerHand.splitCards == null)
		        		{
		        			isTenCard = true;
		        		} else if(boardView.app.table.dealer != null && (boardView.app.table.dealer.handCards != null && boardView.app.table.dealer.isTwentyOne() && boardView.app.table.dealer.handCards.length() > 0))
		        		{
		    				// Otherwise, if the dealer has 21, the first two characters of the
		    				// dealer's cards are parsed as a number and reduced to a rank from 1
		    				// to 13.
		    				String hiddenImage = boardView.app.table.dealer.handCards;
		    	    		int cardValue = 0;
		    	    		
		    	        	if(hiddenImage != null)
		    	        	{
		    	        		hiddenImage = hiddenImage.substring(0, 2);
		    	        		cardValue = Integer.parseInt(hiddenImage);
		    	        		// For example "22" gives 22 % 13 = 9, plus 1 = 10, so the player
		    	        		// stands; "13" gives 0 + 1 = 1, and the controls are updated
		    	        		// instead.
		    	        		cardValue %= 13;
		    	        		cardValue += 1;
		    	        	}
		    	        	
		    	        	if(cardValue != 1)
		    	        	{
		    	        		isTenCard = true;
		    	        	}
		        		}
					}
	        		
	        		if(isTenCard == true)
					{
						// The stand is queued on updateThread rather than run here, so game logic
						// stays on that thread.
						Option option = new Option(Option.codeStand);
						boardView.updateThread.postMessage(option);
					} else
					{
						synchronized(boardView.app.gameThread)
						{
							boardView.updateControls(boardView.playerHand, nextCard);
						}
					}	        		        		
	        	} else if(cmd == 111)
	        	{
	        		// score change
	        		long diff_min = msg.getData().getLong("min_diff");
	        		long diff_plus = msg.getData().getLong("plus_diff");
	        		
	        		// min_diff takes priority: if both diffs are nonzero, only the subtraction is
	        		// applied; if both are zero the score is unchanged but scoreText is still
	        		// rebuilt and saved.
	        		if(diff_min != 0)
					{
	        			boardView.app.getOfflineProfile().score = boardView.app.getOfflineProfile().score - diff_min;
					}
	        		else if(diff_plus != 0)
					{
	        			boardView.app.getOfflineProfile().score = boardView.app.getOfflineProfile().score + diff_plus;
					}
	        		// scoreText is kept in step with score on every change, and the new score is
	        		// saved under "off_score".
	        		boardView.app.getOfflineProfile().scoreText = Utils.formatNumber(boardView.app.getOfflineProfile().score);

                    // *** setting the new value for the score ***
	        		boardView.app.savePreference("off_score", boardView.app.getOfflineProfile().score);
	        		
	        	}else if (cmd == 112)
                {
                    // score change from the level up bonus
                    long diff_plus = msg.getData().getLong("plus_diff");

                    if(diff_plus != 0)
                    {
                        boardView.app.getOfflineProfile().score = boardView.app.getOfflineProfile().score + diff_plus;
                    }
                    boardView.app.getOfflineProfile().scoreText = Utils.formatNumber(boardView.app.getOfflineProfile().score);

                    // *** setting the new value for the score ***
                    boardView.app.savePreference("off_score", boardView.app.getOfflineProfile().score);

                    // The alert text joins two string resources around the formatted bonus, and
                    // ShowAlert is started with mode "1".
                    String text = boardView.getContext().getString(R.string.congratulations_you_have_earned_)+" "+Utils.formatNumber(diff_plus)+" "+boardView.getContext().getString(R.string._chips_level_up_bonus_);
                    Intent intent = new Intent(boardView.getContext(), ShowAlert.class);
                    intent.putExtra("alert_message", text);
                    intent.putExtra("mode", "1");
                    ((Activity)boardView.getContext()).startActivity(intent);

                    // Picks the star tier by level: below 10 iron, 10 to 27 bronze, 28 to 117
                    // silver, 118 to 297 gold, 298 and above platinum; level 30, for example,
                    // gives silver.
                    if(boardView.app.getOfflineProfile().level < 10)
                    {
                        boardView.expStarDrawable= boardView.getResources().getDrawable(R.drawable.exp_star_iron);
                        ((GameBoardOffline)boardView.getContext()).levelStarImage.setImageResource(R.drawable.star_iron);
                    } else if(boardView.app.getOfflineProfile().level < 28)
                    {
                        boardView.expStarDrawable= boardView.getResources().getDrawable(R.drawable.exp_star_bronze);
                        ((GameBoardOffline)boardView.getContext()).levelStarImage.setImageResource(R.drawable.star_bronze);
                    } else if(boardView.app.getOfflineProfile().level < 118)
                    {
                        boardView.expStarDrawable= boardView.getResources().getDrawable(R.drawable.exp_star_silver);
                        ((GameBoardOffline)boardView.getContext()).levelStarImage.setImageResource(R.drawable.star_silver);
                    } else if(boardView.app.getOfflineProfile().level < 298)
                    {
                        boardView.expStarDrawable= boardView.getResources().getDrawable(R.drawable.exp_star_gold);
                        ((GameBoardOffline)boardView.getContext()).levelStarImage.setImageResource(R.drawable.star_gold);
                    } else
                    {
                        boardView.expStarDrawable= boardView.getResources().getDrawable(R.drawable.exp_star_platinum);
                        ((GameBoardOffline)boardView.getContext()).levelStarImage.setImageResource(R.drawable.star_platinum);
                    }
                } else if(cmd == 125)
	        	{
	        		// experience change
	        		synchronized(boardView.app.gameThread)
					{
		        		// The title comes from the player hand's xp, but the saved values below
		        		// come from the offline profile.
		        		GameBoardOffline.title = Utils.formatNumber(boardView.playerHand.xp);
					}
	        		
	        		boardView.app.savePreference("off_experience", boardView.app.getOfflineProfile().xp);
	        		boardView.app.savePreference("off_level", boardView.app.getOfflineProfile().level);
	        	} else if(cmd == 123)
	        	{
	        		// Vibration depends on the app setting, but the shake animation always runs,
	        		// posted to the UI thread.
	        		if(boardView.app.vibrationEnabled == true)
					{
						boardView.app.vibrate(GameApp.VIBRATE_TIME);
					} 
	        		
	        		((GameBoardOffline) context).runOnUiThread(new ShakeAnimationRunnable(this, context));
	        	} else if(cmd == 121)
	        	{
	        		// Commands 121 and 122 close the activity with a result code equal to the
	        		// command.
	        		Intent mIntent = new Intent();

					((GameBoardOffline)context).setResult(121, mIntent);
					((GameBoardOffline)context).finish();
	        	} else if(cmd == 122)
	        	{
	        		Intent mIntent = new Intent();

					((GameBoardOffline)context).setResult(122, mIntent);
					((GameBoardOffline)context).finish();
	        	}
	        } catch(Exception e)
	        {
	        	// Printing and going on keeps the handler alive after a failed cast, parse or null
	        	// field.
	        	e.printStackTrace();
	        }
		}
	}
