/*
 * Dispatches board messages by the integer cmd in each message's bundle, updating a GameBoardView
 * and the GameBoard activity that is its context. Drawn controls get their visibility or state
 * written under each control's own lock, while chat text, ad views and dialogs are Android views
 * changed directly. Chat and notice text goes into two panels, the upper chatText and the lower
 * chatTextControls, and each addition is followed by posted scrolls. GameBoard.currentState is
 * read under app.paused and table data under app.gameThread. Several commands end the activity
 * with a result code, and every branch runs inside one try, so a failure only drops that message.
 */
package eu.weldaria.games.views;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import eu.weldaria.games.blackjack.GameApp;
import eu.weldaria.games.blackjack.GameBoard;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.utils.Utils;

final class GameBoardHandler extends Handler {
    /**
     * Every activity-level widget is reached by casting this view's context to GameBoard, so a
     * view hosted elsewhere makes those branches throw into the outer catch.
     */
    final GameBoardView boardView;

    GameBoardHandler(GameBoardView gameboardview) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // every message is handled on that thread.
        super();
        boardView = gameboardview;
    }

    /**
     * String.valueOf turns a null name into the text null before escaping, and escaping keeps
     * markup in a user name from being read as HTML by Html.fromHtml.
     */
    private static String htmlText(String s) {
        return TextUtils.htmlEncode(String.valueOf(s));
    }

    @Override
    public final void handleMessage(Message message) {
        // A bundle without cmd yields 0, which matches no branch, so such a message does nothing.
        int command = message.getData().getInt("cmd");
        try {
            if (command == 114) {
                // Command 114: view ids 0 to 17 each name one control, and unknown ids fall to
                // default and change nothing; the visibility value is stored as given, with no
                // range check.
                int viewId = message.getData().getInt("view");
                int visibility = message.getData().getInt("visibility");
                switch (viewId) {
                    case 0:
                        // Drawn controls keep visibility in a plain field, and each write holds
                        // that control's own lock object.
                        synchronized (boardView.view0.lock) {
                            boardView.view0.visibility = visibility;
                        }
                        break;
                    case 1:
                        synchronized (boardView.view1.lock) {
                            boardView.view1.visibility = visibility;
                        }
                        break;
                    case 2:
                        synchronized (boardView.view2.lock) {
                            boardView.view2.visibility = visibility;
                        }
                        break;
                    case 3:
                        synchronized (boardView.view3.lock) {
                            boardView.view3.visibility = visibility;
                        }
                        break;
                    case 4:
                        ((GameBoard) boardView.getContext()).exitButton.setVisibility(visibility);
                        break;
                    case 5:
                        synchronized (boardView.clearButton.lock) {
                            boardView.clearButton.visibility = visibility;
                        }
                        break;
                    case 6:
                        synchronized (boardView.dealButton.lock) {
                            boardView.dealButton.visibility = visibility;
                        }
                        break;
                    case 7:
                        synchronized (boardView.chip1Button.lock) {
                            boardView.chip1Button.visibility = visibility;
                        }
                        break;
                    case 8:
                        synchronized (boardView.chip2Button.lock) {
                            boardView.chip2Button.visibility = visibility;
                        }
                        break;
                    case 9:
                        synchronized (boardView.chip3Button.lock) {
                            boardView.chip3Button.visibility = visibility;
                        }
                        break;
                    case 10:
                        synchronized (boardView.chip4Button.lock) {
                            boardView.chip4Button.visibility = visibility;
                        }
                        break;
                    case 11:
                        synchronized (boardView.doubleButton.lock) {
                            boardView.doubleButton.visibility = visibility;
                        }
                        break;
                    case 12:
                        synchronized (boardView.splitButton.lock) {
                            boardView.splitButton.visibility = visibility;
                        }
                        break;
                    case 13:
                        synchronized (boardView.hitButton.lock) {
                            boardView.hitButton.visibility = visibility;
                        }
                        break;
                    case 14:
                        synchronized (boardView.standButton.lock) {
                            boardView.standButton.visibility = visibility;
                        }
                        break;
                    case 15:
                        synchronized (boardView.insYesButton.lock) {
                            boardView.insYesButton.visibility = visibility;
                        }
                        break;
                    case 16:
                        synchronized (boardView.insNoButton.lock) {
                            boardView.insNoButton.visibility = visibility;
                        }
                        break;
                    case 17:
                        ((GameBoard) boardView.getContext()).starsImage.setVisibility(visibility);
                        break;
                    default:
                        break;
                }
            } else if (command == 133) {
                // Command 133: a missing view key reads 0 and matches neither id, and a missing
                // state key writes state 0.
                int viewType = message.getData().getInt("view");
                int viewState = message.getData().getInt("state");
                // Only 20 and 21 are mapped, to the double (standButton) and split (hitButton) states, as on
                // the tournament table; other values are ignored.
                if (viewType == 20) {
                    synchronized (boardView.standButton.lock) {
                        boardView.standButton.state = viewState;
                    }
                } else if (viewType == 21) {
                    synchronized (boardView.hitButton.lock) {
                        boardView.hitButton.state = viewState;
                    }
                }
            } else if (command == 135) {
                String senderName = message.getData().getString("sender_name");
                String stringMsg = message.getData().getString("string_msg");
                // getLong returns a primitive, so a missing sender id boxes to 0 and matches the
                // current user only when currentUserId is also 0.
                Long senderUserId = message.getData().getLong("sender_usr_id");
                // Missing flags read as false, which the sound check below treats as a live
                // message.
                Boolean isInit = message.getData().getBoolean("message_is_init");
                Boolean isLastInit = message.getData().getBoolean("message_is_last_init");
                int currentState = 0;
                // The state snapshot and all appends happen under app.paused, and the snapshot
                // later drives the balloon check outside the lock.
                synchronized (boardView.app.paused) {
                    currentState = GameBoard.currentState;
                    // The upper panel gets the prefix, then the message and a newline, so each
                    // entry ends its own line; own messages get a green me label, others the
                    // yellow escaped sender name.
                    if (senderUserId != null && boardView.app.currentUserId == senderUserId.longValue())
                        ((GameBoard) boardView.getContext()).chatText.append(Html.fromHtml(new StringBuilder("<font color='#009900'>").append(boardView.getContext().getString(R.string.me_)).append(" ").append("</font>").toString()));
                    else
                        ((GameBoard) boardView.getContext()).chatText.append(Html.fromHtml(new StringBuilder("<font color='#ffff00'>").append(htmlText(senderName)).append(": ").append("</font>").toString()));
                    ((GameBoard) boardView.getContext()).chatText.append((new StringBuilder(String.valueOf(stringMsg))).append("\n").toString());
                    ((GameBoard) boardView.getContext()).chatTextControls.append("\n");
                    // The lower panel puts the newline first, so its last entry has no trailing
                    // line break; in both panels the message body is appended as plain text, not
                    // through Html.fromHtml.
                    if (senderUserId != null && boardView.app.currentUserId == senderUserId.longValue())
                        ((GameBoard) boardView.getContext()).chatTextControls.append(Html.fromHtml(new StringBuilder("<font color='#009900'>").append(boardView.getContext().getString(R.string.me_)).append(" ").append("</font>").toString()));
                    else
                        ((GameBoard) boardView.getContext()).chatTextControls.append(Html.fromHtml(new StringBuilder("<font color='#ffff00'>").append(htmlText(senderName)).append(": ").append("</font>").toString()));
                    ((GameBoard) boardView.getContext()).chatTextControls.append(stringMsg);
                }
                ((GameBoard) boardView.getContext()).chatScroll.post(new MessageUpperPanelScroller(this));
                ((GameBoard) boardView.getContext()).chatScrollControls.post(new MessageLowerPanelScroller(this));
                // Sound plays for live messages and for the last of an initial batch; with three
                // history messages flagged init, only the one also flagged last_init plays.
                if (boardView.app.soundEnabled && (isLastInit.booleanValue() || !isInit.booleanValue()))
                    boardView.app.playSound(GameApp.SOUND_CHAT);
                // When seated, the balloon and its close button hide and the highlight shows
                // instead.
                if (currentState == GameBoard.STATE_SEATED) {
                    ((GameBoard) boardView.getContext()).chatBalloonClose.setVisibility(View.GONE);
                    ((GameBoard) boardView.getContext()).chatBalloon.setVisibility(View.GONE);
                    ((GameBoard) boardView.getContext()).chatBalloonHighlight.setVisibility(View.VISIBLE);
                }
            } else if (command == 136) {
                String usrName = message.getData().getString("usr_name");
                // Command 136: a missing chat_info_type reads 0 and produces the disconnected
                // notice; type 1 is connected with a name, type 2 a nameless connected line, and
                // any other value adds only the newline.
                Integer chatMessageType = Integer.valueOf(message.getData().getInt("chat_info_type"));
                int currentState = 0;
                synchronized (boardView.app.paused) {
                    currentState = GameBoard.currentState;
                    if (chatMessageType != null && chatMessageType.intValue() == 1)
                        ((GameBoard) boardView.getContext()).chatText.append(Html.fromHtml((new StringBuilder("<font color='red'>** ")).append(htmlText(usrName)).append(" ").append(boardView.getContext().getString(R.string._is_connected)).append("</font>").toString()));
                    else if (chatMessageType != null && chatMessageType.intValue() == 0)
                        ((GameBoard) boardView.getContext()).chatText.append(Html.fromHtml((new StringBuilder("<font color='red'>** ")).append(htmlText(usrName)).append(" ").append(boardView.getContext().getString(R.string._is_disconnected)).append("</font>").toString()));
                    else if (chatMessageType != null && chatMessageType.intValue() == 2)
                        ((GameBoard) boardView.getContext()).chatText.append(Html.fromHtml((new StringBuilder("<font color='red'>** ")).append(boardView.getContext().getString(R.string.connected)).append("</font>").toString()));
                    ((GameBoard) boardView.getContext()).chatText.append("\n");
                    ((GameBoard) boardView.getContext()).chatTextControls.append("\n");
                    // Only types 1 and 0 reach the lower panel, so a type 2 notice shows in the
                    // upper panel alone, though both panels still get the newline.
                    if (chatMessageType != null && chatMessageType.intValue() == 1)
                        ((GameBoard) boardView.getContext()).chatTextControls.append(Html.fromHtml((new StringBuilder("<font color='red'>** ")).append(htmlText(usrName)).append(" ").append(boardView.getContext().getString(R.string._is_connected)).append("</font>").toString()));
                    else if (chatMessageType != null && chatMessageType.intValue() == 0)
                        ((GameBoard) boardView.getContext()).chatTextControls.append(Html.fromHtml((new StringBuilder("<font color='red'>** ")).append(htmlText(usrName)).append(" ").append(boardView.getContext().getString(R.string._is_disconnected)).append("</font>").toString()));
                }
                ((GameBoard) boardView.getContext()).chatScroll.post(new NoticeUpperPanelScroller(this));
                ((GameBoard) boardView.getContext()).chatScrollControls.post(new NoticeLowerPanelScroller(this));
                // Notices play no sound, but they flag the balloon when seated, just as chat
                // messages do.
                if (currentState == GameBoard.STATE_SEATED) {
                    ((GameBoard) boardView.getContext()).chatBalloonClose.setVisibility(View.GONE);
                    ((GameBoard) boardView.getContext()).chatBalloon.setVisibility(View.GONE);
                    ((GameBoard) boardView.getContext()).chatBalloonHighlight.setVisibility(View.VISIBLE);
                }
            } else if (command == 138) {
                int currentState = 0;
                synchronized (boardView.app.paused) {
                    // Command 138: the chat-disconnected line goes to the upper panel only.
                    currentState = GameBoard.currentState;
                    ((GameBoard) boardView.getContext()).chatText.append(Html.fromHtml((new StringBuilder("<font color='red'>** ")).append(boardView.getContext().getString(R.string.chat_is_disconnected)).append("</font>").toString()));
                    ((GameBoard) boardView.getContext()).chatText.append("\n");
                }
                ((GameBoard) boardView.getContext()).chatScroll.post(new ScrollToBottomRunnable(this));
                // This sound has no init check and plays whenever sound is enabled.
                if (boardView.app.soundEnabled)
                    boardView.app.playSound(GameApp.SOUND_CHAT);
                if (currentState == GameBoard.STATE_SEATED) {
                    ((GameBoard) boardView.getContext()).chatBalloonClose.setVisibility(View.GONE);
                    ((GameBoard) boardView.getContext()).chatBalloon.setVisibility(View.GONE);
                    ((GameBoard) boardView.getContext()).chatBalloonHighlight.setVisibility(View.VISIBLE);
                }
                // Threads stop last, after the notice, sound and balloon updates have been issued.
                boardView.stopThreads();
            } else if (command == 119) {
                GameBoardView v = boardView;
                int c;
                // Command 119: chatEnabled is set and the state read in one locked step, so both
                // belong to the same moment.
                synchronized (v.app.paused) {
                    GameBoard.chatEnabled = true;
                    c = GameBoard.currentState;
                }
                // Ads show only outside the betting state, when chatAutoShow is on and the banner
                // is ready, and each ad view is null-checked first.
                if (c != GameBoard.STATE_BETTING) {
                    if (GameBoard.chatAutoShow && ((GameBoard) v.getContext()).bannerReady) {
                        if (((GameBoard) v.getContext()).adCloseButton != null)
                            ((GameBoard) v.getContext()).adCloseButton.setVisibility(View.VISIBLE);
                        if (((GameBoard) v.getContext()).adView != null)
                            ((GameBoard) v.getContext()).adView.setVisibility(View.VISIBLE);
                    }
                }
                // With chat info on, the lower controls panel hides and the state picks the chat
                // surface: betting shows the write box, chat shows the full panel scrolled down,
                // and any other state shows the balloons.
                if (v.app.chatInfoEnabled) {
                    ((GameBoard) v.getContext()).chatContainerControls.setVisibility(View.GONE);
                    if (c == GameBoard.STATE_BETTING)
                        ((GameBoard) v.getContext()).chatWriteContainer.setVisibility(View.VISIBLE);
                    else if (c == GameBoard.STATE_CHAT) {
                        ((GameBoard) v.getContext()).chatContainer.setVisibility(View.VISIBLE);
                        ((GameBoard) v.getContext()).chatScroll.post(new UpperPanelScroller(v));
                    } else
                        ((GameBoard) v.getContext()).chatBalloonsLayout.setVisibility(View.VISIBLE);
                }
            } else if (command == 120) {
                // Command 120: a missing is_ins key reads false; true keeps the lower controls
                // panel hidden.
                Boolean ins = Boolean.valueOf(message.getData().getBoolean("is_ins"));
                GameBoardView v = boardView;
                boolean i = ins.booleanValue();
                int c;
                synchronized (v.app.paused) {
                    GameBoard.chatEnabled = false;
                    c = GameBoard.currentState;
                }
                // Ads hide here with no condition, unlike command 119, which shows them only under
                // conditions.
                if (((GameBoard) v.getContext()).adCloseButton != null)
                    ((GameBoard) v.getContext()).adCloseButton.setVisibility(View.GONE);
                if (((GameBoard) v.getContext()).adView != null)
                    ((GameBoard) v.getContext()).adView.setVisibility(View.GONE);
                if (v.app.chatInfoEnabled) {
                    // Outside betting, the chat surface that 119 would show for this state is
                    // hidden again.
                    if (c != GameBoard.STATE_BETTING) {
                        if (c == GameBoard.STATE_CHAT)
                            ((GameBoard) v.getContext()).chatContainer.setVisibility(View.GONE);
                        else
                            ((GameBoard) v.getContext()).chatBalloonsLayout.setVisibility(View.GONE);
                    }
                    // The lower panel shows only when not seated, the game state is 7 and is_ins
                    // is false; a seated player in state 7, for example, gets it hidden.
                    if ((c != GameBoard.STATE_SEATED && v.app.getGameState() == 7) && !i) {
                        ((GameBoard) v.getContext()).chatContainerControls.setVisibility(View.VISIBLE);
                        ((GameBoard) v.getContext()).chatScrollControls.post(new LowerPanelScroller(v));
                    } else
                        ((GameBoard) v.getContext()).chatContainerControls.setVisibility(View.GONE);
                    if (c == GameBoard.STATE_BETTING) {
                        // Above state 2 the turn alert always plays. Otherwise it plays only if
                        // this player's id, as a string key, is in players.
                        if (v.app.getGameState() > 2) {
                            // Sound wins over vibration: the 1500 ms vibration runs only when
                            // sound is off and vibration on, and nothing runs when both are off.
                            if (v.app.soundEnabled)
                                v.app.playSound(GameApp.SOUND_TURN);
                            else if (v.app.vibrationEnabled)
                                GameBoard.vibrator.vibrate(1500L);
                        } else {
                            // players is read under gameThread, and its key is the seat id as a
                            // decimal string, so seat 3 looks up "3".
                            synchronized (v.app.gameThread) {
                                if (v.app.table.players.containsKey((new StringBuilder(String.valueOf(v.app.getCurrentSeat().seatId))).toString())) {
                                    if (v.app.soundEnabled)
                                        v.app.playSound(GameApp.SOUND_TURN);
                                    else if (v.app.vibrationEnabled)
                                        GameBoard.vibrator.vibrate(1500L);
                                }
                            }
                        }
                    }
                }
            } else if (command == 132) {
                Table table;
                // Command 132: the table reference is taken under gameThread.
                synchronized (boardView.app.gameThread) {
                    table = boardView.app.table;
                }
                // MAX_AWARDS holds the current game state, passed on to createControls.
                int MAX_AWARDS = boardView.app.getGameState();
                // The dealer's totals are worked out on a separate Seat built from the dealer's
                // card string; only a non-empty dealer hand is copied and totalled.
                Seat splitTemp = new Seat(Seat.kindActive);
                if (table.dealer != null && table.dealer.handCards != null && table.dealer.handCards.length() > 0) {
                    splitTemp.handCards = table.dealer.handCards;
                    splitTemp.recalcTotal(true);
                }
                synchronized (boardView.app.gameThread) {
                    boolean split = false;
                    boolean insurance = false;
                    boolean refund = false;
                    String firstCard;
                    // Cards are two-character codes, and the first is ranked as code % 13 + 1, so
                    // 13 ranks 1 and 05 ranks 6. A dealer hard total of 21 with a first rank other
                    // than 1 does nothing, and a non-numeric code throws into the outer catch.
                    if (splitTemp.hardTotal == 21 && splitTemp.handCards != null && splitTemp.handCards.length() > 0
                            && (firstCard = splitTemp.handCards.substring(0, 2)) != null && Integer.parseInt(firstCard) % 13 + 1 != 1) {
                        // 21 whose first card is not an ace: nothing to do
                    } else if (boardView.tbMe != null && boardView.tbMe.seatIndex == table.turnIndex && (boardView.tbMe.hardTotal == 21 || boardView.tbMe.softTotal == 21) && boardView.tbMe.handCards != null && boardView.tbMe.handCards.length() == 4 && boardView.tbMe.splitCards == null) {
                        // Split needs a 21-valued two-card hand with no split, insurance 0, and a
                        // two-card dealer totalling 1. Any other 21 asks for insurance.
                        if (boardView.tbMe != null && boardView.tbMe.insurance == 0 && table.dealer != null && table.dealer.handCards != null && boardView.tbMe.hitList.size() == 2 && boardView.tbMe.splitCards == null && table.dealer.handCards.length() == 4 && table.dealer.hardTotal == 1) {
                            // The flag names differ from the actions they lead to: split queues a
                            // codeInsurance option, insurance queues codeStand, and refund
                            // rebuilds the controls.
                            split = true;
                        } else {
                            insurance = true;
                        }
                    } else {
                        // Reached when the local seat is missing, is not on turn, has no 21, holds
                        // other than two cards (length 4), or is already split.
                        refund = true;
                    }
                    if (refund) {
                        // Controls are rebuilt for this table and seat from the game state.
                        boardView.createControls(table, boardView.tbMe, MAX_AWARDS);
                    } else if (split) {
                        // Seats are keyed by index as a string, so a missing seat throws here and
                        // nothing is queued.
                        Seat bs = (Seat) boardView.app.table.seats.get((new StringBuilder()).append(boardView.tbMe.seatIndex).toString());
                        // The table seat and the local seat are both marked insurance 2 before the
                        // request is sent.
                        bs.insurance = 2;
                        boardView.tbMe.insurance = bs.insurance;
                        Option r = new Option(Option.codeInsurance);
                        r.setTarget(boardView.tbMe);
                        // moveThread receives the option, whose target is the local seat.
                        boardView.moveThread.enqueue(r);
                    } else if (insurance) {
                        // This codeStand option gets the local seat as its target and the table as
                        // its owner.
                        Option r = new Option(Option.codeStand);
                        r.setTarget(boardView.tbMe);
                        r.setOwner(table);
                        boardView.moveThread.enqueue(r);
                    }
                }
            } else if (command == 116) {
                try {
                    // Command 116: any failure while dismissing, such as the dialog never having
                    // been created, is swallowed.
                    if (((GameBoard) boardView.getContext()).loadingDialog.isShowing())
                        ((GameBoard) boardView.getContext()).loadingDialog.dismiss();
                } catch (Exception e) {

                }
            } else if (command == 117) {
                // Command 117 does the same dismissal, then ends the activity with result 0 and an
                // empty intent.
                try {
                    if (((GameBoard) boardView.getContext()).loadingDialog.isShowing())
                        ((GameBoard) boardView.getContext()).loadingDialog.dismiss();
                } catch (Exception e) {

                }
                Intent houseIntent = new Intent();
                ((GameBoard) boardView.getContext()).setResult(0, houseIntent);
                ((GameBoard) boardView.getContext()).finish();
            } else if (command == 158) {
                Intent pulseIntent = new Intent();
                // Command 158 returns result 158 with the current table id under table_id.
                pulseIntent.putExtra("table_id", boardView.app.tableId);
                ((GameBoard) boardView.getContext()).setResult(158, pulseIntent);
                ((GameBoard) boardView.getContext()).finish();
            } else if (command == 149) {
                // Star tiers by level: below 10 iron, below 28 bronze, below 118 silver, below 298
                // gold, otherwise platinum; level 28 therefore gets silver and 297 gold.
                if (boardView.app.getCurrentSeat().level < 10) {
                    // Each tier sets both the drawable the board paints and the activity's star
                    // image.
                    boardView.expStarDrawable = boardView.getResources().getDrawable(R.drawable.exp_star_iron);
                    ((GameBoard) boardView.getContext()).starsImage.setImageResource(R.drawable.star_iron);
                } else if (boardView.app.getCurrentSeat().level < 28) {
                    boardView.expStarDrawable = boardView.getResources().getDrawable(R.drawable.exp_star_bronze);
                    ((GameBoard) boardView.getContext()).starsImage.setImageResource(R.drawable.star_bronze);
                } else if (boardView.app.getCurrentSeat().level < 118) {
                    boardView.expStarDrawable = boardView.getResources().getDrawable(R.drawable.exp_star_silver);
                    ((GameBoard) boardView.getContext()).starsImage.setImageResource(R.drawable.star_silver);

                } else if (boardView.app.getCurrentSeat().level < 298) {
                    boardView.expStarDrawable = boardView.getResources().getDrawable(R.drawable.exp_star_gold);
                    ((GameBoard) boardView.getContext()).starsImage.setImageResource(R.drawable.star_gold);

                } else {
                    boardView.expStarDrawable = boardView.getResources().getDrawable(R.drawable.exp_star_platinum);
                    ((GameBoard) boardView.getContext()).starsImage.setImageResource(R.drawable.star_platinum);

                }
            } else if (command == 125) {
                // Command 125 writes the formatted level into a static field on GameBoard.
                GameBoard.userLevelText = Utils.formatNumber(boardView.app.getCurrentSeat().level);
                // Once the level reaches 5 and ppaCompleted is false, a() then b() run; the flag
                // is then set in memory and saved under is_ppa_completed, so later messages skip
                // both calls.
                if (!boardView.app.ppaCompleted && boardView.app.getCurrentSeat().level >= 5L) {
                    com.tapjoy.g.a();

                    com.tapjoy.g.b("YOUR_TAPJOY_ACTION_ID");

                    boardView.app.ppaCompleted = true;
                    boardView.app.savePreference("is_ppa_completed", true);

                }
            } else if (command == 123) {
                // Command 123 plays the alert if sound is enabled, then runs the score badge
                // through runOnUiThread.
                if (boardView.app.soundEnabled)
                    boardView.app.playSound(GameApp.SOUND_ALERT);
                ScoreBadgeRunnable scoreBadge = new ScoreBadgeRunnable(this);
                ((GameBoard) boardView.getContext()).runOnUiThread(scoreBadge);
            } else if (command == 127) {
                // The redraw runs only while the table lock is held.
                synchronized (boardView.app.tableLock) {
                    boardView.invalidate();
                }
            } else if (command == 121) {
                // Commands 121, 122 and 148 finish the activity with a result code equal to the
                // command and an empty intent.
                Intent autoJoinIntent = new Intent();
                ((GameBoard) boardView.getContext()).setResult(121, autoJoinIntent);
                ((GameBoard) boardView.getContext()).finish();
            } else if (command == 122) {
                Intent splashIntent = new Intent();
                ((GameBoard) boardView.getContext()).setResult(122, splashIntent);
                ((GameBoard) boardView.getContext()).finish();

            } else if (command == 148) {
                Intent menuIntent = new Intent();
                ((GameBoard) boardView.getContext()).setResult(148, menuIntent);
                ((GameBoard) boardView.getContext()).finish();

            } else if (command == 126) {
                // The connection was lost: the re-establishing dialog shows until command 116
                // dismisses it after the reconnect.
                ((GameBoard) boardView.getContext()).loadingDialog = (ProgressDialog) ((GameBoard) boardView.getContext()).onCreateDialog(6);
                ((GameBoard) boardView.getContext()).loadingDialog.show();
            } else if (command == 118) {
                // Command 118 hands the reload to a new ReloadBoardTask started with execute.
                ReloadBoardTask reloadTask = new ReloadBoardTask(boardView);
                reloadTask.execute();
            } else if (command == 128) {
                // Command 128 delegates entirely to stopAll.
                boardView.stopAll();
            } else if (command == 137) {
                // Command 137 empties both chat panels, each only if present, before starting a
                // DelayedRefreshTask.
                if (((GameBoard) boardView.getContext()).chatText != null)
                    ((GameBoard) boardView.getContext()).chatText.setText("");
                if (((GameBoard) boardView.getContext()).chatTextControls != null)
                    ((GameBoard) boardView.getContext()).chatTextControls.setText("");

                DelayedRefreshTask refreshTask = new DelayedRefreshTask(boardView);
                refreshTask.execute();
            }
        } catch (Exception e) {
            // A failure anywhere skips the rest of that command's steps, and later messages are
            // still handled.
            e.printStackTrace();
        }
    }
}
