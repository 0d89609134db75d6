package eu.weldaria.games.blackjack2;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import eu.weldaria.games.utils.Utils;

/**
 * A seat holds a main hand and an optional split hand as strings of two-digit card codes, plus
 * running totals. A code counts (code % 13) + 1, capped at 10. So 13 and 52 are aces, 01 counts 2,
 * and 09 to 12 count 10. softTotal is 0 until an ace is counted. It is -1 once the ace-as-11 total
 * passes 21, or once recalcTotal or addDealerCard has folded it into hardTotal.
 */
public final class Seat {
	
	/**
	 * The parsers start every seat at kindActive. evaluateSeats and findNextSeatIndex only stop on
	 * kindActive seats.
	 */
	public static int kindEmpty		= 0;
	public static int kindDealer	= 1;
	public static int kindPlayer	= 2;
	public static int kindActive	= 3;
	private static int kindHidden	= 4;
	public static int kindLocked	= 5;
	
	/** Seat ID */
	public long seatId;
	
	/** Seat index */
	public int seatIndex;
	
	/** Type/Kind of seat */
	public int kind;
	
	/** Hard total for the hand */
	public int hardTotal;
	
	/** Soft total for the hand */
	public int softTotal;
	
	/** Hard total for the split hand */
	public int splitHard;
	
	/** Soft total for the split hand */
	public int splitSoft;
	
	/** Pair flag: the first two cards have the same rank */
	public boolean pair;
	
	/** Number of dealt cards */
	private int cardsDealt;
	
	public List hitList;
	
	public List splitList;
	
	/** Hand cards */
	public String handCards;
	
	/** Split hand cards */
	public String splitCards;
	
	/** Bet */
	public long bet;
	
	/** Bet in text form */
	public String betText;
	
	/** Balance */
	public long balance;
	
	/** Balance in text form */
	public String balanceText;
	
	/** Insurance flag */
	public int insurance;
	
	/** Level for XP */
	public int level;
	
	/** Seat result -- last result */
	private static int resultDraw		= 0;
	/**
	 * Codes returned by compareHands and checkBlackjack. Both return -1 when no rule applies, and
	 * resultDraw is 0.
	 */
	public static int resultWin			= 1;
	public static int resultLose		= 2;
	public static int resultBlackjack	= 3;
	private int resultState;
	
	public Bitmap avatar;
	
	/** Seat name */
	public String name;
	
	/** Seat tag */
	public String tag;
	
	public String label;
	
	/** Seat health */
	public int health;
	
	/** Seat score */
	public long score;
	
	/** Seat XP */
	public long xp;
	
	public long totalXp;
	
	/** Profit */
	private long profit;
	
	public int standCount;
	
	public int hitCount;
	
	public int splitCount;
	
	public long totalWin;
	
	private long totalTime;
	
	public long lastAction;
	
	/** Status */
	public int status;
	
	/** Bid index */
	public int bidIndex;
	
	/** Double-down flag */
	public int doubleBet;
	
	public long lastSeen;
	
	/** Current mode */
	public int mode;
	
	/** Table bet */
	public long tableBet;
	
	public long chipTime;
	
	/** Seat's table time */
	public long tableTime;
	
	/** Pending action */
	public String pendingTag;
	
	/** Pending action owner */
	public String pendingOwner;
	
	/** Pending action time */
	public int pendingTime;
	
	public long cardCount;
	
	public long startTime;
	
	/** Table base */
	public long tableBase;
	
	public int actionCode;
	
	public long actionStamp;
	
	public long actionTime;
	
	public int actionMode;
	
	public int actionFlags;
	
	/** Fee charged */
	public long fee;
	
	public long resultTime;
	
	public int[] cardSlots;
	
	public int[] cardOrder;
	
	public int[] cardValues;
	
	public int[] cardSuits;
	
	public int[] cardFlags;
	
	public int[] cardExtras;
	
	public String cardsSnapshot;
	
	public int zone;
	
	/** Payout badges: hand 1, split hand and insurance results */
	public String resultText;
	public String splitResultText;
	public String insuranceText;
	
	/** Frames to wait before the badges show */
	public int payoutDelay;
	
	/** Chip flights of the payout: dealer to spot (drawn first), spot to player, spot to dealer */
	public int motherInFrames;
	public long motherInValue;
	public int[] motherInX;
	public int[] motherInY;
	public int userInFrames;
	public long userInValue;
	public int[] userInX;
	public int[] userInY;
	public int motherOutFrames;
	public long motherOutValue;
	public int[] motherOutX;
	public int[] motherOutY;
	
	/** Set while the chips fly, hides the stake label */
	public int labelHidden;
	
	/** XP earned this round */
	public long reward;
	
	/** Chips won this round */
	public long netWin;
	
	/** Level-up flag */
	public int levelUp;
	
	public int roundDone;
	
	/** Turn deadline on the NTP clock */
	public long deadline;
	
	/** XP bounds of the current level */
	public long levelBase;
	public long levelCap;
	
	/** Score in text form */
	public String scoreText;
	
	/** Frames to wait before the next round */
	public int timerTicks;
	
	public int actorState;
	
	public int betState;
	
	public long pendingAmount;
	
	public boolean pictureIsNumeric;
	
	/** Constructor #1 */
	public Seat(int kind) {
		
		this.kind = kind;
		this.hardTotal = 0;
		this.softTotal = 0;
		this.splitHard = 0;
		this.pair = false;
		this.cardsDealt = 0;
		this.health = 1;
		this.insurance = 0;
		this.doubleBet = 0;
		this.standCount = 0;
		this.hitCount = 0;
		this.splitCount = 0;
		this.lastAction = 0;
		this.actionCode = 0;
		this.actionTime = 0;
		this.actionFlags = 0;
		this.actionStamp = 0;
		this.actionMode = 0;
		
		this.hitList = new ArrayList();
		this.splitList = new ArrayList();
		
	}
	
	/** Constructor #2 */
	public Seat(long seatId, String name, long score, int level, String tag, long xp) {
		
		this.seatId = seatId;
		this.name = name;
		this.score = score;
		this.level = level;
		this.tag = tag;
		this.xp = xp;
		
	}
	
	/** Check for BlackJack */
	public static int checkBlackjack(Seat player) {
		
		int checkHand;
		
		
		// Get the hand total
		if(player.softTotal > 0 && player.softTotal <= 21) {
			checkHand = player.softTotal;
		}
		else {
			checkHand = player.hardTotal;
		}
		
		// Check for BlackJack
		if(checkHand == 21 && player.handCards.length() == 4) {
			return resultBlackjack;
		}
		
		return -1;
		
	}
	
	/** Generates a new seat object from String */
	public static Seat fromString(String text) {
		
		Seat newSeat = null;
		Vector splitText = null;
		
		
		// Get the text
		if(text == null) {
			return null;
		}
		
		// Split the string
		splitText = Utils.splitString(text, ",");
		if(splitText == null || splitText.size() <= 0) {
			return null;
		}
		
		// Init
		newSeat = new Seat(kindActive);
		
		// Parse the string
		for(int k = 0; k < splitText.size(); k++) {
			
			if(((String)splitText.elementAt(k)).startsWith("id") == true) {
				newSeat.seatId = Long.parseLong(((String)splitText.elementAt(k)).substring("id".length() + 1, ((String)splitText.elementAt(k)).length()));
			}
			else if(((String)splitText.elementAt(k)).startsWith("st") == true) {
				newSeat.seatIndex = Integer.parseInt(((String)splitText.elementAt(k)).substring("st".length() + 1, ((String)splitText.elementAt(k)).length()));
			}
			else if(((String)splitText.elementAt(k)).startsWith("su") == true) {
				newSeat.kind = Integer.parseInt(((String)splitText.elementAt(k)).substring("su".length() + 1, ((String)splitText.elementAt(k)).length()));
			}
			else if(((String)splitText.elementAt(k)).startsWith("bt") == true) {
				newSeat.bet = Long.parseLong(((String)splitText.elementAt(k)).substring("bt".length() + 1, ((String)splitText.elementAt(k)).length()));
				newSeat.betText = Utils.formatNumber(newSeat.bet);
			}
			else if(((String)splitText.elementAt(k)).startsWith("bl") == true) {
				newSeat.balance = Long.parseLong(((String)splitText.elementAt(k)).substring("bl".length() + 1, ((String)splitText.elementAt(k)).length()));
				newSeat.balanceText = Utils.formatNumber(newSeat.balance);
			}
			else if(((String)splitText.elementAt(k)).startsWith("in") == true) {
				newSeat.insurance = Integer.parseInt(((String)splitText.elementAt(k)).substring("in".length() + 1, ((String)splitText.elementAt(k)).length()));
			}
			else if(((String)splitText.elementAt(k)).startsWith("lv") == true) {
				newSeat.level = Integer.parseInt(((String)splitText.elementAt(k)).substring("lv".length() + 1, ((String)splitText.elementAt(k)).length()));
			}
			else if(((String)splitText.elementAt(k)).startsWith("h1") == true) {
				newSeat.handCards = ((String)splitText.elementAt(k)).substring("h1".length() + 1, ((String)splitText.elementAt(k)).length());
				// Index -1 uses recalcTotal(false), which counts only the first card of a two-card
				// hand. Any other index counts every card.
				if(newSeat.seatIndex == -1) {
					newSeat.recalcTotal(false);
				}
				else {
					newSeat.recountCards(1);
				}
			}
			else if(((String)splitText.elementAt(k)).startsWith("h2") == true) {
				newSeat.splitCards = ((String)splitText.elementAt(k)).substring("h2".length() + 1, ((String)splitText.elementAt(k)).length());
				newSeat.recountCards(2);
			}
			else if(((String)splitText.elementAt(k)).startsWith("nm") == true) {
				newSeat.name = ((String)splitText.elementAt(k)).substring("nm".length() + 1, ((String)splitText.elementAt(k)).length());
			}
			else if(((String)splitText.elementAt(k)).startsWith("hp") == true) {
				newSeat.health = Integer.parseInt(((String)splitText.elementAt(k)).substring("hp".length() + 1, ((String)splitText.elementAt(k)).length()));
			}
			
			else continue;
			
		}
		
		// Cleanup
		newSeat.cardsSnapshot = null;
		newSeat.pendingTag = null;
		newSeat.pendingOwner = null;
		newSeat.pendingTime = 0;
		newSeat.cardCount = 0;
		
		return newSeat;
		
	}
	
	/** Generates a new seat object from JSON object */
	public static Seat fromJson(JSONObject jo) {
		
		Seat newSeat = null;
		
		
		// Get the text
		if(jo == null) {
			return null;
		}
		
		// Init
		newSeat = new Seat(kindActive);
		
		// Parse the JSON object
		try {
			if(jo.optString("id", null) != null) {
				newSeat.seatId = Long.parseLong(jo.getString("id"));
			}
			if(jo.optString("st", null) != null) {
				newSeat.seatIndex = Integer.parseInt(jo.getString("st"));
			}
			if(jo.optString("su", null) != null) {
				newSeat.kind = Integer.parseInt(jo.getString("su"));
			}
			if(jo.optString("bt", null) != null) {
				newSeat.bet = Long.parseLong(jo.getString("bt"));
				newSeat.betText = Utils.formatNumber(newSeat.bet);
			}
			if(jo.optString("bl", null) != null) {
				newSeat.balance = Long.parseLong(jo.getString("bl"));
				newSeat.balanceText = Utils.formatNumber(newSeat.balance);
			}
			if(jo.optString("in", null) != null) {
				newSeat.insurance = Integer.parseInt(jo.getString("in"));
			}
			if(jo.optString("lv", null) != null) {
				newSeat.level = Integer.parseInt(jo.getString("lv"));
			}
			if(jo.optString("db", null) != null) {
				newSeat.doubleBet = Integer.parseInt(jo.getString("db"));
			}
			// The if-blocks run in this fixed order, so "st" is already applied when "h1" chooses
			// how to total the hand.
			if(jo.optString("h1", null) != null) {
				newSeat.handCards = jo.getString("h1");
				if(newSeat.seatIndex == -1) {
					newSeat.recalcTotal(false);
				}
				else {
					newSeat.recountCards(1);
				}
			}
			if(jo.optString("h2", null) != null) {
				newSeat.splitCards = jo.getString("h2");
				newSeat.recountCards(2);
			}
			if(jo.optString("nm", null) != null) {
				newSeat.name = jo.getString("nm");
			}
			if(jo.optString("hp", null) != null) {
				newSeat.health = Integer.parseInt(jo.getString("hp"));
			}
		}
		catch(NumberFormatException nfe) {
			nfe.printStackTrace();
			return null;
		}
		catch(JSONException je) {
			je.printStackTrace();
			return null;
		}
		
		// Cleanup
		newSeat.cardsSnapshot = null;
		newSeat.pendingTag = null;
		newSeat.pendingOwner = null;
		newSeat.pendingTime = 0;
		newSeat.cardCount = 0;
		
		return newSeat;
		
	}
	
	/** Generates a new seat object from JSON object -- basic members */
	public static Seat fromJsonBasic(JSONObject jo) {
		
		Seat listSeat = null;
		
		
		// Get the text
		if(jo == null) {
			return null;
		}
		
		// Init
		listSeat = new Seat(kindActive);
		
		// Parse the JSON object
		try {
			if(jo.optString("id", null) != null) {
				listSeat.seatId = Long.parseLong(jo.getString("id"));
			} 
			if(jo.optString("lv", null) != null) {
				listSeat.level = Integer.parseInt(jo.getString("lv"));
			}
			if(jo.optString("nm", null) != null) {
				listSeat.name = jo.getString("nm");
				listSeat. name = Utils.truncateName(listSeat. name);

			}
			if(jo.optString("sc", null) != null) {
				listSeat.score = Long.parseLong(jo.getString("sc"));
			}
			if(jo.optString("xp", null) != null) {
				listSeat.xp = Long.parseLong(jo.getString("xp"));
			}
			if(jo.optString("ss", null) != null) {
				listSeat.status = Integer.parseInt(jo.getString("ss"));
			}
			if(jo.optString("bi", null) != null) {
				listSeat.bidIndex = Integer.parseInt(jo.getString("bi"));
			}
			if(jo.optString("md", null) != null) {
				listSeat.mode = Integer.parseInt(jo.getString("md"));
			}
			if(jo.optString("tb", null) != null) {
				listSeat.tableBase = Long.parseLong(jo.getString("tb"));
			}
			if(jo.optString("zn", null) != null) {
				listSeat.zone = Integer.parseInt(jo.getString("zn"));
			}
		}
		catch(NumberFormatException nfe) {
			nfe.printStackTrace();
			listSeat = null;
		}
		catch(JSONException je) {
			je.printStackTrace();
			listSeat = null;
		}
		
		return listSeat;
		
	}
	
	/** Generates a new seat object from JSON object -- full-info object */
	public static Seat fromJsonFull(JSONObject jo) {
		
		Seat listSeat = null;
		
		
		// Get the text
		if(jo == null) {
			return null;
		}
		
		// Init
		listSeat = new Seat(kindActive);
		
		// Parse the JSON object
		try {
			if(jo.optString("id", null) != null) {
				listSeat.seatId = Long.parseLong(jo.getString("id"));
			} 
			if(jo.optString("lv", null) != null) {
				listSeat.level = Integer.parseInt(jo.getString("lv"));
			}
			if(jo.optString("nm", null) != null) {
				listSeat.name = jo.getString("nm");
				listSeat. name = Utils.truncateName(listSeat. name);
			}
			if(jo.optString("sc", null) != null) {
				listSeat.score = Long.parseLong(jo.getString("sc"));
			}
			if(jo.optString("xp", null) != null) {
				listSeat.xp = Long.parseLong(jo.getString("xp"));
			}
			if(jo.optString("tb", null) != null) {
				listSeat.tableBet = Long.parseLong(jo.getString("tb"));
			}
			if(jo.optString("ti", null) != null) {
				listSeat.tableTime = Long.parseLong(jo.getString("ti"));
			}
			if(jo.optString("fe", null) != null) {
				listSeat.fee = Long.parseLong(jo.getString("fe"));
			}
			if(jo.optString("pr", null) != null) {
				listSeat.profit = Long.parseLong(jo.getString("pr"));
			}
			if(jo.optString("rs", null) != null) {
				listSeat.resultState = Integer.parseInt(jo.getString("rs"));
			}
			if(jo.optString("tw", null) != null) {
				listSeat.totalWin = Long.parseLong(jo.getString("tw"));
			}
			if(jo.optString("tt", null) != null) {
				listSeat.totalTime = Long.parseLong(jo.getString("tt"));
			}
		}
		catch(NumberFormatException nfe) {
			nfe.printStackTrace();
			return null;
		}
		catch(JSONException je) {
			je.printStackTrace();
			return null;
		}
		
		return listSeat;
		
	}
	
	/** Comparing the current seat to a target player */
	public final int compareHands(int playerType, Seat targetPlayer) {
		
		int targetHand;
		int thisHand;
		
		
		// Get the target hand
		if(targetPlayer.softTotal > 0 && targetPlayer.softTotal <= 21) {
			targetHand = targetPlayer.softTotal;
		}
		else {
			targetHand = targetPlayer.hardTotal;
		}
		
		if(playerType == 1) {
			
			// Get the hand
			if(this.softTotal > 0 && this.softTotal <= 21) {
				thisHand = this.softTotal;
			}
			else {
				thisHand = this.hardTotal;
			}
			
			if(thisHand > 21 && targetHand <= 21) return resultLose;
			else if(thisHand > 21 && targetHand > 21) return resultLose;
			
			// Compare hands
			if(thisHand < 21) {
				if(thisHand > targetHand) return resultWin;
				else if(targetHand <= 21 && thisHand < targetHand) return resultLose;
				else if(thisHand < 21 && targetHand > 21) return resultWin;
				else if(thisHand == targetHand) return resultDraw;
			}
			else if(thisHand == 21) {
				if((targetHand < 21 || targetHand > 21) && (this.handCards.length() > 4 || this.splitCards != null)) return resultWin;
				else if(targetHand == 21 && targetPlayer.handCards.length() == 4 && (this.handCards.length() > 4 || this.splitCards != null)) return resultLose;
				else if(this.handCards.length() == 4 && this.splitCards == null && (targetHand != 21 || (targetPlayer.hardTotal == 21 && targetPlayer.handCards.length() > 4))) return resultBlackjack;
				else if(targetHand == 21 && targetPlayer.handCards.length() == 4 && this.handCards.length() == 4 && this.splitCards == null) return resultDraw;
				else if(targetHand == 21 && targetPlayer.handCards.length() > 4 && (this.handCards.length() > 4 || this.splitCards != null)) return resultDraw;
			}
			
		}
		else {
			
			// Get the hand
			if(this.splitSoft > 0 && this.splitSoft <= 21) {
				thisHand = this.splitSoft;
			}
			else {
				thisHand = this.splitHard;
			}
			
			if(thisHand > 21 && targetHand <= 21) return resultLose;
			else if(thisHand > 21 && targetHand > 21) return resultLose;
			
			// Compare hands
			if(thisHand < 21) {
				if(thisHand > targetHand) return resultWin;
				else if(targetHand <= 21 && thisHand < targetHand) return resultLose;
				else if(thisHand < 21 && targetHand > 21) return resultWin;
				else if(thisHand == targetHand) return resultDraw;
			}
			else if(thisHand == 21) {
				if(targetHand == 21) {
					if(targetHand == 21 && targetPlayer.handCards.length() == 4) return resultLose;
					else if(targetHand == 21 && targetPlayer.handCards.length() != 4) return resultDraw;
				}
				else {
					return resultWin;
				}
			}
			
		}
		
		return -1;
		
	}
	
	/** Evaluate the seats of the table */
	public final int evaluateSeats(Table gameTable) {
		
		int nextSeat = -1;
		int evalMode = 8;
		
		
		// Is the current seat index the last?
		if(this.seatIndex == gameTable.seatTotal - 1) {
			return 9;
		}
		
		// Get the next seat
		for(int k = this.seatIndex + 1; k < gameTable.seatTotal; k++) {
			
			if(gameTable.seats.get("" + k) != null && ((Seat)gameTable.seats.get("" + k)).kind == Seat.kindActive) {
				nextSeat = k;
				break;
			}
			
		}
		
		// No active seat after this one
		if(nextSeat == -1) {
			return 9;
		}
		
		return evalMode;
		
	}
	
	/** Finds the next active seat index */
	public final int findNextSeatIndex(Table gameTable) {
		
		int nextSeat = -1;
		
		
		// Is the current seat index the last?
		if(this.seatIndex == gameTable.seatTotal - 1) {
			return -1;
		}
		
		// Get the next seat
		for(int k = this.seatIndex + 1; k < gameTable.seatTotal; k++) {
			
			if(gameTable.seats.get("" + k) != null && ((Seat)gameTable.seats.get("" + k)).kind == Seat.kindActive) {
				nextSeat = k;
				break;
			}
			
		}
		
		return nextSeat;
		
	}
	
	/** Recount the cards */
	public final void recountCards(int hand) {
		
		String hDeck = null;
		int iCard;
		String tempDeck;
		
		
		// Get the target deck
		if(hand == 1) {
			hDeck = this.handCards;
		}
		else {
			hDeck = this.splitCards;
		}
		if(hDeck == null) {
			return;
		}
		else {
			tempDeck = hDeck;
		}
		
		// Reset the hand totals
		if(hand == 1) {
			this.hardTotal = 0;
			this.softTotal = 0;
		}
		else {
			this.splitHard = 0;
			this.splitSoft = 0;
		}
		
		while(tempDeck.length() >= 2) {
			
			// Get the next card
			iCard = Integer.parseInt(tempDeck.substring(0, 2));
			tempDeck = tempDeck.substring(2, tempDeck.length());
			
			iCard = (iCard % 13) + 1;
			if(iCard >= 10) iCard = 10;
			
			if(hand == 1) {
				// This runs at the second card of a two-card hand, where hardTotal still holds the
				// first card's value. Both codes must match mod 13. Example: "0114" counts 2 and
				// 2, and 1 % 13 == 14 % 13, so pair is set. Codes 09 and 12 both count 10 but
				// differ mod 13, so they don't match. pair is never cleared here.
				if(this.handCards.length() == 4 && iCard == this.hardTotal && ((Integer.parseInt(this.handCards.substring(0, 2))) % 13) == ((Integer.parseInt(this.handCards.substring(2, 4))) % 13)) {
					this.pair = true;
				}
				
				this.hardTotal += iCard;
				// Only the first ace adds 10. Example: "1313" gives hard 2, soft 12.
				if(iCard == 1 && this.softTotal == 0) {
					this.softTotal = this.hardTotal + 10;
				}
				else if(this.softTotal > 0) {
					this.softTotal += iCard;
				}
				
				// The -1 marker stays for the rest of the hand, because later cards only add to a
				// soft total above 0.
				if(this.softTotal > 21) this.softTotal = -1;
			
			}
			else {
				this.splitHard += iCard;
				if(iCard == 1 && this.splitSoft == 0) {
					this.splitSoft = this.splitHard + 10;
				}
				else if(this.splitSoft > 0) {
					this.splitSoft += iCard;
				}
				
				if(this.splitSoft > 21) this.splitSoft = -1;
			}
			
		}
		
	}
	
	/** Adds a card to the hand */
	public final void addCard(String gameCard, int hand) {
		
		int iCard;
		
		
		// Add the card to the hand
		iCard = Integer.parseInt(gameCard);
		
		// Recalculate
		iCard = (iCard % 13) + 1;
		if(iCard >= 10) {
			iCard = 10;
		}
		
		this.cardsDealt += 1;
		
		if(hand == 1) {
			if(this.handCards == null) {
				this.handCards = gameCard;
			}
			else {
				this.handCards += gameCard;
			}
			
			this.hardTotal += iCard;
			if(iCard == 1 && this.softTotal == 0) {
				this.softTotal = this.hardTotal + 10;
			}
			else if(this.softTotal != 0 && this.softTotal != -1) {
				this.softTotal += iCard;
			}
			
			if(this.softTotal > 21) this.softTotal = -1;
			
		}
		else {
			this.splitCards += gameCard;
			
			this.splitHard += iCard;
			if(iCard == 1 && this.splitSoft == 0) {
				this.splitSoft = this.splitHard + 10;
			}
			else if(this.splitSoft != 0 && this.splitSoft != -1) {
				this.splitSoft += iCard;
			}
			
			if(this.splitSoft > 21) this.splitSoft = -1;
		}
		
	}
	
	/** Recalculate the total */
	public final void recalcTotal(boolean force) {
		
		String hDeck = null;
		int iCard;
		String tempDeck;
		
		
		// Get the target deck
		hDeck = this.handCards;
		if(hDeck == null) return;
		else tempDeck = hDeck;
		
		// Consider the state of the hand
		if(tempDeck.length() > 4) {
			force = true;
		}
		
		// Reset the hand totals
		this.hardTotal = 0;
		this.softTotal = 0;
		
		while(tempDeck.length() >= 2) {
			
			// Get the next card
			iCard = Integer.parseInt(tempDeck.substring(0, 2));
			tempDeck = tempDeck.substring(2, tempDeck.length());
			
			iCard = (iCard % 13) + 1;
			if(iCard >= 10) iCard = 10;
			
			this.hardTotal += iCard;
			if(iCard == 1 && this.softTotal == 0) {
				this.softTotal = this.hardTotal + 10;
			}
			else if(this.softTotal > 0) {
				this.softTotal += iCard;
			}
			
			if(this.softTotal > 21) this.softTotal = -1;
			
			// A soft total of 17 to 21 becomes the final hard total. Example: "1306" is an ace
			// plus code 06 (7), soft 18, so it leaves hardTotal 18 and softTotal -1. Any later ace
			// then adds only 1.
			if((this.softTotal >= 17 && this.softTotal <= 21)) {
				this.hardTotal = this.softTotal;
				this.softTotal = -1;
			}
			
			if(force == false) {
				break;
			}
			
		}
		
	}
	
	/** Checking the current hand for 21 */
	public final boolean isTwentyOne() {
		
		String hDeck = null;
		int hTotal = 0;
		int hSoft = 0;
		int iCard;
		String tempDeck;
		
		
		// Get the target deck
		hDeck = this.handCards;
		if(hDeck == null) tempDeck = "";
		else tempDeck = hDeck;
		
		// Reset the hand totals
		hTotal = 0;
		hSoft = 0;
		
		while(tempDeck.length() >= 2) {
			
			// Get the next card
			iCard = Integer.parseInt(tempDeck.substring(0, 2));
			tempDeck = tempDeck.substring(2, tempDeck.length());
			
			iCard = (iCard % 13) + 1;
			if(iCard >= 10) iCard = 10;
			
			hTotal += iCard;
			if(iCard == 1 && hSoft == 0) {
				hSoft = hTotal + 10;
			}
			else if(hSoft > 0) {
				hSoft += iCard;
			}
			
			if(hSoft > 21) hSoft = -1;
			
			if((hSoft >= 17 && hSoft <= 21)) {
				hTotal = hSoft;
				hSoft = -1;
			}
			
		}
		
		if(hTotal == 21 || hSoft == 21) {
			return true;
		}
		
		return false;
		
	}
	
	/** Adds a card to the hand, fixing a soft total of 17 to 21 as the final total */
	public final void addDealerCard(String gameCard) {
		
		int iCard;
		
		
		// Get the card value
		iCard = Integer.parseInt(gameCard);
		
		iCard = (iCard % 13) + 1;
		if(iCard >= 10) {
			iCard = 10;
		}
		
		this.cardsDealt += 1;
		
		this.handCards += gameCard;
		
		this.hardTotal += iCard;
		if(iCard == 1 && this.softTotal == 0) {
			this.softTotal = this.hardTotal + 10;
		}
		else if(this.softTotal != 0 && this.softTotal != -1) {
			this.softTotal += iCard;
		}
		
		if(this.softTotal > 21) this.softTotal = -1;
		
		// Once folded, softTotal is -1, so later aces add only 1.
		if((this.softTotal >= 17 && this.softTotal <= 21)) {
			this.hardTotal = this.softTotal;
			this.softTotal = -1;
		}
		
	}

}
