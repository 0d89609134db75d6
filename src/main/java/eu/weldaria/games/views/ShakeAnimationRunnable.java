/*
 * Positions levelStarImage using offsets from the board view, shows it and shakes it sideways. It
 * touches views, so it must run on the UI thread, and context must be a GameBoardOffline.
 */
package eu.weldaria.games.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import eu.weldaria.games.blackjack.GameBoardOffline;

/** Places the first chip button, shows it and shakes it */
final class ShakeAnimationRunnable implements Runnable
{
   private final Context context;
   private OfflineMessageHandler owner;

   ShakeAnimationRunnable(OfflineMessageHandler owner, Context context)
   {
      this.owner   = owner;
      this.context = context;
   }

   @Override
   public final void run()
   {
      RelativeLayout.LayoutParams layoutParams;
      Paint paint = new Paint(); 
      paint.setTextSize(13 * GameBoardOffline.density);
      paint.setColor(Color.WHITE);
      paint.setStrokeWidth(2);
      paint.setStyle(Paint.Style.FILL);
      
      paint.setAntiAlias(true);
      
      layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      // The margins are read from boardView.chipRoundCount and dealRoundCount when run executes.
      layoutParams.leftMargin = owner.boardView.chipRoundCount;
      layoutParams.topMargin  = owner.boardView.dealRoundCount; 
      ((GameBoardOffline)context).levelStarImage.setLayoutParams(layoutParams);
      // A 2-pixel horizontal shift, driven by CycleInterpolator(7), swings back and forth seven
      // times in each 500 ms play; repeatCount 3 adds three replays, four plays in all.
      TranslateAnimation trans = new TranslateAnimation(0, 2, 0, 0);
      trans.setInterpolator(new CycleInterpolator(7));
      trans.setRepeatCount(3);
      trans.setDuration(500);
      
      ((GameBoardOffline)context).levelStarImage.setVisibility(View.VISIBLE);
      // Set alongside the view's own visibility, keeping the board's array in step.
      owner.boardView.controlVisibility[12] = View.VISIBLE;
      ((GameBoardOffline)context).levelStarImage.startAnimation(trans);
   }
}
