/*
 * Keeps a blackjack table view in step with a game server from a background thread. run() first
 * syncs a network clock if no time server has answered yet, then connect opens a TLS socket and
 * sends an open command, readInitialTable turns the first reply into a full snapshot, and
 * readResponse loops over later lines. Each table line is split on '|' and fed to
 * applyTableSnapshot or applyTableState, which rebuild seats, dealer and card tiles and move the
 * app's game state. The table is read and written while holding app.gameThread, and screen-level
 * actions go out as Handler messages carrying an int "cmd".
 */
package eu.weldaria.games.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import eu.weldaria.games.blackjack.GameApp;
import eu.weldaria.games.blackjack.GameBoard;
import eu.weldaria.games.blackjack.GameBoardTour;
import eu.weldaria.games.blackjack.R;
import eu.weldaria.games.blackjack2.Option;
import eu.weldaria.games.blackjack2.Seat;
import eu.weldaria.games.blackjack2.Table;
import eu.weldaria.games.blackjack2.Tile;
import eu.weldaria.games.utils.NtpClock;
import eu.weldaria.games.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.Vector;

import javax.net.ssl.SSLSocketFactory;

/**
 * Used once per connection: start() runs run(), which connects, reads until stopped or failed,
 * then closes the socket streams.
 */
public final class BoardSyncThread extends Thread {
    /**
     * The view whose fields this thread shares: socket, reader, writer, the own seat tbMe, the
     * image loader, seat visibility and timers.
     */
    private GameBoardView boardView;
    /**
     * Checked only between reads, so requestStop takes effect once the current readLine returns,
     * at the latest after the 3-second socket timeout set in connect.
     */
    private boolean running = true;
    /**
     * Set only when readResponse returns false; it selects the reconnect messages at the end of
     * run rather than a plain close.
     */
    private boolean connectionLost = false;
    /**
     * Receives most of this thread's "cmd" messages; a few in run go through boardView.handler
     * instead.
     */
    private Handler handler;

    public BoardSyncThread(GameBoardView boardView, Handler h) {
        this.boardView = boardView;
        this.handler = h;
    }

    /**
     * Call sites still build their strings, because Java evaluates arguments before the call.
     */
    private void debugLog(String s) {
        // debug output disabled
    }

    /**
     * Rebuilds seats, dealer and tiles from one update while choosing at most two animations, mv1
     * and mv2, from the first comma-separated field of rawSeats. Tokens 0 to 7 are table fields
     * already applied by readResponse, and each later token is one seat. The caller holds
     * app.gameThread, and any exception here, such as an odd-length card string, makes
     * readResponse end the read loop.
     */
    private void applyTableState(Table table, Vector tokens, int state) {
        Option mv1 = null;
        Option mv2 = null;

        // Once the dealer's hidden card has been revealed, later updates are ignored until
        // readResponse sees a different dealerId and clears this flag.
        if (!table.dealerRevealed) {
            if (table.rawSeats != null) {
                // Only the first field picks the move; a second field matters only after a hit,
                // where it adds a dealer play.
                Vector params = Utils.splitString(table.rawSeats, ",");

                // An "fc:" field asks for the dealing animation, which is dropped below if any
                // stored seat already has tiles.
                if (((String) params.elementAt(0)).startsWith("fc:")) {
                    mv1 = new Option(Option.codeDeal);

                    boolean tilesDealt = false;

                    // Seats are keyed by their slot index as a string, "0" up to seatTotal - 1.
                    for (int i = 0; i < table.seatTotal; i++) {
                        if (table.seats.get("" + i) != null) {
                            Seat seat = (Seat) table.seats.get("" + i);

                            if (seat.hitList.size() > 0) {
                                tilesDealt = true;
                                break;
                            }
                        }
                    }

                    // cards are already on the table: nothing to animate
                    if (tilesDealt) {
                        mv1 = null;
                        mv2 = null;
                    }
                } else if (((String) params.elementAt(0)).startsWith("ht")) {
                    // The text after the first four characters is split on '_': a field "ht2:3_x"
                    // yields "3" as the seat key and "x" as the tag, and the third character picks
                    // the hand below.
                    Vector params2 = Utils.splitString(
                            ((String) params.elementAt(0)).substring(4, ((String) params.elementAt(0)).length()),
                            "_"
                    );

                    debugLog("GameBoardView...................................2:" + (String) params.elementAt(0));

                    if (params2 != null && params2.size() == 2) {
                        Seat seat = null;

                        seat = (Seat) table.seats.get((String) params2.elementAt(0));

                        // Only a hit by another player is animated; a hit on the own seat or an
                        // unknown seat falls back to a dealer play when "mp:" appears anywhere in
                        // rawSeats.
                        if (seat != null && (this.boardView.tbMe == null || this.boardView.tbMe.seatIndex != seat.seatIndex)) {
                            mv1 = new Option(Option.codeSeatHit);

                            if (((String) params.elementAt(0)).startsWith("ht1")) {
                                // Health selects which hand gets the new card: 1 animates the last
                                // main-hand tile and 2 the last split-hand tile in the loops
                                // below.
                                seat.health = 1;
                            } else {
                                seat.health = 2;
                            }

                            mv1.setOwner(table);
                            mv1.setTarget(seat);
                            mv1.setTag((String) params2.elementAt(1));

                            // Exactly two comma fields after a hit add a dealer play as the second
                            // move.
                            if (params.size() == 2) {
                                mv2 = new Option(Option.codeDealerPlay);
                                mv2.setOwner(table);
                            }
                        } else {
                            if (table.rawSeats.indexOf("mp:") != -1) {
                                mv1 = new Option(Option.codeDealerPlay);
                                mv1.setOwner(table);
                            }
                        }
                    } else {
                        // A hit field that does not split into exactly two parts is treated like
                        // the own-seat case.
                        if (table.rawSeats.indexOf("mp:") != -1) {
                            mv1 = new Option(Option.codeDealerPlay);
                            mv1.setOwner(table);
                        }
                    }
                } else if (((String) params.elementAt(0)).startsWith("mp:")) {
                    // A field starting with "mp:" alone triggers the dealer reveal and payout
                    // further down.
                    mv1 = new Option(Option.codeDealerPlay);
                    mv1.setOwner(table);
                } else if (((String) params.elementAt(0)).startsWith("sp:")) {
                    // The rest of the field after "sp:" is the seat key, so "sp:2" targets the
                    // seat stored under "2".
                    Seat seat = (Seat) table.seats.get(
                            ((String) params.elementAt(0)).substring(3, ((String) params.elementAt(0)).length())
                    );

                    if (seat != null) {
                        mv1 = new Option(Option.codeSeatSplit);
                        mv1.setTarget(seat);
                        mv1.setOwner(table);
                    }
                }
            }

            if (mv1 != null) {
                debugLog("GameBoardView...................................mv1.mode:" + mv1.level);
            }

            if (mv2 != null) {
                debugLog("GameBoardView...................................mv2.mode:" + mv2.level);
            }

            // Marks which of five slots appear in this update; the fixed size means a seatIndex
            // above 4 throws and slots beyond five are never checked.
            int seatIdsList[] = new int[5];
            boolean iamHere = false;

            // Tokens from index 8 on each describe one seat or the dealer.
            for (int q = 8; q < tokens.size(); q++) {
                Seat seat = Seat.fromString((String) tokens.elementAt(q));

                // A seatIndex of -1 marks a token without a slot; the dealer token has it, so it
                // gets no tiles and no slot mark.
                if (seat.seatIndex != -1) {
                    // An avatar is queued only when none is stored for this seatId yet.
                    if (this.boardView.imageLoader.images.get("" + seat.seatId) == null) {
                        this.boardView.imageLoader.queueImage(seat.seatId);
                    }

                    // handCards is a run of two-character card codes; the loop takes two at a time
                    // with k as the 1-based position, so six characters give tiles at k = 1, 2 and
                    // 3. The length must be even.
                    if (seat.handCards != null) {
                        String c = seat.handCards;
                        int k = 1;

                        while (true) {
                            if (c.length() <= 0) {
                                break;
                            }

                            String t = c.substring(0, 2);

                            int twoTilesFaced = 0;

                            // While dealing, a seat with exactly two cards gets no tiles here; the
                            // dealing loop further down builds them in round order.
                            if (mv1 == null || mv1.level != Option.codeDeal || seat.handCards.length() != 4) {
                                // Only the last main-hand card of the hitting seat is built with
                                // true as the third argument, like the dealt cards below; every
                                // other existing card uses false.
                                if (mv1 != null && mv1.level == Option.codeSeatHit && c.length() == 2 && mv1.target.seatId == seat.seatId && mv1.target.health == 1) {
                                    Tile tile = new Tile(
                                            table,
                                            seat,
                                            true,
                                            t,
                                            1,
                                            k,
                                            GameBoard.screenWidth,
                                            table.seatPositions[seat.seatIndex][0],
                                            table.seatPositions[seat.seatIndex][1],
                                            this.boardView.coveredIcon.getIntrinsicWidth(),
                                            this.boardView.coveredIcon.getIntrinsicHeight(),
                                            this.boardView.getContext(),
                                            (Integer) this.boardView.cardImageMap.get(t),
                                            twoTilesFaced,
                                            this.boardView.animSteps
                                    );

                                    seat.hitList.add(tile);
                                    k++;
                                } else {
                                    Tile tile = new Tile(
                                            table,
                                            seat,
                                            false,
                                            t,
                                            1,
                                            k,
                                            GameBoard.screenWidth,
                                            table.seatPositions[seat.seatIndex][0],
                                            table.seatPositions[seat.seatIndex][1],
                                            this.boardView.coveredIcon.getIntrinsicWidth(),
                                            this.boardView.coveredIcon.getIntrinsicHeight(),
                                            this.boardView.getContext(),
                                            (Integer) this.boardView.cardImageMap.get(t),
                                            twoTilesFaced,
                                            this.boardView.animSteps
                                    );

                                    seat.hitList.add(tile);

                                    k++;
                                }
                            }

                            // Stops after the last pair instead of cutting an empty string.
                            if (c.length() == 2) {
                                break;
                            }

                            c = c.substring(2, c.length());
                        }
                    }

                    if (seat.splitCards != null) {
                        String c = seat.splitCards;
                        int k = 1;

                        while (true) {
                            if (c.length() <= 0) {
                                break;
                            }

                            String t = c.substring(0, 2);

                            Tile tile = null;

                            // Right after a split, when each hand holds one card, the split card
                            // is built at position 2 and finished at once instead of being left to
                            // animate.
                            if (mv1 != null && mv1.level == Option.codeSeatSplit && seat.seatId == mv1.target.seatId && seat.handCards.length() == 2 && seat.splitCards.length() == 2) {
                                tile = new Tile(
                                        table,
                                        seat,
                                        true,
                                        t,
                                        1,
                                        2,
                                        GameBoard.screenWidth,
                                        table.seatPositions[seat.seatIndex][0],
                                        table.seatPositions[seat.seatIndex][1],
                                        this.boardView.coveredIcon.getIntrinsicWidth(),
                                        this.boardView.coveredIcon.getIntrinsicHeight(),
                                        this.boardView.getContext(),
                                        (Integer) this.boardView.cardImageMap.get(t),
                                        0,
                                        this.boardView.animSteps
                                );

                                tile.finish();
                            } else if (mv1 != null && mv1.level == Option.codeSeatHit && c.length() == 2 && mv1.target.seatId == seat.seatId && mv1.target.health == 2) {

                                // A hit on the split hand marks the last split card in the same
                                // way as a main-hand hit.
                                tile = new Tile(
                                        table,
                                        seat,
                                        true,
                                        t,
                                        2,
                                        k,
                                        GameBoard.screenWidth,
                                        table.seatPositions[seat.seatIndex][0],
                                        table.seatPositions[seat.seatIndex][1],
                                        this.boardView.coveredIcon.getIntrinsicWidth(),
                                        this.boardView.coveredIcon.getIntrinsicHeight(),
                                        this.boardView.getContext(),
                                        (Integer) this.boardView.cardImageMap.get(t),
                                        0,
                                        this.boardView.animSteps
                                );

                                k++;
                            } else {
                                tile = new Tile(
                                        table,
                                        seat,
                                        false,
                                        t,
                                        2,
                                        k,
                                        GameBoard.screenWidth,
                                        table.seatPositions[seat.seatIndex][0],
                                        table.seatPositions[seat.seatIndex][1],
                                        this.boardView.coveredIcon.getIntrinsicWidth(),
                                        this.boardView.coveredIcon.getIntrinsicHeight(),
                                        this.boardView.getContext(),
                                        (Integer) this.boardView.cardImageMap.get(t),
                                        0,
                                        this.boardView.animSteps
                                );

                                k++;
                            }

                            seat.splitList.add(tile);

                            if (c.length() == 2) {
                                break;
                            }

                            c = c.substring(2, c.length());
                        }
                    }

                    // Only slots set here survive the clean-up loop below.
                    seatIdsList[seat.seatIndex] = 1;
                }

                // The dealer is recognised by seatId 0 with no slot; it becomes table.dealer and
                // skips the balance math and both seat maps.
                if (seat.seatId == 0 && seat.seatIndex == -1) {
                    //it is dealer
                    seat.kind = Seat.kindDealer;

                    table.dealer = seat;

                    continue;
                }

                // The current user's seat, matched by user id.
                if (seat.seatId == this.boardView.app.currentUserId) {
                    // In app states 4 and 11 the user's deadline is set and chipUnit shrinks to a
                    // smaller positive balance: with chipUnit 100 and balance 40 both the unit and
                    // its text become 40.
                    if (state == 4 || state == 11) {
                        seat.deadline = table.deckTime;

                        if (seat.balance > 0 && seat.balance < GameBoardTour.chipUnit) {
                            GameBoardTour.chipUnit = seat.balance;
                            GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
                        }
                    }

                    // In state 7 the user's deadline is set only when the turn index equals the
                    // user's slot.
                    if (state == 7) {
                        if (table.turnIndex == seat.seatIndex) {
                            seat.deadline = table.deckTime;
                        }
                    }

                    // The parsed seat replaces tbMe, so a doubleBet of 1 on the previous object is
                    // copied onto the new one; without it the flag would reset on every update.
                    boolean pinned = false;

                    if (this.boardView.tbMe != null && this.boardView.tbMe.doubleBet == 1) {
                        pinned = true;
                    }

                    this.boardView.tbMe = seat;

                    if (pinned == true) {
                        this.boardView.tbMe.doubleBet = 1;
                    }

                    iamHere = true;

                    // Seeing the user seated clears the pending seat list.
                    table.pendingSeats.clear();
                } else if (table.stage == Table.stagePlay && seat.seatIndex == table.turnIndex) {
                    // For other seats a deadline is set for the seat whose turn it is in the play
                    // stage, and for every seat in the deal or done stage.
                    seat.deadline = table.deckTime;
                } else if (table.stage == Table.stageDeal) {
                    seat.deadline = table.deckTime;
                } else if (table.stage == Table.stageDone) {
                    seat.deadline = table.deckTime;
                }

                // For kinds above 2 the shown balance excludes stakes on the table. With balance
                // 1000, bet 100, a split and insurance 1: 1000 - 100 - 100 - 50 = 750, and betText
                // shows 250. The half bet uses integer division, so a bet of 25 adds 12.
                if (seat.kind > 2) {
                    seat.balance -= seat.bet;

                    if (seat.splitCards != null) {
                        seat.balance -= seat.bet;
                    }

                    if (seat.insurance == 1) {
                        seat.balance -= seat.bet / 2;
                    }

                    seat.balanceText = Utils.formatNumber(seat.balance);

                    long amount = seat.bet;

                    if (seat.splitCards != null) {
                        amount += seat.bet;
                    }

                    if (seat.insurance == 1) {
                        amount += seat.bet / 2;
                    }

                    seat.betText = Utils.formatNumber(amount);
                }

                // Each seat is stored twice, by slot index in seats and by player id in players.
                table.seats.put("" + seat.seatIndex, seat);
                table.players.put("" + seat.seatId, seat);
            }

            // Uses table.dealer as set by the loop above or left from an earlier update; no dealer
            // at all makes this throw.
            String codes = table.dealer.handCards;
            if (codes != null) {
                int k = 1;
                while (true) {
                    if (codes.length() <= 0) {
                        break;
                    }
                    String t = codes.substring(0, 2);

                    // Same rule as for seats: a two-card dealer hand is left to the dealing loop.
                    if (mv1 == null || mv1.level != Option.codeDeal || table.dealer.handCards.length() != 4) {
                        Tile tile = null;

                        // With exactly two cards the second is drawn covered, with code "-1" and
                        // image -1; once the dealer holds three or more cards all of them are face
                        // up.
                        if (k == 2 && table.dealer.handCards.length() == 4) {
                            t = "-1";

                            int twoTilesFaced = 0;

                            tile = new Tile(
                                    table,
                                    table.dealer,
                                    false,
                                    t,
                                    1,
                                    k,
                                    GameBoard.screenWidth,
                                    table.dealerPosition[0],
                                    table.dealerPosition[1],
                                    this.boardView.coveredIcon.getIntrinsicWidth(),
                                    this.boardView.coveredIcon.getIntrinsicHeight(),
                                    this.boardView.getContext(),
                                    -1,
                                    twoTilesFaced,
                                    this.boardView.animSteps
                            );

                            k++;
                        } else {
                            int twoTilesFaced = 0;

                            tile = new Tile(
                                    table,
                                    table.dealer,
                                    false,
                                    t,
                                    1,
                                    k,
                                    GameBoard.screenWidth,
                                    table.dealerPosition[0],
                                    table.dealerPosition[1],
                                    this.boardView.coveredIcon.getIntrinsicWidth(),
                                    this.boardView.coveredIcon.getIntrinsicHeight(),
                                    this.boardView.getContext(),
                                    (Integer) this.boardView.cardImageMap.get(t),
                                    twoTilesFaced,
                                    this.boardView.animSteps);

                            k++;
                        }

                        table.dealer.hitList.add(tile);
                    }

                    if (codes.length() == 2) {
                        break;
                    }

                    codes = codes.substring(2, codes.length());
                }
            }


            // Slots missing from this update are removed; empty slots are then hidden while the
            // user has a seat and shown while not, calling setSeatState only when the state
            // changes.
            for (int i = 0; i < seatIdsList.length && i < table.seatTotal; i++) {
                if (seatIdsList[i] == 0) {
                    if (table.seats.get("" + i) != null) {
                        table.seats.remove("" + i);
                    }
                }

                if (iamHere && table.seats.get("" + i) == null && this.boardView.seatStates[i] == View.VISIBLE) {
                    this.boardView.setSeatState(i, View.INVISIBLE);
                } else if (!iamHere && table.seats.get("" + i) == null && this.boardView.seatStates[i] == View.INVISIBLE) {
                    this.boardView.setSeatState(i, View.VISIBLE);
                }
            }

            // q counts cards in dealing order; each dealt tile gets q * chipSpacing as its offset
            // argument, so the value grows by one spacing per card.
            int q = 0;

            if (mv1 != null && mv1.level == Option.codeDeal) {
                // Two rounds: round 1 gives each marked slot with two cards its first card and
                // then the dealer's first; round 2 does the same with the second cards and the
                // dealer's covered card. With seats 0 and 2 and a two-card dealer, q runs 0 and 1
                // for the seats, 2 for the dealer, then 3, 4 and 5.
                for (int k = 1; k <= 2; k++) {
                    for (int i = 0; i < seatIdsList.length && i < table.seatTotal; i++) {
                        if (seatIdsList[i] == 1) {
                            if (table.seats.containsKey("" + i)) {
                                Seat seat = (Seat) table.seats.get("" + i);

                                if (seat.handCards != null && seat.handCards.length() == 4) {
                                    String t;
                                    Tile tile = null;
                                    if (k == 1) {
                                        t = seat.handCards.substring(0, 2);

                                        tile = new Tile(table, seat, true, t, 1, k, GameBoard.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.boardView.coveredIcon.getIntrinsicWidth(), this.boardView.coveredIcon.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.cardImageMap.get(t), q * this.boardView.chipSpacing, this.boardView.animSteps);
                                    } else {
                                        t = seat.handCards.substring(2, 4);
                                        tile = new Tile(table, seat, true, t, 1, k, GameBoard.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.boardView.coveredIcon.getIntrinsicWidth(), this.boardView.coveredIcon.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.cardImageMap.get(t), q * this.boardView.chipSpacing, this.boardView.animSteps);
                                    }

                                    seat.hitList.add(tile);

                                    q++;
                                }

                                if (k == 2) {
                                    table.seats.put("" + seat.seatIndex, seat);
                                }
                            }
                        }
                    }

                    if (table.dealer != null && table.dealer.handCards != null && table.dealer.handCards.length() == 4) {
                        String t = null;

                        Tile tile = null;

                        if (k == 1) {
                            t = table.dealer.handCards.substring(0, 2);

                            tile = new Tile(table, table.dealer, true, t, 1, k, GameBoard.screenWidth, table.dealerPosition[0], table.dealerPosition[1], this.boardView.coveredIcon.getIntrinsicWidth(), this.boardView.coveredIcon.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.cardImageMap.get(t), q * this.boardView.chipSpacing, this.boardView.animSteps);
                        } else {
                            t = table.dealer.handCards.substring(2, 4);

                            // The dealer's second dealt card stays covered, with code "-1" and
                            // image -1.
                            tile = new Tile(table, table.dealer, true, "-1", 1, k, GameBoard.screenWidth, table.dealerPosition[0], table.dealerPosition[1], this.boardView.coveredIcon.getIntrinsicWidth(), this.boardView.coveredIcon.getIntrinsicHeight(), this.boardView.getContext(), -1, q * this.boardView.chipSpacing, this.boardView.animSteps);
                        }

                        q++;

                        table.dealer.hitList.add(tile);
                    }
                }
            }

            debugLog("GameBoardView...................................table.last_move:" + table.rawSeats);
            debugLog("GameBoardView...................................table.is_mother_played:" + table.dealerRevealed);

            // The reveal happens once per dealer: tile 1 of the dealer gets its real code from
            // characters 2 to 4 of handCards, its offset follows the dealt cards, it is started,
            // and the payout runs with q one higher. This needs at least two dealer tiles and four
            // characters of dealer cards.
            if ((mv1 != null && mv1.level == Option.codeDealerPlay) || (mv2 != null && mv2.level == Option.codeDealerPlay)) {
                if (!table.dealerRevealed) {
                    debugLog("GameBoardView.................(mother play)..................table.is_mother_played:" + table.dealerRevealed);

                    table.dealerRevealed = true;

                    Tile tile = (Tile) table.dealer.hitList.get(1);
                    tile.updateIcon(table.dealer.handCards.substring(2, 4), this.boardView.getContext(), (Integer) this.boardView.cardImageMap.get(table.dealer.handCards.substring(2, 4)));
                    tile.lanes = this.boardView.chipSpacing * q;
                    tile.start();
                    table.dealer.hitList.set(1, tile);

                    q++;

                    this.boardView.runPayoutAnimation(table, q);

                    // A turn index of -1 leaves no seat on turn for the later checks.
                    table.turnIndex = -1;
                }
            }

            // -1 when the user has no seat, so the player-kind test below fails.
            int myState = -1;
            if (this.boardView.tbMe != null) {
                myState = this.boardView.tbMe.kind;
            }

            debugLog("GameBoardView...................................state:" + state);

            // The state passed in, not the app's current one, decides this: a seated player stays
            // in state 4 with popup "201", anyone else goes to state 1 with popup "220".
            if (state == 4) {
                debugLog("GameBoardView...................................is_payer:" + iamHere);

                if (iamHere == true && myState == Seat.kindPlayer) {
                    this.boardView.app.setGameState(4);

                    this.boardView.showPopup("201");
                } else {
                    this.boardView.app.setGameState(1);

                    this.boardView.showPopup("220");
                }
            }

            // Leaving state 5 needs only that the user no longer holds a seat.
            if (state == 5) {
                if (iamHere == false) {
                    this.boardView.app.setGameState(1);
                }
            }

            // While dealing, controls are not rebuilt for this update.
            if (mv1 != null && mv1.level == Option.codeDeal) {
                return;
            }

            this.boardView.createControls(table, this.boardView.tbMe, this.boardView.app.getGameState());
        }
    }

    /**
     * Reads one line and acts on its prefix; false ends the read loop (read failure, closed
     * socket, or an exception while applying the table), true keeps it running. Lines with '|'
     * fields first move the app state from the current state, the first field and
     * table.lastResponse, then go to applyTableState.
     */
    private boolean readResponse(long timer) {
        String result = null;
        Table table = null;

        try {
            // Blocks for at most the 3-second socket timeout; a timeout throws and is handled like
            // any read failure.
            result = this.boardView.reader.readLine();
        }
        catch (Exception e) {
            android.util.Log.e("ERROR", "exception:" + e);
            debugLog("exception(ReaderDaemon:block):" + e);
            e.printStackTrace();
            return false;
        }

        debugLog("block:" + this.boardView.app.currentUserId + ":result---->>>::::::::::::::::::::::::::::" + result);

        if (result == null) {
            // The server closed the socket: readLine keeps returning null, so the read loop ends
            // and reports the lost connection, as a failed read does.
            return false;
        }
        else if (result.startsWith("205")) {
            // After setting state 1 the same line continues through the checks below, so a 205
            // line with '|' fields is also parsed as a table update.
            this.boardView.app.setGameState(1);
        }

        // Resets the app state and keeps reading without touching the table.
        if (result != null && result.startsWith("209")) {
            this.boardView.app.setGameState(0);

            return true;
        }

        // Changes nothing; any line, this one included, arriving within 3 seconds keeps the read
        // from timing out.
        if (result != null && result.startsWith(".")) {
            debugLog("block:" + this.boardView.app.currentUserId + ":block---->>>::::::::::::::::::::::::::::." + (SystemClock.elapsedRealtime() - timer));

            return true;
        }
        else if (result != null && result.startsWith("-")) {
            // Clears every seat and marks the last response as "-" under the table lock; the
            // method then returns true.
            synchronized (this.boardView.app.gameThread) {
                this.boardView.app.table.lastResponse = "-";
                this.boardView.app.table.seats.clear();
            }
        }
        else if (result != null && result.startsWith("206")) {
            // Shows the popup, then reportRejected resets state and seats and posts cmd 121;
            // reading continues.
            this.boardView.showPopup("206");

            reportRejected();

            return true;
        }
        else if (result != null && result.startsWith("107")) {
            // Same pattern as reportRejected, but posting cmd 122.
            this.boardView.app.setGameState(0);

            synchronized (this.boardView.app.gameThread) {
                this.boardView.app.table.seats.clear();
            }

            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", 122);
            msg.setData(bundle);
            handler.sendMessage(msg);

            return true;
        }
        else if (result != null && result.startsWith("211")) {
            // nothing to update
        }
        else if (result != null && result.length() > 1) {
            // Fields: 0 a code parsed as shoe index and also compared as text, 1 dealer id, 2
            // deck, 3 turn index, 4 deck time, 5 limit, 6 stage, 7 raw seats, 8 and later seats. A
            // line of one character that matched nothing above is ignored.
            Vector params = Utils.splitString(result, "|");

            // Each table line resets the bet phase to 0.
            this.boardView.app.setBetPhase(0);

            synchronized (this.boardView.app.gameThread) {
                table = this.boardView.app.table;
            }

            // The setters run without the table lock; only the reference was taken under it.
            table.setRawMessage(result);
            table.setShoeIndex(Integer.parseInt((String) params.elementAt(0)));

            // A new dealer id starts a fresh round, so the reveal flag is cleared and
            // applyTableState works again; the first update with no dealerId keeps the flag.
            if (table.dealerId != null) {
                if (!table.dealerId.equals((String) params.elementAt(1))) {
                    table.dealerRevealed = false;
                }
            }

            table.setDealerId((String) params.elementAt(1));
            table.setDeck((String) params.elementAt(2));
            table.setTurnIndex(Integer.parseInt((String) params.elementAt(3)));
            table.setDeckTime(Long.parseLong((String) params.elementAt(4)));
            table.setLimit(Integer.parseInt((String) params.elementAt(5)));
            table.setStage(Integer.parseInt((String) params.elementAt(6)));
            table.setRawSeats((String) params.elementAt(7));

            // The user's slot, or -1 without a seat, compared below with the turn index in field
            // 3.
            int mySeatId = -1;

            synchronized (this.boardView.app.gameThread) {
                if (this.boardView.tbMe != null) {
                    mySeatId = this.boardView.tbMe.seatIndex;
                }
            }

            // From state 1: a code not starting with '2' shows its popup, "202" moves to 5 with a
            // popup, "201" moves to 4; other codes starting with '2' change nothing.
            if (this.boardView.app.getGameState() == 1) {
                if (!((String) params.elementAt(0)).startsWith("2")) {
                    this.boardView.app.setGameState(1);

                    this.boardView.showPopup((String) params.elementAt(0));
                }
                else if (((String) params.elementAt(0)).equals("202")) {
                    this.boardView.app.setGameState(5);

                    this.boardView.showPopup((String) params.elementAt(0));
                }
                else if (((String) params.elementAt(0)).equals("201")) {
                    this.boardView.app.setGameState(4);
                }
            }
            else if (this.boardView.app.getGameState() == 6 || this.boardView.app.getGameState() == 5) {
                // In states 5 and 6 the code always shows; a last response starting with "201"
                // then moves to 4.
                this.boardView.showPopup((String) params.elementAt(0));

                if (table.lastResponse.startsWith("201") == true) {
                    this.boardView.app.setGameState(4);
                }
                else if (this.boardView.app.getGameState() == 6) {
                    // In state 6, reaching the user's slot moves to state 7.
                    if (Integer.parseInt((String) params.elementAt(3)) == mySeatId) {
                        this.boardView.app.setGameState(7);

                        synchronized (this.boardView.app.gameThread) {
                            boolean offerInsurance = false;

                            // Insurance is offered only when not yet taken, the user has exactly
                            // two tiles and no split, and the dealer has exactly two cards with a
                            // hard total of 1.
                            if (this.boardView.tbMe != null && this.boardView.tbMe.insurance == 0 && table.dealer != null && table.dealer.handCards != null && this.boardView.tbMe.hitList.size() == 2 && this.boardView.tbMe.splitCards == null && table.dealer.handCards.length() == 4 && table.dealer.hardTotal == 1) {
                                offerInsurance = true;
                            }

                            // On a total of 21 the user's move is made automatically: insurance
                            // when offered, else stand. The insurance path marks 2 on both the
                            // stored seat and tbMe, which can be separate objects, and returns
                            // before applyTableState.
                            if (this.boardView.tbMe != null && this.boardView.tbMe.seatIndex == table.turnIndex && (this.boardView.tbMe.hardTotal == 21 || this.boardView.tbMe.softTotal == 21)) {
                                if (offerInsurance == true) {
                                    Seat seat = (Seat) this.boardView.app.table.seats.get("" + this.boardView.tbMe.seatIndex);
                                    Seat seat2 = this.boardView.tbMe;

                                    seat.insurance = 2;
                                    seat2.insurance = 2;

                                    Option mv = new Option(Option.codeInsurance);
                                    mv.setTarget(this.boardView.tbMe);
                                    this.boardView.moveThread.enqueue(mv);

                                    return true;
                                }
                                else {
                                    Option mv = new Option(Option.codeStand);
                                    mv.setTarget(this.boardView.tbMe);
                                    mv.setOwner(table);
                                    this.boardView.moveThread.enqueue(mv);
                                }
                            }
                            else {
                                // Otherwise the user is told it is their turn, with a 1000 ms
                                // vibration and a sound when the app settings allow.
                                this.boardView.showPopupImmediate(this.boardView.getContext().getString(R.string.now_it_s_your_turn_));

                                if (this.boardView.app.vibrationEnabled == true) {
                                    GameBoard.vibrator.vibrate(1000L);
                                }

                                if (this.boardView.app.soundEnabled == true) {
                                    this.boardView.app.playSound(GameApp.SOUND_TURN);
                                }
                            }
                        }
                    }
                }
            }
            else if (this.boardView.app.getGameState() == 7) {
                // Another update while already on turn only re-checks the automatic stand on 21.
                if (Integer.parseInt((String) params.elementAt(3)) == mySeatId) {
                    this.boardView.app.setGameState(7);

                    synchronized (this.boardView.app.gameThread) {
                        if (this.boardView.tbMe != null && this.boardView.tbMe.seatIndex == table.turnIndex && (this.boardView.tbMe.hardTotal == 21 || this.boardView.tbMe.softTotal == 21)) {
                            Option mv = new Option(Option.codeStand);
                            mv.setTarget(this.boardView.tbMe);
                            mv.setOwner(table);
                            this.boardView.moveThread.enqueue(mv);
                        }
                    }
                }
            }
            else if (this.boardView.app.getGameState() == 3) {
                // From state 3 the last response decides: "201" to 4, "101" to 1, "103" to 5 with
                // popup "202"; anything else goes to 1 and returns before the table is applied.
                if (table.lastResponse.startsWith("201") == true) {
                    this.boardView.app.setGameState(4);

                    this.boardView.showPopup((String) params.elementAt(0));
                }
                else if (table.lastResponse.startsWith("101") == true) {
                    this.boardView.app.setGameState(1);

                    this.boardView.showPopup("101");
                }
                else if (table.lastResponse.startsWith("103") == true) {
                    this.boardView.app.setGameState(5);

                    this.boardView.showPopup("202");
                }
                else {
                    this.boardView.app.setGameState(1);

                    return true;
                }
            }
            else if (this.boardView.app.getGameState() == 4) {
                // From state 4 only a last response starting with "210" moves on, to state 11.
                if (table.lastResponse.startsWith("210")) {
                    this.boardView.app.setGameState(11);
                }
            }
            else if (this.boardView.app.getGameState() == 11) {
                // From state 11 the first turn goes to 7 with a popup when it is the user's slot,
                // else to 6.
                if (mySeatId == Integer.parseInt((String) params.elementAt(3))) {
                    this.boardView.app.setGameState(7);

                    this.boardView.showPopupImmediate(this.boardView.getContext().getString(R.string.start_now_it_s_your_turn_));
                }
                else {
                    this.boardView.app.setGameState(6);
                }
            }

            // Applies the table with the state as moved above; an exception ends the read loop
            // through the false return.
            synchronized (this.boardView.app.gameThread) {
                try {
                    applyTableState(table, params, this.boardView.app.getGameState());
                }
                catch (Exception e) {
                    android.util.Log.e("ERROR", "exception:" + e);
                    return false;
                }

                this.boardView.app.table = table;
            }
        }

        return true;
    }

    /**
     * Opens a TLS socket from the default factory, sets a 3-second read timeout, sends the open
     * command and hands the writer to serverWriter. Returns true only when every step succeeded;
     * on false, run calls destroy to close what was opened.
     */
    private boolean connect(Table table) {
        try {
            InetAddress serverAddr = InetAddress.getByName("games.example");
            this.boardView.socket = SSLSocketFactory.getDefault().createSocket(serverAddr, 62000);
            this.boardView.socket.setSoTimeout(3000);

            try {
                // Auto-flush is on, so each println is sent at once.
                this.boardView.writer = new PrintWriter(
                        new BufferedWriter(new OutputStreamWriter(this.boardView.socket.getOutputStream())),
                        true
                );
                this.boardView.writer.flush();

                // Form-style query with access code, user id, table id and app version; it is
                // written before the reader exists and before serverWriter starts.
                this.boardView.writer.println(
                        "cmd=open&mapp_access_code=" + this.boardView.app.mappAccessCode +
                                "&u_id=" + this.boardView.app.currentUserId +
                                "&t_id=" + table.tableId +
                                "&v=" + this.boardView.app.version
                );

                // The 8-character buffer makes readLine pull from the socket in small chunks.
                this.boardView.reader = new BufferedReader(
                        new InputStreamReader(this.boardView.socket.getInputStream()),
                        8
                );

                // All four timestamps share one clock reading; lastSent is later passed to
                // readResponse as its timer.
                this.boardView.startTime = SystemClock.elapsedRealtime();
                this.boardView.lastSent = this.boardView.startTime;
                this.boardView.lastUpdate = this.boardView.lastSent;
                this.boardView.lastCheck = this.boardView.lastSent;

                // serverWriter shares this writer and starts only after the open command is
                // written.
                this.boardView.serverWriter.setWriter(this.boardView.writer);
                this.boardView.serverWriter.start();

                return true;
            }
            catch (Exception e) {
                // Stream setup failures leave the socket open for destroy.
                android.util.Log.e("DEBUG", "S: Error", e);
            }
        }
        catch (Exception e) {
            // Lookup or socket failures end here with nothing opened.
            android.util.Log.e("ClientActivity", "C: Error", e);
        }

        return false;
    }

    /**
     * Resets the app state, clears seats under the table lock and posts cmd 121; used for "206" by
     * both read paths.
     */
    private void reportRejected() {
        this.boardView.app.setGameState(0);

        synchronized (this.boardView.app.gameThread) {
            this.boardView.app.table.seats.clear();
        }

        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 121);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Builds the whole table from the first reply without animating deals, hits or splits: every
     * tile is built with false. Unlike applyTableState it has no reveal guard, keeps no doubleBet,
     * and derives the user's state from the slot and turn index. The caller holds app.gameThread.
     */
    private void applyTableSnapshot(Table table, Vector tokens, int state) {
        Option mv2 = null;

        // Any "mp:" in rawSeats reveals the dealer's card at once.
        if (table.rawSeats != null) {
            if (table.rawSeats.indexOf("mp:") != -1) {
                mv2 = new Option(Option.codeDealerPlay);
                mv2.setOwner(table);
            }
        }

        // Same five-slot marks as in applyTableState, with the same limit on seatIndex.
        int seatIdsList[] = new int[5];
        boolean iamHere = false;

        // Tokens from index 8 on are seats or the dealer.
        for (int q = 8; q < tokens.size(); q++) {
            Seat seat = Seat.fromString((String) tokens.elementAt(q));

            if (seat.seatIndex != -1) {
                if (this.boardView.imageLoader.images.get("" + seat.seatId) == null) {
                    this.boardView.imageLoader.queueImage(seat.seatId);
                }

                if (seat.handCards != null) {
                    String c = seat.handCards;
                    int k = 1;
                    while (true) {
                        if (c.length() <= 0) {
                            break;
                        }

                        String t = c.substring(0, 2);

                        Tile tile = null;
                        int twoTilesFaced = 0;

                        // Every card is placed as static, in order, k counting from 1.
                        tile = new Tile(table, seat, false, t, 1, k, GameBoard.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.boardView.coveredIcon.getIntrinsicWidth(), this.boardView.coveredIcon.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.cardImageMap.get(t), twoTilesFaced, this.boardView.animSteps);

                        seat.hitList.add(tile);

                        if (c.length() == 2) {
                            break;
                        }

                        c = c.substring(2, c.length());

                        // k grows after the end check, giving the same positions 1, 2, 3 as in
                        // applyTableState.
                        k++;
                    }
                }

                if (seat.splitCards != null) {
                    String c = seat.splitCards;
                    int k = 1;

                    while (true) {
                        if (c.length() <= 0) {
                            break;
                        }

                        String t = c.substring(0, 2);

                        Tile tile = new Tile(table, seat, false, t, 2, k, GameBoard.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.boardView.coveredIcon.getIntrinsicWidth(), this.boardView.coveredIcon.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.cardImageMap.get(t), 0, this.boardView.animSteps);

                        seat.splitList.add(tile);

                        if (c.length() == 2) {
                            break;
                        }

                        c = c.substring(2, c.length());

                        k++;
                    }
                }

                seatIdsList[seat.seatIndex] = 1;
            }

            // The dealer token, seatId 0 with no slot, becomes table.dealer.
            if (seat.seatId == 0 && seat.seatIndex == -1) {
                //it is dealer
                seat.kind = Seat.kindDealer;

                table.dealer = seat;

                continue;
            }

            // Same deadline and chipUnit rules as in applyTableState; pendingSeats is cleared by
            // readInitialTable instead.
            if (seat.seatId == this.boardView.app.currentUserId) {
                if (state == 4 || state == 11) {
                    seat.deadline = table.deckTime;

                    if (seat.balance > 0 && seat.balance < GameBoardTour.chipUnit) {
                        GameBoardTour.chipUnit = seat.balance;
                        GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
                    }
                }

                if (state == 7) {
                    if (table.turnIndex == seat.seatIndex) {
                        seat.deadline = table.deckTime;
                    }
                }

                this.boardView.tbMe = seat;

                iamHere = true;
            }
            else if (table.stage == Table.stagePlay && seat.seatIndex == table.turnIndex) {
                // Unlike applyTableState, the done stage sets no deadline here.
                seat.deadline = table.deckTime;
            }
            else if (table.stage == Table.stageDeal) {
                seat.deadline = table.deckTime;
            }

            // Same stake deduction: balance 1000 with bet 100 and a split gives 800 shown and a
            // bet text of 200.
            if (seat.kind > 2) {
                seat.balance -= seat.bet;

                if (seat.splitCards != null) {
                    seat.balance -= seat.bet;
                }

                if (seat.insurance == 1) {
                    seat.balance -= seat.bet / 2;
                }

                seat.balanceText = Utils.formatNumber(seat.balance);

                long amount = seat.bet;

                if (seat.splitCards != null) {
                    amount += seat.bet;
                }

                if (seat.insurance == 1) {
                    amount += seat.bet / 2;
                }

                seat.betText = Utils.formatNumber(amount);
            }

            table.seats.put("" + seat.seatIndex, seat);
            table.players.put("" + seat.seatId, seat);
        }

        // Relies on a dealer token or an earlier table.dealer; the second of exactly two cards
        // stays covered.
        String codes = table.dealer.handCards;
        if (codes != null) {
            int k = 1;
            while (true) {
                if (codes.length() <= 0) {
                    break;
                }
                String t = codes.substring(0, 2);

                Tile tile = null;

                int twoTilesFaced = 0;

                if (k == 2 && table.dealer.handCards.length() == 4) {
                    // the dealer's second card stays face down
                    tile = new Tile(table, table.dealer, false, "-1", 1, k, GameBoard.screenWidth, table.dealerPosition[0], table.dealerPosition[1], this.boardView.coveredIcon.getIntrinsicWidth(), this.boardView.coveredIcon.getIntrinsicHeight(), this.boardView.getContext(), -1, twoTilesFaced, this.boardView.animSteps);
                }
                else {
                    tile = new Tile(table, table.dealer, false, t, 1, k, GameBoard.screenWidth, table.dealerPosition[0], table.dealerPosition[1], this.boardView.coveredIcon.getIntrinsicWidth(), this.boardView.coveredIcon.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.cardImageMap.get(t), twoTilesFaced, this.boardView.animSteps);
                }

                table.dealer.hitList.add(tile);

                if (codes.length() == 2) {
                    break;
                }

                codes = codes.substring(2, codes.length());

                k++;
            }
        }

        debugLog("is_player::" + iamHere);
        debugLog("state::" + state);
        debugLog("myApp.getState()::" + this.boardView.app.getGameState());
        debugLog("table.who_is_playing::" + table.turnIndex);
        debugLog("table.status::" + table.stage);

        // The user's slot, or -1 without a seat.
        int mySeatId = -1;
        if (this.boardView.tbMe != null) {
            mySeatId = this.boardView.tbMe.seatIndex;
        }

        // Without a seat the state is 1. In the play stage the user's slot against the turn index
        // picks the state: equal gives 7 with a deadline, below gives 8, above gives 6. With slot
        // 2: turn 2 gives 7, turn 3 gives 8, turn 0 gives 6. The local state follows so the check
        // below sees it.
        if (iamHere == false) {
            this.boardView.app.setGameState(1);
        }
        else if (iamHere == true && table.stage == Table.stagePlay && mySeatId == table.turnIndex) {
            this.boardView.app.setGameState(7);

            state = 7;

            this.boardView.tbMe.deadline = table.deckTime;
        }
        else if (iamHere == true && mySeatId != -1 && table.stage == Table.stagePlay && mySeatId < table.turnIndex) {
            this.boardView.app.setGameState(8);

            state = 8;
        }
        else if (iamHere == true && mySeatId != -1 && table.stage == Table.stagePlay && mySeatId > table.turnIndex) {
            this.boardView.app.setGameState(6);

            state = 6;
        }

        // Same clean-up and empty-slot visibility as in applyTableState.
        for (int i = 0; i < seatIdsList.length && i < table.seatTotal; i++) {
            if (seatIdsList[i] == 0) {
                if (table.seats.get("" + i) != null) {
                    table.seats.remove("" + i);
                }
            }

            if (iamHere && table.seats.get("" + i) == null && this.boardView.seatStates[i] == View.VISIBLE) {
                this.boardView.setSeatState(i, View.INVISIBLE);
            }
            else if (!iamHere && table.seats.get("" + i) == null && this.boardView.seatStates[i] == View.INVISIBLE) {
                this.boardView.setSeatState(i, View.VISIBLE);
            }
        }

        // No cards are dealt here, so the reveal gets offset 0 and the payout runs with 1.
        int q = 0;

        // Reveals tile 1 of the dealer with its real code; this needs two dealer tiles and at
        // least four characters of dealer cards.
        if (mv2 != null && mv2.level == Option.codeDealerPlay) {
            table.dealerRevealed = true;

            Tile tile = (Tile) table.dealer.hitList.get(1);
            tile.updateIcon(table.dealer.handCards.substring(2, 4), this.boardView.getContext(), (Integer) this.boardView.cardImageMap.get(table.dealer.handCards.substring(2, 4)));
            tile.lanes = this.boardView.chipSpacing * q;
            tile.start();
            table.dealer.hitList.set(1, tile);

            q++;

            this.boardView.runPayoutAnimation(table, q);

            table.turnIndex = -1;
        }

        // 0 without a seat, so neither kind check below matches unless a kind has value 0.
        int myState = 0;
        if (this.boardView.tbMe != null) {
            myState = this.boardView.tbMe.kind;
        }

        debugLog("GameBoardView..........22.........................state:" + state);
        debugLog("GameBoardView..........22.........................myApp.getState():" + this.boardView.app.getGameState());

        // A player kind keeps state 4 with popup "201", a locked kind goes to 11 without a popup,
        // anyone else goes to 1 with popup "220".
        if (state == 4) {
            if (iamHere == true && myState == Seat.kindPlayer) {
                this.boardView.app.setGameState(4);

                this.boardView.showPopup("201");
            }
            else if (iamHere == true && myState == Seat.kindLocked) {
                this.boardView.app.setGameState(11);
            }
            else {
                this.boardView.app.setGameState(1);

                this.boardView.showPopup("220");
            }
        }

        debugLog("GameBoardView..........33.........................state:" + state);
        debugLog("GameBoardView..........33.........................myApp.getState():" + this.boardView.app.getGameState());

        // Controls are rebuilt for every snapshot, whatever the state.
        this.boardView.createControls(table, this.boardView.tbMe, this.boardView.app.getGameState());
    }

    /**
     * Handles the first line after the open command; false sends run to its failure path. A read
     * error is only logged, leaving the result null, which stores the current state as pending so
     * the next run() restores it.
     */
    private boolean readInitialTable() {
        String result = null;
        Table table = null;

        try {
            result = this.boardView.reader.readLine();

            debugLog("init_table:" + this.boardView.app.currentUserId + ":result---->>>::::::::::::::::::::::::::::" + result);
        }
        catch (Exception e) {
            android.util.Log.e("ERROR", "--exception--:" + e);
        }

        try {
            // A closed socket or failed read ends here.
            if (result == null) {
                int state = this.boardView.app.getGameState();

                this.boardView.app.setPendingState(state);

                return false;
            }
            else if (result != null && result.startsWith("209")) {
                // These two prefixes change nothing and count as success.
                return true;
            }
            else if (result != null && result.startsWith(".")) {
                return true;
            }
            else if (result != null && result.startsWith("-")) {
                // Clears the seats, marks the last response and builds the controls for state 1 on
                // the empty table.
                synchronized (this.boardView.app.gameThread) {
                    this.boardView.app.table.lastResponse = "-";

                    if (this.boardView.app.table.seats != null) {
                        this.boardView.app.table.seats.clear();
                    }

                    table = this.boardView.app.table;
                }

                this.boardView.app.setGameState(1);

                synchronized (this.boardView.app.gameThread) {
                    this.boardView.createControls(table, this.boardView.tbMe, this.boardView.app.getGameState());
                }

                return true;
            }
            else if (result != null && result.startsWith("206")) {
                // Rejected: popup, then reportRejected, yet it returns true so run goes on to
                // read.
                this.boardView.showPopup("206");

                reportRejected();

                return true;
            }
            else if (result != null && result.startsWith("216")) {
                // Resets the state, clears seats and posts cmd 148; reading continues.
                this.boardView.app.setGameState(0);

                synchronized (this.boardView.app.gameThread) {
                    this.boardView.app.table.seats.clear();
                }

                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 148);
                msg.setData(bundle);
                handler.sendMessage(msg);

                return true;
            }
            else if (result != null && result.length() > 1) {
                // Same '|' field layout as readResponse.
                Vector params = Utils.splitString(result, "|");

                synchronized (this.boardView.app.gameThread) {
                    table = this.boardView.app.table;
                }

                table.setRawMessage(result);
                table.setShoeIndex(Integer.parseInt((String) params.elementAt(0)));

                if (table.dealerId != null) {
                    if (!table.dealerId.equals((String) params.elementAt(1))) {
                        table.dealerRevealed = false;
                    }
                }

                table.setDealerId((String) params.elementAt(1));
                table.setDeck((String) params.elementAt(2));
                table.setTurnIndex(Integer.parseInt((String) params.elementAt(3)));
                table.setDeckTime(Long.parseLong((String) params.elementAt(4)));
                table.setLimit(Integer.parseInt((String) params.elementAt(5)));
                table.setStage(Integer.parseInt((String) params.elementAt(6)));
                table.setRawSeats((String) params.elementAt(7));

                // A "201" code sets state 4 before the snapshot, so its state-4 branch runs.
                if (((String) params.elementAt(0)).equals("201")) {
                    this.boardView.app.setGameState(4);
                }

                synchronized (this.boardView.app.gameThread) {
                    try {
                        // A failure while building the snapshot ends the connection attempt.
                        applyTableSnapshot(table, params, this.boardView.app.getGameState());
                    }
                    catch (Exception e) {
                        return false;
                    }

                    // Pending seats are dropped once the first table is in place.
                    if (table.pendingSeats != null) {
                        table.pendingSeats.clear();
                    }

                    this.boardView.app.table = table;
                }
            }
        }
        catch (Exception e) {
            android.util.Log.e("ERROR", "exception:" + e);
            return false;
        }

        return true;
    }

    /**
     * Does not interrupt a blocked read; the loop ends after the current line or timeout.
     */
    public final void requestStop() {
        this.running = false;
    }

    /**
     * Closes reader, writer and socket in that order in one try; the first close that throws,
     * including on a null field, skips the rest silently.
     */
    public final void destroy() {
        try {
            this.boardView.reader.close();
            this.boardView.writer.close();
            this.boardView.socket.close();
        }
        catch (Exception e) {

        }
    }

    /**
     * Restores a pending state, syncs the clock if needed, connects and reads the first table,
     * then loops over updates. Exits through one of four message paths: no time server (117),
     * failed connect or first read (117), unexpected error (158), paused surface (128), or lost
     * connection (126 then 118).
     */
    @Override
    public final void run() {
        // A state saved by a failed first read is restored here and the pending marker reset to
        // -1.
        if (this.boardView.app.getPendingState() != -1) {
            int state = this.boardView.app.getPendingState();

            this.boardView.app.setGameState(state);

            this.boardView.app.setPendingState(-1);
        }

        Table table = null;

        synchronized (this.boardView.app.gameThread) {
            table = this.boardView.app.table;
        }

        // The clock sync runs only until a server has answered, since the flag lives on the view
        // and outlives this thread.
        if (!this.boardView.serversReachable) {
            this.boardView.ntpClock = new NtpClock();

            // Servers are tried in order and the first success stops the loop.
            for (int i = 0; i < this.boardView.ntpServers.length; i++) {
                if (this.boardView.ntpClock.syncWithServer(this.boardView.ntpServers[i])) {
                    this.boardView.serversReachable = true;

                    break;
                }
                else {
                    this.boardView.serversReachable = false;
                }
            }

            // With no time server reachable the thread alerts, posts cmd 117 and ends without
            // connecting.
            if (!this.boardView.serversReachable) {
                this.boardView.showAlertMessage(this.boardView.getContext().getString(R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_));

                Message msg = this.boardView.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 117);
                msg.setData(bundle);
                this.boardView.handler.sendMessage(msg);

                return;
            }
        }

        // readInitialTable runs only after a successful connect; both must succeed before cmd 116
        // and then cmd 124 are posted.
        if (connect(table) && readInitialTable()) {
            Message msg = handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", 116);
            msg.setData(bundle);
            handler.sendMessage(msg);

            msg = handler.obtainMessage();
            bundle = new Bundle();
            bundle.putInt("cmd", 124);
            msg.setData(bundle);
            handler.sendMessage(msg);

            // Each pass reads one line; the loop also ends on a false read, an exception, or a
            // paused surface.
            while (this.running) {
                try {
                    // lastSent is passed as the timer, used only for the debug output.
                    if (readResponse(this.boardView.lastSent) == false) {
                        connectionLost = true;

                        break;
                    }
                }
                catch (Exception e) {
                    // Exceptions escaping readResponse's own handlers, such as a bad number in a
                    // table field, alert and post cmd 158; connectionLost stays false, so no
                    // reconnect messages follow.
                    e.printStackTrace();

                    this.boardView.showAlertMessage(this.boardView.getContext().getString(R.string.unexpected_error_occured_reconnecting_));

                    Message msg2 = handler.obtainMessage();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("cmd", 158);
                    msg2.setData(bundle2);
                    handler.sendMessage(msg2);

                    break;
                }

                boolean isSurfacePaused = false;
                boolean isSurfaceDestroyed = false;

                // Pause and destroy flags are read together under the app's state lock.
                synchronized (this.boardView.app.stateLock) {
                    isSurfacePaused = this.boardView.paused;
                    isSurfaceDestroyed = this.boardView.destroyed;
                }

                debugLog("ReaderDaemon is running...........isSurfacePaused:" + isSurfacePaused + ", isSurfaceDestroyed:" + isSurfaceDestroyed);

                // Paused but not destroyed: posts cmd 128 and leaves without the reconnect path.
                if (isSurfacePaused == true && isSurfaceDestroyed == false) {
                    Message msg2 = handler.obtainMessage();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("cmd", 128);
                    msg2.setData(bundle2);
                    handler.sendMessage(msg2);

                    break;
                }
            }

            // A reader asked to stop (the board left or reloads) does not reconnect.
            if (connectionLost && this.running && this.boardView.app.getPendingState() == -1) {
                // Clearing running and setting stopped under the view's lock marks this reader
                // finished before cmd 126 is posted.
                this.running = false;

                synchronized (this.boardView.lockObject) {
                    this.boardView.stopped = true;

                    Message msg2 = this.boardView.handler.obtainMessage();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("cmd", 126);
                    msg2.setData(bundle2);
                    this.boardView.handler.sendMessage(msg2);
                }

                // A 500 ms pause separates cmd 126 from cmd 118.
                try {
                    Thread.sleep(500);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Message msg2 = handler.obtainMessage();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("cmd", 118);
                msg2.setData(bundle2);
                handler.sendMessage(msg2);
            }

            // Every exit after a successful connect closes the streams here.
            destroy();

            return;
        }

        // Reached when connect or the first read failed: closes whatever opened, alerts and posts
        // cmd 117.
        destroy();
        this.boardView.showAlertMessage(this.boardView.getContext().getString(R.string.error_while_connecting_to_table_check_your_network_connectivity_));

        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 117);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
