/*
 * Places the player's level star image to the left of the player's seat, leaving room for the
 * measured width of the "(level)" text, and centers it on the seat's height. It then makes the
 * image visible and shakes it sideways. Table and player fields are read under the gameThread
 * lock, while all layout and animation work happens on this thread.
 */
package eu.weldaria.games.views;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import eu.weldaria.games.blackjack.GameBoard;
import eu.weldaria.games.blackjack2.Table;

final class ScoreBadgeRunnable implements Runnable {
		
		private GameBoardHandler owner;
		
		ScoreBadgeRunnable(GameBoardHandler owner) {
			this.owner = owner;
		}

		@Override
		public final void run()
		{
			int positionIndex = 0;
			Table t = null;
			int stars = 0;
			
			synchronized(owner.boardView.app.gameThread)
			{
				t = owner.boardView.app.table;
			}
			
			Paint textPaint = new Paint();
			textPaint.setTextSize(13 * GameBoard.density);
			textPaint.setColor(Color.WHITE);
			textPaint.setStrokeWidth(2);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setAntiAlias(true);
			
			// Level and seat index are read together under the lock so they describe the same
			// moment.
			synchronized(owner.boardView.app.gameThread)
			{
				stars = owner.boardView.tbMe.level;
				positionIndex = owner.boardView.tbMe.seatIndex;
			}
			
			int width = 0;
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			String starsString = "("+stars+")";
			width = (int) textPaint.measureText(starsString);			
			
			layoutParams.addRule(RelativeLayout.ALIGN_TOP);
			
			// For example seat x 100, offsetX 10, star width 20, text width 25 and density 1.5
			// give 100 + 10 − 20 − 25 − 1.5 = 63.5, stored as 63.
			int left = (int) (t.seatPositions[positionIndex][0] + t.offsetX - owner.boardView.app.starBitmap.getWidth() - width - GameBoard.density);
			int top = t.seatPositions[positionIndex][1] + t.offsetY;
			// For example seat y 200, offsetY 5, seatHeight 60 and star height 20 give (80 / 2) +
			// 205 − 20 = 225.
			top = ((t.seatHeight + owner.boardView.app.starBitmap.getHeight()) / 2) + top - owner.boardView.app.starBitmap.getHeight();
			
			layoutParams.leftMargin = left;
			layoutParams.topMargin = top;
			
			((GameBoard)owner.boardView.getContext()).starsImage.setLayoutParams(layoutParams);	
			
			Animation shake = new TranslateAnimation(0, 2, 0, 0);
			// The shake moves 2 px to the right, makes 7 cycles in each 500 ms run, and repeats 3
			// more times.
			shake.setInterpolator(new CycleInterpolator(7));
			shake.setRepeatCount(3);
			shake.setDuration(500);
			
			((GameBoard)owner.boardView.getContext()).starsImage.setVisibility(View.VISIBLE);		
			
			owner.boardView.seatStates[17]=0;
			
			((GameBoard)owner.boardView.getContext()).starsImage.startAnimation(shake);
		}
	}
