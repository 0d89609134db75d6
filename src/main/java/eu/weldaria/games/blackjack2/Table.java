package eu.weldaria.games.blackjack2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;
import java.util.Vector;

import eu.weldaria.games.utils.Utils;

/**
 * The seats, players, pendingSeats and history collections exist only after init(), so it must
 * run before any of them are used.
 */
public final class Table {
	
	private static int modeNone		= 0;
	public static  int modeSingle	= 1;
	public static  int modeDouble	= 2;
	public static  int modeTriple	= 3;
	private static int modeHidden	= 4;
	public static  int modeMax		= 5;
	
	
	/** Game ID */
	public long tableId;
	
	/** Dealer seat */
	public Seat dealer;
	
	/** Seats */
	public Hashtable seats;
	
	/** Seated players by user id (a decimal string) */
	public Hashtable players;
	
	public int mode;
	
	public int limit;
	
	/** Type */
	public int type;
	
	/** Minimum bet */
	public int minBet;
	
	/** Maximum bet */
	public int maxBet;
	
	/** Deck contents */
	public String deck;
	
	/** Deck time */
	public long deckTime;
	
	/** Stage */
	public int stage;
	
	/** Total seats */
	public int seatTotal;
	
	/** Round size */
	public int roundSize;
	
	/** Raw seats */
	public String rawSeats;
	
	/** Seat tokens */
	private String[] seatTokens;
	
	/** Last dealer check */
	private int lastCheckIndex;
	
	/** Turn index */
	public int turnIndex;
	
	/** Started Flag */
	public boolean started;
	
	/** Dealer ID */
	public String dealerId;
	
	/** Dealer name */
	public String dealerName;
	
	/** Table name */
	public String tableName;
	
	/** Current shoe index */
	private int shoeIndex;
	
	/** History log */
	private List history;
	
	/** Seed time */
	private long seedTime;
	
	/** Time limit */
	public long timeLimit;
	
	public int seatsTaken;
	
	/** Rounds */
	public int rounds;
	
	public int cards[][];
	public int values[][];
	public int splits[][];
	public int counts[];
	public float positions[][];
	public float offsets[][];
	public float speeds[];
	public float scales[][];
	
	/** Stages */
	public static  int stageDeal		= 1;
	public static  int stagePlay		= 2;
	public static  int stageBetEnd	= 3;
	public static  int stagePayout	= 4;
	public static  int stageDone		= 5;
	
	/** Layout: seat, chip spot and balance points, dealer point */
	public int seatPositions[][];
	public int chipPositions[][];
	public int balancePositions[][];
	public int dealerPosition[];
	/** Card paths y = a*x + b: per seat, split hand, chips, dealer */
	public float seatLines[][];
	public float seatMidLines[][];
	public float chipLines[][];
	public float dealerLine[];
	public int seatWidth;
	public int seatHeight;
	public int seatMargin;
	public int dealerAreaHeight;
	public int offsetX;
	public int offsetY;
	
	/** Hole card shown for this round */
	public boolean dealerRevealed;
	
	public List pendingSeats;
	
	/** Last server line */
	public String lastResponse;
	
	public String message;

	/** Constructor */
	public Table(long id, int minBet, int maxBet, int gameType, int seatTotal) {
		
		this.tableId = id;
		this.type = gameType;
		this.minBet = minBet;
		this.maxBet = maxBet;
		this.seatTotal = seatTotal;
		
	}
	
	/** Constructor #2 */
	public Table(long id, long reward, long timeLimit, int roundCount) {
		
		this.tableId = id;
		this.type = 4;
		this.minBet = (int)reward;
		this.seedTime = reward;
		this.roundSize = roundCount;
		this.timeLimit = timeLimit;
		this.seatTotal = 4;
		
	}
	
	/**
	 * Resets the table to empty: no seats or players, an empty dealer seat, no turn, and not
	 * started.
	 */
	public final void init() {
		
		this.seats = new Hashtable();
		this.players = new Hashtable();
		this.history = new ArrayList();
		this.pendingSeats = new ArrayList();
		this.dealer = new Seat(Seat.kindEmpty);
		this.lastCheckIndex = -1;
		this.turnIndex = -1;
		this.started = false;
		
	}
	
	/** Sets the turn index */
	public final void setTurnIndex(int newIndex) {
		this.turnIndex = newIndex;
	}
	
	/** Sets the deck time */
	public final void setDeckTime(long newDeckTime) {
		this.deckTime = newDeckTime;
	}
	
	/** Sets the table stage */
	public final void setStage(int newStage) {
		this.stage = newStage;
	}
	
	/** Sets the table name */
	public final void setTableName(String newName) {
		this.tableName = newName;
	}
	
	/** Shuffle the deck */
	public final void shuffleDeck() {
		
		Random rand = new Random();
		int[] cardArray = new int[52*4];
		int swapIndex;
		int shuffleStage = 1;
		int nextCard = 52;
		
		
		// Init the deck
		for(int k = 0; k < cardArray.length; k++) {
			
			// Assign the next card
			cardArray[k] = nextCard;
			
			// Change the card state
			if(shuffleStage == 1) {
				if(nextCard == 1) {
					shuffleStage++;
					nextCard = 52;
				}
				else {
					nextCard--;
				}
			}
			else if(shuffleStage == 2) {
				if(nextCard == 1) {
					shuffleStage++;
					nextCard = 1;
				}
				else {
					nextCard--;
				}
			}
			else if(shuffleStage == 3) {
				if(nextCard == 52) {
					shuffleStage++;
					nextCard = 1;
				}
				else {
					nextCard++;
				}
			}
			else if(shuffleStage == 4) {
				if(nextCard == 52) {
					shuffleStage++;
					nextCard = 1;
				}
				else {
					nextCard++;
				}
			}
			
		}
		
		// Fisher-Yates: every position is swapped with one drawn from the positions up to it, so
		// every order is equally likely. Swaps only permute, so each code still appears exactly
		// four times.
		for(int k = 0; k < cardArray.length; k++) {
			swapIndex = rand.nextInt(k + 1);
			
			int card = cardArray[k];
			cardArray[k] = cardArray[swapIndex];
			cardArray[swapIndex] = card;
		}
		
		// Create the deck
		this.deck = "";
		// Codes below 10 are zero-padded, so every card is two characters, as Seat parses them.
		// 208 cards make 416 characters.
		for(int k = 0; k < cardArray.length; k++) {
			
			if(cardArray[k] < 10) {
				this.deck += "0" + cardArray[k];
			}
			else {
				this.deck += cardArray[k];
			}
			
		}
		
	}
	
	/** Sets the deck */
	public final void setDeck(String newDeck) {
		this.deck = newDeck;
	}
	
	/** Returns the deck prefix */
	public final String getDeckPrefix() {
		// The next card's two-digit code, or null when the deck holds fewer than two characters.
		return ((deck == null) ? null : (deck.length() >= 2 ? deck.substring(0, 2) : null));
	}
	
	/** Sets the shoe index */
	public final void setShoeIndex(int shoeIndex) {
		this.shoeIndex = shoeIndex;
	}
	
	/** Sets the raw seats */
	public final void setRawSeats(String newSeats) {
		
		// The literal text "null" is treated like a missing value and clears the seats.
		if(newSeats == null || newSeats.equals("null")) {
			this.rawSeats = null;
			this.seatTokens = null;
			return;
		}
		
		this.rawSeats = newSeats;
		
		// Split the raw seats into tokens
		Vector splitSeats = Utils.splitString(this.rawSeats, ",");
		String[] tokens = new String[splitSeats.size()];
		if(splitSeats != null && splitSeats.size() > 0) {
			for(int k = 0; k < splitSeats.size(); k++) {
				tokens[k] = (String)splitSeats.elementAt(k);
			}
		}
		this.seatTokens = tokens;
		
	}
	
	/** Sets the dealer name */
	public final void setDealerName(String dealer) {
		
		this.dealerName = dealer;
		// Clears lastCheckIndex to -1, as init does.
		this.lastCheckIndex = -1;
	
	}
	
	/** Sets the dealer ID */
	public final void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}
	
	/** Sets the last server line */
	public final void setRawMessage(String newMessage) {
		this.lastResponse = newMessage;
	}
	
	/** Sets the limit */
	public final void setLimit(int newLimit) {
		this.limit = newLimit;
	}
	
	public final void setMessage(String newMessage) {
		this.message = newMessage;
	}
	
}
