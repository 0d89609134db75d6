/*
 * Places one drawable tile for a Seat at a Table. The constructor scales its size, loads its icon
 * and precomputes where it is drawn: either a path of xs/ys points from baseX toward startX, or a
 * plain startX-to-endX span. start and finish then move state from 1 to 2 or 3 and reset drawPos
 * and drawTarget to startX and endX.
 */
package eu.weldaria.games.blackjack2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

public final class Tile {
	
	public int 		state;
	
	private Seat	host;
	private Table 	table;
	
	public String 		label;
	public Drawable		icon;
	
	public int 			drawPos;
	public int			drawTarget;
	public int 			startX;
	public int 			endX;
	private int 		slot;
	public int			width;
	public int			height;
	
	public int			kind;
	
	
	private int	 		phase;
	
	
	public int[]		xs;
	public int[]		ys;
	
	private int			baseX;

	private boolean 		active;
	public boolean			horizontal;
	
	
	public int			step;
	private int			gap;
	private int			span;
	private boolean 	done;
	public int			lanes;
	public int			size;
	
	/**
	 * host must be non-null because host.seatIndex is read outside the try. When horizontal is
	 * true, the table's line arrays need a row for that index.
	 */
	public Tile ( Table table, Seat host,
			boolean horizontal, String label, int kind, int slot, int baseX, int startX, int endX, int height, int width, Context context, Integer resId, int lanes, int size) {

		
		this.label 	= label;
		
		this.table	= table;
	
		this.host	= host;
		this.state	= 1;
		this.slot	= slot;
		this.kind	= kind;
		this.baseX	= baseX;

		this.phase		= 0;
		this.startX		= startX;
		this.endX		= endX;
		
		
		this.span 		= host.seatIndex;
		this.active 	= true;
		
		
		this.horizontal	= horizontal;
		this.step		= 0;
		this.lanes		= lanes;
		this.size		= size;
		
		// A size of 0 makes the gap division below throw ArithmeticException in the horizontal
		// case.
		this.xs				= new int[this.size];
		this.ys				= new int[this.size];
		try {
			// limit the tile to half the screen width (baseX), keeping its aspect ratio
			if ( width > baseX/2 ) {
				this.width = baseX/2; 
				// Example: baseX 800, width 500 and height 300 give width 400 and height
				// 400*300/500 = 240.
				this.height = baseX/2 * height / width;
			} else {
				this.width = width;
				this.height = height;
			}
			// An empty label makes charAt throw, which is caught below. A label starting with '-'
			// gets no drawable, so icon stays null.
			if ( this.label.charAt(0) != '-' ) this.icon = context.getResources().getDrawable(resId);

		}catch (Exception ex) {
			ex.printStackTrace();
			Log.e("EXCEPTION", ex.toString());
		}
		
		// Example: with baseX 800, kind 2 and endX 50 give an end of 450.
		if ( kind == 2 ) this.endX = baseX/2 + endX;
		
		
		// each further slot is shifted by 31% of the tile height
		this.startX = (int) (this.startX + (this.slot-1)*(this.height*0.31) );
		// With slot 3 and height 240, the line above adds 2*74.4, truncated to 148, to startX.
		// baseX then moves left by one tile height, and drawPos starts there.
		this.baseX -= this.height;
		
		
		this.drawPos		= this.baseX;
		// phase is 0 here, and the vertical branch replaces this with endX.
		this.drawTarget		= this.phase;

		if ( this.horizontal == true ) {
			// Example: baseX 560, startX 160 and size 5 give gap 80, so xs runs 560, 480, 400,
			// 320, and the last point jumps to 160.
			this.gap = ( this.baseX - this.startX )/ this.size;
		
			this.step=0;
			
			// precompute the path points from baseX towards startX
			for ( int i = 0; i < this.size; i++ ) {
				// The last point is snapped to startX, or one height further left for the dealer,
				// which also moves startX. Its ys entry is not written.
				if ( i == this.size-1) {
					if ( this.host.kind != Seat.kindDealer )	{
						this.xs[i] 	= this.startX;
					} else {
						this.xs[i]	= this.startX - this.height;
						this.startX = this.xs[i];
					}
				} else {
					if ( i == 0 ) {
						this.xs[i] = this.baseX;
					} else {
						this.xs[i] = this.xs[i-1]-this.gap;
					}
					// y comes from a stored line {a, b} as a*x+b. Kind 1 uses the seat line or the
					// dealer line, and other kinds use the seat mid line.
					if ( this.kind == 1 ) {
						if ( this.host.kind != Seat.kindDealer ) {
							this.ys[i] =  (int) (table.seatLines[host.seatIndex][0]*this.xs[i]+table.seatLines[host.seatIndex][1]);
						}	else {
							this.ys[i] =  (int) (table.dealerLine[0]*this.xs[i]+table.dealerLine[1]);
						}
					}
					else
						this.ys[i] =  (int) (table.seatMidLines[host.seatIndex][0]*this.xs[i]+table.seatMidLines[host.seatIndex][1]);
				}
			}
		} else {
		
			this.drawTarget	= this.endX;
			if ( this.host.kind != Seat.kindDealer)
				this.drawPos = this.startX;
			else {
				this.drawPos = this.startX - this.height;
				this.startX = this.drawPos;
			}
		}
		this.done			= false;
	}
	
	
	/**
	 * Always switches to horizontal and rewinds step.
	 */
	public final void start() {
		this.step 		= 0;
		this.horizontal	= true;
		this.state		= 2;
		this.drawPos	= this.startX;
		this.drawTarget = this.endX;

	}
	
	
	/**
	 * Unlike the constructor, this does not catch a failed resource lookup, so the exception
	 * propagates.
	 */
	public final void updateIcon ( String label, Context context, Integer resId ) {
		this.label = label;
		this.icon = context.getResources().getDrawable(resId);
	}	
	/**
	 * Resets the span like start but keeps step and horizontal unchanged.
	 */
	public final void finish() {
		this.state		= 3;
		this.drawPos 	= this.startX;
		this.drawTarget	= this.endX;
	}
}
