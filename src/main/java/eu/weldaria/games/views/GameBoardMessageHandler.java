/*
 * Turns messages whose Bundle carries an integer "cmd" into changes on the tournament board: chat
 * pane, log and balloon visibility, turn alerts, automatic blackjack moves, button state, the
 * tournament result panel and closing the activity. Each branch reads shared state under the lock
 * that guards it (chatLock for chat state, tableLock for the table, a button's own lock for its
 * fields), and mostly touches widgets after releasing it. Every widget is reached by casting the
 * view's context to GameBoardTour, so the handler needs a board hosted in that activity. Any
 * exception a branch throws is printed and that message is dropped.
 */
package eu.weldaria.games.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

import eu.weldaria.games.blackjack.GameApp;
import eu.weldaria.games.blackjack.GameBoardTour;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.utils.Utils;

import java.util.Vector;

/**
 * Class handling system messages coming from other components
 */
final class GameBoardMessageHandler extends Handler {

    /**
     * The board whose app locks, buttons and context every branch uses; set once in the
     * constructor.
     */
    final GameBoardViewTour boardView;

    GameBoardMessageHandler(final GameBoardViewTour view) {
        super();
        boardView = view;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // A message without "cmd" reads as 0, matches no branch and is ignored.
        final int i = msg.getData().getInt("cmd");
        try {
            // Chat opens: canChat is set and the chat state is copied under chatLock, so the
            // branch works on one snapshot even if another thread changes the state.
            if (i == 119) {
                int state;
                synchronized (boardView.app.chatLock) {
                    GameBoardTour.canChat = true;
                    state = GameBoardTour.state;
                }
                // The window close button appears only when chat is enabled on GameBoardTour, the
                // user is sitting and the chat state is not ready.
                if ((state != GameBoardTour.stateReady) && (GameBoardTour.chatEnabled) && (((GameBoardTour)(boardView.getContext())).sitting)) {
                    ((GameBoardTour)(boardView.getContext())).windowCloseButton.setVisibility(View.VISIBLE);
                }
                // The controls container is hidden, then one chat piece is shown by state: ready
                // shows the write box, sending shows the full pane and scrolls it to the end, and
                // any other state shows the balloons.
                if (boardView.app.chatEnabled) {
                    ((GameBoardTour)(boardView.getContext())).chatControlsContainer.setVisibility(View.GONE);
                    if (state == GameBoardTour.stateReady) {
                        ((GameBoardTour)(boardView.getContext())).chatWriteContainer.setVisibility(View.VISIBLE);
                    } else if (state == GameBoardTour.stateSending) {
                        ((GameBoardTour)(boardView.getContext())).chatContainer.setVisibility(View.VISIBLE);
                        ((GameBoardTour)(boardView.getContext())).chatScroll.post(new ScrollChatPaneRunnable(boardView));
                    } else {
                        ((GameBoardTour)(boardView.getContext())).chatBalloons.setVisibility(View.VISIBLE);
                    }
                }
            } else if (i == 120) {
                // A missing "is_ins" reads as false. This branch reverses the chat opening:
                // canChat is cleared and whichever chat piece the state had shown is hidden.
                final Boolean isInsurance = msg.getData().getBoolean("is_ins");
                int state;
                synchronized (boardView.app.chatLock) {
                    GameBoardTour.canChat = false;
                    state = GameBoardTour.state;
                }
                ((GameBoardTour)(boardView.getContext())).windowCloseButton.setVisibility(View.GONE);
                if (boardView.app.chatEnabled) {
                    if (state != GameBoardTour.stateReady) {
                        if (state == GameBoardTour.stateSending)
                            ((GameBoardTour)(boardView.getContext())).chatContainer.setVisibility(View.GONE);
                        else
                            ((GameBoardTour)(boardView.getContext())).chatBalloons.setVisibility(View.GONE);
                    }
                    // The chat log inside the controls shows only when the state is not waiting,
                    // the game state is 7 and this is not an insurance prompt; otherwise it is
                    // hidden.
                    if ((state != GameBoardTour.stateWaiting) && (boardView.app.getGameState() == 7) && (!isInsurance)) {
                        ((GameBoardTour)(boardView.getContext())).chatControlsContainer.setVisibility(View.VISIBLE);
                        ((GameBoardTour)(boardView.getContext())).chatControlsScroll.post(new ScrollChatLogRunnable(boardView));
                    } else {
                        ((GameBoardTour)(boardView.getContext())).chatControlsContainer.setVisibility(View.GONE);
                    }
                    // The turn alert (sound if enabled, otherwise a 1.5 second vibration if
                    // enabled) fires only in the ready state. Above game state 2 it fires with no
                    // seat check; at or below it, only when the current seat is in the table's
                    // players map.
                    if (state == GameBoardTour.stateReady) {
                        if (boardView.app.getGameState() > 2) {
                            if (boardView.app.soundEnabled) {
                                boardView.app.playSound(GameApp.SOUND_TURN);
                            } else if (boardView.app.vibrationEnabled) {
                                GameBoardTour.vibrator.vibrate(1500L);
                            }
                        } else {
                            synchronized (boardView.app.tableLock) {
                                // Players are keyed by the string form of the seat id.
                                if (boardView.app.table.players.containsKey("" + boardView.app.getCurrentSeat().seatId)) {
                                    if (boardView.app.soundEnabled) {
                                        boardView.app.playSound(GameApp.SOUND_TURN);
                                    } else if (boardView.app.vibrationEnabled) {
                                        GameBoardTour.vibrator.vibrate(1500L);
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (i == 126) {
                // The table connection was lost: the low-connectivity dialog shows until command
                // 116 dismisses it after the reconnect.
                ((GameBoardTour)(boardView.getContext())).progressDialog = (ProgressDialog) ((GameBoardTour)(boardView.getContext())).onCreateDialog(6);
                ((GameBoardTour)(boardView.getContext())).progressDialog.show();
            } else if (i == 118) {
                // Starts a TourResetTask for this board.
                new TourResetTask(boardView).execute(new Void[0]);
            } else if (i == 132) {
                // Decides whether the user's hand is played automatically or the controls are
                // drawn. The table reference is read under tableLock, then the dealer's cards go
                // into a fresh dealer Seat, so recalcTotal never alters the table's own dealer.
                Table location;
                synchronized (boardView.app.tableLock) {
                    location = boardView.app.table;
                }
                int phase = boardView.app.getGameState();
                final Seat dealerHand = new Seat(Seat.kindDealer);
                if ((location.dealer != null) && (location.dealer.handCards != null) && (location.dealer.handCards.length() > 0)) {
                    dealerHand.handCards = location.dealer.handCards;
                    dealerHand.recalcTotal(true);
                }
                synchronized (boardView.app.tableLock) {
                    String firstCard;
                    // Cards are two-character numeric codes, and the first is mapped with n % 13 +
                    // 1, so 13 or 26 give 1 and 10 gives 11. A non-numeric code throws
                    // NumberFormatException, which the outer catch prints.
                    if ((dealerHand.hardTotal == 21) && ((dealerHand.handCards != null) && (dealerHand.handCards.length() > 0)) &&
                            ((firstCard = dealerHand.handCards.substring(0, 2)) != null) &&
                            (Integer.parseInt(firstCard) % 13 + 1 != 1)) {
                        // dealer has 21 without a leading ace: nothing to do
                    } else if ((boardView.tbMe != null) && (boardView.tbMe.seatIndex == location.turnIndex)
                            && ((boardView.tbMe.hardTotal == 21) || (boardView.tbMe.softTotal == 21)) && (boardView.tbMe.handCards != null)
                            && (boardView.tbMe.handCards.length() == 4) && (boardView.tbMe.splitCards == null)) {
                        // Reached when the user holds the turn with a two-card 21 (four
                        // characters, hard or soft) and no split. If no insurance was taken, the
                        // hit list has exactly two entries, the dealer shows two cards and the
                        // dealer's hard total is 1, insurance is recorded as 2 and an insurance
                        // option is queued. Otherwise a stand option aimed at the user and owned
                        // by this table is queued.
                        if ((boardView.tbMe != null) && (boardView.tbMe.insurance == 0) && (location.dealer != null)
                                && (location.dealer.handCards != null) && (boardView.tbMe.hitList.size() == 2)
                                && (boardView.tbMe.splitCards == null) && (location.dealer.handCards.length() == 4)
                                && (location.dealer.hardTotal == 1)) {
                            ((Seat) boardView.app.table.seats.get("" + boardView.tbMe.seatIndex)).insurance = 2;
                            // insurance is set both on the table's seat entry and on tbMe,
                            // so the two agree whether or not they are the same object.
                            boardView.tbMe.insurance = 2;
                            final Option option = new Option(Option.codeInsurance);
                            option.setTarget(boardView.tbMe);
                            boardView.moveProcessor.enqueue(option);
                        } else {
                            final Option option = new Option(Option.codeStand);
                            option.setTarget(boardView.tbMe);
                            option.setOwner(location);
                            boardView.moveProcessor.enqueue(option);
                        }
                    } else {
                        // In every other case the controls are built for this table, the user's
                        // seat and the game state read earlier, still under tableLock.
                        boardView.createControls(location, boardView.tbMe, phase);
                    }
                }
            } else if (i == 133) {
                // Only view ids 20 (double) and 21 (split) are used. Any other id, including a
                // missing one read as 0, is ignored. standButton is the one that doubles and
                // hitButton the one that splits (see GameBoardViewTour.onTouchEvent).
                final int viewId = msg.getData().getInt("view");
                // A missing "state" reads as 0 and is stored as is.
                final int viewState = msg.getData().getInt("state");
                if (viewId == 20) {
                    //double button
                    synchronized (boardView.standButton.lock) {
                        boardView.standButton.state = viewState;
                    }
                } else if (viewId == 21) {
                    //split button
                    synchronized (boardView.hitButton.lock) {
                        boardView.hitButton.state = viewState;
                    }
                }
            } else if (i == 125) {
                // Only the static balanceText field changes here; no view is invalidated.
                GameBoardTour.balanceText = Utils.formatNumber(boardView.app.getCurrentSeat().score);
            } else if (i == 114) {
                // Sets one button's visibility by view id, with missing values reading as 0. Id 0
                // passes the value straight to setVisibility on the activity's exit button, so
                // there it must be one of View's visibility constants. Ids 1 to 12 store it in the
                // board button's field under that button's lock, and any other id is ignored.
                int viewId = msg.getData().getInt("view");
                int visibility = msg.getData().getInt("visibility");
                switch (viewId) {
                    case 0 : {//exit button
                        ((GameBoardTour)(boardView.getContext())).exitButton.setVisibility(visibility);
                        break;
                    } case 1 : {//clear button
                        synchronized (boardView.clearButton.lock) {
                            boardView.clearButton.visibility = visibility;
                        }
                        break;
                    } case 2 : {
                        synchronized (boardView.dealButton.lock) {
                            boardView.dealButton.visibility = visibility;
                        }
                        break;
                    }case 3 : {//chip button 1
                        synchronized (boardView.chip1Button.lock) {
                            boardView.chip1Button.visibility = visibility;
                        }
                        break;
                    }case 4 : {//chip button 2
                        synchronized (boardView.chip2Button.lock) {
                            boardView.chip2Button.visibility = visibility;
                        }
                        break;
                    }case 5 : {//chip button 3
                        synchronized (boardView.chip3Button.lock) {
                            boardView.chip3Button.visibility = visibility;
                        }
                        break;
                    }case 6 : {
                        synchronized (boardView.chip4Button.lock) {
                            boardView.chip4Button.visibility = visibility;
                        }
                        break;
                    }case 7 : {
                        synchronized (boardView.doubleButton.lock) {
                            boardView.doubleButton.visibility = visibility;
                        }
                        break;
                    }case 8 : {
                        synchronized (boardView.splitButton.lock) {
                            boardView.splitButton.visibility = visibility;
                        }
                        break;
                    }case 9 : {//hit button
                        synchronized (boardView.hitButton.lock) {
                            boardView.hitButton.visibility = visibility;
                        }
                        break;
                    }case 10 : {//stand button
                        synchronized (boardView.standButton.lock) {
                            boardView.standButton.visibility = visibility;
                        }
                        break;
                    }case 11 : {//insurance:yes button
                        synchronized (boardView.insYesButton.lock) {
                            boardView.insYesButton.visibility = visibility;
                        }
                        break;
                    }case 12 : {//insurance:no button
                        synchronized (boardView.insNoButton.lock) {
                            boardView.insNoButton.visibility = visibility;
                        }
                        break;
                    }default : {
                        break;
                    }
                }
            } else if (i == 127) {
                // invalidate is called while drawLock is held, so it waits for any other holder of
                // that lock.
                synchronized (boardView.app.drawLock) {
                    boardView.invalidate();
                }
            } else if (i == 150) {
                // Commands 150, 147, 148, 121 and 122 each finish the activity with the command
                // number as result code and an empty intent; 158 finishes with result 151 instead.
                final Intent resultIntent = new Intent();
                ((GameBoardTour)(boardView.getContext())).setResult(150, resultIntent);
                ((GameBoardTour)(boardView.getContext())).finish();
            } else if (i == 147) {
                final Intent resultIntent = new Intent();
                ((GameBoardTour)(boardView.getContext())).setResult(147, resultIntent);
                ((GameBoardTour)(boardView.getContext())).finish();
            } else if (i == 148) {
                final Intent resultIntent = new Intent();
                ((GameBoardTour)(boardView.getContext())).setResult(148, resultIntent);
                ((GameBoardTour)(boardView.getContext())).finish();
            } else if (i == 121) {
                final Intent resultIntent = new Intent();
                ((GameBoardTour)(boardView.getContext())).setResult(121, resultIntent);
                ((GameBoardTour)(boardView.getContext())).finish();
            } else if (i == 122) {
                final Intent resultIntent = new Intent();
                ((GameBoardTour)(boardView.getContext())).setResult(122, resultIntent);
                ((GameBoardTour)(boardView.getContext())).finish();
            } else if (i == 158) {
                final Intent resultIntent = new Intent();
                ((GameBoardTour)(boardView.getContext())).setResult(151, resultIntent);
                ((GameBoardTour)(boardView.getContext())).finish();
            } else if (i == 214) {
                // Fills and shows the tournament end panel. "wn" holds one user id or a
                // comma-separated list. With a list, the user is refunded if their id is in it;
                // with a single id, they win only if it matches. Null or non-numeric text means
                // neither. Example: "12,40" with user 40 sets refund, and "40" sets winner.
                boolean winner = false;
                boolean refund = false;
                String str = msg.getData().getString("wn");
                if (str != null && str.indexOf(",") != -1) {
                    // several winners: each of them gets the buy-in back
                    Vector parts = Utils.splitString(str, ",");
                    for (int j = 0; parts != null && j < parts.size(); j++) {
                        // Non-numeric parts are skipped before they are parsed, so new Long never
                        // receives them.
                        if ((Utils.isNumeric((String) parts.elementAt(j))) && (boardView.app.currentUserId == new Long((String) parts.elementAt(j)).longValue())) {
                            refund = true;
                        }
                    }
                } else if ((Utils.isNumeric(str)) && (boardView.app.currentUserId == new Long(str).longValue())) {
                    winner = true;
                }
                // The winner view shows the prize from the table's timeLimit field, followed by
                // the chips label, and sets tournamentWon on the app.
                if (winner) {
                    ((GameBoardTour)(boardView.getContext())).tourHeaderEndText.setVisibility(View.GONE);
                    ((GameBoardTour)(boardView.getContext())).tourHeaderWonText.setVisibility(View.VISIBLE);
                    ((GameBoardTour)(boardView.getContext())).winTextPrize.setVisibility(View.VISIBLE);
                    ((GameBoardTour)(boardView.getContext())).endText.setText(R.string.you_are_the_winner_of_this_tournament_you_have_won_a_total_of);
                    ((GameBoardTour)(boardView.getContext())).winTextPrize.setText(Utils.formatNumber(boardView.app.table.timeLimit) + " " +
                            boardView.getContext().getString(R.string._chips_));
                    if (boardView.app.soundEnabled) {
                        boardView.app.playSound(GameApp.SOUND_WIN);
                    }
                    boardView.app.tournamentWon = true;
                } else {
                    ((GameBoardTour)(boardView.getContext())).tourHeaderWonText.setVisibility(View.GONE);
                    ((GameBoardTour)(boardView.getContext())).tourHeaderEndText.setVisibility(View.VISIBLE);
                    ((GameBoardTour)(boardView.getContext())).winTextPrize.setVisibility(View.GONE);
                    if (refund) {
                        ((GameBoardTour)(boardView.getContext())).endText.setText(R.string.congratulations_you_got_your_buy_in_chips_back_for_being_among_the_winners_try_beating_all_other_players_next_time_to_get_the_whole_bonus_);
                    } else {
                        ((GameBoardTour)(boardView.getContext())).endText.setText(R.string.you_have_lost_the_tournament_you_can_always_join_more_tournaments_anytime_);
                    }
                }
                ((GameBoardTour)(boardView.getContext())).winContainer.setVisibility(View.VISIBLE);
                // The panel slides from one screen height above down to its place over one second,
                // speeding up as it goes.
                TranslateAnimation anim = new TranslateAnimation(0, 0, -GameBoardTour.screenHeight, 0);
                anim.setInterpolator(new AccelerateInterpolator(1.0f));
                anim.setDuration(1000);
                ((GameBoardTour)(boardView.getContext())).winContainer.startAnimation(anim);
            } else if (i == 116) {
                // If progressDialog is null, the exception is swallowed and nothing happens.
                try {
                    if (((GameBoardTour)(boardView.getContext())).progressDialog.isShowing()) {
                        ((GameBoardTour)(boardView.getContext())).progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
            } else if (i == 117) {
                try {
                    if (((GameBoardTour)(boardView.getContext())).progressDialog.isShowing()) {
                        ((GameBoardTour)(boardView.getContext())).progressDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                // After dismissing the dialog the same way as command 116, the activity finishes
                // with result 151.
                final Intent resultIntent = new Intent();
                ((GameBoardTour)(boardView.getContext())).setResult(151, resultIntent);
                ((GameBoardTour)(boardView.getContext())).finish();
            } else if (i == 135) {
                // Adds one chat line to both the chat pane and the controls log. A missing number
                // reads as 0 and a missing boolean as false.
                final String senderName = msg.getData().getString("sender_name");
                final String text = msg.getData().getString("string_msg");
                final Long senderId = msg.getData().getLong("sender_usr_id");
                final Boolean isInit = msg.getData().getBoolean("message_is_init");
                final Boolean isLastInit = msg.getData().getBoolean("message_is_last_init");
                // The sender name is HTML-escaped before it reaches Html.fromHtml, and
                // String.valueOf first turns a null name into "null". The message text is appended
                // as plain text, so markup in it is not interpreted.
                final String safeName = TextUtils.htmlEncode(String.valueOf(senderName));
                String str;
                int state;
                synchronized (boardView.app.chatLock) {
                    state = GameBoardTour.state;
                    // The user's own lines are labelled with the localized "me" string in green,
                    // other lines with the sender name in yellow.
                    if ((senderId != null) && (boardView.app.currentUserId == senderId.longValue())) {
                        ((GameBoardTour)(boardView.getContext())).chatText.append(Html.fromHtml("<font color='#009900'>" + boardView.getContext().getString(R.string.me_) + " </font>"));
                    } else {
                        ((GameBoardTour)(boardView.getContext())).chatText.append(Html.fromHtml("<font color='#ffff00'>" + safeName + ": </font>"));
                    }
                    ((GameBoardTour)(boardView.getContext())).chatText.append(text + "\n");
                    ((GameBoardTour)(boardView.getContext())).chatControlsText.append("\n");
                    // The controls log gets its newline before each entry, while the pane gets it
                    // after the text.
                    if ((senderId != null) && (boardView.app.currentUserId == senderId.longValue())) {
                        ((GameBoardTour)(boardView.getContext())).chatControlsText.append(Html.fromHtml("<font color='#009900'>" + boardView.getContext().getString(R.string.me_) + " </font>"));
                    } else {
                        ((GameBoardTour)(boardView.getContext())).chatControlsText.append(Html.fromHtml("<font color='#ffff00'>" + safeName + ": </font>"));
                    }
                    ((GameBoardTour)(boardView.getContext())).chatControlsText.append(text);
                }
                ((GameBoardTour)(boardView.getContext())).chatScroll.post(new ScrollChatPaneRunnable(boardView));
                ((GameBoardTour)(boardView.getContext())).chatControlsScroll.post(new ScrollChatLogRunnable(boardView));
                str = "()()" + "chat message received:" + text + ", sender_usr_id:" + ((long)senderId) + ", sender_name:" + senderName +
                    ", message_is_init:" + isInit + ", message_is_last_init:" + isLastInit;
                if (boardView.app.soundEnabled) {
                    // Live messages play the chat sound, but of the batch replayed at init only
                    // the last one does, so loading history sounds once.
                    if (isLastInit || !isInit) {
                        boardView.app.playSound(GameApp.SOUND_CHAT);
                    }
                }
                // In the waiting state the balloon and its close button are hidden and the
                // highlighted balloon is shown.
                if (state == GameBoardTour.stateWaiting) {
                    ((GameBoardTour)(boardView.getContext())).chatBalloonClose.setVisibility(View.GONE);
                    ((GameBoardTour)(boardView.getContext())).chatBalloon.setVisibility(View.GONE);
                    ((GameBoardTour)(boardView.getContext())).chatBalloonHighlight.setVisibility(View.VISIBLE);
                }
            } else if (i == 136) {
                // Appends a red connection notice: type 1 is "connected" and type 0 "disconnected"
                // for the named user, and type 2 is a nameless "connected" notice. Type 2 goes to
                // the chat pane only, with just a newline in the controls log. Any other type adds
                // only newlines to both.
                final Integer infoType = msg.getData().getInt("chat_info_type");
                final String s = msg.getData().getString("usr_name");
                final String safeName = TextUtils.htmlEncode(String.valueOf(s));
                int state;
                synchronized (boardView.app.chatLock) {
                    state = GameBoardTour.state;
                    if ((infoType != null) && (infoType == 1)) {
                        ((GameBoardTour)(boardView.getContext())).chatText.append(Html.fromHtml("<font color='red'>** " + safeName + " " +
                                boardView.getContext().getString(R.string._is_connected) + "</font>"));
                    } else if ((infoType != null) && (infoType == 0)) {
                        ((GameBoardTour)(boardView.getContext())).chatText.append(Html.fromHtml("<font color='red'>** " + safeName + " " + boardView.getContext().getString(R.string._is_disconnected) + "</font>"));
                    } else if ((infoType != null) && (infoType == 2)) {
                        ((GameBoardTour)(boardView.getContext())).chatText.append(Html.fromHtml("<font color='red'>** "+boardView.getContext().getString(R.string.connected)+"</font>"));
                    }
                    ((GameBoardTour)(boardView.getContext())).chatText.append("\n");
                    ((GameBoardTour)(boardView.getContext())).chatControlsText.append("\n");
                    if ((infoType != null) && (infoType == 1)) {
                        ((GameBoardTour)(boardView.getContext())).chatControlsText.append(Html.fromHtml("<font color='red'>** " + safeName + " " +
                                boardView.getContext().getString(R.string._is_connected) + "</font>"));
                    } else if ((infoType != null) && (infoType == 0)) {
                        ((GameBoardTour)(boardView.getContext())).chatControlsText.append(Html.fromHtml("<font color='red'>** " + safeName + " " + boardView.getContext().getString(R.string._is_disconnected) + "</font>"));
                    }
                }
                ((GameBoardTour)(boardView.getContext())).chatScroll.post(new ScrollChatPaneRunnable(boardView));
                ((GameBoardTour)(boardView.getContext())).chatControlsScroll.post(new ScrollChatLogRunnable(boardView));
                if (state == GameBoardTour.stateWaiting) {
                    ((GameBoardTour)(boardView.getContext())).chatBalloonClose.setVisibility(View.GONE);
                    ((GameBoardTour)(boardView.getContext())).chatBalloon.setVisibility(View.GONE);
                    ((GameBoardTour)(boardView.getContext())).chatBalloonHighlight.setVisibility(View.VISIBLE);
                }
            } else if (i == 128) {
                boardView.stopAll();
            } else if (i == 137) {
                // Both chat texts are cleared, skipping any not yet created, before a TourLoadTask
                // starts for this board.
                if (((GameBoardTour)(boardView.getContext())).chatText != null) {
                    ((GameBoardTour)(boardView.getContext())).chatText.setText("");
                }
                if (((GameBoardTour)(boardView.getContext())).chatControlsText != null) {
                    ((GameBoardTour)(boardView.getContext())).chatControlsText.setText("");
                }
                new TourLoadTask(boardView).execute(new Void[0]);
            } else if (i == 138) {
                // The disconnect notice goes only to the chat pane, followed by the chat sound if
                // enabled.
                int state;
                synchronized (boardView.app.chatLock) {
                    state = GameBoardTour.state;
                    ((GameBoardTour)(boardView.getContext())).chatText.append(Html.fromHtml("<font color='red'>** " +
                            boardView.getContext().getString(R.string.chat_is_disconnected) + "</font>"));
                    ((GameBoardTour)(boardView.getContext())).chatText.append("\n");
                }
                ((GameBoardTour)(boardView.getContext())).chatScroll.post(new ScrollChatPaneRunnable(boardView));
                if (boardView.app.soundEnabled) {
                    boardView.app.playSound(GameApp.SOUND_CHAT);
                }
                if (state == GameBoardTour.stateWaiting) {
                    ((GameBoardTour)(boardView.getContext())).chatBalloonClose.setVisibility(View.GONE);
                    ((GameBoardTour)(boardView.getContext())).chatBalloon.setVisibility(View.GONE);
                    ((GameBoardTour)(boardView.getContext())).chatBalloonHighlight.setVisibility(View.VISIBLE);
                }
                // The chat threads are stopped only after the notice is shown and the balloon is
                // updated; the balloon's close button connects again.
                boardView.stopThreads();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
