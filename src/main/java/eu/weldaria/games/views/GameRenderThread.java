/*
 * Runs the render loop of the offline blackjack board on its own thread. Each drawn frame locks
 * the surface canvas and draws the table background, the player's and dealer's cards with their
 * move and flip animations, score and result bubbles, chip payout animations and the buttons for
 * the current game state, then either a sliding message bar or the header with experience bar and
 * level. Card and seat frame counters are read and advanced under the game thread's lock, so
 * animation speed follows the frame rate. Events go to the update thread as Option messages and to
 * the UI handlers as Bundles keyed by "cmd". Once a second the loop measures frames per second
 * and, after ten samples, resizes the view's animation step counts from their average.
 */
package eu.weldaria.games.views;

import static eu.weldaria.games.blackjack.GameBoardOffline.density;
import static eu.weldaria.games.blackjack.GameBoardOffline.title;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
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
import eu.weldaria.games.blackjack.ThemeConfig;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.blackjack2.Tile;
import eu.weldaria.games.utils.Utils;

import java.util.Vector;

/**
 * The rendering loop of the offline game board
 */
public final class GameRenderThread extends Thread {

	/**
	 * Surface whose canvas is locked and posted for every drawn frame; run also synchronizes on it
	 * while drawFrame runs.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Handler from the constructor, used for the start-up visibility message and the second-card
	 * message in drawCards; balance and level messages go to view.uiHandler instead.
	 */
	private Handler handler;
	/**
	 * Board view holding the drawables, buttons, player seat, popup and timing fields that this
	 * thread both reads and writes.
	 */
	private GameBoardViewOffline view;
	/**
	 * Shared Paint reused by the header and the chip payout texts; its settings carry over between
	 * calls, so each user sets the stroke, size and colour it needs before drawing.
	 */
	private Paint paint;
	/**
	 * Reused for the header title and the message overlay; drawOverlay switches its colour and
	 * typeface by message state, and drawHeader resets them before drawing the title.
	 */
	private TextPaint textPaint;
	/**
	 * Volatile so that a requestHalt call from another thread is seen by the loop on its next
	 * check.
	 */
	private volatile boolean running = true; /* keeps the render loop going */

	/**
	 * Only stores the references and allocates the two paints; nothing is drawn until start runs
	 * the loop.
	 */
	public GameRenderThread(GameBoardViewOffline offlineView, SurfaceHolder surfaceHolder, Handler handler) {
		view = offlineView;
		this.surfaceHolder = surfaceHolder;
		this.handler = handler;
		paint = new Paint();
		textPaint = new TextPaint();
	}

	/** Draws the header bar: experience bar, stack and level */
	private void drawHeader(Canvas canvas, Paint paint) {
		
		// information bar
		paint.setColor(Color.BLACK);
		// Sizes scale with the screen density from GameBoardOffline, so 11 becomes 22 pixels at
		// density 2.
		paint.setTextSize(11 * density);
		paint.setStrokeWidth(4);
		paint.setStyle(Style.FILL);
		paint.setAntiAlias(true);
		
		// The bars start 2 dp in from the top-left corner of the info background.
		int xpos = (int) (2 * density);
		int ypos = (int) (2 * density);
		
		// The background is drawn at its intrinsic size from the origin, so the header covers only
		// the top strip of the board.
		view.infoBackground.setBounds(0, 0, view.infoBackground.getIntrinsicWidth(), view.infoBackground.getIntrinsicHeight());
		view.infoBackground.draw(canvas);
		
		// The empty bar is drawn first and the left cap over it, so the filled strips below cover
		// the empty bar from the left.
		view.expBarEmpty.setBounds(xpos, ypos, view.expBarEmpty.getIntrinsicWidth() + xpos, view.expBarEmpty.getIntrinsicHeight() + ypos);
		view.expBarEmpty.draw(canvas);

		view.expBarFullLeft.setBounds(xpos, ypos, view.expBarFullLeft.getIntrinsicWidth() + xpos, view.expBarFullLeft.getIntrinsicHeight() + ypos);
		view.expBarFullLeft.draw(canvas);
		
		// levelBase and levelCap bound the current level in experience points; they are refreshed
		// in drawFrame after a reward.
		long nextPoints = view.playerHand.levelCap;
		long lastPoints = view.playerHand.levelBase;
		
		long userLevelPoints = view.playerHand.xp - lastPoints;
		
		// Progress is the share of the level's span scaled to the empty bar's width, computed in
		// long arithmetic before it is stored as a float, so it is whole pixels. Example: base
		// 1000, cap 2000, xp 1500 and bar width 200 give 500 * 200 / 1000 = 100. A cap equal to
		// the base makes the long division throw, which drawFrame catches.
		float progress = userLevelPoints * view.expBarEmpty.getIntrinsicWidth() / (nextPoints - lastPoints);
		
		float pos = 0;
		// pos starts at the combined width of both caps, so no strip is drawn until progress
		// reaches that width.
		pos += view.expBarFullLeft.getIntrinsicWidth() + view.expBarFullRight.getIntrinsicWidth();
		int basePos = xpos + view.expBarFullLeft.getIntrinsicWidth();

		// Each pass draws one strip right after the previous one. With progress 100, caps
		// totalling 10 and strips 5 wide, strips are drawn while pos is 10, 15, up to 100, that is
		// 19 strips.
		while (pos <= progress) {
			canvas.drawBitmap(view.app.stripBitmap, basePos, ypos, paint);
			basePos += view.app.stripBitmap.getWidth();
			pos += view.app.stripBitmap.getWidth();
		}

		// Bold black text for the title inside the bar, sized to match paint so the measurement
		// below fits.
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(11 * density);
		textPaint.setStrokeWidth(4);
		textPaint.setTypeface(Typeface.DEFAULT_BOLD);
		textPaint.setStyle(Style.FILL);
		textPaint.setAntiAlias(true);
		
		// The star sits at the right end of the bar and is centred on it vertically: a star 30
		// high on a bar 20 high starts 5 pixels above the bar's top.
		int starpos = xpos + view.expBarEmpty.getIntrinsicWidth() - view.expStarDrawable.getIntrinsicWidth();
		int starposy = ypos - (view.expStarDrawable.getIntrinsicHeight() - view.expBarEmpty.getIntrinsicHeight()) / 2;
		
		view.expStarDrawable.setBounds(starpos, starposy,
				starpos + view.expStarDrawable.getIntrinsicWidth(), starposy + view.expStarDrawable.getIntrinsicHeight());
		view.expStarDrawable.draw(canvas);
		// The title is centred in the bar horizontally by its measured width, and its baseline is
		// placed so the text height is centred on the bar height.
		canvas.drawText(
				title,
				xpos
						+ (view.expBarEmpty.getIntrinsicWidth() - paint
								.measureText(title)) / 2,
				ypos + paint.getTextSize()
						+ (view.expBarEmpty.getIntrinsicHeight() - paint
								.getTextSize()) / 2, textPaint);

		// The second row starts 2 dp below the experience bar.
		ypos += view.expBarEmpty.getIntrinsicHeight() + 2 * density;
		
		paint.setColor(Color.WHITE);
		paint.setTextSize(12 * density);
		String userName = view.playerHand.scoreText;
		pos = (int) (7 * density);
		// The score text starts 7 dp from the left, and the coin icon follows 2 dp after its
		// measured width.
		canvas.drawText(userName, pos, ypos + paint.getTextSize(), paint);
		pos += paint.measureText(userName);
		pos += 2 * density;
		canvas.drawBitmap(view.app.coinIcon, pos, ypos, paint);

		// The level text is placed from the right: background width minus rankIconLow's width
		// minus the text width minus 10 dp. The icon then follows 3 dp after the text, so it ends
		// 7 dp short of the right edge when the icons share rankIconLow's width.
		pos = (int) (view.infoBackground.getIntrinsicWidth() - view.app.rankIconLow.getWidth() - paint.measureText("("
				+ view.playerHand.level + ")"));
		pos -= (int) (10 * density);
		canvas.drawText("(" + view.playerHand.level + ")", pos, ypos + paint.getTextSize(), paint);
		pos += paint.measureText("(" + view.playerHand.level + ")");
		pos += 3 * density;
		// The rank icon's top-left corner is kept in the view's chipRoundCount and dealRoundCount
		// fields, overwritten each time the header is drawn.
		view.chipRoundCount = (int) pos;
		view.dealRoundCount = ypos;
		// Icon by level: below 10 low, 10 to 27 mid, 28 to 117 high, 118 to 297 top, 298 and up
		// max; level 28, for example, shows rankIconHigh.
		if (view.playerHand.level < 10) {
			canvas.drawBitmap(view.app.rankIconLow, view.chipRoundCount, view.dealRoundCount, null);
		} else if (view.playerHand.level < 28) {
			canvas.drawBitmap(view.app.rankIconMid, view.chipRoundCount, view.dealRoundCount, null);
		} else if (view.playerHand.level < 118) {
			canvas.drawBitmap(view.app.rankIconHigh, view.chipRoundCount, view.dealRoundCount, null);
		} else if (view.playerHand.level < 298) {
			canvas.drawBitmap(view.app.rankIconTop, view.chipRoundCount, view.dealRoundCount, null);
		} else {
			canvas.drawBitmap(view.app.rankIconMax, view.chipRoundCount, view.dealRoundCount, null);
		}
		
	}
	
	/** Draws participants cards */
	private void drawCards(Seat seat, Table table, Canvas canvas) {

		// main hand cards
		for (int i = 0; seat.hitList != null && i < seat.hitList.size(); i++) {
			// Cards are drawn in list order, so later cards overlap earlier ones. Each card
			// carries its own animation state: horizontal is true until the card settles, lanes
			// counts frames to wait before moving, state picks the kind of motion and step indexes
			// the current frame.
			Tile card = (Tile) seat.hitList.get(i);
			if (card.horizontal && card.lanes == 0) {
				if (card.state == 1) {
					// animating FROM DECK
					if (card.step == card.size - 1) {
						// done animating
						card.horizontal = false;
						// A label starting with '-' marks a face-down card, drawn with the covered
						// drawable. Bounds use height across x and width down y, and endX serves
						// as the top y coordinate.
						if (card.label.charAt(0) == '-') {
							view.cardCoveredDrawable.setBounds(card.startX,
									card.endX, card.startX + card.height, card.endX
											+ card.width);

							view.cardCoveredDrawable.draw(canvas);
						} else {
							card.icon.setBounds(card.startX, card.endX, card.startX
									+ card.height, card.endX + card.width);
							card.icon.draw(canvas);
						}

						// for the active player check for blackjack once the
						// card animation is complete
						if (seat.seatIndex == table.turnIndex && view.app.getGameState() == 7
								&& (seat.hardTotal == 21 || seat.softTotal == 21)) {
							// if Blackjack is detected, notify dealer
							if (i > 1 || (i == 1 && seat.splitList.size() == 1)) {
								/* stand on BlackJack */
								Option option = new Option(
										Option.codeStand);
								// Enqueued on the frame the card lands, when the seat is active
								// and still playing (state 7; a double has already settled) and
								// either total is 21. The card must be the third or later, or
								// the second with exactly one split card. Clearing horizontal
								// above makes this landing branch run only once per card, so this
								// is sent once.
								view.updateThread.postMessage(option);
							}
						}

						// animation of SECOND CARD is finished
						if (seat.handCards != null && seat.seatIndex == -1
								&& seat.handCards != null && seat.handCards.length() == 4
								&& i == 1) {
							// The condition above requires seatIndex -1, so the UI always receives
							// -1 as user_seat. This runs once, on the frame the second card lands,
							// because horizontal was just cleared.
							int xseat = seat.seatIndex;						

							/* hand the event over to the UI thread */
							final Message msg = handler.obtainMessage();
							final Bundle bun = new Bundle();
							// The UI handler dispatches on cmd; this message carries only the
							// command and the seat.
							bun.putInt("cmd", 132);
							bun.putInt("user_seat", xseat);
							msg.setData(bun);
							handler.sendMessage(msg);
								
						}

					} else { // animation in progress
						// xs and ys hold one precomputed point per step. Steps 0 to size-2 draw
						// from them, and the frame where step reaches size-1 draws at startX and
						// endX, so a card of size 10 moves for 9 frames and lands on the 10th.
						card.drawPos = card.xs[card.step];
						card.drawTarget = card.ys[card.step];
						if (card.label.charAt(0) == '-') {
							view.cardCoveredDrawable
									.setBounds(card.drawPos, card.drawTarget,
											card.drawPos + card.height, card.drawTarget
													+ card.width);
							view.cardCoveredDrawable.draw(canvas);
						} else {
							card.icon.setBounds(card.drawPos, card.drawTarget,
									card.drawPos + card.height, card.drawTarget
											+ card.width);
							card.icon.draw(canvas);
						}
						// The deal sound plays once, on the first animation frame, and only when
						// sound is enabled.
						if (card.step == 0) {
							// animation just started
							if (view.app.soundEnabled == true) {
								view.app.playSound(GameApp.SOUND_DEAL);
							}
						}
						card.step++;
					}
				} else if (card.state == 2) {
					// card flip animation
					if (card.size - card.step > card.size / 2) {
						// first half - moving away
						card.drawPos += card.height / 10;
					} else if (card.size - card.step > 0) {
						// second half - moving back
						card.drawPos -= card.height / 10;
						// Clamped because height/10 steps may not add up to the outbound distance,
						// which would leave the card left of its rest position.
						if (card.drawPos < card.startX) {
							card.drawPos = card.startX;
						}
					} else {
						// Reached when step equals size: with size 10, steps 0 to 4 move right by
						// height/10, steps 5 to 9 move back and step 10 settles. The card returns
						// to state 1 with horizontal cleared, so later frames take the regular
						// branch, and table.dealer.recalcTotal(true) is called whichever seat owns
						// the card.
						card.drawPos = card.startX;
						card.horizontal = false;
						card.state = 1;
						table.dealer.recalcTotal(true);
					}

					// The drawable follows the same halves: covered while moving away,
					// cardCoveredMidDrawable while moving back, the face icon on the settling
					// frame.
					if (card.size - card.step > card.size / 2) {
						// first half - covered card
						view.cardCoveredDrawable.setBounds(card.drawPos, card.drawTarget,
								card.drawPos + card.height, card.drawTarget
										+ card.width);
						view.cardCoveredDrawable.draw(canvas);
					} else if (card.size - card.step > 0) {
						// second half - card turning
						view.cardCoveredMidDrawable.setBounds(card.drawPos,
								card.drawTarget, card.drawPos + card.height,
								card.drawTarget + card.width);
						view.cardCoveredMidDrawable.draw(canvas);
					} else {
						// complete, card shown
						card.icon.setBounds(card.drawPos, card.drawTarget,
								card.drawPos + card.height, card.drawTarget
										+ card.width);
						card.icon.draw(canvas);
					}
					// The win sound marks the start of a flip and plays once per flip.
					if (card.step == 0) {
						// animation just started
						if (view.app.soundEnabled == true) {
							view.app.playSound(GameApp.SOUND_WIN);
						}
					}
					card.step++;
				}
			} else if (card.horizontal && card.lanes > 0) {

				// Waiting cards count lanes down by one per frame; once it reaches 0 the next
				// frame starts their animation. Meanwhile only a state 2 card is shown, face down;
				// others are not drawn.
				card.lanes--;
				// lane mode - no animation for this card, yet
				if (card.state == 2) {
					// draw covered card
					view.cardCoveredDrawable.setBounds(card.startX, card.endX, card.startX
							+ card.height, card.endX + card.width);
					view.cardCoveredDrawable.draw(canvas);
				}
			} else {
				// regular (non lane and non-animating) mode
				if (card.label.charAt(0) == '-') {
					view.cardCoveredDrawable.setBounds(card.startX, card.endX, card.startX
							+ card.height, card.endX + card.width);
					view.cardCoveredDrawable.draw(canvas);
				} else {
					card.icon.setBounds(card.startX, card.endX, card.startX + card.height,
							card.endX + card.width);
					card.icon.draw(canvas);
				}
			}

			seat.hitList.set(i, card);
		}

		// split hand cards
		for (int i = 0; seat.splitList != null && i < seat.splitList.size(); i++) {
			// Split cards follow the same scheme but are drawn with card.icon in every branch,
			// never covered, and add state 3, which slides a card down into the split position.
			Tile card = (Tile) seat.splitList.get(i);
			if (card.horizontal && card.lanes == 0) {
				if (card.state == 1) {
					// animating FROM DECK
					if (card.step == card.size - 1) {
						// done animating
						card.horizontal = false;
						card.icon.setBounds(card.startX, card.endX, card.startX
								+ card.height, card.endX + card.width);
						card.icon.draw(canvas);

						// for the active player check for blackjack once the
						// card animation is complete
						if (seat.seatIndex == table.turnIndex
								&& (seat.splitHard == 21 || seat.splitSoft == 21)) {
							// if Blackjack is detected, notify dealer
							Option option = new Option(
									Option.codeStand);
							view.updateThread.postMessage(option);

						}

					} else { // animation in progress
						card.drawPos = card.xs[card.step];
						card.drawTarget = card.ys[card.step];
						card.icon.setBounds(card.drawPos, card.drawTarget, card.drawPos
								+ card.height, card.drawTarget + card.width);
						card.icon.draw(canvas);
						if (card.step == 0) {
							// animation just started
							if (view.app.soundEnabled == true) {
								view.app.playSound(GameApp.SOUND_DEAL);
							}
						}
						card.step++;
					}
				} else if (card.state == 3) {
					// splitting card, increase Y (vertical drawTarget) for
					// right hand
					if (card.size - card.step > 0) {
						// increase drawing point Y towards target Y
						card.drawTarget += card.width / card.size;
					} else {
						// done - redraw
						card.endX = card.drawTarget = table.seatPositions[seat.seatIndex][1]
								+ table.seatHeight / 2;
						// With the line above, the card rests at the seat's x and half a seat
						// height down. drawTarget moved width/size per frame, so with width 60 and
						// size 10 it drops 6 pixels a frame for 10 frames before settling on step
						// 10.
						card.startX = card.drawPos = table.seatPositions[seat.seatIndex][0];
						card.horizontal = false;
						card.state = 1;
					}
					card.icon.setBounds(card.drawPos, card.drawTarget, card.drawPos
							+ card.height, card.drawTarget + card.width);
					card.icon.draw(canvas);
					card.step++;
				}
			} else if (card.horizontal && card.lanes > 0) {

				// Split cards that are waiting are not drawn at all, whatever their state.
				card.lanes--;
				// lane mode - no animation for this card, yet
			} else {
				// regular (non lane and non-animating) mode
				card.icon.setBounds(card.startX, card.endX, card.startX + card.height,
						card.endX + card.width);
				card.icon.draw(canvas);
			}
			// store copy back
			seat.splitList.set(i, card);
		}
		
	}
	
	/** Draws amount of user bet on the table */
	private void drawBetBubble(Seat seat, Table table, Canvas canvas, int hand) {
		
		// A new Paint for every call, so these settings do not change the shared paint.
		Paint paint = new Paint();
		paint.setStrokeWidth(2);
		paint.setStyle(Style.FILL);
		paint.setTextSize(14 * density);
		paint.setAntiAlias(true);

		// hand selects the label: 1 the main result, 2 the split result, any other value the
		// insurance text beside the arrow icon. drawFrame calls each one only when its text is
		// non-null, since the text is measured before any null check.
		if (hand == 1) {
			// bet label for the main hand
			paint.setColor(0xFF081400);
			// The box is the text width plus 8 dp wide and starts 13 dp below the seat's top edge;
			// the text is drawn 4 dp inside it.
			canvas.drawRoundRect(new RectF(
					table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1] + 13 * density,
					table.seatPositions[seat.seatIndex][0] + paint.measureText(seat.resultText) + 8
							* density, table.seatPositions[seat.seatIndex][1] + paint.getTextSize() + 8
							* density + 13 * density), 10, 10, paint);

			// The colour comes from the first letter: W green, B red, anything else yellow.
			if (seat.resultText != null && seat.resultText.startsWith("W")) {
				paint.setColor(0xFF84BE4A); // WIN
			} else if (seat.resultText != null && seat.resultText.startsWith("B")) {
				paint.setColor(0xFFFF0000); // BUST
			} else {
				paint.setColor(0xFFFFFF00);
			} // neutral

			canvas.drawText(
					seat.resultText,
					table.seatPositions[seat.seatIndex][0] + 4 * density,
					table.seatPositions[seat.seatIndex][1] + paint.getTextSize() + 2 * density + 13
							* density, paint);
		} else if (hand == 2) {
			// bet label for the split hand
			paint.setColor(0xFF081400);
			// Same box as the main hand, shifted down by half a seat height into the split hand's
			// area.
			canvas.drawRoundRect(
					new RectF(table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1]
							+ table.seatHeight / 2 + 13 * density, table.seatPositions[seat.seatIndex][0]
							+ paint.measureText(seat.splitResultText) + 8 * density, table.seatPositions[seat.seatIndex][1]
							+ table.seatHeight / 2 + paint.getTextSize() + 8 * density + 13
							* density), 10, 10, paint);
			if (seat.splitResultText != null && seat.splitResultText.startsWith("W")) {
				paint.setColor(0xFF84BE4A); // WIN
			} else if (seat.splitResultText != null && seat.splitResultText.startsWith("B")) {
				paint.setColor(0xFFFF0000); // BUST
			} else {
				paint.setColor(0xFFFFFF00);
			} // neutral

			canvas.drawText(
					seat.splitResultText,
					table.seatPositions[seat.seatIndex][0] + 4 * density,
					table.seatPositions[seat.seatIndex][1] + table.seatHeight / 2 + paint.getTextSize()
							+ 2 * density + 13 * density, paint);
		} else {
			// side label next to the arrow icon
			paint.setColor(0xFF081400);
			// The box ends 3 dp left of the arrow icon and is centred vertically on the seat,
			// sized by the measured text.
			canvas.drawRoundRect(
					new RectF(table.seatPositions[seat.seatIndex][0] + table.seatWidth
							- view.app.arrowIcon.getWidth() - paint.measureText(seat.insuranceText)
							- 9 * density, table.seatPositions[seat.seatIndex][1] + table.seatHeight
								/ 2 - paint.getTextSize() / 2 - 3 * density,
								table.seatPositions[seat.seatIndex][0] + table.seatWidth
								- view.app.arrowIcon.getWidth() - 3 * density,
								table.seatPositions[seat.seatIndex][1] + table.seatHeight / 2
								+ paint.getTextSize() / 2 + 6 * density), 10, 10,
								paint);
			// A leading "+" shows green; any other text shows red.
			if (seat.insuranceText != null && seat.insuranceText.startsWith("+")) {
				paint.setColor(0xFF84BE4A); // WIN
			} else {
				paint.setColor(0xFFFF0000);
			} // LOSS

			canvas.drawText(
					seat.insuranceText,
					table.seatPositions[seat.seatIndex][0] + table.seatWidth
						- view.app.arrowIcon.getWidth() - paint.measureText(seat.insuranceText)
						- 6 * density, table.seatPositions[seat.seatIndex][1]
						+ (table.seatHeight + paint.getTextSize()) / 2,
					paint);

		}
		
	}
	
	/** Draws game menu buttons */
	private static void drawWidget(ThemeConfig button, Canvas canvas) {
		
		// Colour and size come from the button's theme, with the size scaled by density.
		Paint paint = new Paint();
		paint.setColor(button.textColor);
		paint.setTextSize(button.textSize * density);
		paint.setStrokeWidth(2);
		paint.setStyle(Style.FILL);
		paint.setFakeBoldText(true);
		paint.setAntiAlias(true);
		
		// States 1, 2 and 10 draw the normal, pressed and disabled images; any other state draws
		// nothing. Drawables are drawn at bounds already set on them, while bitmaps are drawn at
		// the button's x and y.
		if (button.state == 1) {
			// draw button in its first state
			if (button.normalDrawable != null) {
				button.normalDrawable.draw(canvas);
			} else if (button.normalBitmap != null) {
				canvas.drawBitmap(button.normalBitmap, button.x, button.y, null);
			}
			if (button.label != null) {
				// Style 1 puts the label 2 dp right of the button, vertically centred; other
				// styles centre it inside. The x term (width + textWidth) / 2 - textWidth equals
				// (width - textWidth) / 2: width 100 and text 40 give 70 - 40 = 30.
				if (button.style == 1) {
					canvas.drawText(button.label, button.x + button.width + 2 * density, button.y
							+ (button.height + paint.getTextSize()) / 2, paint);
				} else {
					canvas.drawText(
							button.label,
							button.x + (button.width + paint.measureText(button.label)) / 2
									- paint.measureText(button.label),
							button.y + (button.height + paint.getTextSize()) / 2 - 2 * density, paint);

				}
			}
		} else if (button.state == 2) {

			// draw button in its pressed state
			if (button.pressedDrawable != null) {
				button.pressedDrawable.draw(canvas);
			} else if (button.pressedBitmap != null) {
				canvas.drawBitmap(button.pressedBitmap, button.x, button.y, null);
			}
			if (button.label != null) {
				if (button.style == 1) {
					canvas.drawText(button.label, button.x + button.width + 2 * density, button.y
							+ (button.height + paint.getTextSize()) / 2, paint);
				} else {
					canvas.drawText(
							button.label,
							button.x + (button.width + paint.measureText(button.label)) / 2
									- paint.measureText(button.label),
							button.y + (button.height + paint.getTextSize()) / 2 - 2 * density, paint);
				}
			}
		} else if (button.state == 10) {
			// nothing to draw without an overlay image
			if ((button.disabledDrawable == null) && (button.disabledBitmap == null)) {
				return;
			}
			if (button.disabledDrawable != null) {
				button.disabledDrawable.draw(canvas);
			} else if (button.disabledBitmap != null) {
				canvas.drawBitmap(button.disabledBitmap, button.x, button.y, null);
			}
			if (button.label != null) {
				if (button.style == 1) {
					canvas.drawText(button.label, button.x + button.width + 2 * density, button.y
							+ (button.height + paint.getTextSize()) / 2, paint);
				} else {
					canvas.drawText(
							button.label,
							button.x + (button.width + paint.measureText(button.label)) / 2
									- paint.measureText(button.label),
							button.y + (button.height + paint.getTextSize()) / 2 - 2 * density, paint);
				}
			}
		}
		
	}
	
	/** Draws user score on top of cards (digits) */
	private static void drawScoreBubble(Seat seat, Table table, Canvas canvas, int hand) {
		
		// A new Paint each call; the box colour and the text colour are swapped on it before each
		// draw.
		Paint paint = new Paint();
		paint.setColor(0xFFFFCC00);
		paint.setStrokeWidth(2);
		paint.setStyle(Style.FILL);
		paint.setTextSize(14 * density);
		paint.setAntiAlias(true);

		// Player seats show a main or split total; the dealer seat gets its own count, which stops
		// adding soft totals at 17.
		if (seat.kind != Seat.kindDealer) {
			if (hand == 1) {
				int value = 0;
				int softvalue = 0;
				// this is a player main hand
				for (int i = 0; i < seat.hitList.size(); i++) {
					// Cards still moving are skipped, so the total counts only settled cards and
					// grows as each card lands.
					Tile card = (Tile) seat.hitList.get(i);
					if (card.horizontal) {
						continue;
					}
					// Labels are numeric card indices. Example: label "25" gives 25 % 13 + 1 = 13,
					// counted as 10.
					int rank = (Integer.parseInt(card.label) % 13) + 1; /* 1-13 */
					if (rank >= 10) {
						rank = 10;
					} /* FACE CARDS = 10 */
					value += rank;
					// The first ace sets a soft total ten higher, later cards add to it, and going
					// over 21 sets it to -1, after which it stays off. Example: ace then 6 gives
					// value 1 and soft 11, then value 7 and soft 17, shown as " 7/17 ".
					if ((rank == 1) && (softvalue == 0)) {
						softvalue = value + 10;
					} else if (softvalue > 0) {
						softvalue += rank;
					}
					if (softvalue > 21) {
						softvalue = -1;
					}
				}
				String label = "";
				// With no settled card yet, no bubble is drawn.
				if (value == 0) {
					return;
				}
				if (softvalue > 0) {
					label = " " + value + "/" + softvalue + " ";
				} else {
					label = " " + value + " ";
				}

				// A two-card natural (no split icon, a four-character hand code, stored score 11
				// and soft score 21) shows BJ instead of the digits. This test reads seat.hardTotal,
				// not the total computed above.
				if (seat.splitCards == null && seat.handCards != null && seat.handCards.length() == 4 && seat.hardTotal == 11 && seat.softTotal == 21) {
					paint.setColor(0xFF081400);
					
					canvas.drawRoundRect(
							new RectF(table.seatPositions[seat.seatIndex][0] + table.seatWidth
								- paint.measureText(" BJ ") - 6 * density,
								table.seatPositions[seat.seatIndex][1] - 4 * density, table.seatPositions[seat.seatIndex][0]
									+ table.seatWidth - 2 * density, table.seatPositions[seat.seatIndex][1]
									+ paint.getTextSize() + 6 * density), 10, 10, paint);
					paint.setColor(0xFF84BE4A);
					
					canvas.drawText(
							" BJ ",
							table.seatPositions[seat.seatIndex][0] + table.seatWidth
								- paint.measureText(" BJ ") - 4 * density,
								table.seatPositions[seat.seatIndex][1] + paint.getTextSize(), paint);
					return;
				}

				// The box is right-aligned 2 dp inside the seat's right edge and sized to the
				// label with 4 dp of padding.
				paint.setColor(0xFF081400);
				
				canvas.drawRoundRect(new RectF(table.seatPositions[seat.seatIndex][0] + table.seatWidth
						- paint.measureText(label) - 6 * density, table.seatPositions[seat.seatIndex][1] - 4
						* density, table.seatPositions[seat.seatIndex][0] + table.seatWidth - 2 * density,
						table.seatPositions[seat.seatIndex][1]
								+ paint.getTextSize() + 6 * density), 10, 10, paint);
				
				paint.setColor(0xFFFFCC00);
				canvas.drawText(label, table.seatPositions[seat.seatIndex][0] + table.seatWidth
						- paint.measureText(label) - 4 * density, table.seatPositions[seat.seatIndex][1]
						+ paint.getTextSize(), paint);

			} else {
				// this is a SPLIT hand
				String label = "";
				// Unlike the main hand, split totals are read from splitHard and splitSoft rather
				// than counted from the cards here.
				if (seat.splitSoft > 0) {
					label = " " + seat.splitHard + "/" + seat.splitSoft + " ";
				} else {
					label = " " + seat.splitHard + " ";
				}
				
				paint.setColor(0xFF081400);
				
				// The split bubble sits at the bottom of the seat, with the text baseline on the
				// seat's bottom edge.
				canvas.drawRoundRect(
						new RectF(table.seatPositions[seat.seatIndex][0] + table.seatWidth
							- paint.measureText(label) - 6 * density, table.seatPositions[seat.seatIndex][1]
							+ table.seatHeight - 4 * density - paint.getTextSize(),
								table.seatPositions[seat.seatIndex][0] + table.seatWidth - 2
									* density,
									table.seatPositions[seat.seatIndex][1] + table.seatHeight
										+ 6 * density), 10, 10, paint);
				
				paint.setColor(0xFFFFCC00);
				canvas.drawText(label, table.seatPositions[seat.seatIndex][0] + table.seatWidth
						- paint.measureText(label) - 4 * density, table.seatPositions[seat.seatIndex][1]
						+ table.seatHeight,
						paint);

			}
		} else if (seat.kind == Seat.kindDealer) {
			int value = 0;
			int softvalue = 0;
			// this is a DEALER hand
			int cardX = 0;
			int cardY = 0;
			for (int i = 0; i < seat.hitList.size(); i++) {
				Tile card = (Tile) seat.hitList.get(i);
				// cardX and cardY are read before the moving-card skip, so they end as the last
				// card's height and width and place the bubble just left of the dealer position
				// minus one card width.
				cardX = card.height;
				cardY = card.width;
				if (card.horizontal) {
					continue;
				}
				int rank = (Integer.parseInt(card.label) % 13) + 1; /* 1-13 */
				if (rank >= 10) {
					rank = 10;
				} /* FACE CARDS = 10 */
				value += rank;
				if ((rank == 1) && (softvalue == 0)) {
					softvalue = value + 10;
				} else if (softvalue > 0) {
					softvalue += rank;
				}
				if (softvalue > 21) {
					softvalue = -1;
				}
				// stop counting dealer cards if score is 17 and higher (regular
				// or soft)
				if (softvalue >= 17 && softvalue <= 21) {
					// Once the soft total reaches 17 to 21 it becomes the value and soft is set to
					// -1, so later cards add to it. Example: ace then 6 gives value 17 with no
					// soft part, shown as " 17 ".
					value = softvalue;
					softvalue = -1;
				}
			}

			if (value == 0) {
				return;
			}

			String label = "";
			if (softvalue > 0) {
				label = " " + value + "/" + softvalue + " ";
			} else {
				label = " " + value + " ";
			}
			
			// The dealer's natural test needs only hardTotal 21 with a four-character hand code
			// and no split icon, whereas the player's test needs hardTotal 11 and softTotal 21.
			if (seat.splitCards == null && seat.handCards != null && seat.handCards.length() == 4 && seat.hardTotal == 21) {
				paint.setColor(0xFF081400);
				
				// The box's right edge is one card width left of the dealer position, and it is
				// centred vertically on the card height.
				canvas.drawRoundRect(
						new RectF(table.dealerPosition[0] - cardX - 2 * density
							- paint.measureText(" BJ ") - 2 * density,
								table.dealerPosition[1] + (cardY + paint.getTextSize()) / 2
									- 4 * density - paint.getTextSize(), table.dealerPosition[0]
									- cardX, table.dealerPosition[1]
									+ (cardY + paint.getTextSize()) / 2 + 6
									* density), 10, 10, paint);
				paint.setColor(0xFF84BE4A);
				canvas.drawText(
						" BJ ",
						table.dealerPosition[0] - cardX - 2 * density
							- paint.measureText(" BJ "),
								table.dealerPosition[1] + (cardY + paint.getTextSize()) / 2,
								paint);
				return;
			}

			paint.setColor(0xFF081400);
			
			canvas.drawRoundRect(
					new RectF(table.dealerPosition[0] - cardX - 2 * density
							- paint.measureText(label) - 2 * density, table.dealerPosition[1]
							+ (cardY + paint.getTextSize()) / 2 - 4 * density
									- paint.getTextSize(),
									table.dealerPosition[0] - cardX,
									table.dealerPosition[1] + (cardY + paint.getTextSize()) / 2
										+ 6 * density), 10, 10, paint);
			paint.setColor(0xFFFFCC00);
			canvas.drawText(label, table.dealerPosition[0] - cardX - 2 * density
					- paint.measureText(label), table.dealerPosition[1]
					+ (cardY + paint.getTextSize()) / 2,
					paint);

		}
		
	}	

	/** Draw our frame buffer */
	private boolean drawFrame(Canvas canvas) {

		// Any exception inside makes this method return false, and run then stops the loop.
		try { 
			// draw table background
			view.backDrawable.draw(canvas);

			// draw objects
			synchronized (view.app.gameThread) {
				// Cards, bubbles, balance updates and buttons are all read and changed under
				// the game lock the game thread and the view also hold, so they see one frame's
				// changes together.
				Table table = view.app.table;
				// save copy of the game table

				int curScreenStateID = view.app.getGameState();

				// Local alias of the shared paint; the chip texts below set their own stroke, size
				// and colour on it.
				Paint paint = this.paint;

				// Only the player's seat and the dealer are drawn on this board.
				Seat seat = view.playerHand;
				drawCards(seat, table, canvas);

				// if player has split hand - draw "split" image
				if ((seat.splitCards != null) && (seat.health == 1)) {
					// health 1 places the split icon at the bottom of the seat's upper half,
					// health 2 at the bottom of the whole seat, 2 dp in from the left.
					int xpos = (int) (table.seatPositions[seat.seatIndex][0] + 2 * density);
					int ypos = (int) (table.seatPositions[seat.seatIndex][1]
							+ table.seatHeight / 2
							- view.splitDrawable.getIntrinsicHeight() - 2 * density);
					view.splitDrawable.setBounds(xpos, ypos, xpos
							+ view.splitDrawable.getIntrinsicWidth(), ypos
							+ view.splitDrawable.getIntrinsicHeight());
					view.splitDrawable.draw(canvas);
				} else if ((seat.splitCards != null)
						&& (seat.health == 2)) {

					// seat is drawn at its own place at the screen
					int xpos = (int) (table.seatPositions[seat.seatIndex][0] + 2 * density);
					int ypos = (int) (table.seatPositions[seat.seatIndex][1]
							+ table.seatHeight
							- view.splitDrawable.getIntrinsicHeight() - 2 * density);
					view.splitDrawable.setBounds(xpos, ypos, xpos
							+ view.splitDrawable.getIntrinsicWidth(), ypos
							+ view.splitDrawable.getIntrinsicHeight());
					view.splitDrawable.draw(canvas);
				}

				// draw players score
				if (seat.handCards != null && seat.hitList.size() > 0) {
					// The main total is drawn only when the seat has hand cards and a non-empty
					// hit list; the split total needs a non-empty split list.
					drawScoreBubble(seat, table, canvas, 1);
				}
				if (seat.splitList != null && seat.splitList.size() > 0) {
					drawScoreBubble(seat, table, canvas, 2);
				}

				// The arrow sits at the seat's right edge, centred vertically: y + (seatHeight +
				// h) / 2 - h equals y + (seatHeight - h) / 2.
				if (seat.actorState == 1) {
					// draw arrow icon at direct stack location
					canvas.drawBitmap(view.app.arrowIcon, table.seatPositions[seat.seatIndex][0]
							+ table.seatWidth - view.app.arrowIcon.getWidth(),
							table.seatPositions[seat.seatIndex][1]
									+ (table.seatHeight + view.app.arrowIcon.getHeight())
									/ 2 - view.app.arrowIcon.getHeight(),
							null);
				}

				// draw and animate bets [click bubble]
				if (((seat.resultText != null) || (seat.splitResultText != null) || (seat.insuranceText != null))
						&& seat.payoutDelay == 0) {
					// Bubbles and payout animations start only after payoutDelay has counted down
					// to 0 in the branch below, one frame at a time.
					if (seat.resultText != null) {
						drawBetBubble(seat, table, canvas, 1);
					}
					if (seat.splitResultText != null) {
						drawBetBubble(seat, table, canvas, 2);
					}
					if (seat.insuranceText != null) {
						drawBetBubble(seat, table, canvas, 3);
					}

					// chips. If animation frames are left
					paint.setStrokeWidth(2);
					// The chip value texts share these settings on the shared paint.
					paint.setStyle(Style.FILL);
					paint.setTextSize(12 * density);
					paint.setColor(0xFFFFCC00);
					paint.setAntiAlias(true);

					// Frame arrays are read from their end: the count is decremented first, so 10
					// frames draw at indices 9 down to 0, and each array needs at least as many
					// entries as its starting count.
					if (seat.motherInFrames > 0) {
						// drawing TO screen
						seat.motherInFrames--;
						// The value is right-aligned 2 dp left of the chip and vertically centred
						// on the chip icon.
						canvas.drawText(String.valueOf(seat.motherInValue), seat.motherInX[seat.motherInFrames] - 2 * density
								- paint.measureText(String.valueOf(seat.motherInValue)), seat.motherInY[seat.motherInFrames]
								+ (paint.getTextSize() + view.app.chipIcon.getHeight())
								/ 2, paint);
						canvas.drawBitmap(view.app.chipIcon, seat.motherInX[seat.motherInFrames],
								seat.motherInY[seat.motherInFrames], paint);
					}
					// Bonus and won animations wait for the chip animation to finish and then run
					// side by side. labelHidden = 1 hides the stake label drawn further down.
					if (seat.motherInFrames == 0 && seat.userInFrames > 0) {
						seat.labelHidden = 1;
						// drawing TO user stack during bonus animation
						seat.userInFrames--;
						canvas.drawText(String.valueOf(seat.userInValue), seat.userInX[seat.userInFrames]
								- 2 * density - paint.measureText(String.valueOf(seat.userInValue)),
								seat.userInY[seat.userInFrames]
										+ (paint.getTextSize() + view.app.chipIcon.getHeight())
										/ 2, paint);
						canvas.drawBitmap(view.app.chipIcon, seat.userInX[seat.userInFrames],
								seat.userInY[seat.userInFrames], paint);
					}

					// Runs in the same frames as the userIn animation once the motherIn run is
					// done, so both can move together.
					if (seat.motherInFrames == 0 && seat.motherOutFrames > 0) {
						seat.labelHidden = 1;
						// drawing TOWARDS player stack during won animation
						seat.motherOutFrames--;
						canvas.drawText(String.valueOf(seat.motherOutValue),
								seat.motherOutX[seat.motherOutFrames] - 2 * density
										- paint.measureText(String.valueOf(seat.motherOutValue)),
								seat.motherOutY[seat.motherOutFrames]
										+ (paint.getTextSize() + view.app.chipIcon.getHeight())
										/ 2, paint);
						canvas.drawBitmap(view.app.chipIcon, seat.motherOutX[seat.motherOutFrames],
								seat.motherOutY[seat.motherOutFrames], paint);
					}

					// Runs on every frame in which userInFrames and motherOutFrames are both 0;
					// each step below clears its own trigger field, so each fires once per payout.
					if (seat.userInFrames == 0 && seat.motherOutFrames == 0) {

						
						boolean notificationDone = false;
						// levelUp is cleared as soon as it is seen; notificationDone records that
						// this frame sent message 123 and gates the level bonus below.
						if (seat.levelUp == 1) {
							seat.levelUp = 0;
							seat.roundDone = 1;
							// notify user game balance update
							notificationDone = true;
							// hand the event over to the UI thread
							final Message msg = view.uiHandler.obtainMessage();
							final Bundle bun = new Bundle();
							bun.putInt("cmd", 123);
							msg.setData(bun);
							view.uiHandler.sendMessage(msg);
						}
							
						// The sign picks the key: positive amounts go under plus_diff, negative
						// ones under min_diff with their sign kept.
						if (seat.netWin != 0) {
							
							// hand the event over to the UI thread
							final Message msg = view.uiHandler.obtainMessage();
							final Bundle bun = new Bundle();
							bun.putInt("cmd", 111);
							if (seat.netWin > 0) {
								bun.putLong("plus_diff", seat.netWin);
							} else {
								bun.putLong("min_diff", seat.netWin);
							}
							msg.setData(bun);
							view.uiHandler.sendMessage(msg);
							
							// the value has been copied to the bundle
							seat.netWin = 0;
						}
						
						
						// Adds the reward to xp on both the offline profile and the player seat,
						// then recomputes the level's base, cap and number from the new xp with
						// Utils, so the header bar restarts from the new base.
						if (seat.reward > 0) {
							// animation is complete, update balance
							view.app.getOfflineProfile().xp = (view.playerHand.xp += seat.reward);
							
							// round down to step
							view.app.getOfflineProfile().levelBase = view.playerHand.levelBase = 
								Utils.roundDownToStep(view.playerHand.xp);
							
							// round up to step
							view.app.getOfflineProfile().levelCap = view.playerHand.levelCap = 
								Utils.roundUpToStep(view.playerHand.xp);
							
							view.app.getOfflineProfile().level = view.playerHand.level = 
								Utils.countLevels(view.playerHand.xp);
													
							// check if any level up
							
							if (notificationDone 
									&& (view.playerHand.level == 10 
										|| view.playerHand.level == 28 
										|| view.playerHand.level == 118 
										|| view.playerHand.level == 298
										|| view.playerHand.level == 1198)) {
								
								// A bonus is sent only when a level-up message went out this frame
								// and the new level is one of the five listed; level 28, for
								// example, sends 30000 under plus_diff with cmd 112.
								long levelPoints = 0;
								if (view.playerHand.level == 10) levelPoints = 10000;
								if (view.playerHand.level == 28) levelPoints = 30000;
								if (view.playerHand.level == 118) levelPoints = 70000;
								if (view.playerHand.level == 298) levelPoints = 150000;
								if (view.playerHand.level == 1198) levelPoints = 400000;
								
								// level up, pass bonus points to activity UI layer
								
								// hand the event over to the UI thread
								final Message msgx = view.uiHandler.obtainMessage();
								final Bundle bunx = new Bundle();
								bunx.putInt("cmd", 112);
								bunx.putLong("plus_diff", levelPoints);
								msgx.setData(bunx);
								view.uiHandler.sendMessage(msgx);
								
							}
							
							// The seat keeps the new level too.
							seat.level = view.playerHand.level;
														
							// let the activity know that the balance has been updated
							
							// hand the event over to the UI thread
							final Message msgx = view.uiHandler.obtainMessage();
							final Bundle bunx = new Bundle();
							bunx.putInt("cmd", 125);
							msgx.setData(bunx);
							view.uiHandler.sendMessage(msgx);
							
							// The stake label text is rebuilt from currentBet after the balance
							// message.
							view.currentBetText = Utils.formatNumber(view.currentBet);
							
							// wait before starting the next round
							seat.timerTicks = view.animationSteps * 3;
							// timerTicks, set to three times animationSteps just above, counts
							// down one per frame in the check below; with animationSteps 27 the
							// next round is requested about 81 frames later. The reward is cleared
							// so this block runs once.
							seat.reward = 0;

						}

						// userInValue is added to the score once and then both values are cleared,
						// so later frames do not add it again.
						if (seat.userInValue > 0 || seat.motherOutValue > 0) {
							if (seat.userInValue > 0) {
								seat.score = seat.score + seat.userInValue;
								seat.scoreText = Utils.formatNumber(seat.score);
							}
							seat.userInValue = 0;
							seat.motherOutValue = 0;
						}

						// At 0 the game-over option is posted and timerTicks becomes -1, so it is
						// posted once; negative values are left alone.
						if (seat.timerTicks == 0) {
							// time elapsed, start new round
							Option option = new Option(
									Option.codeGameOver);
							view.updateThread.postMessage(option);
							seat.timerTicks = -1;
						} else if (seat.timerTicks > 0) {
							seat.timerTicks--;
						}
					}
				} else if (((seat.resultText != null) || (seat.splitResultText != null) || (seat.insuranceText != null))
						&& seat.payoutDelay > 0) {
					// bubbles are shown once the delay has elapsed
					seat.payoutDelay--;
				}

				// draw bet static frame (snapshot of current bet
				// right next from user position on table)
				if (seat.labelHidden == 0 && view.currentBet > 0) {
					// dashboard stakes
					Paint stakePaint = new Paint();
					// Its own Paint, so the shared paint's state stays as the chip animations left
					// it.
					stakePaint.setStrokeWidth(2);
					stakePaint.setStyle(Style.FILL);
					stakePaint.setTextSize(12 * density);
					stakePaint.setAntiAlias(true);
					stakePaint.setColor(0xFFFFCC00);
					// Not drawn once a payout animation has set labelHidden.
					canvas.drawText(view.currentBetText, table.chipPositions[seat.seatIndex][0]
							- 2 * density - stakePaint.measureText(view.currentBetText),
							table.chipPositions[seat.seatIndex][1]
									+ (stakePaint.getTextSize() + view.app.chipIcon
											.getHeight()) / 2, stakePaint);

					// The chip icon is drawn at the seat's chip position, with the stake text
					// right-aligned 2 dp to its left.
					canvas.drawBitmap(view.app.chipIcon, table.chipPositions[seat.seatIndex][0],
							table.chipPositions[seat.seatIndex][1], stakePaint);
				}

				view.playerHand = seat;

				// Dealer cards and their score are drawn only while the dealer has hand cards and
				// a non-empty hit list, and after the player's, so they paint over it.
				if (table.dealer.handCards != null && table.dealer.hitList.size() > 0) {
					// show animation for dealer
					drawCards(table.dealer, table, canvas);
					drawScoreBubble(table.dealer, table, canvas, 1);
				}
				// play mode: draw dashboard buttons according to game state
				if (curScreenStateID == 4) {

					// active and visible buttons
					synchronized (view.dealButton.lock) {
						// Game state 4 draws the deal, clear and three chip buttons; each is
						// checked and drawn while holding its own lock, so its visibility and
						// state cannot change during the draw.
						if (view.dealButton.visibility == View.VISIBLE) {
							drawWidget(view.dealButton, canvas);
						}
					}
					synchronized (view.clearButton.lock) {
						if (view.clearButton.visibility == View.VISIBLE) {
							drawWidget(view.clearButton, canvas);
						}
					}
					synchronized (view.chipSmallButton.lock) {
						if (view.chipSmallButton.visibility == View.VISIBLE) {
							drawWidget(view.chipSmallButton, canvas);
						}
					}
					synchronized (view.chipMediumButton.lock) {
						if (view.chipMediumButton.visibility == View.VISIBLE) {
							drawWidget(view.chipMediumButton, canvas);
						}
					}
					synchronized (view.chipLargeButton.lock) {
						if (view.chipLargeButton.visibility == View.VISIBLE) {
							drawWidget(view.chipLargeButton, canvas);
						}
					}
				} else if (curScreenStateID == 7) {

					// active and visible buttons
					synchronized (view.insuranceYesButton.lock) {
						// In state 7 the insurance yes button first draws insuranceMiddleDrawable
						// at its offset, so the button is painted on top of it.
						if (view.insuranceYesButton.visibility == View.VISIBLE) {

							view.insuranceMiddleDrawable
									.setBounds(view.insuranceYesButton.offsetX, view.insuranceYesButton.offsetY,
											view.insuranceYesButton.offsetX
													+ view.insuranceMiddleDrawable
															.getIntrinsicWidth(),
											view.insuranceYesButton.offsetY
													+ view.insuranceMiddleDrawable
															.getIntrinsicHeight());
							view.insuranceMiddleDrawable.draw(canvas);
							drawWidget(view.insuranceYesButton, canvas);
						}
					}
					synchronized (view.insuranceNoButton.lock) {
						if (view.insuranceNoButton.visibility == View.VISIBLE) {
							drawWidget(view.insuranceNoButton, canvas);

						}
					}

					synchronized (view.leftActionButton.lock) {
						if (view.leftActionButton.visibility == View.VISIBLE) {
							drawWidget(view.leftActionButton, canvas);
						}
					}
					synchronized (view.secondActionButton.lock) {
						if (view.secondActionButton.visibility == View.VISIBLE) {
							drawWidget(view.secondActionButton, canvas);
						}
					}
					synchronized (view.thirdActionButton.lock) {
						if (view.thirdActionButton.visibility == View.VISIBLE) {
							drawWidget(view.thirdActionButton, canvas);
						}
					}

					synchronized (view.rightActionButton.lock) {
						if (view.rightActionButton.visibility == View.VISIBLE) {
							drawWidget(view.rightActionButton, canvas);
						}
					}
				}

				view.app.table = table;
			}

			// The header is skipped while a message bar is shown, since both are drawn over the
			// same top area.
			boolean headerDraw = true;
			// The popup is checked and drawn under tableLock, not the game lock.
			synchronized (view.app.tableLock) {
				if (view.messagePopup != null) {
					// message overlay is present above all other overlays
					headerDraw = false;
					drawOverlay(canvas);
				}
			}

			if (headerDraw == true) {
				// draw header (special)
				synchronized (view.app.gameThread) {
					// The header reads the player's xp and level, so it takes the game lock again.
					drawHeader(canvas, paint);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
	
		return true;
	}
	
	
	/** Draws user message above the board */
	private void drawOverlay(Canvas canvas) {
		
		// the message slides in from the top over the header area
		if (view.messagePopup.done == true) {
			// A finished message is drawn in bold red, any other in normal white, both at 13 dp.
			textPaint.setColor(0xFFFF0000);
			textPaint.setTextSize(13 * density);
			textPaint.setStrokeWidth(2);
			textPaint.setTypeface(Typeface.DEFAULT_BOLD);
			textPaint.setStyle(Style.FILL);
			textPaint.setAntiAlias(true);
		} else {

			textPaint.setColor(0xFFFFFFFF);
			textPaint.setTextSize(13 * density);
			textPaint.setStrokeWidth(2);
			textPaint.setTypeface(Typeface.DEFAULT);
			textPaint.setStyle(Style.FILL);
			textPaint.setAntiAlias(true);
		}
		int offset = 0;

		// True only during the first third of the duration (scroll < index / 3), while the bar
		// slides down from above.
		if (view.messagePopup.index - view.messagePopup.scroll > view.messagePopup.index
				* 2 / 3) {
			// buildup
			int factor = view.infoBackground.getIntrinsicHeight() / (view.messagePopup.index / 3);
			// The bar starts fully above the screen and moves down factor pixels per frame: with
			// index 30 and a background 60 high, factor is 60 / 10 = 6 and offset runs -60, -54
			// and so on until scroll reaches 10. index must be at least 3, since index / 3 is the
			// divisor.
			offset = -((view.messagePopup.index / 3 - view.messagePopup.scroll) * factor);
		}

		view.infoBackground.setBounds(0, offset, view.infoBackground.getIntrinsicWidth() + 0,
				view.infoBackground.getIntrinsicHeight() + offset);
		view.infoBackground.draw(canvas);

		int tsize = (int) textPaint.getTextSize();
		Vector lines = view.messagePopup.lines;

		int nlines = lines.size();
		// maxlines is the text block's height in pixels, the line count times the text size; half
		// of it is subtracted so the block is centred on the bar, with each line centred
		// horizontally.
		int maxlines = lines.size() * tsize;
		int ypos = (int) (offset + 2 * density);

		for (int i = 0; i < nlines; i++) {
			String linestr = (String) lines.elementAt(i);
			int xppos = (int) (view.infoBackground.getIntrinsicWidth()
					/ 2 + 0 - textPaint.measureText(linestr) / 2);
			int yppos = ypos + view.infoBackground.getIntrinsicHeight() / 2 - (maxlines / 2)
					+ tsize * i;

			canvas.drawText(linestr, xppos, yppos, textPaint);
		}

		// scroll counts drawn frames, so the message stays for index + 1 frames before it is
		// removed.
		view.messagePopup.scroll++;
		if (view.messagePopup.scroll > view.messagePopup.index) {
			// message shown long enough, remove it
			view.dismissMessage();
		}
		
	}

	/** Sets the flag to allow thread stop */
	public final void requestHalt() {
		// Takes effect once the current pass ends; the caller does not wait for the thread to
		// finish.
		running = false;
	}
	
	/** Performs per-frame animation */
	@Override
	public final void run() {
		
		long timestamp = SystemClock.elapsedRealtime();
		int fcount = 0;
		// skip true means this pass draws. It starts true so the first frame is drawn, then takes
		// whatever tmr.throttle returns.
		boolean skip = true;
		
		// At start, control 0 is made visible once, recorded in controlVisibility, and the UI
		// thread is told through cmd 114.
		if (view.controlVisibility[0] == View.INVISIBLE) {
			view.controlVisibility[0] = View.VISIBLE;

			/* hand the visibility change over to the UI thread */ 
			final Message msg = handler.obtainMessage();
			final Bundle bun = new Bundle();
			bun.putInt("view", 0);
			bun.putInt("cmd", 114);
			bun.putInt("visibility", View.VISIBLE);
			msg.setData(bun);
			handler.sendMessage(msg);

		}

		OfflineFrameTimer tmr = new OfflineFrameTimer(view);

		while (running) {
			Canvas c = null;
			if (skip == true) {
				try {
					// lockCanvas(null) locks the whole surface; the finally block posts the frame
					// even when drawing threw, and is skipped when no canvas was obtained.
					c = surfaceHolder.lockCanvas(null);
					synchronized (surfaceHolder) {
						if (drawFrame(c) == false) {
							// A failed frame ends the loop after this pass.
							running = false;
						}
					}
					// Only drawn frames are counted, so passes that throttle skipped do not raise
					// the measured rate.
					fcount++;
				} catch (Exception e) {
					Log.e("error", "" + e.toString());
					e.printStackTrace(System.err);
				} finally {
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
			skip = tmr.throttle();

			long tnow = SystemClock.elapsedRealtime();
			// Once more than a second has passed, scaleFactor becomes frames per second: 55 frames
			// in 1100 ms give 50.
			if (tnow - timestamp > 1000) {

				view.scaleFactor = fcount * 1000 / ((double) tnow - timestamp);
				// Ten one-second samples are summed into betOffset, each truncated to an int; the
				// sample from the pass that averages is not added.
				if (view.pendingIndex < 10) {
					// collect data
					view.betOffset += (int)view.scaleFactor;
					view.pendingIndex++;
				} else {
					// calculate average
					view.betOffset = view.betOffset / view.pendingIndex;
					// The average times 9/20 sets the four step counts, and three times it sets
					// messageDuration: an average of 60 fps gives 27 steps and a duration of 180.
					view.stackLimit = view.stackSize = view.animationSteps = view.stepOffset = 
						(view.betOffset * 9) / 20;
					
					view.messageDuration = view.betOffset * 3;
					
								
					// Both accumulators are reset, so sampling starts over and the counts keep
					// following the frame rate.
					view.pendingIndex = 0;
					view.betOffset = 0;
				}

				timestamp = tnow;
				fcount = 0;

			}

		}
		
	}
	
}
