/*
 * Describes one game action with a level, an owning Table, an optional target Seat, text, a
 * timestamp and a flag, all held in public fields that the final setters also fill. Static int
 * codes name the kinds, such as codeDeal 4, codeHit 7 and codeGameOver 24.
 */
package eu.weldaria.games.blackjack2;

public final class Option {

	private static int 		codeOne = 1;
	
	private static int 		codeTwo = 2;
	
	private static int 		codeThree = 3;
	
	private static int 		codeFour	= 2;
	
	/**
	 * These codes are non-final static fields, so any class can reassign them and they cannot be
	 * switch case labels; compare them with ==. codeFive shares 3 with codeThree, and codeFour
	 * shares 2 with codeTwo.
	 */
	public static int 		codeFive	= 3;
	public static int 		codeDeal	= 4;
	public static int 		codeBet= 5;
	public static int 		codeSeatHit= 6;
	public static int 		codeHit= 7;
	public static int 		codeStand	= 8;
	public static int 		codeDealerPlay= 9;
	public static int 		codeSeatSplit= 10;
	public static int 		codeSplit= 11;
	
	private static int 		codeFourteen= 12;
	public static int 		codeInsurance= 13;
	private static int 		codeSixteen= 14;
	private static int 		codeSeventeen= 15;
	private static int 		codeEighteen= 16;
	private static int 		codeNineteen= 17;
	private static int 		codeTwenty= 18;
	/**
	 * Values jump from 18 to 20 and from 26 to 30, so the codes are not contiguous.
	 */
	private static int 		codeTwentyOne= 20;
	private static int 		codeTwentyTwo= 21;
	private static int 		codeTwentyThree= 22;
	private static int 		codeTwentyFour= 23;
	public static int 		codeGameOver= 24;
	private static int 		codeTwentySix= 25;
	private static int 		codeTwentySeven= 26;
	private static int 		codeThirty= 30;
	private static int 		codeThirtyOne= 31;
	private static int 		codeThirtyTwo= 32;
	private static int 		codeThirtyThree= 33;
	private static int 		codeThirtyFour= 34;
	private static int 		codeThirtyFive= 35;
	
	public int				level;
	public Table			owner;
	public Seat				target;
	public 	String	text;
	public long 	timestamp;
	public boolean flag;
	private boolean locked;
	private String			tag;
	/**
	 * Only level is set here, so owner, target and text stay null, timestamp stays 0 and flag
	 * stays false until they are assigned.
	 */
	public Option( int level ) {
		this.level		= level;
		this.locked		= false;
	}
	
	public final void setTimestamp( long value ) {
		this.timestamp=value;
	}	
	public final void setTarget( Seat value ) {
		this.target=value;
	}
	public final void setOwner( Table value ) {
		this.owner=value;
	}
	
	public final void setText( String value ) {
		this.text=value;
	}
	
	public final void setTag( String value ) {
		tag = value;
	}
}
