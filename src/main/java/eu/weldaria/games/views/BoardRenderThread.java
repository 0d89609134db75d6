/*
 * Runs a render loop on its own thread that draws a blackjack table to a SurfaceHolder canvas and
 * also advances the game state that the drawing depends on. run paints the seats once and then
 * keeps locking the canvas and calling drawFrame. drawFrame reads board.app.table under the
 * gameThread lock and passes each seat to drawCardSprites, drawHandTotal, drawSeat,
 * drawProgressBar and drawBadge, then draws the dealer, the button overlays and the message panel.
 * Several of these steps change shared objects: tile animation steps, seat deadlines, payout
 * counters, score and chip values. Instead of touching views directly, they enqueue Options on the
 * board or post Bundle messages with a "cmd" key to a Handler. Any Exception inside drawFrame
 * makes it return false, which ends the loop; requestStop ends it from outside.
 */
package eu.weldaria.games.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import eu.weldaria.games.blackjack.GameApp;
import eu.weldaria.games.blackjack.GameBoardTour;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack.ThemeConfig;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.blackjack2.Tile;
import eu.weldaria.games.utils.Utils;

import java.util.Vector;

public final class BoardRenderThread extends Thread {

	/**
	 * Receives the Bundle messages from setViewVisibility and from drawCardSprites; the payout
	 * steps in drawFrame post to board.handler instead, which need not be the same object.
	 */
	private Handler handler;
	/**
	 * Volatile so that a requestStop call from another thread is seen by the loop in run; a failed
	 * drawFrame also clears it from this thread.
	 */
	private volatile boolean running;
	private GameBoardViewTour board;
	private SurfaceHolder holder;
	/**
	 * Reconfigured in place by drawSeat and by the chip-animation text in drawFrame, so its size
	 * and colour at any moment are whatever the last of those set; the split button's highlight
	 * bitmap is drawn with it as it stands.
	 */
	private Paint paint;
	/**
	 * Used for the message panel and the rounds-left panel, and both set every text property they
	 * rely on before drawing.
	 */
	private TextPaint textPaint;

	/**
	 * running starts true, so run enters its loop unless requestStop is called first.
	 */
	public BoardRenderThread(GameBoardViewTour view, SurfaceHolder holder, Handler handler) {
		running = true;
		board = view;
		this.holder = holder;
		this.handler = handler;
		paint = new Paint();
		textPaint = new TextPaint();
	}

	/**
	 * Records the new visibility in board.viewVisibility at once, so later checks in this thread
	 * see it, and posts the same values with cmd 114 for the handler to act on.
	 */
	private void setViewVisibility(int index, int visibility) {
		board.viewVisibility[index] = visibility;
		Message message = handler.obtainMessage();
		Bundle data = new Bundle();
		data.putInt("view", index);
		data.putInt("cmd", 114);
		data.putInt("visibility", visibility);
		message.setData(data);
		handler.sendMessage(message);
	}

	/**
	 * Draws the message panel and its lines, then advances scroll by one. The overlay's
	 * lifetime is therefore index + 1 frames.
	 */
	private void drawMessages(Canvas canvas) {
		// Used as a vertical offset: it moves the panel's top edge and every text baseline, and it
		// stays 0 once the slide-in is over.
		int xOffset = 0;
		// A done popup is drawn in bold red and any other popup in regular white, both at 13 dp.
		if (board.popup.done) {
			textPaint.setColor(0xffff0000);
			textPaint.setTextSize(13 * GameBoardTour.screenDensity);
			textPaint.setStrokeWidth(2);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setAntiAlias(true);
		} else {
			textPaint.setColor(0xffffffff);
			textPaint.setTextSize(13 * GameBoardTour.screenDensity);
			textPaint.setStrokeWidth(2);
			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setAntiAlias(true);
		}

		// During the first third of the overlay's lifetime the panel slides in from above
		if (board.popup.index - board.popup.scroll > 
				2 * board.popup.index / 3) {
			
			// The offset is negative while scroll is below a third of index and reaches
			// zero at that point. Every step uses integer division. With index 90 and a 60 px
			// panel, the third is 30 and the factor is 60 / 30 = 2, so scroll 0 gives -60
			// (panel fully above the top) and scroll 20 gives -20. The index must be at least
			// 3, because index / 3 is a divisor. The value becomes the panel's top edge.
			xOffset = -((board.popup.index / 3 - 
					board.popup.scroll) * 
					(board.infoBgIcon.getIntrinsicHeight() / (board.popup.index / 3)));
		}
		
		// The panel is drawn at its intrinsic size from the left edge, shifted up by the slide-in
		// offset.
		board.infoBgIcon.setBounds(0, xOffset, 
				0 + board.infoBgIcon.getIntrinsicWidth(), 
				xOffset + board.infoBgIcon.getIntrinsicHeight());
		board.infoBgIcon.draw(canvas);

		int lineHeight = (int) textPaint.getTextSize();
		Vector messageLines = board.popup.lines;
		int messageLineCount = messageLines.size();
		int messageHeight = messageLineCount * lineHeight;
		int push = (int) (xOffset + 2 * GameBoardTour.screenDensity);

		for (int i = 0; i < messageLineCount; i++) {
			// Every element must be a String; a failed cast throws inside drawFrame, which catches
			// it and ends rendering.
			String messageLine = (String) messageLines.elementAt(i);
			int lineY = push + (board.infoBgIcon.getIntrinsicHeight() / 2) - 
					(messageHeight / 2) + (i * lineHeight);
			// Each line is centred horizontally on the panel's intrinsic width by subtracting half
			// its measured width.
			int lineX = (int) (0 + board.infoBgIcon.getIntrinsicWidth() / 2 - 
					textPaint.measureText(messageLine) / 2);

			canvas.drawText(messageLine, lineX, lineY, textPaint);
		}

		// scroll advances once per call, so both the slide-in and the lifetime are counted in
		// drawn frames rather than in elapsed time.
		board.popup.scroll++;
		// The overlay is hidden on the first frame after scroll passes index.
		if (board.popup.scroll > board.popup.index) {
			// Called while drawFrame holds stateLock, the same lock under which the popup was
			// checked for null.
			board.hideMessageOverlay();
		}
	}

	/**
	 * Advances and draws every tile of the seat's main hand, then of its split hand, by one frame.
	 * A tile with horizontal set is in motion: while lanes is above 0 it only counts lanes down,
	 * and once lanes is 0 it runs its state's animation, advancing step each frame. When that
	 * animation ends, horizontal is cleared and the tile is drawn at rest at (startX, endX) from
	 * then on. State 1 follows the precomputed xs/ys path, state 2 slides and flips in place, and
	 * state 3 slides a split tile down. Bounds span height across and width down.
	 */
	private void drawCardSprites(Seat seat, Table table, Canvas canvas) {

		for (int k = 0; k < seat.hitList.size(); k++) {
			Tile spriteTile = (Tile) seat.hitList.get(k);
			if (spriteTile.horizontal && spriteTile.lanes == 0) {
				if (spriteTile.state == 1) {
					// The last path frame is step size - 1, on which the tile is drawn at its rest
					// position instead of at xs/ys, so xs and ys need at least size - 1 entries.
					if (spriteTile.step == spriteTile.size - 1) {
						spriteTile.horizontal = false;
						// A label starting with '-' draws coveredIcon in place of the tile's own
						// icon; the same check is made in the path branch and the rest branch.
						if (spriteTile.label.charAt(0) == '-') {
							board.coveredIcon.setBounds(spriteTile.startX, spriteTile.endX, 
									spriteTile.startX + spriteTile.height, spriteTile.endX + spriteTile.width);
							board.coveredIcon.draw(canvas);
						} else {
							spriteTile.icon.setBounds(spriteTile.startX, spriteTile.endX, 
									spriteTile.startX + spriteTile.height, spriteTile.endX + spriteTile.width);
							spriteTile.icon.draw(canvas);
						}
						// This fires when the local player's own seat is active and holds 21 on
						// its third card or later, or on its second card when the split hand has
						// exactly one tile. It then posts Option.codeStand for that seat.
						if ((board.tbMe != null) && (board.tbMe.seatId == seat.seatId) && 
								(seat.seatIndex == table.turnIndex) && ((seat.hardTotal == 21) || (seat.softTotal == 21)) && 
								((k > 1) || ((k == 1) && (seat.splitList.size() == 1)))) {
							// This runs only on a tile's landing frame, so each tile that lands
							// while the total is 21 enqueues one stand. k counts from 0, so k > 1
							// means the third tile.
							Option option = new Option(Option.codeStand);
							option.setTarget(board.tbMe);
							option.setOwner(table);
							board.enqueue(option);
						}
						// Fires on the landing frame of the second tile (k == 1) of a seat whose
						// seatIndex is -1 and whose handCards string has length 4, while the local
						// player holds the turn and has cards; user_seat therefore always carries
						// -1.
						if ((board.tbMe != null) && (board.tbMe.seatIndex == table.turnIndex) && 
								(board.tbMe.handCards != null) && (seat.seatIndex == -1) && 
								(seat.handCards != null) && (seat.handCards.length() == 4) && (k == 1)) {
							int i = seat.seatIndex;
							Message message = handler.obtainMessage();
							Bundle data = new Bundle();
							data.putInt("cmd", 132);
							data.putInt("user_seat", i);
							message.setData(data);
							handler.sendMessage(message);
						}
					} else {
						// Path frames copy the precomputed point into drawPos/drawTarget, which
						// the flip branch also uses as its working position.
						spriteTile.drawPos = spriteTile.xs[spriteTile.step];
						spriteTile.drawTarget = spriteTile.ys[spriteTile.step];
						if (spriteTile.label.charAt(0) == '-') {
							board.coveredIcon.setBounds(spriteTile.drawPos, spriteTile.drawTarget, 
									spriteTile.drawPos + spriteTile.height, spriteTile.drawTarget + spriteTile.width);
							board.coveredIcon.draw(canvas);
						} else {
							spriteTile.icon.setBounds(spriteTile.drawPos, spriteTile.drawTarget, 
									spriteTile.drawPos + spriteTile.height, spriteTile.drawTarget + spriteTile.width);
							spriteTile.icon.draw(canvas);
						}
						// The deal sound plays once per tile, on its first path frame, and only
						// when sound is enabled.
						if ((spriteTile.step == 0) && (board.app.soundEnabled)) {
							board.app.playSound(GameApp.SOUND_DEAL);
						}
						spriteTile.step++;
					}
				} else {
					// In the main hand, a moving tile in any state other than 1 or 2 is neither
					// drawn nor advanced.
					if (spriteTile.state == 2) {
						// The first half of the frames (more than size / 2 left) moves the tile
						// right by height / 10 and draws it covered. The second half moves it
						// back, clamped at startX, and draws coveredMidIcon. The frame where step
						// reaches size shows the face and settles the tile. With size 10 and
						// height 80 that is five moves of +8 to startX + 40, five of −8 back to
						// startX, and the face on the 11th frame.
						if (spriteTile.size - spriteTile.step > spriteTile.size / 2) {
							spriteTile.drawPos += spriteTile.height / 10;
						} else {
							if (spriteTile.size - spriteTile.step > 0) {
								spriteTile.drawPos -= spriteTile.height / 10;
								if (spriteTile.drawPos < spriteTile.startX) {
									spriteTile.drawPos = spriteTile.startX;
								}
							} else {
								spriteTile.drawPos = spriteTile.startX;
								spriteTile.horizontal = false;
								spriteTile.state = 1;
								// The dealer's total is recalculated whichever seat the flipped
								// tile belongs to.
								table.dealer.recalcTotal(true);
							}
						}
						if (spriteTile.size - spriteTile.step > spriteTile.size / 2) {
							board.coveredIcon.setBounds(spriteTile.drawPos, spriteTile.drawTarget, 
									spriteTile.drawPos + spriteTile.height, spriteTile.drawTarget + spriteTile.width);
							board.coveredIcon.draw(canvas);
						} else if (spriteTile.size - spriteTile.step > 0) {
							board.coveredMidIcon.setBounds(spriteTile.drawPos, spriteTile.drawTarget, 
									spriteTile.drawPos + spriteTile.height, spriteTile.drawTarget + spriteTile.width);
							board.coveredMidIcon.draw(canvas);
						} else {
							spriteTile.icon.setBounds(spriteTile.drawPos, spriteTile.drawTarget, 
									spriteTile.drawPos + spriteTile.height, spriteTile.drawTarget + spriteTile.width);
							spriteTile.icon.draw(canvas);
						}
						// The flip sound plays only on the first flip frame.
						if ((spriteTile.step == 0) && (board.app.soundEnabled)) {
							board.app.playSound(GameApp.SOUND_FLIP);
						}
						spriteTile.step++;
					}
				}
			} else {
				// A waiting tile spends one frame per lane before it animates. Only a state 2 tile
				// is shown meanwhile, covered at its rest position, so a waiting state 1 tile is
				// not drawn at all.
				if ((spriteTile.horizontal) && (spriteTile.lanes > 0)) {
					spriteTile.lanes--;
					if (spriteTile.state == 2) {
						board.coveredIcon.setBounds(spriteTile.startX, spriteTile.endX, 
								spriteTile.startX + spriteTile.height, spriteTile.endX + spriteTile.width);
						board.coveredIcon.draw(canvas);
					}
				} else {
					// A tile at rest is redrawn every frame at startX/endX.
					if (spriteTile.label.charAt(0) == '-') {
						board.coveredIcon.setBounds(spriteTile.startX, spriteTile.endX, 
								spriteTile.startX + spriteTile.height, spriteTile.endX + spriteTile.width);
						board.coveredIcon.draw(canvas);
					} else {
						spriteTile.icon.setBounds(spriteTile.startX, spriteTile.endX, 
								spriteTile.startX + spriteTile.height, spriteTile.endX + spriteTile.width);
						spriteTile.icon.draw(canvas);
					}
				}
			}
			seat.hitList.set(k, spriteTile);
		}

		// Split tiles follow the same lifecycle but handle only states 1 and 3 while moving, never
		// use coveredIcon, and are not drawn while waiting.
		for (int k = 0; k < seat.splitList.size(); k++) {
			Tile spriteTile = (Tile) seat.splitList.get(k);
			if (spriteTile.horizontal && spriteTile.lanes == 0) {
				if (spriteTile.state == 1) {
					if (spriteTile.step == spriteTile.size - 1) {
						spriteTile.horizontal = false;
						spriteTile.icon.setBounds(spriteTile.startX, spriteTile.endX, 
								spriteTile.startX + spriteTile.height, spriteTile.endX + spriteTile.width);
						spriteTile.icon.draw(canvas);
						// Split hands check splitHard/splitSoft, not hardTotal/softTotal.
						if ((board.tbMe != null) && (board.tbMe.seatId == seat.seatId) && 
								(seat.seatIndex == table.turnIndex) && 
								((seat.splitHard == 21) || (seat.splitSoft == 21))) {
							Option option = new Option(Option.codeStand);
							option.setTarget(board.tbMe);
							option.setOwner(table);
							board.enqueue(option);
						}
					} else {
						spriteTile.drawPos = spriteTile.xs[spriteTile.step];
						spriteTile.drawTarget = spriteTile.ys[spriteTile.step];
						spriteTile.icon.setBounds(spriteTile.drawPos, spriteTile.drawTarget, 
								spriteTile.drawPos + spriteTile.height, spriteTile.drawTarget + spriteTile.width);
						spriteTile.icon.draw(canvas);
						if ((spriteTile.step == 0) && (board.app.soundEnabled)) {
							board.app.playSound(GameApp.SOUND_DEAL);
						}
						spriteTile.step++;
					}
				} else {
					if (spriteTile.state == 3) {
						// State 3 drops the tile by width / size pixels per frame using integer
						// division, so size must not be 0. Width 60 and size 10 give 6 px a frame
						// for ten frames; then the tile snaps to the seat's left edge at half the
						// seat's height, wherever the slide ended, and settles.
						if (spriteTile.size - spriteTile.step > 0) {
							spriteTile.drawTarget += spriteTile.width / spriteTile.size;
						} else {
							spriteTile.drawTarget = 
									table.seatPositions[seat.seatIndex][1] + (table.seatHeight / 2);
							spriteTile.endX = spriteTile.drawTarget;
							spriteTile.drawPos = table.seatPositions[seat.seatIndex][0];
							spriteTile.startX = spriteTile.drawPos;
							spriteTile.horizontal = false;
							spriteTile.state = 1;
						}
						spriteTile.icon.setBounds(spriteTile.drawPos, spriteTile.drawTarget, 
								spriteTile.drawPos + spriteTile.height, spriteTile.drawTarget + spriteTile.width);
						spriteTile.icon.draw(canvas);
						spriteTile.step++;
					}
				}
			} else {
				if (spriteTile.horizontal && spriteTile.lanes > 0) {
					spriteTile.lanes--;
				} else {
					spriteTile.icon.setBounds(spriteTile.startX, spriteTile.endX, 
							spriteTile.startX + spriteTile.height, spriteTile.endX + spriteTile.width);
					spriteTile.icon.draw(canvas);
				}
			}
			seat.splitList.set(k, spriteTile);
		}
	}

	/**
	 * Draws one text badge: type 1 resultText, type 2 splitResultText, any other insuranceText.
	 * Callers pass a type only when its text is non-null.
	 */
	private void drawBadge(Seat seat, Table table, Canvas canvas, int type) {
		// A new Paint per call keeps the badge's colours and size out of the shared field paint.
		Paint paint = new Paint();
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(14 * GameBoardTour.screenDensity);
		paint.setAntiAlias(true);

		// Type 1 sits 13 dp below the seat's top edge and type 2 the same distance below the
		// seat's middle. The dark box is the text width plus 8 dp wide and the text size plus 8 dp
		// tall, with the text inset 4 dp and its baseline 6 dp above the box's bottom. The text
		// colour follows the first letter.
		if (type == 1) {
			paint.setColor(0xff081400);
			canvas.drawRoundRect(new RectF(table.seatPositions[seat.seatIndex][0], 
					table.seatPositions[seat.seatIndex][1] + 13 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][0] + paint.measureText(seat.resultText) + 
					8 * GameBoardTour.screenDensity, 
					table.seatPositions[seat.seatIndex][1] + paint.getTextSize() + 
					8 * GameBoardTour.screenDensity + 13 * GameBoardTour.screenDensity), 10, 10, paint);

			if ((seat.resultText != null) && seat.resultText.startsWith("W")) {
				paint.setColor(0xff84be4a);
			} else if ((seat.resultText != null) && seat.resultText.startsWith("B")) {
				paint.setColor(0xffff0000);
			} else {
				paint.setColor(0xffffff00);
			}

			canvas.drawText(seat.resultText, table.seatPositions[seat.seatIndex][0] + 
					4 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + paint.getTextSize() + 
					2 * GameBoardTour.screenDensity + 13 * GameBoardTour.screenDensity, paint);

		} else if (type == 2) {
			paint.setColor(0xff081400);
			canvas.drawRoundRect(new RectF(table.seatPositions[seat.seatIndex][0], 
					table.seatPositions[seat.seatIndex][1] + (table.seatHeight / 2) + 
					13 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][0] + paint.measureText(seat.splitResultText) + 
					8 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + (table.seatHeight / 2) + paint.getTextSize() + 
					8 * GameBoardTour.screenDensity + 
					13 * GameBoardTour.screenDensity), 10, 10, paint);
			if ((seat.splitResultText != null) && seat.splitResultText.startsWith("W")) {
				paint.setColor(0xff84be4a);
			} else if ((seat.splitResultText != null) && seat.splitResultText.startsWith("B")) {
				paint.setColor(0xffff0000);
			} else {
				paint.setColor(0xffffff00);
			}

			canvas.drawText(seat.splitResultText, table.seatPositions[seat.seatIndex][0] + 
					4 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + (table.seatHeight / 2) + paint.getTextSize() + 
					2 * GameBoardTour.screenDensity + 13 * GameBoardTour.screenDensity, paint);
			
		} else {
			// The insurance badge is right-aligned at the seat's right edge minus the double
			// icon's width, whether or not that icon is drawn, with 3 dp of padding on each side
			// of the text, and it is centred on the seat's half height.
			paint.setColor(0xff081400);
			canvas.drawRoundRect(
					new RectF(table.seatPositions[seat.seatIndex][0] + table.seatWidth - 
							board.app.doubleIcon.getWidth() - paint.measureText(seat.insuranceText) - 
							9 * GameBoardTour.screenDensity, table.seatPositions[seat.seatIndex][1] +
							(table.seatHeight / 2) - paint.getTextSize() / 2 - 
							3 * GameBoardTour.screenDensity, table.seatPositions[seat.seatIndex][0] + table.seatWidth - 
							board.app.doubleIcon.getWidth() - 3 * GameBoardTour.screenDensity,
							table.seatPositions[seat.seatIndex][1] + 
							(table.seatHeight / 2) + 
							paint.getTextSize() / 2 + 
							6 * GameBoardTour.screenDensity), 10, 10, paint);

			// A leading + draws green; anything else uses -0x10000, which is the same opaque red
			// as 0xffff0000.
			if ((seat.insuranceText != null) && seat.insuranceText.startsWith("+")) {
				paint.setColor(0xff84be4a);
			} else {
				paint.setColor(-0x10000);
			}

			canvas.drawText(seat.insuranceText, table.seatPositions[seat.seatIndex][0] + 
					table.seatWidth - board.app.doubleIcon.getWidth() - 
					paint.measureText(seat.insuranceText) - 6 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + 
					(table.seatHeight + paint.getTextSize()) / 2, paint);
		}
	}

	/**
	 * Counts the seat's deadline down by board.ntpClock.now() and draws a shrinking bar.
	 * timeLimit is the full-bar duration. A negative deadline means no running timer, and zero
	 * draws nothing.
	 */
	private void drawProgressBar(Seat seat, Table table, Canvas canvas, long timeLimit, int turnPhase) {
		Paint paint = new Paint();
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		if (seat.deadline >= 0L) {

			// After this line deadline is the time remaining. A remaining time of exactly 0 is
			// left stored as 0, so with a positive clock reading the next frame takes the timeout
			// path. The add-back below adds the time between the two now() readings to the stored
			// value.
			seat.deadline -= board.ntpClock.now();

			if (seat.deadline < 0L) {
				// Setting -1 stops any further countdown for this seat, so the timeout actions
				// below run at most once per deadline.
				seat.deadline = -1L;
				// A deal-phase timeout in turn phase 4 or 210 hides views 1 to 6 and posts
				// codeBet, carrying the current chipUnit as its timestamp.
				if ((table.stage == Table.stageDeal) && 
						(board.tbMe != null) && 
						((turnPhase == 4) || 
								(turnPhase == 210)) && 
								(board.app.getBetPhase() == 1)) {
					setViewVisibility(2, View.INVISIBLE);
					setViewVisibility(1, View.INVISIBLE);
					setViewVisibility(3, View.INVISIBLE);
					setViewVisibility(4, View.INVISIBLE);
					setViewVisibility(5, View.INVISIBLE);
					setViewVisibility(6, View.INVISIBLE);
					// codeBet is enqueued without a target or owner, unlike the stand options.
					Option option = new Option(Option.codeBet);
					option.setTimestamp(GameBoardTour.chipUnit);

					board.enqueue(option);
				} else if ((table.stage == Table.stagePlay) && 
						(board.tbMe != null) && 
						(board.tbMe.seatIndex == table.turnIndex) && 
						(turnPhase == 7) && 
						(board.app.getBetPhase() == 1)) {

					// A play-phase timeout hides every visible view from index 5 up, then posts
					// codeStand. It posts codeStand twice while this seat plays hand 1 of a split.
					for (int k = 5; k < board.viewVisibility.length; k++) {
						// Only views that are currently visible get a message, so views already
						// hidden cause no posts.
						if (board.viewVisibility[k] == View.VISIBLE) {
							setViewVisibility(k, View.INVISIBLE);
						}
					}
					Option option = new Option(Option.codeStand);
					option.setTarget(board.tbMe);
					option.setOwner(board.app.table);
					if ((board.tbMe.health == 1) && (board.tbMe.splitCards != null)) {
						board.enqueue(option);
						board.enqueue(option);
					} else {
						board.enqueue(option);
					}
					return;
				}
			} else if (seat.deadline > 0L) {
				// The bar's width scales the remaining time to the seat width minus 4 dp. With
				// seatWidth 100, density 2, deadline 5000 and timeLimit 10000, that is 92 ×
				// 0.5 = 46 px, a ratio of 0.46, which is amber. The division is in float, so a
				// timeLimit of 0 gives infinity. The int cast turns that into Integer.MAX_VALUE,
				// and the clamp below makes it a full bar.
				int progressWidth = 
						(int) (seat.deadline * (table.seatWidth - 4 * GameBoardTour.screenDensity) / timeLimit);
				// Only a deadline longer than timeLimit reaches this clamp: with the numbers above
				// and 12000 left, 92 × 1.2 = 110 px is cut to 100.
				if (progressWidth > table.seatWidth) {
					progressWidth = table.seatWidth;
				}
				int progressColor;
				// Ratios are taken against the full seatWidth, so even a full remaining time gives
				// at most (seatWidth − 4 dp) / seatWidth, 0.92 in the example, which is still
				// green.
				if ((float) progressWidth / table.seatWidth > 0.66D) {
					progressColor = 0xff339900;
				} else {
					if ((float) progressWidth / table.seatWidth > 0.33D) {
						progressColor = 0xff996600;
					} else {
						progressColor = -0x10000;
						// While the bar is red and bet phase is 0, the bet phase is set to 1 on
						// every frame.
						if (board.app.getBetPhase() == 0) {
							board.app.setBetPhase(1);
						}
					}
				}
				// The track is drawn first in the new Paint's default colour, full seat width and
				// 12 dp tall. Then the coloured fill is drawn as tall as the progressBar bitmap,
				// and finally that bitmap on top at the bar's left edge.
				canvas.drawRect(table.seatPositions[seat.seatIndex][0], 
						table.seatPositions[seat.seatIndex][1] + table.seatHeight + table.seatMargin, 
						table.seatPositions[seat.seatIndex][0] + table.seatWidth, 
						table.seatPositions[seat.seatIndex][1] + table.seatHeight + table.seatMargin + 12 * GameBoardTour.screenDensity, paint);
				paint.setColor(progressColor);
				canvas.drawRect(table.seatPositions[seat.seatIndex][0], 
						table.seatPositions[seat.seatIndex][1] + table.seatHeight + table.seatMargin, 
						table.seatPositions[seat.seatIndex][0] + progressWidth, 
						table.seatPositions[seat.seatIndex][1] + table.seatHeight + table.seatMargin + 
						board.app.progressBar.getHeight(), paint);
				canvas.drawBitmap(board.app.progressBar, table.seatPositions[seat.seatIndex][0], 
						table.seatPositions[seat.seatIndex][1] + table.seatHeight + table.seatMargin, paint);

				// The second now() reading is added back after drawing the bar.
				seat.deadline += board.ntpClock.now();
			}
		}
	}

	/**
	 * Draws one seat's avatar, its panel background under dealIcon (clearIcon when highlightSelf
	 * is true, infoBgIcon otherwise), its level text and rank icon, the double marker, and its
	 * name and balance. Name and balance appear only for seatIndex 0 to 3, and all four branches
	 * place them the same way. It uses the shared field paint and changes it.
	 */
	private void drawSeat(Seat seat, Table table, boolean highlightSelf, Canvas canvas) {
		// Avatars are cached under the decimal string of seatId. A missing one falls back to
		// defaultAvatar, whose width then positions the name.
		Bitmap gravatar = (Bitmap) board.imageLoader.images.get(new StringBuilder().append(
				seat.seatId).toString());
		if (gravatar == null) {
			gravatar = board.app.defaultAvatar;
		}
		canvas.drawBitmap(gravatar,
				table.seatPositions[seat.seatIndex][0] + 2 * GameBoardTour.screenDensity,
				table.seatPositions[seat.seatIndex][1] + 
				board.app.seatBitmap.getHeight() + 
				2 * GameBoardTour.screenDensity, null);

		if (highlightSelf) {
			canvas.drawBitmap(board.app.clearIcon, 
					table.seatPositions[seat.seatIndex][0], 
					table.seatPositions[seat.seatIndex][1] + table.seatHeight, null);
		} else {
			canvas.drawBitmap(board.app.infoBgIcon, 
					table.seatPositions[seat.seatIndex][0], 
					table.seatPositions[seat.seatIndex][1] + table.seatHeight, null);
		}

		canvas.drawBitmap(board.app.dealIcon, 
				table.seatPositions[seat.seatIndex][0], 
				table.seatPositions[seat.seatIndex][1] + table.seatHeight, null);

		paint.setTextSize(13 * GameBoardTour.screenDensity);
		paint.setColor(0xffffffff);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		// The level text is right-aligned to the seat's right edge, and its measured width also
		// moves the rank icon left by that width plus 1 dp.
		int roundBadgeWidth = (int) paint.measureText("(" + seat.level + ")");

		canvas.drawText("(" + seat.level + ")", table.seatPositions[seat.seatIndex][0] + 
				table.seatWidth - roundBadgeWidth,
				table.seatPositions[seat.seatIndex][1] + board.app.seatBitmap.getHeight() + 
				(table.seatMargin + board.app.rankIconLow.getHeight()) / 2 - 
				board.app.rankIconLow.getHeight() + paint.getTextSize(), paint);

		int iconX = (int) (table.seatPositions[seat.seatIndex][0] + table.seatWidth - 
				board.app.rankIconLow.getWidth() - roundBadgeWidth - GameBoardTour.screenDensity);
		int iconY = table.seatPositions[seat.seatIndex][1] + 
				table.seatHeight + 
				(table.seatMargin + board.app.rankIconLow.getHeight()) / 2 - 
				board.app.rankIconLow.getHeight();

		// Five tiers with upper bounds 10, 28, 118 and 298: level 50 gets rankIconHigh and level
		// 298 gets rankIconMax. The first four bounds are also levels that grant a chip bonus in
		// drawFrame.
		if (seat.level < 10) {
			canvas.drawBitmap(board.app.rankIconLow, iconX, iconY, null);
		} else if (seat.level < 28) {
			canvas.drawBitmap(board.app.rankIconMid, iconX, iconY, null);
		} else if (seat.level < 118) {
			canvas.drawBitmap(board.app.rankIconHigh, iconX, iconY, null);
		} else if (seat.level < 298) {
			canvas.drawBitmap(board.app.rankIconTop, iconX, iconY, null);
		} else {
			canvas.drawBitmap(board.app.rankIconMax, iconX, iconY, null);
		}

		// The double marker sits at the seat's right edge, centred vertically on the seat's
		// height, since y + (seatHeight + h) / 2 − h equals y + (seatHeight − h) / 2.
		if (seat.doubleBet == 1) {
			canvas.drawBitmap(board.app.doubleIcon, table.seatPositions[seat.seatIndex][0] + 
					table.seatWidth - board.app.doubleIcon.getWidth(), table.seatPositions[seat.seatIndex][1] + 
					(table.seatHeight + board.app.doubleIcon.getHeight()) / 2 - board.app.doubleIcon.getHeight(), null);
		}

		paint.setColor(0xffffff00);

		if (seat.seatIndex == 0) {

			canvas.drawText(seat.name,
					table.seatPositions[seat.seatIndex][0] + gravatar.getWidth() + 
					5 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + board.app.seatBitmap.getHeight() + 
					board.app.infoBgIcon.getHeight() / 2, paint);

			// The balance line sits below the name by the name's text-bounds height plus 2 dp, not
			// by the text size.
			Rect localRect = new Rect();
			paint.getTextBounds(seat.name, 0, seat.name.length(),
					localRect);
			canvas.drawText(
					seat.balanceText,
					table.seatPositions[seat.seatIndex][0] + gravatar.getWidth() + 
					5 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + board.app.seatBitmap.getHeight() +
					board.app.infoBgIcon.getHeight() / 2 + 
					localRect.height() + 2 * GameBoardTour.screenDensity, paint);

		} else if (seat.seatIndex == 1) {
			canvas.drawText(seat.name,
					table.seatPositions[seat.seatIndex][0] + gravatar.getWidth() + 5 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + board.app.seatBitmap.getHeight() + board.app.infoBgIcon.getHeight() / 2,
					paint);
			Rect localRect = new Rect();
			paint.getTextBounds(seat.name, 0, seat.name.length(), localRect);

			canvas.drawText(seat.balanceText,
					table.seatPositions[seat.seatIndex][0] + gravatar.getWidth() + 5 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + board.app.seatBitmap.getHeight() + board.app.infoBgIcon.getHeight() / 2 + localRect.height() + 2 * GameBoardTour.screenDensity, paint);

		} else if (seat.seatIndex == 2) {
			canvas.drawText(seat.name,
					table.seatPositions[seat.seatIndex][0] + gravatar.getWidth() + 5 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + board.app.seatBitmap.getHeight() + board.app.infoBgIcon.getHeight() / 2,
					paint);
			Rect localRect = new Rect();
			paint.getTextBounds(seat.name, 0, seat.name.length(), localRect);

			canvas.drawText(seat.balanceText,
					table.seatPositions[seat.seatIndex][0] + gravatar.getWidth() + 5 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + board.app.seatBitmap.getHeight() + board.app.infoBgIcon.getHeight() / 2 + localRect.height() + 2 * GameBoardTour.screenDensity, paint);

		} else if (seat.seatIndex == 3) {
			canvas.drawText(seat.name,
					table.seatPositions[seat.seatIndex][0] + gravatar.getWidth() + 5 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + board.app.seatBitmap.getHeight() + board.app.infoBgIcon.getHeight() / 2,
					paint);
			Rect localRect = new Rect();
			paint.getTextBounds(seat.name, 0, seat.name.length(), localRect);

			canvas.drawText(seat.balanceText,
					table.seatPositions[seat.seatIndex][0] + gravatar.getWidth() + 5 * GameBoardTour.screenDensity,
					table.seatPositions[seat.seatIndex][1] + board.app.seatBitmap.getHeight() + board.app.infoBgIcon.getHeight() / 2 + localRect.height() + 2 * GameBoardTour.screenDensity, paint);
		}
	}

	/**
	 * Draws one button from its ThemeConfig: state 1 normal, 2 pressed, 10 disabled, and nothing
	 * for any other state. A Drawable takes precedence over a Bitmap. Drawables are drawn with
	 * whatever bounds they already hold, bitmaps at (x, y). A disabled button with neither image
	 * also skips its label. The label is bold, in textColor, at textSize dp.
	 */
	private static void drawOverlay(ThemeConfig config, Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(config.textColor);
		paint.setTextSize(config.textSize * GameBoardTour.screenDensity);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setFakeBoldText(true);
		paint.setAntiAlias(true);
		
		if (config.state == 1) {
			if (config.normalDrawable != null) {
				config.normalDrawable.draw(canvas);
			} else {
				if (config.normalBitmap != null) {
					canvas.drawBitmap(config.normalBitmap, config.x, config.y, null);
				}
			}
			// In both styles the baseline is at y + (height + textSize) / 2, which centres the
			// text on the button; the centred style lifts it another 2 dp.
			if (config.label != null) {
				// Align 1 puts the text 2 dp right of width.
				if (config.style == 1) {
					canvas.drawText(config.label,
							config.x + config.width + 2 * GameBoardTour.screenDensity,
							config.y + (config.height + paint.getTextSize()) / 2,
							paint);
				} else {
					// This centres the text within width, because x + (tw + m) / 2 - m equals
					// x + (tw - m) / 2. With tw 100 and m 40 the text starts at x + 30.
					canvas.drawText(config.label,
							config.x + 
							((config.width + paint.measureText(config.label)) / 2) - 
							paint.measureText(config.label),
							config.y + (config.height + paint.getTextSize()) / 2 - 
							2 * GameBoardTour.screenDensity,
							paint);
				}
			}
		} else if (config.state == 2) {
			if (config.pressedDrawable != null) {
				config.pressedDrawable.draw(canvas);
			} else {
				if (config.pressedBitmap != null) {
					canvas.drawBitmap(config.pressedBitmap, config.x, config.y, null);
				}
			}
			if (config.label != null) {
				if (config.style == 1) {
					canvas.drawText(config.label,
							config.x + config.width + 2 * GameBoardTour.screenDensity,
							config.y + (config.height + paint.getTextSize()) / 2,
							paint);
				} else {
					canvas.drawText(config.label,
							config.x + 
							((config.width + paint.measureText(config.label)) / 2) - 
							paint.measureText(config.label),
							config.y + (config.height + paint.getTextSize()) / 2 - 
							2 * GameBoardTour.screenDensity,
							paint);
				}
			}
		} else if (config.state == 10) {
			if ((config.disabledDrawable != null) || (config.disabledBitmap != null)) {
				if (config.disabledDrawable != null) {
					config.disabledDrawable.draw(canvas);
				} else if (config.disabledBitmap != null) {
					canvas.drawBitmap(config.disabledBitmap, config.x, config.y, null);
				}
				if (config.label != null) {
					if (config.style == 1) {
						canvas.drawText(config.label,
								config.x + config.width + 2 * GameBoardTour.screenDensity,
								config.y + (config.height + paint.getTextSize()) / 2,
								paint);
					} else {
						canvas.drawText(config.label,
								config.x + 
								((config.width + paint.measureText(config.label)) / 2) - 
								paint.measureText(config.label),
								config.y + (config.height + paint.getTextSize()) / 2 - 
								2 * GameBoardTour.screenDensity,
								paint);
					}
				}
			}
		}
	}

	/**
	 * Draws one full frame and applies each seat's per-frame state changes. It returns false only
	 * when an Exception is thrown anywhere in it, including in the helpers it calls; run then
	 * stops its loop, so a single non-numeric tile label or missing bitmap ends rendering. Seats,
	 * dealer and button overlays are drawn under board.app.gameThread and the message panel under
	 * board.app.stateLock, and the two locks are never held at once.
	 */
	private boolean drawFrame(Canvas canvas, Table table) {
		try {
			// The background and the four seat placeholders come first so every later layer is
			// drawn over them; seatPositions must have at least four rows.
			board.backIcon.draw(canvas);

			canvas.drawBitmap(board.app.seatBitmap,
					table.seatPositions[0][0], table.seatPositions[0][1], null);
			canvas.drawBitmap(board.app.seatBitmap,
					table.seatPositions[1][0], table.seatPositions[1][1], null);
			canvas.drawBitmap(board.app.seatBitmap,
					table.seatPositions[2][0], table.seatPositions[2][1], null);
			canvas.drawBitmap(board.app.seatBitmap,
					table.seatPositions[3][0], table.seatPositions[3][1], null);

			// The table argument is replaced with the current board.app.table under gameThread, the
			// lock the table threads change seats under. Only the four seat placeholders above use
			// the argument.
			synchronized (board.app.gameThread) {
				table = board.app.table;
				// This holds the game state, not a seat index. Phase 4 selects the betting
				// overlays and phase 7 the playing ones.
				int mySeatIndex = board.app.getGameState();

				// Set when any seat belongs to currentUserId; it gates the betting and playing
				// overlays after the loop.
				boolean hasMySeat = false;
				int i = 0;
				// seats is keyed by the decimal string of the index. Missing keys are skipped,
				// and i advances on both paths.
				while (i < table.seatTotal) {
					Seat seat = (Seat) table.seats.get(i+"");
					if (seat == null) {
						i++;
					} else {

						// Tiles are drawn before the seat panel, so the panel, bar and badges
						// appear over the cards.
						drawCardSprites(seat, table, canvas);

						// health picks which hand of a split seat is marked: 1 puts splitIcon just
						// above the seat's middle, 2 just above its bottom, each 2 dp in from the
						// left and 2 dp clear of that line.
						if ((seat.splitCards != null) && (seat.health == 1)) {
							
							int insX = (int) 
									(table.seatPositions[seat.seatIndex][0] + 
									2 * GameBoardTour.screenDensity);
							int insY = (int) 
									(table.seatPositions[seat.seatIndex][1] + 
									table.seatHeight / 2 - 
									board.splitIcon.getIntrinsicHeight() - 
									2 * GameBoardTour.screenDensity);
							
							board.splitIcon.setBounds(insX, insY, 
								insX + board.splitIcon.getIntrinsicWidth(),
								insY + board.splitIcon.getIntrinsicHeight());
							
							board.splitIcon.draw(canvas);
							
						} else if ((seat.splitCards != null) && (seat.health == 2)) {
							int insX = (int) 
									(table.seatPositions[seat.seatIndex][0] + 
									2 * GameBoardTour.screenDensity);
							int insY = (int) 
									(table.seatPositions[seat.seatIndex][1] + 
									table.seatHeight -
									board.splitIcon.getIntrinsicHeight() - 
									2 * GameBoardTour.screenDensity);
							
							board.splitIcon.setBounds(insX, 
									insY, 
									insX + board.splitIcon.getIntrinsicWidth(),
									insY + board.splitIcon.getIntrinsicHeight());
							
							board.splitIcon.draw(canvas);
						}
						// The main total needs hand cards and at least one tile, the split total
						// split cards and a split tile; drawHandTotal also skips a main hand with
						// no settled tile.
						if ((seat.handCards != null) && (seat.hitList.size() > 0)) {
							drawHandTotal(seat, table, canvas, 1);
						}
						if ((seat.splitCards != null) && (seat.splitList.size() > 0)) {
							drawHandTotal(seat, table, canvas, 2);
						}

						// isMySeat only tells whether a local seat exists, and seatIndex is that
						// seat's index; both are the same for every seat in the loop.
						int seatIndex = -1;
						boolean isMySeat = false;

						if (board.tbMe != null) {
							isMySeat = true;
							seatIndex = board.tbMe.seatIndex;
						}
						
						// In play and at the end of betting, the seat holding the turn is
						// highlighted and gets a bar. The one exception is the local player's own
						// turn seat, which gets that treatment only in game state 7 and is
						// otherwise drawn plain with no bar. Play bars last delayLong, plus
						// delayTenK for a split seat; end-of-betting bars last delayTenK2. A
						// seatIndex of -1 never qualifies.
						if ((table.stage == Table.stagePlay)
								&& (table.turnIndex == seat.seatIndex)
								&& (seat.seatIndex != -1)) {
							if ((isMySeat) && (seatIndex == seat.seatIndex) && 
									(mySeatIndex == 7)) {

								drawSeat(seat, table, true, canvas);
								if (seat.splitCards != null) {
									// When this seat has split, the bar duration grows by
									// delayTenK.
									drawProgressBar(
											seat,
											table, 
											canvas,
											board.delayLong + board.delayTenK, 
											mySeatIndex);
								} else {
									drawProgressBar(
											seat,
											table, 
											canvas,
											board.delayLong, 
											mySeatIndex);
								}
							} else if ((isMySeat) && (seatIndex == seat.seatIndex)) {
								drawSeat(seat, table, false, canvas);
							} else {
								drawSeat(seat, table, true, canvas);
								if (seat.splitCards != null) {
									drawProgressBar(
											seat,
											table, 
											canvas,
											board.delayLong + 
											board.delayTenK, 
											mySeatIndex);
								} else {
									drawProgressBar(seat, table, canvas, 
											board.delayLong, 
											mySeatIndex);
								}
							}
						} else if (((table.stage == Table.stageBetEnd)) &&
								(table.turnIndex == seat.seatIndex) && 
								(seat.seatIndex != -1)) {
							if ((isMySeat) && 
									(seatIndex == seat.seatIndex) && 
									(mySeatIndex == 7)) {
								drawSeat(seat, table, true, canvas);
								drawProgressBar(seat, table, canvas,
										board.delayTenK2, mySeatIndex);
							} else if ((isMySeat) && 
									(seatIndex == seat.seatIndex)) {
								drawSeat(seat, table, false, canvas);
							} else {
								drawSeat(seat, table, true, canvas);
								drawProgressBar(seat, table, canvas,
										board.delayTenK2, mySeatIndex);
							}
						} else {
							// In the deal stage every seat gets a delayExtraLong bar, except that
							// the local player's own seat gets none outside game state 4. Outside
							// these stages, seats are drawn plain.
							if ((table.stage == Table.stageDeal) && (isMySeat) && 
									(mySeatIndex == 4)) {
								drawSeat(seat, table, false, canvas);
								if (seatIndex == seat.seatIndex) {
									drawProgressBar(seat, table, canvas,
											board.delayExtraLong, mySeatIndex);
								} else {
									drawProgressBar(seat, table, canvas,
											board.delayExtraLong, mySeatIndex);
								}
							} else if ((table.stage == Table.stageDeal) && 
									((!isMySeat) || (seatIndex != seat.seatIndex))) {
								drawSeat(seat, table, false, canvas);
								drawProgressBar(seat, table, canvas,
										board.delayExtraLong, mySeatIndex);
							} else {
								drawSeat(seat, table, false, canvas);
							}
						}
						if (seat.seatId == board.app.currentUserId) {
							hasMySeat = true;
						}
						// Badges and chip animations wait until payoutDelay reaches 0. Until then
						// it drops by one each frame.
						if (((seat.resultText != null) || (seat.splitResultText != null) || 
								(seat.insuranceText != null)) && 
								(seat.payoutDelay == 0)) {

							if (seat.resultText != null) {
								drawBadge(seat, table, canvas, 1);
							}
							if (seat.splitResultText != null) {
								drawBadge(seat, table, canvas, 2);
							}
							if (seat.insuranceText != null) {
								drawBadge(seat, table, canvas, 3);
							}
							// The chip animations below reuse the shared paint at 11 dp in the
							// same gold as the bet labels.
							paint.setStrokeWidth(2);
							paint.setStyle(Paint.Style.FILL);
							paint.setTextSize(11 * GameBoardTour.screenDensity);
							paint.setColor(0xffffcc00);
							paint.setAntiAlias(true);

							// Each frame decrements the count before indexing, so motherInX/Y are
							// walked from the last element to element 0. The count must not exceed
							// the arrays' length.
							if (seat.motherInFrames > 0) {
								seat.motherInFrames--;
								canvas.drawText(
										new StringBuilder()
												.append(seat.motherInValue)
												.toString(),
										seat.motherInX[seat.motherInFrames]
												- 2
												* GameBoardTour.screenDensity
												- paint.measureText(new StringBuilder()
														.append(seat.motherInValue)
														.toString())
										,
										seat.motherInY[seat.motherInFrames]
												+ (paint.getTextSize() + board.app.chipIcon
														.getHeight()) / 2,
										paint);

								// The value is right-aligned 2 dp left of the chip icon and
								// centred on it vertically, the same layout the bet label uses.
								canvas.drawBitmap(board.app.chipIcon,
										seat.motherInX[seat.motherInFrames],
										seat.motherInY[seat.motherInFrames],
										paint);
							}

							// userIn and motherOut start together once motherIn has finished. Each
							// sets labelHidden to 1, which stops the bet label below, and nothing
							// here sets it back.
							if ((seat.motherInFrames == 0)
									&& (seat.userInFrames > 0)) {
								seat.labelHidden = 1;
								seat.userInFrames--;
								canvas.drawText(
										new StringBuilder()
												.append(seat.userInValue)
												.toString(),
										seat.userInX[seat.userInFrames]
												- 2
												* GameBoardTour.screenDensity
												- paint.measureText(new StringBuilder()
														.append(seat.userInValue)
														.toString()),
										seat.userInY[seat.userInFrames]
												+ (paint.getTextSize() + board.app.chipIcon
														.getHeight()) / 2,
										paint);

								canvas.drawBitmap(board.app.chipIcon,
										seat.userInX[seat.userInFrames],
										seat.userInY[seat.userInFrames],
										paint);
							}

							if ((seat.motherInFrames == 0)
									&& (seat.motherOutFrames > 0)) {
								seat.labelHidden = 1;
								seat.motherOutFrames--;
								canvas.drawText(
										new StringBuilder()
												.append(seat.motherOutValue)
												.toString(),
										seat.motherOutX[seat.motherOutFrames]
												- 2
												* GameBoardTour.screenDensity
												- paint.measureText(new StringBuilder()
														.append(seat.motherOutValue)
														.toString()),
										seat.motherOutY[seat.motherOutFrames]
												+ (paint.getTextSize() + board.app.chipIcon
														.getHeight()) / 2,
										paint);

								canvas.drawBitmap(board.app.chipIcon,
										seat.motherOutX[seat.motherOutFrames],
										seat.motherOutY[seat.motherOutFrames],
										paint);
							}

							// This bookkeeping runs on every frame where both the userIn and
							// motherOut counts are 0, even while motherIn is still playing. Each
							// step zeroes what it consumes, so each value takes effect once.
							if ((seat.userInFrames == 0)
									&& (seat.motherOutFrames == 0)) {
								boolean showFlashNews = false;

								// showFlashNews is true only in the pass that consumes
								// levelUp. The level bonus below depends on it.
								if ((seat.seatId == board.app.currentUserId)
										&& (seat.levelUp == 1)) {
									seat.levelUp = 0;
									seat.roundDone = 1;
									showFlashNews = true;
									Message msg = board.handler
											.obtainMessage();
									Bundle data = new Bundle();
									data.putInt("cmd", 123);
									msg.setData(data);
									board.handler.sendMessage(msg);
								}

								// netWin is added to the current seat's score and cleared, in the
								// same pass as a pending levelUp if there is one.
								if ((seat.seatId == board.app.currentUserId)
										&& (seat.netWin != 0L)) {
									board.app.getCurrentSeat().score += seat.netWin;
									board.app.getCurrentSeat().scoreText = Utils
											.formatNumber(board.app.getCurrentSeat().score);
									seat.netWin = 0L;
								}
								if ((seat.seatId == board.app.currentUserId)
										&& (seat.reward > 0L)) {
									// A doubled bet halves the shared chipUnit with integer
									// division and clears board.tbMe.doubleBet; chipUnitText is
									// reformatted even when nothing was halved.
									if (seat.doubleBet == 1) {
										GameBoardTour.chipUnit /= 2L;
										board.tbMe.doubleBet = 0;
									}
									GameBoardTour.chipUnitText = Utils
											.formatNumber(GameBoardTour.chipUnit);

									// xp grows by reward, then levelBase, levelCap and level are
									// recomputed from the new xp, and the level is copied to this
									// seat so that drawSeat shows it.
									board.app.getCurrentSeat().xp += seat.reward;
									board.app.getCurrentSeat().levelBase = Utils
											.roundDownToStep(board.app
													.getCurrentSeat().xp);
									board.app.getCurrentSeat().levelCap = Utils
											.roundUpToStep(board.app
													.getCurrentSeat().xp);

									board.app.getCurrentSeat().level = Utils
											.countLevels(board.app
													.getCurrentSeat().xp);

									seat.level = board.app.getCurrentSeat().level;

									// Reaching one of these levels grants a chip bonus
									if ((showFlashNews)
											&& ((board.app.getCurrentSeat().level == 10)
													|| (board.app
															.getCurrentSeat().level == 28)
													|| (board.app
															.getCurrentSeat().level == 118)
													|| (board.app
															.getCurrentSeat().level == 298) || (board.app
													.getCurrentSeat().level == 1198))) {

										// The bonus is paid only when levelUp was consumed in this
										// same pass: reaching level 28 with a levelUp adds 30000
										// to score, while reaching it without one adds nothing.
										long bonus_chips = 0L;

										if (board.app.getCurrentSeat().level == 10) {
											bonus_chips = 10000L;
										} else if (board.app
												.getCurrentSeat().level == 28) {
											bonus_chips = 30000L;
										} else if (board.app
												.getCurrentSeat().level == 118) {
											bonus_chips = 70000L;
										} else if (board.app
												.getCurrentSeat().level == 298) {
											bonus_chips = 150000L;
										} else if (board.app
												.getCurrentSeat().level == 1198) {
											bonus_chips = 400000L;
										}
										board.app.getCurrentSeat().score = (bonus_chips + board.app
												.getCurrentSeat().score);

										board.app.getCurrentSeat().scoreText = Utils
												.formatNumber(board.app
														.getCurrentSeat().score);
										// A new tier: 149 changes the level star
										Message tierMsg = board.handler.obtainMessage();
										Bundle tierData = new Bundle();
										tierData.putInt("cmd", 149);
										tierMsg.setData(tierData);
										board.handler.sendMessage(tierMsg);
									}

									// A cmd 125 message follows every reward, whether or not a
									// bonus was paid.
									Message msg = board.handler
											.obtainMessage();
									Bundle data = new Bundle();
									data.putInt(
											"cmd",
											125);
									msg.setData(data);
									board.handler.sendMessage(msg);
									seat.reward = 0L;
								}
								if (((seat.seatId == board.app.currentUserId))
										&& (((seat.userInValue > 0L) || (seat.motherOutValue > 0L)))) {
									// Only userInValue is credited to chips. motherOutValue is
									// cleared without crediting, and both branches end the same
									// way.
									if (seat.userInValue > 0L) {
										seat.balance += seat.userInValue;
										seat.balanceText = Utils
												.formatNumber(seat.balance);
									}
									seat.userInValue = 0L;
									seat.motherOutValue = 0L;
								} else if ((seat.userInValue > 0L)
										|| (seat.motherOutValue > 0L)) {
									// Other seats also have userInValue credited to their balance,
									// and their balanceText is reformatted even when only
									// motherOutValue was set.
									seat.balance += seat.userInValue;

									seat.balanceText = Utils
											.formatNumber(seat.balance);
									seat.userInValue = 0L;
									seat.motherOutValue = 0L;
								}
							}
						} else if (((seat.resultText != null) || (seat.splitResultText != null) || 
								(seat.insuranceText != null)) && 
								(seat.payoutDelay > 0)) {
							seat.payoutDelay--;
						}
						if (seat.labelHidden == 0) {
							// A new Paint keeps the bet label independent of the shared paint's
							// current settings.
							Paint paint2 = new Paint();
							paint2.setStrokeWidth(2);
							paint2.setStyle(Paint.Style.FILL);
							paint2.setTextSize(11 * GameBoardTour.screenDensity);
							paint2.setAntiAlias(true);
							// The local player's seat shows chipUnitText. Other seats show
							// betText, and only in PLAY, PAYOUT and BET_END. The text ends 2
							// dp left of the chip icon at chipPositions.
							if ((board.tbMe != null)
									&& (board.tbMe.seatIndex == seat.seatIndex)
									&& (board.tbMe.kind != Seat.kindEmpty)) {
								String text = GameBoardTour.chipUnitText;
								paint2.setColor(0xffffcc00);
								canvas.drawText(
										text,
										table.chipPositions[seat.seatIndex][0]
												- 2
												* GameBoardTour.screenDensity
												- paint2.measureText(text),
										table.chipPositions[seat.seatIndex][1]
												+ (paint2.getTextSize() + board.app.chipIcon
														.getHeight()) / 2,
										paint2);

								canvas.drawBitmap(
										board.app.chipIcon,
										table.chipPositions[seat.seatIndex][0],
										table.chipPositions[seat.seatIndex][1],
										paint2);

							} else if (((table.stage == Table.stagePlay) || 
									(table.stage == Table.stagePayout) || 
									(table.stage == Table.stageBetEnd)) && 
									(seat.kind != Seat.kindEmpty)) {

								paint2.setColor(0xffffcc00);

								canvas.drawText(
										seat.betText,
										table.chipPositions[seat.seatIndex][0]
												- 2
												* GameBoardTour.screenDensity
												- paint2.measureText(seat.betText),
										table.chipPositions[seat.seatIndex][1]
												+ (paint2.getTextSize() + board.app.chipIcon
														.getHeight()) / 2,
										paint2);

								canvas.drawBitmap(
										board.app.chipIcon,
										table.chipPositions[seat.seatIndex][0],
										table.chipPositions[seat.seatIndex][1],
										paint2);
							}
						}
						// Stores the seat back under the key of its own seatIndex, which is the
						// key it was read from whenever seatIndex equals i.
						table.seats.put(
								(seat.seatIndex) +"", seat);
						i++;
					}
				}
				// The dealer's tiles and total are drawn only when at least one seat exists, and
				// after all seats, so they appear on top.
				if (table.seats.size() > 0) {
					drawCardSprites(table.dealer, table, canvas);

					if ((table.dealer.handCards != null) && (table.dealer.hitList.size() > 0)) {
						drawHandTotal(table.dealer, table, canvas, 1);
					}
				}
				// drawControls runs before the overlays, which are therefore drawn over it. The
				// overlays need a seat for the current user as well as the matching game state.
				board.drawControls(canvas);
				if (mySeatIndex == 4 && (hasMySeat)) {
					// Each button is checked and drawn while its own lock is held; betMiddleIcon
					// is drawn at the deal button's offset, underneath the button.
					synchronized (board.dealButton.lock) {
						if (board.dealButton.visibility == View.VISIBLE) {
							board.betMiddleIcon.setBounds(board.dealButton.offsetX, board.dealButton.offsetY, 
									board.dealButton.offsetX + board.betMiddleIcon.getIntrinsicWidth(), 
									board.dealButton.offsetY + board.betMiddleIcon.getIntrinsicHeight());
							board.betMiddleIcon.draw(canvas);
							drawOverlay(board.dealButton, canvas);
						}
					}
					
					synchronized (board.clearButton.lock) {
						if (board.clearButton.visibility == View.VISIBLE) {
							drawOverlay(board.clearButton, canvas);
						}
					}
					synchronized (board.chip1Button.lock) {
						if (board.chip1Button.visibility == View.VISIBLE) {
							drawOverlay(board.chip1Button, canvas);
						}
					}
					synchronized (board.chip2Button.lock) {
						if (board.chip2Button.visibility == View.VISIBLE) {
							drawOverlay(board.chip2Button, canvas);
						}
					}
					synchronized (board.chip3Button.lock) {
						if (board.chip3Button.visibility == View.VISIBLE) {
							drawOverlay(board.chip3Button, canvas);
						}
					}
					synchronized (board.chip4Button.lock) {
						if (board.chip4Button.visibility == View.VISIBLE) {
							drawOverlay(board.chip4Button, canvas);
						}
					}
					
				} else if (mySeatIndex == 7 && (hasMySeat)) {
					
					// The playing overlays follow the same pattern: insMiddleIcon goes under the
					// insurance Yes button, and seatHighlight, drawn with the shared paint, under
					// the split button.
					synchronized (board.insYesButton.lock) {
						if (board.insYesButton.visibility == View.VISIBLE) {
							board.insMiddleIcon.setBounds(board.insYesButton.offsetX, board.insYesButton.offsetY, 
									board.insYesButton.offsetX + board.insMiddleIcon.getIntrinsicWidth(), 
									board.insYesButton.offsetY + board.insMiddleIcon.getIntrinsicHeight());
							board.insMiddleIcon.draw(canvas);
							drawOverlay(board.insYesButton, canvas);
						}
					}
					synchronized (board.insNoButton.lock) {
						if (board.insNoButton.visibility == View.VISIBLE) {
							drawOverlay(board.insNoButton, canvas);
						}
					}
					synchronized (board.splitButton.lock) {
						if (board.splitButton.visibility == View.VISIBLE) {
							canvas.drawBitmap(board.app.seatHighlight, board.splitButton.offsetX, board.splitButton.offsetY, paint);
							drawOverlay(board.splitButton, canvas);
						}
					}
					
					synchronized (board.hitButton.lock) {
						if (board.hitButton.visibility == View.VISIBLE) {
							drawOverlay(board.hitButton, canvas);
						}
					}
					synchronized (board.standButton.lock) {
						if (board.standButton.visibility == View.VISIBLE) {
							drawOverlay(board.standButton, canvas);
						}
					}
					synchronized (board.doubleButton.lock) {
						if (board.doubleButton.visibility == View.VISIBLE) {
							drawOverlay(board.doubleButton, canvas);
						}
					}
				}

				// The table read at the top of the block is written back before the gameThread
				// lock is released.
				board.app.table = table;
				board.app.table = table;
			}

			boolean drawHelp = false;

			// popup is checked and drawMessages runs while stateLock is held, so code using the
			// same lock cannot replace the popup mid-draw.
			synchronized (board.app.stateLock) {
				if (board.popup != null) {
					drawMessages(canvas);
				} else {
					drawHelp = true;
				}
			}

			// With no message, the tournament's panel shows rounds left, using the singular string
			// only for exactly 1; the online table has no rounds.
			if (drawHelp && !(board instanceof GameBoardView)) {
				// table here is the board.app.table read inside the locked block above, not the
				// argument.
				textPaint.setColor(0xffff0000);
				textPaint.setTextSize(15 * GameBoardTour.screenDensity);
				textPaint.setStrokeWidth(2);
				textPaint.setTypeface(Typeface.DEFAULT_BOLD);
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setAntiAlias(true);

				String roundsLabel = "";
				if (table.rounds == 1)
					roundsLabel = new StringBuilder().append(
							table.rounds).append(" ").append(
							board.getContext().getString(R.string._round_left)).toString();
				else {
					roundsLabel = new StringBuilder().append(
							table.rounds).append(" ").append(
							board.getContext().getString(R.string.rounds_left)).toString();
				}

				// The baseline is half the panel height plus a quarter of the text size: a 60 px
				// panel with 30 px text gives 30 + 15 − 7.5 = 37.5, cut to 37.
				int txtY = (int) (0 + board.infoBgIcon.getIntrinsicHeight() / 2 + 
						textPaint.getTextSize() / 2 - 
						textPaint.getTextSize() / 4);
				int txtX = (int) (0 + board.infoBgIcon.getIntrinsicWidth() / 2 - 
						textPaint.measureText(roundsLabel) / 2);
				board.infoBgIcon.setBounds(0, 0, 
						board.infoBgIcon.getIntrinsicWidth(),
						board.infoBgIcon.getIntrinsicHeight());
				board.infoBgIcon.draw(canvas);

				canvas.drawText(roundsLabel, txtX, txtY, textPaint);
				// drawHelp is true on this path, so both successful returns give true.
				return drawHelp;
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an Exception, and run stops its loop on this false.
		return false;
	}

	/**
	 * Draws a hand-total label for a seat's main hand (type 1), its split hand (any other type),
	 * or the dealer. Main and dealer totals are rebuilt from the settled tiles, and split totals
	 * come from splitHard and splitSoft. Player labels sit at the seat's top right for the main
	 * hand and bottom right for the split; the dealer's sits left of dealerPosition by one tile's
	 * height value.
	 */
	private static void drawHandTotal(Seat seat, Table table, Canvas canvas, int type) {
		Paint paint = new Paint();
		paint.setColor(0xffffcc00);
		paint.setStrokeWidth(2);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(14 * GameBoardTour.screenDensity);
		paint.setAntiAlias(true);
		
		if (seat.kind != Seat.kindDealer) {
			if (type == 1) {
				String handText = "";

				// digit counts aces as 1, handTotal holds the soft total with one ace as 11
				int digit = 0;
				int handTotal = 0;
				for (int k = 0; k < seat.hitList.size(); k++) {
					Tile spriteTile = (Tile) seat.hitList.get(k);
					if (!spriteTile.horizontal) {
						// Labels must parse as ints, or the NumberFormatException ends rendering
						// through drawFrame's catch. n % 13 + 1 gives 1 to 13 for non-negative n,
						// and 11 to 13 count as 10: label 0 is an ace and label 12 counts 10.
						int cardNumber = Integer.parseInt(spriteTile.label) % 13 + 1;
						if (cardNumber >= 10) {
							cardNumber = 10;
						}
						digit += cardNumber;
						// Only the first ace starts the soft total, and only while that total is
						// still 0. Once it passes 21 it becomes -1 and stays -1, because neither
						// branch adds to it. For example, 5 then ace gives 6/16, and a further 6
						// gives 12 and 22, which becomes -1, so only 12 shows.
						if ((cardNumber == 1) && (handTotal == 0)) {
							handTotal = digit + 10;
						} else if (handTotal > 0) {
							handTotal += cardNumber;
						}
						if (handTotal > 21) {
							handTotal = -1;
						}
					}
				}
				// With no settled tile yet, no label is drawn at all.
				if (digit == 0) {
					return;
				}
				if (handTotal > 0) {
					handText = new StringBuilder().append(" ")
							.append(digit).append("/").append(handTotal)
							.append(" ").toString();
				} else {
					handText = new StringBuilder().append(" ")
							.append(digit).append(" ").toString();
				}
				// A blackjack replaces the totals with " BJ ". It needs no split hand, a
				// 4-character handCards, hardTotal 11 and softTotal 21.
				if ((seat.splitCards == null) && (seat.handCards != null)
						&& (seat.handCards.length() == 4) && 
						(seat.hardTotal == 11)
						&& (seat.softTotal == 21)) {
					paint.setColor(0xff081400);
					canvas.drawRoundRect(
							new RectF(table.seatPositions[seat.seatIndex][0] +
									table.seatWidth - paint.measureText(" BJ ") - 
									6 * GameBoardTour.screenDensity,
									table.seatPositions[seat.seatIndex][1] - 
									4 * GameBoardTour.screenDensity,
									table.seatPositions[seat.seatIndex][0] + 
									table.seatWidth - 2 * GameBoardTour.screenDensity,
									table.seatPositions[seat.seatIndex][1] + 
									paint.getTextSize() + 6 * GameBoardTour.screenDensity), 10, 10, paint);

					paint.setColor(0xff84be4a);
					canvas.drawText(" BJ ",
							table.seatPositions[seat.seatIndex][0] + table.seatWidth - paint.measureText(" BJ ") - 4 * GameBoardTour.screenDensity,
							table.seatPositions[seat.seatIndex][1] + paint.getTextSize(),
							paint);

					return;
				}
				// The box ends 2 dp inside the seat's right edge and starts 6 dp left of the text.
				// It runs from 4 dp above the seat's top to 6 dp past the text size, and the
				// baseline sits at the seat's top plus the text size.
				paint.setColor(0xff081400);
				canvas.drawRoundRect(
						new RectF(table.seatPositions[seat.seatIndex][0] + 
								table.seatWidth - paint.measureText(handText) - 
								6 * GameBoardTour.screenDensity,
								table.seatPositions[seat.seatIndex][1] - 
								4 * GameBoardTour.screenDensity,
								table.seatPositions[seat.seatIndex][0] + 
								table.seatWidth - 2 * GameBoardTour.screenDensity,
								table.seatPositions[seat.seatIndex][1] + 
								paint.getTextSize() + 6 * GameBoardTour.screenDensity), 
								10, 10, paint);

				paint.setColor(0xffffcc00);
				canvas.drawText(handText,
						table.seatPositions[seat.seatIndex][0] + 
						table.seatWidth - paint.measureText(handText) - 
						4 * GameBoardTour.screenDensity,
						table.seatPositions[seat.seatIndex][1] + 
						paint.getTextSize(), paint);

			} else if (seat.splitSoft > 0) {
				// Split labels show splitHard/splitSoft while splitSoft is positive and splitHard
				// alone otherwise, on a box whose bottom is 6 dp below the seat's lower edge.
				String handText = new StringBuilder().append(" ").append(seat.splitHard).append("/").append(seat.splitSoft).append(" ").toString();
				paint.setColor(0xff081400);
				canvas.drawRoundRect(
						new RectF(table.seatPositions[seat.seatIndex][0] + 
								table.seatWidth - paint.measureText(handText) - 
								6 * GameBoardTour.screenDensity,
								table.seatPositions[seat.seatIndex][1] + 
								table.seatHeight - 4 * GameBoardTour.screenDensity - paint.getTextSize(),
								table.seatPositions[seat.seatIndex][0] + table.seatWidth - 
								2 * GameBoardTour.screenDensity,
								table.seatPositions[seat.seatIndex][1] + 
								table.seatHeight + 6 * GameBoardTour.screenDensity), 10, 10, paint);

				paint.setColor(0xffffcc00);
				canvas.drawText(handText,
						table.seatPositions[seat.seatIndex][0] + table.seatWidth - paint.measureText(handText) - 4 * GameBoardTour.screenDensity,
						table.seatPositions[seat.seatIndex][1] + table.seatHeight, paint);

			} else {
				String handText = new StringBuilder().append(" ").append(seat.splitHard).append(" ").toString();
				paint.setColor(0xff081400);
				canvas.drawRoundRect(
						new RectF(table.seatPositions[seat.seatIndex][0] + 
								table.seatWidth - paint.measureText(handText) - 
								6 * GameBoardTour.screenDensity,
								table.seatPositions[seat.seatIndex][1] + 
								table.seatHeight - 4 * GameBoardTour.screenDensity - paint.getTextSize(),
								table.seatPositions[seat.seatIndex][0] + table.seatWidth - 
								2 * GameBoardTour.screenDensity,
								table.seatPositions[seat.seatIndex][1] + 
								table.seatHeight + 6 * GameBoardTour.screenDensity), 10, 10, paint);

				paint.setColor(0xffffcc00);
				
				canvas.drawText(handText,
						table.seatPositions[seat.seatIndex][0] + table.seatWidth - paint.measureText(handText) - 4 * GameBoardTour.screenDensity,
						table.seatPositions[seat.seatIndex][1] + table.seatHeight, paint);
						
			}
		} else if (seat.kind == Seat.kindDealer) {
			String handText = "";

			int digit = 0;
			int handTotal = 0;
			int itemWidth = 0;
			int itemHeight = 0;
			for (int k = 0; k < seat.hitList.size(); k++) {
				Tile spriteTile = (Tile) seat.hitList.get(k);
				// itemWidth and itemHeight end up as the last tile's height and width, settled or
				// not; they put the label left of the dealer's cards and centre it on a tile's
				// height.
				itemWidth = spriteTile.height;
				itemHeight = spriteTile.width;
				if (!spriteTile.horizontal) {
					int cardNumber = Integer.parseInt(spriteTile.label) % 13 + 1;
					if (cardNumber >= 10) {
						cardNumber = 10;
					}
					digit += cardNumber;
					if ((cardNumber == 1) && (handTotal == 0)) {
						handTotal = digit + 10;
					} else if (handTotal > 0) {
						handTotal += cardNumber;
					}
					if (handTotal > 21) {
						handTotal = -1;
					}
					// The dealer stands on a soft 17 to 21, so that total is shown alone
					if ((handTotal >= 17) && (handTotal <= 21)) {
						digit = handTotal;
						handTotal = -1;
					}
				}
			}
			// Nothing is drawn until at least one dealer tile has settled.
			if (digit != 0) {
				if (handTotal > 0) {
					handText = new StringBuilder().append(" ")
							.append(digit).append("/")
							.append(handTotal).append(" ").toString();
				} else {
					handText = new StringBuilder().append(" ")
							.append(digit).append(" ").toString();
				}
				// The dealer's blackjack check needs only hardTotal == 21.
				if ((seat.splitCards == null) && (seat.handCards != null) && 
						(seat.handCards.length() == 4) && (seat.hardTotal == 21)) {
					paint.setColor(0xff081400);
					canvas.drawRoundRect(
							new RectF(table.dealerPosition[0] - itemWidth - 
									2 * GameBoardTour.screenDensity - 
									paint.measureText(" BJ ") - 
									2 * GameBoardTour.screenDensity,
									table.dealerPosition[1] + 
									(itemHeight + paint.getTextSize()) / 2 - 
									4 * GameBoardTour.screenDensity - 
									paint.getTextSize(), table.dealerPosition[0] - itemWidth,
									table.dealerPosition[1] + (itemHeight + paint.getTextSize()) / 2 + 
									6 * GameBoardTour.screenDensity), 10, 10, paint);

					paint.setColor(0xff84be4a);

					canvas.drawText(" BJ ",
							table.dealerPosition[0] - itemWidth - 2 * GameBoardTour.screenDensity - paint.measureText(" BJ "),
							table.dealerPosition[1] + (itemHeight + paint.getTextSize()) / 2,
							paint);
				} else {
					paint.setColor(0xff081400);
					canvas.drawRoundRect(
							new RectF(table.dealerPosition[0] - itemWidth - 
									2 * GameBoardTour.screenDensity -
									paint.measureText(handText) - 2 * GameBoardTour.screenDensity,
									table.dealerPosition[1] + 
									(itemHeight + paint.getTextSize()) / 2 - 
									4 * GameBoardTour.screenDensity - paint.getTextSize(), 
									table.dealerPosition[0] - itemWidth,
									table.dealerPosition[1] + 
									(itemHeight + paint.getTextSize()) / 2 + 
									6 * GameBoardTour.screenDensity), 10, 10, paint);

					paint.setColor(0xffffcc00);
					canvas.drawText(handText, table.dealerPosition[0] - itemWidth - 
							2 * GameBoardTour.screenDensity - paint.measureText(handText),
							table.dealerPosition[1] + (itemHeight + paint.getTextSize()) / 2,
							paint);
				}
			}
		}
	}

	/**
	 * Only clears running: the loop finishes its current iteration, including any frame in
	 * progress, before run returns.
	 */
	public final void requestStop() {
		running = false;
	}

	/**
	 * Draws the seats once without the background, then renders frames until running is cleared,
	 * either by requestStop or by a failed drawFrame. Around that first draw it empties the
	 * dealer's tile list under tableLock, and afterwards it posts view 0 as visible if it was
	 * invisible. About once a second it measures the frame rate, and it turns the average of ten
	 * such readings into animation speeds.
	 */
	@Override
	public final void run() {
		long lastFpsCheckTime = SystemClock.elapsedRealtime();
		int frameCounter = 0;
		Table copyTable = null;

		// tableLock is a different lock from the gameThread lock used by drawFrame; clearing here
		// means the first frames start with no dealer tiles.
		synchronized (board.app.tableLock) {
			copyTable = board.app.table;
			if ((copyTable.dealer != null) && 
					(copyTable.dealer.hitList != null) && 
					(copyTable.dealer.hitList.size() > 0)) {
				copyTable.dealer.hitList.clear();
			}
			board.app.table = copyTable;
		}
		Canvas canvas;
		canvas = null;
		try {
			// This first draw has a finally but no catch, so an exception here ends the thread
			// before the loop starts.
			canvas = holder.lockCanvas(null);
			synchronized (holder) {
				if (copyTable.seats.size() != 0) {
					int i = 0;
					while (i < copyTable.seatTotal) {
						Seat seat = (Seat) copyTable.seats.get(i+"");
						if (seat != null) {
							drawSeat(seat, copyTable, false, canvas);
						}
						i++;
					}
				}
			}
		} finally {
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}

		// Cleared again after the first draw, this time whatever its size, so tiles added to the
		// dealer since the first clear are dropped as well.
		synchronized (board.app.tableLock) {
			if ((copyTable.dealer != null)
					&& (copyTable.dealer.hitList != null)) {
				copyTable.dealer.hitList.clear();
			}
			board.app.table = copyTable;
		}
		// View 0 is shown only after the first draw has been posted.
		if (board.viewVisibility[0] == View.INVISIBLE) {
			setViewVisibility(0, View.VISIBLE);
		}

		// throttle's result decides whether the next iteration draws; the fps bookkeeping below
		// runs on every iteration either way.
		TourFrameTimer renderFrameTimer = new TourFrameTimer(board);

		boolean shouldDraw = true;

		while (running) {
			if (shouldDraw) {
				canvas = null;
				try {
					canvas = holder.lockCanvas(null);
					synchronized (holder) {
						// A false result ends the loop after this iteration, and the finally block
						// still posts the canvas.
						if (!drawFrame(canvas, copyTable)) {
							running = false;
						}
					}
					// Counts every frame whose canvas was locked and drawn, including one where
					// drawFrame returned false.
					frameCounter++;
				} catch (Exception e) {
					// Exceptions reaching this catch come from outside drawFrame, such as from
					// lockCanvas; they are logged and the loop carries on.
					Log.e("error", "" + e.toString());
					e.printStackTrace(System.err);
				} finally {
					if (canvas != null) {
						holder.unlockCanvasAndPost(canvas);
					}
				}
			}
			shouldDraw = renderFrameTimer.throttle();
			long currentTime = SystemClock.elapsedRealtime();
			if (currentTime - lastFpsCheckTime > 1000L) {
				// Frames per second over the elapsed interval, in double: 45 frames in 1500 ms
				// give 30.0.
				board.fpsValue = (frameCounter * 1000 / ((double) currentTime - lastFpsCheckTime));
				
				// Ten readings are summed as ints, and the check after the tenth averages them and
				// drops its own reading. An average of 40 sets animSpeedA to animSpeedD to 40 × 9
				// / 20 = 18 and animSpeedE to 120.
				if (board.fpsSamples < 10) {
					board.fpsSum += (int) board.fpsValue;
					board.fpsSamples++;
				} else {
					board.fpsSum /= board.fpsSamples;

					// Derive animation speeds from the averaged frame rate
					board.animSpeedA = board.animSpeedB = board.animSpeedC = 
							board.animSpeedD = board.fpsSum * 9 / 20;
					board.animSpeedE = 3 * board.fpsSum;
							
					board.fpsSamples = 0;
					board.fpsSum = 0;
				}
				lastFpsCheckTime = currentTime;
				frameCounter = 0;
			}
		}
	}
}
