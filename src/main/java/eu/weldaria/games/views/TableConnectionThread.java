/*
 * Runs one table connection on its own thread. It restores any saved game state, checks that a
 * time server answers, opens a TLS socket to the table server and sends the open command, then
 * applies the first reply. After that it reads one line at a time until it is stopped, paused,
 * fails or loses the connection. A server line is either a short text code, which changes the game
 * state or clears the seats, or a JSON update: its "general" object fills the shared Table, and
 * its "pl_" entries are rebuilt into seats, tiles and a dealer hand. Shared table data is changed
 * while app.gameThread is held as a lock, and results go out as Bundle messages carrying an
 * integer "cmd", sent either to the handler passed in or to the board's own handler.
 */
package eu.weldaria.games.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import eu.weldaria.games.blackjack.GameApp;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance serves one connection attempt, because a Thread can be started only once. The
 * socket, reader and writer it creates are stored on the board rather than here, so destroy closes
 * whatever the board currently holds.
 */
public final class TableConnectionThread extends Thread {
    /**
     * Supplies the socket, reader and writer that this thread creates and closes, the app whose
     * table and game state it changes, and the drawing resources (coveredIcon, cardImageMap,
     * chipSpacing, animSteps) passed into every Tile.
     */
    private GameBoardViewTour board;
    /**
     * The read loop checks this flag only between reads. Clearing it therefore takes effect once
     * the current readServerMessage call returns, which can take up to the 3000 ms socket timeout.
     */
    private boolean running;
    /**
     * Set only when readServerMessage returns false. After the loop it decides whether commands
     * 126 and 118 are sent; an unexpected exception or a pause leaves it false.
     */
    private boolean connectionLost;
    /**
     * Receives most cmd messages. Commands 214 and 126, and the 117 sent after a failed time sync,
     * go to board.handler instead.
     */
    private Handler handler;

    /**
     * running starts true, so the loop in run reads lines unless stopReading is called first.
     */
    public TableConnectionThread(GameBoardViewTour view, Handler pHandler) {
        this.running = true;
        this.connectionLost = false;
        this.board = view;
        this.handler = pHandler;
    }

    /**
     * Rebuilds seats, tiles and the dealer hand from one update, then redraws the board. Runs
     * inside app.gameThread from readServerMessage. Any exception thrown here makes that method return
     * false, which the read loop treats as a lost connection.
     */
    private void applyTableUpdate(Table table, JSONObject seatsJson, int gameState) {
        if (table.dealerRevealed) {
            return;
        }

        // Stays null unless the user's own seat is among this update's entries; the state checks
        // for 4 and 5 near the end depend on that.
        Seat currentSeatInUpdate = null;
        // option holds the move parsed from rawSeats, and takeInsuranceOpt is a second option that
        // only the "ht" branch can set; both stay null when rawSeats is null or the first part
        // matches no prefix.
        Option option = null;
        Option takeInsuranceOpt = null;
        if (table.rawSeats != null) {
            // Only the first comma-separated part picks the branch. The number of parts matters
            // only in the "ht" branch.
            Vector commandParts = Utils.splitString(table.rawSeats, ",");
            if (((String) commandParts.elementAt(0)).startsWith("fc:")) {
                option = new Option(Option.codeDeal);
                // The codeDeal option survives only when no seat in the map already holds a tile.
                // The staggered first deal below therefore runs once and not again on later
                // updates of the same hand.
                boolean playersWithTiles = false;

                // Looks up keys "0" up to seatTotal minus one in the seat map as it stood before
                // this update, since this update's seats are stored only in the loop further down.
                for (int i = 0; i < table.seatTotal; ++i) {
                    Seat temp = (Seat) table.seats.get("" + i);
                    if (temp != null && temp.hitList.size() > 0) {
                        playersWithTiles = true;
                        break;
                    }
                }

                if (playersWithTiles) {
                    option = null;
                }
            } else if (((String) commandParts.elementAt(0)).startsWith("ht")) {
                // The text after the first four characters of the first part is split on
                // underscores. Exactly two pieces are needed: a seat-map key and a tag passed to
                // the option.
                Vector tempParts = Utils.splitString(((String) commandParts.elementAt(0)).substring(4, ((String) commandParts.elementAt(0)).length()), "_");
                Seat playerSeatInUpdate;
                // Updates aimed at the user's own seat get no codeSeatHit option; only other
                // players' seats do.
                if (tempParts != null && tempParts.size() == 2
                        && (playerSeatInUpdate = (Seat) table.seats.get((String) tempParts.elementAt(0))) != null
                        && (this.board.tbMe == null || this.board.tbMe.seatIndex != playerSeatInUpdate.seatIndex)) {
                    option = new Option(Option.codeSeatHit);
                    // An "ht1" prefix sets health 1, which later picks the last card of the main
                    // hand; any other "ht" prefix sets 2, which picks the last card of the split
                    // hand.
                    if (((String) commandParts.elementAt(0)).startsWith("ht1")) {
                        playerSeatInUpdate.health = 1;
                    } else {
                        playerSeatInUpdate.health = 2;
                    }

                    option.setOwner(table);
                    option.setTarget(playerSeatInUpdate);
                    option.setTag((String) tempParts.elementAt(1));
                    // A second comma-separated part makes the hidden card reveal below run
                    // together with the codeSeatHit option.
                    if (commandParts.size() == 2) {
                        takeInsuranceOpt = new Option(Option.codeDealerPlay);
                        takeInsuranceOpt.setOwner(table);
                    }
                } else if (table.rawSeats.indexOf("mp:") != -1) {
                    option = new Option(Option.codeDealerPlay);
                    option.setOwner(table);
                }
            } else if (((String) commandParts.elementAt(0)).startsWith("mp:")) {
                // The dealer play option needs only the table as owner; it has no target seat.
                option = new Option(Option.codeDealerPlay);
                option.setOwner(table);
            } else if (((String) commandParts.elementAt(0)).startsWith("sp:")) {
                // The text after "sp:" is used directly as the seat-map key, so it must match the
                // decimal seat index used as a key elsewhere.
                Seat seatInUpdate = (Seat) table.seats.get(((String) commandParts.elementAt(0)).substring(3, ((String) commandParts.elementAt(0)).length()));
                if (seatInUpdate != null) {
                    option = new Option(Option.codeSeatSplit);
                    option.setTarget(seatInUpdate);
                    option.setOwner(table);
                }
            }
        }

        // Holds one flag per seat index 0 to 4. The sweeps below only look at indexes under both 5
        // and seatTotal.
        int[] visitedSeats = new int[5];

        // One key of seatsJson is "general", so length minus one counts the "pl_" entries. An
        // object with "general" and three player entries has length 4 and reads pl_0 to pl_2. An
        // entry that is missing or not an object is logged and skipped.
        for (int i = 0; i < seatsJson.length() - 1; ++i) {
            Seat seat;
            try {
                seat = Seat.fromJson(seatsJson.getJSONObject("pl_" + i));
            } catch (JSONException ex) {
                ex.printStackTrace();
                continue;
            }

            // Only seated entries, whose index is not -1, get tiles and a visited mark. Their
            // seatIndex must be 0 to 4, or the visitedSeats write throws, and readServerMessage
            // then ends the connection.
            if (seat.seatIndex != -1) {
                // An image is queued only when none is stored yet under this seat id, so a seat
                // seen on many updates is queued once until its image arrives.
                if (this.board.imageLoader.images.get("" + seat.seatId) == null) {
                    this.board.imageLoader.queueImage(seat.seatId);
                }

                // Cards are read two characters at a time. Each pass takes the first two
                // characters and then drops them, so a six-character string gives tiles with
                // indexes 1, 2 and 3. A string of odd length makes substring throw on its last
                // pass.
                if (seat.handCards != null) {
                    String allCards = seat.handCards;
                    int tileIndex = 1;

                    while (allCards.length() > 0) {
                        String singleCard = allCards.substring(0, 2);
                        // while the first cards are dealt, the seat's two cards are added later in dealing order
                        if (option == null || option.level != Option.codeDeal || seat.handCards.length() != 4) {
                            Tile tile;
                            // Only the last card of the hand targeted by codeSeatHit is built with
                            // the flag set to true; all other cards are built with false.
                            if (option != null && option.level == Option.codeSeatHit && allCards.length() == 2 && option.target.seatId == seat.seatId && option.target.health == 1) {
                                // The fifth constructor argument is 1 for main-hand tiles and 2
                                // for split-hand tiles, and the next one is the tile's position
                                // within that hand.
                                tile = new Tile(table, seat, true, singleCard, 1, tileIndex++, GameBoardTour.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.cardImageMap.get(singleCard), 0, this.board.animSteps);
                            } else {
                                tile = new Tile(table, seat, false, singleCard, 1, tileIndex++, GameBoardTour.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.cardImageMap.get(singleCard), 0, this.board.animSteps);
                            }

                            seat.hitList.add(tile);
                        }

                        if (allCards.length() == 2) {
                            break;
                        }

                        allCards = allCards.substring(2, allCards.length());
                    }
                }

                // Split-hand tiles are kept in splitList, apart from hitList, and their index
                // counting starts again at 1.
                if (seat.splitCards != null) {
                    String allCards = seat.splitCards;
                    int tileIndex = 1;

                    while (allCards.length() > 0) {
                        String singleCard = allCards.substring(0, 2);
                        Tile tile;
                        // This fires only when the codeSeatSplit target holds exactly one card in
                        // each hand. That split tile gets index 2 and is finished at once.
                        if (option != null && option.level == Option.codeSeatSplit && seat.seatId == option.target.seatId && seat.handCards.length() == 2 && seat.splitCards.length() == 2) {
                            // The index is fixed at 2 rather than taken from tileIndex, so the
                            // split tile sits second.
                            tile = new Tile(table, seat, true, singleCard, 1, 2, GameBoardTour.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.cardImageMap.get(singleCard), 0, this.board.animSteps);
                            tile.finish();
                        } else if (option != null && option.level == Option.codeSeatHit && allCards.length() == 2 && option.target.seatId == seat.seatId && option.target.health == 2) {
                            tile = new Tile(table, seat, true, singleCard, 2, tileIndex++, GameBoardTour.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.cardImageMap.get(singleCard), 0, this.board.animSteps);
                        } else {
                            tile = new Tile(table, seat, false, singleCard, 2, tileIndex++, GameBoardTour.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.cardImageMap.get(singleCard), 0, this.board.animSteps);
                        }

                        // Each split tile is appended in string order, in the same way as the main
                        // hand.
                        seat.splitList.add(tile);
                        if (allCards.length() == 2) {
                            break;
                        }

                        allCards = allCards.substring(2, allCards.length());
                    }
                }

                // Marks the seat index as present in this update. The sweep after the dealer hand
                // removes every index left unmarked.
                visitedSeats[seat.seatIndex] = 1;
            }

            // Only an entry with seatId 0 and index -1 is the dealer. It is stored on the table
            // rather than in the seat map and skips timing.
            if (seat.seatId == 0L && seat.seatIndex == -1) {
                seat.kind = Seat.kindDealer;
                table.dealer = seat;
                continue;
            }

            // The user's own seat becomes board.tbMe. In states 4 and 11 its time stamp is
            // renewed, and the shared minimum is lowered if this balance is smaller. A balance
            // of zero or less never counts.
            if (seat.seatId == this.board.app.currentUserId) {
                if (gameState == 4 || gameState == 11) {
                    seat.deadline = table.deckTime;
                    if (seat.balance > 0L && seat.balance < GameBoardTour.chipUnit) {
                        GameBoardTour.chipUnit = seat.balance;
                        GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
                    }
                }

                // In state 7 the user's deadline is renewed only on the user's own turn.
                if (gameState == 7 && table.turnIndex == seat.seatIndex) {
                    seat.deadline = table.deckTime;
                }

                this.board.tbMe = seat;
                currentSeatInUpdate = seat;
            } else if (table.stage == Table.stagePlay && seat.seatIndex == table.turnIndex) {
                seat.deadline = table.deckTime;
            } else if (table.stage == Table.stageDeal) {
                seat.deadline = table.deckTime;
            } else if (table.stage == Table.stageDone) {
                seat.deadline = table.deckTime;
            }

            // balance drops by one bet, another for a split hand, half a step if doubled and
            // another if insured. totalTime adds up the same amounts. With bet 10 and a
            // split, doubled, insured seat, balance falls by 35 and betText shows 35.
            if (seat.kind > 2) {
                seat.balance -= seat.bet;
                if (seat.splitCards != null) {
                    seat.balance -= seat.bet;
                }

                if (seat.insurance == 1) {
                    // bet / 2L is integer division, so an insured bet of 15 takes 7 more from the
                    // balance, not 7.5.
                    seat.balance -= seat.bet / 2L;
                }

                if (seat.doubleBet == 1) {
                    seat.balance -= seat.bet;
                }

                seat.balanceText = Utils.formatNumber(seat.balance);
                long totalTime = seat.bet;
                if (seat.splitCards != null) {
                    totalTime += seat.bet;
                }

                if (seat.insurance == 1) {
                    totalTime += seat.bet / 2L;
                }

                if (seat.doubleBet == 1) {
                    totalTime += seat.bet;
                }

                // betText shows the total stake, while balanceText above shows the balance after
                // the same amounts are taken.
                seat.betText = Utils.formatNumber(totalTime);
            }

            // Each seat is stored under its index in seats and under its id in players. An entry
            // with index -1 and a non-zero id is stored under the key "-1".
            table.seats.put("" + seat.seatIndex, seat);
            table.players.put("" + seat.seatId, seat);
        }

        // table.dealer must be set by now, either from this update or from an earlier one. If it
        // is null, the NullPointerException makes readServerMessage report a lost connection.
        if (table.dealer.handCards != null) {
            String allCards = table.dealer.handCards;
            int tileIndex = 1;

            while (allCards.length() > 0) {
                String singleCard = allCards.substring(0, 2);
                // The same codeDeal skip as for seats: a two-card dealer hand is left for the
                // staggered dealing block below.
                if (option == null || option.level != Option.codeDeal || table.dealer.handCards.length() != 4) {
                    Tile tile;
                    // the dealer's second card stays face down
                    if (tileIndex == 2 && table.dealer.handCards.length() == 4) {
                        // A card code of "-1" and image -1 build a covered tile at the dealer
                        // position.
                        tile = new Tile(table, table.dealer, false, "-1", 1, tileIndex++, GameBoardTour.screenWidth, table.dealerPosition[0], table.dealerPosition[1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), -1, 0, this.board.animSteps);
                    } else {
                        tile = new Tile(table, table.dealer, false, singleCard, 1, tileIndex++, GameBoardTour.screenWidth, table.dealerPosition[0], table.dealerPosition[1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.cardImageMap.get(singleCard), 0, this.board.animSteps);
                    }

                    table.dealer.hitList.add(tile);
                }

                if (allCards.length() == 2) {
                    break;
                }

                allCards = allCards.substring(2, allCards.length());
            }
        }

        // Seats absent from this update are dropped. The tournament board has no per-seat views:
        // its view ids 0 to 3 are the exit, clear, deal and first chip buttons, so they are not
        // toggled here.
        for (int i = 0; i < visitedSeats.length && i < table.seatTotal; ++i) {
            if (visitedSeats[i] == 0 && table.seats.get("" + i) != null) {
                table.seats.remove("" + i);
            }

        }

        // count is one counter shared by all seats and the dealer across both rounds, so each
        // dealt tile gets its own delay slot.
        int count = 0;
        // Each tile gets a start offset of count times chipSpacing, so cards appear one after
        // another. With two seats, round 1 uses 0 and 1 for the seats and 2 for the dealer, and
        // round 2 uses 3, 4 and 5.
        if (option != null && option.level == Option.codeDeal) {
            // deal the first two cards round by round: each seat, then the dealer
            for (int round = 1; round <= 2; ++round) {
                for (int seatIndex = 0; seatIndex < visitedSeats.length && seatIndex < table.seatTotal; ++seatIndex) {
                    // Only seats present in this update are dealt. Seats whose hand is not exactly
                    // two cards already got their tiles, without delay, in the loop above.
                    if (visitedSeats[seatIndex] == 1 && table.seats.containsKey("" + seatIndex)) {
                        Seat seat = (Seat) table.seats.get("" + seatIndex);
                        if (seat.handCards != null && seat.handCards.length() == 4) {
                            String card;
                            if (round == 1) {
                                card = seat.handCards.substring(0, 2);
                            } else {
                                card = seat.handCards.substring(2, 4);
                            }

                            // Unlike the tiles in the main loop, these are built with the flag
                            // true and a delay of count times chipSpacing.
                            Tile tile = new Tile(table, seat, true, card, 1, round, GameBoardTour.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.cardImageMap.get(card), count * this.board.chipSpacing, this.board.animSteps);
                            seat.hitList.add(tile);
                            ++count;
                        }

                        // Storing the seat again in round 2 replaces the entry with the same
                        // object under the same key, so the map size is unchanged.
                        if (round == 2) {
                            table.seats.put("" + seat.seatIndex, seat);
                        }
                    }
                }

                // The dealer is dealt after all seats in each round, so its delay slot is always
                // the last of the round.
                if (table.dealer != null && table.dealer.handCards != null && table.dealer.handCards.length() == 4) {
                    Tile tile;
                    if (round == 1) {
                        String card = table.dealer.handCards.substring(0, 2);
                        tile = new Tile(table, table.dealer, true, card, 1, round, GameBoardTour.screenWidth, table.dealerPosition[0], table.dealerPosition[1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.cardImageMap.get(card), count * this.board.chipSpacing, this.board.animSteps);
                    } else {
                        table.dealer.handCards.substring(2, 4);
                        // The dealer's second dealt tile is built covered, with card "-1" and
                        // image -1, just like the hole card in the plain path above.
                        tile = new Tile(table, table.dealer, true, "-1", 1, round, GameBoardTour.screenWidth, table.dealerPosition[0], table.dealerPosition[1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), -1, count * this.board.chipSpacing, this.board.animSteps);
                    }

                    ++count;
                    table.dealer.hitList.add(tile);
                }
            }
        }

        // Reveals the dealer's second card. It needs at least two dealer tiles and four characters
        // of dealer cards. The reveal starts after every dealt tile (count times chipSpacing), and
        // runPayoutAnimation continues from the next slot. announced blocks any repeat until the table
        // id changes.
        if ((option != null && option.level == Option.codeDealerPlay || takeInsuranceOpt != null && takeInsuranceOpt.level == Option.codeDealerPlay) && !table.dealerRevealed) {
            // Setting the flag first also makes the early return at the top of this method skip
            // every later update that carries the same table id.
            table.dealerRevealed = true;
            // The reveal does not add a tile. It swaps the icon of the existing second dealer tile
            // for the dealer's second card and then starts that tile's animation.
            Tile holeCard = (Tile) table.dealer.hitList.get(1);
            holeCard.updateIcon(table.dealer.handCards.substring(2, 4), this.board.getContext(), (Integer) this.board.cardImageMap.get(table.dealer.handCards.substring(2, 4)));
            // lanes carries the start delay; count is raised only inside the codeDeal dealing
            // block.
            holeCard.lanes = this.board.chipSpacing * count;
            holeCard.start();
            table.dealer.hitList.set(1, holeCard);
            // runPayoutAnimation receives the slot after the reveal, so its steps follow the
            // revealed card.
            this.board.runPayoutAnimation(table, ++count);
            // Clearing turnIndex leaves no seat marked as next to act.
            table.turnIndex = -1;
        }

        // -1 means the user has no seat; no seat kind equals it, so the player check below fails.
        int mySeatState = -1;
        if (this.board.tbMe != null) {
            mySeatState = this.board.tbMe.kind;
        }

        // A state of 4 is set again, with popup "201", only when the user's seat came in this
        // update with kind player; otherwise the state drops to 1 with popup "220".
        if (gameState == 4) {
            if (currentSeatInUpdate != null && mySeatState == Seat.kindPlayer) {
                this.board.app.setGameState(4);
                this.board.showPopup("201");
            } else {
                this.board.app.setGameState(1);
                this.board.showPopup("220");
            }
        }

        // In state 5, an update that no longer holds the user's seat moves the state to 1.
        if (gameState == 5 && currentSeatInUpdate == null) {
            this.board.app.setGameState(1);
        }

        // During the staggered first deal this call rebuilds no controls; the next update that is
        // not codeDeal rebuilds them.
        if (option == null || option.level != Option.codeDeal) {
            this.board.createControls(table, this.board.tbMe, this.board.app.getGameState());
        }
    }

    /**
     * Reads and applies one server line. It returns false only when reading fails, the stream ends
     * or applying the update throws, and the read loop then ends as a lost connection. Every other
     * case returns true. With the 3000 ms socket timeout, that long a silence also counts as a read
     * failure.
     */
    private boolean readServerMessage(long start) {
        String line;
        try {
            // readLine blocks until a line ends, the stream closes or the 3000 ms socket timeout
            // throws.
            line = this.board.reader.readLine();
        } catch (Exception ex) {
            Log.e("ERROR", "exception:" + ex);
            ex.printStackTrace();
            return false;
        }

        // End of stream ends the read loop as a lost connection, as a failed read does.
        if (line == null) {
            return false;
        } else if (line != null && line.startsWith(".")) {
            return true;
        } else if (line != null && line.startsWith("-")) {
            // Clears the seats and records "-" as the last response while holding the lock; the
            // game state and controls are left as they are.
            synchronized (this.board.app.gameThread) {
                this.board.app.table.lastResponse = "-";
                this.board.app.table.seats.clear();
                return true;
            }
        } else if (line != null && line.startsWith("209")) {
            // A "209" line only resets the game state to 0.
            this.board.app.setGameState(0);
            return true;
        } else if (line != null && line.startsWith("206")) {
            // "206" shows its alert and then calls reportRejected, which resets the state, clears
            // the seats and sends cmd 121.
            this.board.showAlertCode("206");
            this.reportRejected();
            return true;
        } else if (line != null && line.startsWith("221")) {
            // "221" shows its alert and then calls reportClosed, which sends cmd 150.
            this.board.showAlertCode("221");
            this.reportClosed();
            return true;
        } else if (line != null && line.length() <= 0) {
            return true;
        }

        try {
            // Any other line must parse as JSON with a "general" object. If it does not, the
            // exception lands in the outer catch and the method still returns true.
            JSONObject update = new JSONObject(line);
            JSONObject generalInfo = update.getJSONObject("general");
            // cd 107 shows an alert, sets state 0, clears the seats and sends cmd 122 without
            // touching the other table fields.
            if (generalInfo != null && generalInfo.getString("cd").startsWith("107")) {
                this.board.showAlertCode("107");
                this.board.app.setGameState(0);
                synchronized (this.board.app.gameThread) {
                    this.board.app.table.seats.clear();
                }

                Message message = this.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 122);
                message.setData(bundle);
                this.handler.sendMessage(message);
                return true;
            }

            // cd 101 is handled like 107 but sends cmd 147.
            if (generalInfo != null && generalInfo.getString("cd").startsWith("101")) {
                this.board.showAlertCode("101");
                this.board.app.setGameState(0);
                synchronized (this.board.app.gameThread) {
                    this.board.app.table.seats.clear();
                }

                Message message = this.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 147);
                message.setData(bundle);
                this.handler.sendMessage(message);
                return true;
            }

            // cd 211 leaves everything unchanged.
            if (generalInfo != null && generalInfo.getString("cd").startsWith("211")) {
                return true;
            }

            // cd 213 sets state 12 and rebuilds controls from the table as it already is; none of
            // this line's fields or seats are applied.
            if (generalInfo != null && generalInfo.getString("cd").startsWith("213")) {
                this.board.app.setGameState(12);
                Table table;
                synchronized (this.board.app.gameThread) {
                    table = this.board.app.table;
                }

                synchronized (this.board.app.gameThread) {
                    this.board.createControls(table, this.board.tbMe, this.board.app.getGameState());
                    return true;
                }
            }

            // cd 214 first posts its "wn" value to board.handler as cmd 214, then does the same as
            // 213.
            if (generalInfo != null && generalInfo.getString("cd").startsWith("214")) {
                Message message = this.board.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 214);
                bundle.putString("wn", generalInfo.getString("wn"));
                message.setData(bundle);
                this.board.handler.sendMessage(message);
                this.board.app.setGameState(12);
                Table table;
                synchronized (this.board.app.gameThread) {
                    table = this.board.app.table;
                }

                synchronized (this.board.app.gameThread) {
                    this.board.createControls(table, this.board.tbMe, this.board.app.getGameState());
                    return true;
                }
            }

            // Every full update resets the bet phase to 0 before the table fields are set.
            this.board.app.setBetPhase(0);
            Table table;
            synchronized (this.board.app.gameThread) {
                table = this.board.app.table;
            }

            // cd, wp, et, st and rs are parsed as numbers. A value that is not a number throws
            // into the outer catch, and the rest of the update is skipped, while the fields
            // already set stay changed on the shared table object.
            table.setRawMessage(line);
            table.setShoeIndex(Integer.parseInt(generalInfo.getString("cd")));
            // The id is compared before setDealerId is handed the new id, so a new id reopens the
            // hidden card reveal.
            if (table.dealerId != null && !table.dealerId.equals(generalInfo.getString("id"))) {
                table.dealerRevealed = false;
            }

            table.setDealerId(generalInfo.getString("id"));
            table.setRawSeats(generalInfo.getString("mv"));
            table.setTurnIndex(Integer.parseInt(generalInfo.getString("wp")));
            table.setDeckTime(Long.parseLong(generalInfo.getString("et")));
            table.setStage(Integer.parseInt(generalInfo.getString("st")));
            table.setMessage(generalInfo.getString("ms"));
            table.setDeck(generalInfo.getString("sh"));
            table.rounds = Integer.parseInt(generalInfo.getString("rs"));
            int mySeatIndex = -1;
            // Read from board.tbMe before this update is applied, so it is the seat index from the
            // previous update, or -1 when unseated.
            synchronized (this.board.app.gameThread) {
                if (this.board.tbMe != null) {
                    mySeatIndex = this.board.tbMe.seatIndex;
                }
            }

            // States 6, 5 and 12 take the else branch below, which always shows a popup for the cd
            // value first.
            if (this.board.app.getGameState() != 6 && this.board.app.getGameState() != 5 && this.board.app.getGameState() != 12) {
                // In state 7 on the user's turn with a hand value of 21, a codeStand option is
                // posted for the user's seat without waiting for input.
                if (this.board.app.getGameState() == 7 && Integer.parseInt(generalInfo.getString("wp")) == mySeatIndex) {
                    this.board.app.setGameState(7);
                    synchronized (this.board.app.gameThread) {
                        if (this.board.tbMe != null && this.board.tbMe.seatIndex == table.turnIndex && this.board.tbMe.hardTotal == 21) {
                            Option standOption = new Option(Option.codeStand);
                            standOption.setTarget(this.board.tbMe);
                            standOption.setOwner(table);
                            this.board.moveProcessor.enqueue(standOption);
                        }
                    }
                } else if (this.board.app.getGameState() == 3) {
                    if (generalInfo.getString("cd").startsWith("201")) {
                        this.board.app.setGameState(4);
                        this.board.showPopup(generalInfo.getString("cd"));
                    } else if (generalInfo.getString("cd").startsWith("101")) {
                        this.board.app.setGameState(1);
                        this.board.showPopup("101");
                    } else if (generalInfo.getString("cd").startsWith("103")) {
                        this.board.app.setGameState(5);
                        this.board.showPopup("202");
                    }
                } else if (this.board.app.getGameState() == 4 && generalInfo.getString("cd").startsWith("210")) {
                    this.board.app.setGameState(11);
                } else if (this.board.app.getGameState() == 11) {
                    if (mySeatIndex == Integer.parseInt(generalInfo.getString("wp"))) {
                        this.board.app.setGameState(7);
                        this.board.showPopupImmediate(this.board.getContext().getString(R.string.start_now_it_s_your_turn_));
                    } else {
                        this.board.app.setGameState(6);
                    }
                }
            } else {
                this.board.showPopup(generalInfo.getString("cd"));
                // cd 201 moves to 4 from any of these three states.
                if (generalInfo.getString("cd").startsWith("201")) {
                    this.board.app.setGameState(4);
                } else if (this.board.app.getGameState() == 6 && Integer.parseInt(generalInfo.getString("wp")) == mySeatIndex) {
                    this.board.app.setGameState(7);
                    synchronized (this.board.app.gameThread) {
                        boolean naturalHand;
                        // A hand counts as natural only with exactly two tiles, no split hand, no
                        // double, four characters of dealer cards and a dealer hardTotal of 1.
                        if (this.board.tbMe != null && this.board.tbMe.insurance == 0 && table.dealer != null && table.dealer.handCards != null && this.board.tbMe.hitList.size() == 2 && this.board.tbMe.splitCards == null && table.dealer.handCards.length() == 4 && table.dealer.hardTotal == 1) {
                            naturalHand = true;
                        } else {
                            naturalHand = false;
                        }

                        // Automatic moves happen only when board.tbMe is the seat on turn in the
                        // updated table and its hardTotal is 21. Otherwise the user gets an
                        // immediate popup, a 1000 ms vibration if enabled and the turn sound if
                        // enabled.
                        if (this.board.tbMe != null && this.board.tbMe.seatIndex == table.turnIndex && this.board.tbMe.hardTotal == 21) {
                            // A natural hand marks doubled as 2 on both the map entry and
                            // board.tbMe, then posts codeInsurance. Returning here skips
                            // applying this line's seats and storing the table.
                            if (naturalHand) {
                                Seat tableSeat = (Seat) this.board.app.table.seats.get("" + this.board.tbMe.seatIndex);
                                Seat currentSeat = this.board.tbMe;
                                tableSeat.insurance = 2;
                                currentSeat.insurance = 2;
                                Option naturalOption = new Option(Option.codeInsurance);
                                naturalOption.setTarget(this.board.tbMe);
                                this.board.moveProcessor.enqueue(naturalOption);
                                return true;
                            }

                            // A hardTotal of 21 that is not a natural hand posts codeStand with
                            // the table as owner, so no input is awaited.
                            Option standOption = new Option(Option.codeStand);
                            standOption.setTarget(this.board.tbMe);
                            standOption.setOwner(table);
                            this.board.moveProcessor.enqueue(standOption);
                        } else {
                            this.board.showPopupImmediate(this.board.getContext().getString(R.string.now_it_s_your_turn_));
                            if (this.board.app.vibrationEnabled) {
                                GameBoardTour.vibrator.vibrate(1000L);
                            }

                            if (this.board.app.soundEnabled) {
                                this.board.app.playSound(GameApp.SOUND_TURN);
                            }
                        }
                    }
                }
            }

            // Applying the update, clearing pending and storing the table happen in one hold of
            // app.gameThread.
            synchronized (this.board.app.gameThread) {
                try {
                    // The game state passed in is the one just set by the branches above, so
                    // applyTableUpdate's checks for 4 and 5 see the new state.
                    this.applyTableUpdate(table, update, this.board.app.getGameState());
                } catch (Exception ex) {
                    // Only a failure while applying the seats returns false here, which the run
                    // loop treats as a lost connection.
                    return false;
                }

                // Pending seats are cleared only after a successful apply.
                table.pendingSeats.clear();
                // table is the object read from app.table at the start, so this assignment keeps
                // the same object in place.
                this.board.app.table = table;
            }
        } catch (Exception ex) {
            // a malformed update is skipped and reading goes on
        }

        // Every line that reaches this point, including one whose update threw outside
        // applyTableUpdate, keeps the loop reading.
        return true;
    }

    /**
     * Opens the table socket, sends the open command and starts commandThread with the same writer.
     * Returns false on any failure.
     */
    private boolean connectToTable(Table table) {
        try {
            // Resolves the fixed table host and opens a TLS socket to a fixed port through the
            // platform's default SSLSocketFactory.
            InetAddress address = InetAddress.getByName("games.cardtables.example");
            this.board.socket = SSLSocketFactory.getDefault().createSocket(address, 62002);
            // With this timeout, 3000 ms without data makes readLine throw. readServerMessage then
            // reports a lost connection, and readInitResponse reports a failed connect.
            this.board.socket.setSoTimeout(3000);

            try {
                // The second PrintWriter argument turns on autoflush, so every println is sent at
                // once.
                this.board.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.board.socket.getOutputStream())), true);
                this.board.writer.flush();
                // The open command is one line of key=value pairs joined by "&", carrying the
                // access code, user id, table id and app version.
                this.board.writer.println("cmd=open&mapp_access_code=" + this.board.app.mappAccessCode + "&u_id=" + this.board.app.currentUserId + "&t_id=" + table.tableId + "&v=" + this.board.app.version);
                // The reader wraps the socket input with an 8-character buffer.
                this.board.reader = new BufferedReader(new InputStreamReader(this.board.socket.getInputStream()), 8);
                // run passes startTime to readServerMessage on every pass.
                this.board.startTime = SystemClock.elapsedRealtime();
                // commandThread must be given the writer before it is started, so its commands use
                // the same socket.
                this.board.commandThread.setWriter(this.board.writer);
                // A Thread object can be started only once, so every connection needs a fresh
                // commandThread.
                this.board.commandThread.start();
                return true;
            } catch (Exception ex) {
                // A failure after the socket was created still returns false; the socket stays
                // open until run calls destroy.
                Log.e("DEBUG", "S: Error", ex);
            }
        } catch (Exception ex) {
            Log.e("ClientActivity", "C: Error", ex);
        }

        return false;
    }

    /**
     * Resets the state to 0, clears the seats under the lock and sends cmd 121. Both readers use
     * it for a "206" line.
     */
    private void reportRejected() {
        this.board.app.setGameState(0);
        synchronized (this.board.app.gameThread) {
            this.board.app.table.seats.clear();
        }

        Message message = this.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 121);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * Applies the first table snapshot after connecting. It uses the same seat parsing as
     * applyTableUpdate but has no dealing offsets and no codeSeatHit or codeSeatSplit flags. Its time
     * total leaves out insurance. It also derives the state from where the user's seat sits
     * relative to turnIndex.
     */
    private void applyInitialTable(Table table, JSONObject seatsJson, int gameState) {
        Seat currentSeatInUpdate = null;
        Option takeInsuranceOpt = null;
        // Unlike applyTableUpdate, "mp:" anywhere in rawSeats brings the reveal, whatever the
        // first part holds.
        if (table.rawSeats != null && table.rawSeats.indexOf("mp:") != -1) {
            takeInsuranceOpt = new Option(Option.codeDealerPlay);
            takeInsuranceOpt.setOwner(table);
        }

        int[] visitedSeats = new int[5];

        // The same entry count applies: length minus one, to allow for the "general" key.
        for (int i = 0; i < seatsJson.length() - 1; ++i) {
            Seat seat;
            try {
                seat = Seat.fromJson(seatsJson.getJSONObject("pl_" + i));
            } catch (JSONException ex) {
                ex.printStackTrace();
                continue;
            }

            if (seat.seatIndex != -1) {
                if (this.board.imageLoader.images.get("" + seat.seatId) == null) {
                    this.board.imageLoader.queueImage(seat.seatId);
                }

                if (seat.handCards != null) {
                    String allCards = seat.handCards;
                    int tileIndex = 1;

                    while (allCards.length() > 0) {
                        String singleCard = allCards.substring(0, 2);
                        // Every main-hand tile here is built with the flag false and no delay.
                        Tile tile = new Tile(table, seat, false, singleCard, 1, tileIndex++, GameBoardTour.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.cardImageMap.get(singleCard), 0, this.board.animSteps);
                        seat.hitList.add(tile);
                        if (allCards.length() == 2) {
                            break;
                        }

                        allCards = allCards.substring(2, allCards.length());
                    }
                }

                if (seat.splitCards != null) {
                    String allCards = seat.splitCards;
                    int tileIndex = 1;

                    while (allCards.length() > 0) {
                        String singleCard = allCards.substring(0, 2);
                        // Split tiles use 2 in the argument where main-hand tiles use 1, as in
                        // applyTableUpdate.
                        Tile tile = new Tile(table, seat, false, singleCard, 2, tileIndex++, GameBoardTour.screenWidth, table.seatPositions[seat.seatIndex][0], table.seatPositions[seat.seatIndex][1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.cardImageMap.get(singleCard), 0, this.board.animSteps);
                        seat.splitList.add(tile);
                        if (allCards.length() == 2) {
                            break;
                        }

                        allCards = allCards.substring(2, allCards.length());
                    }
                }

                visitedSeats[seat.seatIndex] = 1;
            }

            if (seat.seatId == 0L && seat.seatIndex == -1) {
                seat.kind = Seat.kindDealer;
                table.dealer = seat;
                continue;
            }

            if (seat.seatId == this.board.app.currentUserId) {
                if (gameState == 4 || gameState == 11) {
                    seat.deadline = table.deckTime;
                    if (seat.balance > 0L && seat.balance < GameBoardTour.chipUnit) {
                        GameBoardTour.chipUnit = seat.balance;
                        GameBoardTour.chipUnitText = Utils.formatNumber(GameBoardTour.chipUnit);
                    }
                }

                if (gameState == 7 && table.turnIndex == seat.seatIndex) {
                    seat.deadline = table.deckTime;
                }

                this.board.tbMe = seat;
                currentSeatInUpdate = seat;
            } else if (table.stage == Table.stagePlay && seat.seatIndex == table.turnIndex) {
                seat.deadline = table.deckTime;
            } else if (table.stage == Table.stageDeal) {
                seat.deadline = table.deckTime;
            }

            // Only split and insurance are added here; doubleBet is not. A bet of 10 with a split
            // and insurance takes 25 from the balance and shows 25, doubled or not.
            if (seat.kind > 2) {
                seat.balance -= seat.bet;
                if (seat.splitCards != null) {
                    seat.balance -= seat.bet;
                }

                if (seat.insurance == 1) {
                    seat.balance -= seat.bet / 2L;
                }

                seat.balanceText = Utils.formatNumber(seat.balance);
                long totalTime = seat.bet;
                if (seat.splitCards != null) {
                    totalTime += seat.bet;
                }

                if (seat.insurance == 1) {
                    totalTime += seat.bet / 2L;
                }

                seat.betText = Utils.formatNumber(totalTime);
            }

            table.seats.put("" + seat.seatIndex, seat);
            table.players.put("" + seat.seatId, seat);
        }

        // table.dealer must be set, as in applyTableUpdate. In a two-card hand the second tile is
        // built covered.
        if (table.dealer.handCards != null) {
            String allCards = table.dealer.handCards;
            int tileIndex = 1;

            while (allCards.length() > 0) {
                String singleCard = allCards.substring(0, 2);
                Tile tile;
                // the dealer's second card stays face down
                if (tileIndex == 2 && table.dealer.handCards.length() == 4) {
                    tile = new Tile(table, table.dealer, false, "-1", 1, tileIndex++, GameBoardTour.screenWidth, table.dealerPosition[0], table.dealerPosition[1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), -1, 0, this.board.animSteps);
                } else {
                    tile = new Tile(table, table.dealer, false, singleCard, 1, tileIndex++, GameBoardTour.screenWidth, table.dealerPosition[0], table.dealerPosition[1], this.board.coveredIcon.getIntrinsicWidth(), this.board.coveredIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.cardImageMap.get(singleCard), 0, this.board.animSteps);
                }

                table.dealer.hitList.add(tile);
                if (allCards.length() == 2) {
                    break;
                }

                allCards = allCards.substring(2, allCards.length());
            }
        }

        // -1 when unseated, so all three play-stage checks below fail and the state falls to 12.
        int mySeatIndex = -1;
        if (this.board.tbMe != null) {
            mySeatIndex = this.board.tbMe.seatIndex;
        }

        int newState;
        // With the table active, the user's seat on turn gives 7, an index below turnIndex gives 8
        // and an index above gives 6. For example, mySeatIndex 1 and turnIndex 3 give 8. Any other
        // case, including not seated or inactive, gives 12.
        if (currentSeatInUpdate != null && table.stage == Table.stagePlay && mySeatIndex == table.turnIndex) {
            this.board.app.setGameState(7);
            newState = 7;
            this.board.tbMe.deadline = table.deckTime;
        } else if (currentSeatInUpdate != null && mySeatIndex != -1 && table.stage == Table.stagePlay && mySeatIndex < table.turnIndex) {
            this.board.app.setGameState(8);
            newState = 8;
        } else if (currentSeatInUpdate != null && mySeatIndex != -1 && table.stage == Table.stagePlay && mySeatIndex > table.turnIndex) {
            this.board.app.setGameState(6);
            newState = 6;
        } else {
            newState = 12;
            this.board.app.setGameState(12);
        }

        // Same sweep as in applyTableUpdate: only indexes under both 5 and seatTotal are removed
        // when unmarked.
        for (int i = 0; i < visitedSeats.length && i < table.seatTotal; ++i) {
            if (visitedSeats[i] == 0 && table.seats.get("" + i) != null) {
                table.seats.remove("" + i);
            }

        }

        int count = 0;
        // count is still 0 here, so the hidden card is revealed with no delay and runPayoutAnimation
        // starts at slot 1.
        if (takeInsuranceOpt != null && takeInsuranceOpt.level == Option.codeDealerPlay) {
            table.dealerRevealed = true;
            Tile holeCard = (Tile) table.dealer.hitList.get(1);
            holeCard.updateIcon(table.dealer.handCards.substring(2, 4), this.board.getContext(), (Integer) this.board.cardImageMap.get(table.dealer.handCards.substring(2, 4)));
            holeCard.lanes = this.board.chipSpacing * count;
            holeCard.start();
            table.dealer.hitList.set(1, holeCard);
            this.board.runPayoutAnimation(table, ++count);
            table.turnIndex = -1;
        }

        // Defaults to 0 when unseated. The player and locked checks also need currentSeatInUpdate,
        // so an unseated user stays in 12.
        int mySeatState = 0;
        if (this.board.tbMe != null) {
            mySeatState = this.board.tbMe.kind;
        }

        // newState is always one of 7, 8, 6 or 12 from the chain above, so this block acts when 12
        // was chosen.
        if (newState == 4 || newState == 12) {
            if (currentSeatInUpdate != null && mySeatState == Seat.kindPlayer) {
                this.board.app.setGameState(4);
                this.board.showPopup("201");
            } else if (currentSeatInUpdate != null && mySeatState == Seat.kindLocked) {
                this.board.app.setGameState(11);
            }
        }

        // Unlike applyTableUpdate, this always rebuilds controls, since nothing here is dealt with
        // delays.
        this.board.createControls(table, this.board.tbMe, this.board.app.getGameState());
    }

    /**
     * Resets the state to 0, clears the seats under the lock and sends cmd 150. It is used for
     * "221" in the read loop and "217" during the first reply.
     */
    private void reportClosed() {
        this.board.app.setGameState(0);
        synchronized (this.board.app.gameThread) {
            this.board.app.table.seats.clear();
        }

        Message message = this.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 150);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * Reads exactly one line as the reply to the open command. A true result lets run start the
     * read loop; false makes run close the socket and send cmd 117.
     */
    private boolean readInitResponse() {
        String line = null;

        try {
            line = this.board.reader.readLine();
        } catch (Exception ex) {
            // A failed read is only logged here; line stays null and falls into the save-state
            // path below.
            Log.e("ERROR", "exception:" + ex);
        }

        try {
            // The current state is saved as pending before returning false. The next run of a new
            // thread restores it, and the lost-connection report after the loop is skipped while
            // it is set.
            if (line == null) {
                int state = this.board.app.getGameState();
                this.board.app.setPendingState(state);
                return false;
            } else if (line != null && line.startsWith(".")) {
                return true;
            } else if (line != null && line.startsWith("-")) {
                Table table;
                synchronized (this.board.app.gameThread) {
                    this.board.app.table.lastResponse = "-";
                    if (this.board.app.table.seats != null) {
                        this.board.app.table.seats.clear();
                    }

                    table = this.board.app.table;
                }

                this.board.app.setGameState(12);
                synchronized (this.board.app.gameThread) {
                    this.board.createControls(table, this.board.tbMe, this.board.app.getGameState());
                    return true;
                }
            } else if (line != null && line.startsWith("216")) {
                this.board.app.setGameState(0);
                synchronized (this.board.app.gameThread) {
                    this.board.app.table.seats.clear();
                }

                Message message = this.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 148);
                message.setData(bundle);
                this.handler.sendMessage(message);
                return true;
            } else if (line != null && line.startsWith("209")) {
                return true;
            } else if (line != null && line.startsWith("206")) {
                this.board.showAlertCode("206");
                this.reportRejected();
                return true;
            } else if (line != null && line.startsWith("217")) {
                this.reportClosed();
                return true;
            } else if (line != null && line.length() <= 0) {
                return true;
            } else {
                try {
                    JSONObject update = new JSONObject(line);
                    JSONObject generalInfo = update.getJSONObject("general");
                    // cd 212 and 215 show a long popup and set state 12, and the table is then
                    // applied as usual.
                    if (generalInfo != null && generalInfo.getString("cd").startsWith("212")) {
                        this.board.showPopupLong(this.board.getContext().getString(R.string.wait_other_players_to_join_));
                        this.board.app.setGameState(12);
                    } else if (generalInfo != null && generalInfo.getString("cd").startsWith("215")) {
                        this.board.showPopupLong(this.board.getContext().getString(R.string.please_wait_until_the_round_is_over_));
                        this.board.app.setGameState(12);
                    }

                    Table table;
                    synchronized (this.board.app.gameThread) {
                        table = this.board.app.table;
                    }

                    table.setRawMessage(line);
                    table.setShoeIndex(Integer.parseInt(generalInfo.getString("cd")));
                    if (table.dealerId != null && !table.dealerId.equals(generalInfo.getString("id"))) {
                        table.dealerRevealed = false;
                    }

                    table.setDealerId(generalInfo.getString("id"));
                    table.setRawSeats(generalInfo.getString("mv"));
                    table.setTurnIndex(Integer.parseInt(generalInfo.getString("wp")));
                    table.setDeckTime(Long.parseLong(generalInfo.getString("et")));
                    table.setStage(Integer.parseInt(generalInfo.getString("st")));
                    table.setMessage(generalInfo.getString("ms"));
                    table.setDeck(generalInfo.getString("sh"));
                    table.rounds = Integer.parseInt(generalInfo.getString("rs"));
                    // equals, not startsWith: only a cd of exactly "201" sets state 4 before the
                    // table is applied.
                    if (generalInfo.getString("cd").equals("201")) {
                        this.board.app.setGameState(4);
                    }

                    synchronized (this.board.app.gameThread) {
                        try {
                            // applyInitialTable may overwrite the state again from the seat
                            // positions and turn index.
                            this.applyInitialTable(table, update, this.board.app.getGameState());
                        } catch (Exception ex) {
                            return false;
                        }

                        if (table.pendingSeats != null) {
                            table.pendingSeats.clear();
                        }

                        this.board.app.table = table;
                        return true;
                    }
                } catch (JSONException ex) {
                    // A JSON error fails the first reply. A number parse error is caught by the
                    // outer catch below and also returns false.
                    ex.printStackTrace();
                    return false;
                }
            }
        } catch (Exception ex) {
            Log.e("ERROR", "exception:" + ex);
            return false;
        }
    }

    /**
     * Ends the read loop after the current line. A lost connection is then not reported unless
     * that read itself failed.
     */
    public final void stopReading() {
        this.running = false;
    }

    /**
     * Closes reader, writer and socket in that order. An exception from any close skips the ones
     * after it and is swallowed.
     */
    public final void destroy() {
        try {
            this.board.reader.close();
            this.board.writer.close();
            this.board.socket.close();
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void run() {
        // A state saved before this connection is restored first, then the pending state is reset
        // to -1.
        if (this.board.app.getPendingState() != -1) {
            int pendingState = this.board.app.getPendingState();
            this.board.app.setGameState(pendingState);
            this.board.app.setPendingState(-1);
        }

        // The table is read under the lock; connectToTable uses its id in the open command.
        Table table;
        synchronized (this.board.app.gameThread) {
            table = this.board.app.table;
        }

        // The time sync runs only while serversReachable is false, so a later thread on the same
        // board skips it after one success.
        if (!this.board.serversReachable) {
            this.board.ntpClock = new NtpClock();

            // Servers are tried in array order, and the first one that syncs ends the search.
            for (int i = 0; i < this.board.ntpServers.length; i++) {
                if (this.board.ntpClock.syncWithServer(this.board.ntpServers[i])) {
                    this.board.serversReachable = true;
                    break;
                }

                this.board.serversReachable = false;
            }

            // When no server answers, the alert is shown and cmd 117 goes to board.handler; no
            // socket is opened, so nothing is destroyed.
            if (!this.board.serversReachable) {
                this.board.showAlertMessage(this.board.getContext().getString(R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_));
                Message message = this.board.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 117);
                message.setData(bundle);
                this.board.handler.sendMessage(message);
                return;
            }
        }

        // readInitResponse runs only if connecting succeeded. Either failure closes the board's
        // resources, shows the alert and sends cmd 117 to handler.
        if (!this.connectToTable(table) || !this.readInitResponse()) {
            this.destroy();
            this.board.showAlertMessage(this.board.getContext().getString(R.string.error_while_connecting_to_table_check_your_network_connectivity_));
            Message message = this.handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", 117);
            message.setData(bundle);
            this.handler.sendMessage(message);
        } else {
            // A successful first reply sends cmd 116 and then cmd 124, in that order, before the
            // first line is read.
            Message connectedMessage = this.handler.obtainMessage();
            Bundle connectedBundle = new Bundle();
            connectedBundle.putInt("cmd", 116);
            connectedMessage.setData(connectedBundle);
            this.handler.sendMessage(connectedMessage);
            Message readyMessage = this.handler.obtainMessage();
            Bundle readyBundle = new Bundle();
            readyBundle.putInt("cmd", 124);
            readyMessage.setData(readyBundle);
            this.handler.sendMessage(readyMessage);

            while (this.running) {
                try {
                    if (!this.readServerMessage(this.board.startTime)) {
                        this.connectionLost = true;
                        break;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    this.board.showAlertMessage(this.board.getContext().getString(R.string.unexpected_error_occured_reconnecting_));
                    Message message = this.handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("cmd", 158);
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                    break;
                }

                boolean paused;
                boolean keepConnection;
                // Both flags are read together under pauseLock, so one pass sees a single
                // consistent pair.
                synchronized (this.board.app.pauseLock) {
                    paused = this.board.paused;
                    keepConnection = this.board.keepConnection;
                }

                // Reading continues when the board is not paused, or when it is paused but
                // keepConnection is set.
                if (!paused || keepConnection) {
                    continue;
                }

                // A pause without keepConnection sends cmd 128 and ends the loop without marking
                // the connection as lost.
                Message message = this.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 128);
                message.setData(bundle);
                this.handler.sendMessage(message);
                break;
            }

            // The lost connection is reported only when no state is waiting to be restored. 126
            // goes to the UI handler under lockObject, then after 500 ms 118 goes to the handler.
            if (this.connectionLost && this.board.app.getPendingState() == -1) {
                this.running = false;
                synchronized (this.board.lockObject) {
                    // stopped is set and cmd 126 is sent inside the same hold of lockObject.
                    this.board.stopped = true;
                    Message message = this.board.handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("cmd", 126);
                    message.setData(bundle);
                    this.board.handler.sendMessage(message);
                }

                try {
                    Thread.sleep(500L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }

                Message message = this.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 118);
                message.setData(bundle);
                this.handler.sendMessage(message);
            }

            // Every exit from the loop ends here, so the socket, reader and writer are closed
            // whether the loop stopped, paused, failed or lost the connection.
            this.destroy();
        }
    }
}
