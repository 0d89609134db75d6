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
import java.net.Socket;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public final class TableConnectionThread extends Thread {
    private GameBoardViewTour board;
    private boolean running;
    private boolean connectionLost;
    private Handler handler;

    public TableConnectionThread(GameBoardViewTour view, Handler pHandler) {
        this.running = true;
        this.connectionLost = false;
        this.board = view;
        this.handler = pHandler;
    }

    /**
     * Rebuilds seats, tiles and the dealer hand from one update, then redraws the board. Runs
     * inside game.lock from readServerMessage. Any exception thrown here makes that method return
     * false, which the read loop treats as a lost connection.
     */
    private void applyTableUpdate(Table table, JSONObject seatsJson, int gameState) {
        // Once the dealer's hidden card has been revealed for this table id, every further update
        // is ignored. This lasts until readServerMessage sees a different id and clears announced.
        if (table.announced) {
            return;
        }

        Seat currentSeatInUpdate = null;
        Option option = null;
        Option takeInsuranceOpt = null;
        if (table.command != null) {
            Vector commandParts = Utils.splitString(table.command, ",");
            if (((String) commandParts.elementAt(0)).startsWith("fc:")) {
                option = new Option(Option.codeSix);
                // The codeSix option survives only when no seat in the map already holds a tile.
                // The staggered first deal below therefore runs once and not again on later
                // updates of the same hand.
                boolean playersWithTiles = false;

                for (int i = 0; i < table.seatCount; ++i) {
                    Seat temp = (Seat) table.seats.get("" + i);
                    if (temp != null && temp.tiles.size() > 0) {
                        playersWithTiles = true;
                        break;
                    }
                }

                if (playersWithTiles) {
                    option = null;
                }
            } else if (((String) commandParts.elementAt(0)).startsWith("ht")) {
                // The first four characters are dropped and the rest is split on "_". For a first
                // part "ht1:2_ab" the seat key is "2" and the tag "ab". Anything other than
                // exactly two pieces leaves option unset here.
                Vector tempParts = Utils.splitString(((String) commandParts.elementAt(0)).substring(4, ((String) commandParts.elementAt(0)).length()), "_");
                Seat playerSeatInUpdate;
                // Updates aimed at the user's own seat get no codeEight option; only other
                // players' seats do.
                if (tempParts != null && tempParts.size() == 2
                        && (playerSeatInUpdate = (Seat) table.seats.get((String) tempParts.elementAt(0))) != null
                        && (this.board.currentSeat == null || this.board.currentSeat.index != playerSeatInUpdate.index)) {
                    option = new Option(Option.codeEight);
                    if (((String) commandParts.elementAt(0)).startsWith("ht1")) {
                        playerSeatInUpdate.handIndex = 1;
                    } else {
                        playerSeatInUpdate.handIndex = 2;
                    }

                    option.setOwner(table);
                    option.setTarget(playerSeatInUpdate);
                    option.setTag((String) tempParts.elementAt(1));
                    // A second comma-separated part makes the hidden card reveal below run
                    // together with the codeEight option.
                    if (commandParts.size() == 2) {
                        takeInsuranceOpt = new Option(Option.codeEleven);
                        takeInsuranceOpt.setOwner(table);
                    }
                } else if (table.command.indexOf("mp:") != -1) {
                    option = new Option(Option.codeEleven);
                    option.setOwner(table);
                }
            } else if (((String) commandParts.elementAt(0)).startsWith("mp:")) {
                option = new Option(Option.codeEleven);
                option.setOwner(table);
            } else if (((String) commandParts.elementAt(0)).startsWith("sp:")) {
                Seat seatInUpdate = (Seat) table.seats.get(((String) commandParts.elementAt(0)).substring(3, ((String) commandParts.elementAt(0)).length()));
                if (seatInUpdate != null) {
                    option = new Option(Option.codeTwelve);
                    option.setTarget(seatInUpdate);
                    option.setOwner(table);
                }
            }
        }

        // Holds one flag per seat index 0 to 4. The sweeps below only look at indexes under both 5
        // and seatCount.
        int[] visitedSeats = new int[5];

        // The update holds "general" plus one "pl_N" object per seat entry, so length minus one is
        // the entry count. With "general" and pl_0 to pl_3 the length is 5 and i runs 0 to 3. An
        // entry that fails to parse is skipped and its seat is not marked as visited.
        for (int i = 0; i < seatsJson.length() - 1; ++i) {
            Seat seat;
            try {
                seat = Seat.parse(seatsJson.getJSONObject("pl_" + i));
            } catch (JSONException ex) {
                ex.printStackTrace();
                continue;
            }

            if (seat.index != -1) {
                if (this.board.gameThread.players.get("" + seat.playerId) == null) {
                    this.board.gameThread.registerPlayer(seat.playerId);
                }

                // Cards come as two-character codes laid end to end, so "aabbcc" gives tiles 1, 2
                // and 3.
                if (seat.cards != null) {
                    String allCards = seat.cards;
                    int tileIndex = 1;

                    while (allCards.length() > 0) {
                        String singleCard = allCards.substring(0, 2);
                        // while the first cards are dealt, the seat's two cards are added later in dealing order
                        if (option == null || option.level != Option.codeSix || seat.cards.length() != 4) {
                            Tile tile;
                            // Only the last card of the hand targeted by codeEight is built with
                            // the flag set to true; all other cards are built with false.
                            if (option != null && option.level == Option.codeEight && allCards.length() == 2 && option.target.playerId == seat.playerId && option.target.handIndex == 1) {
                                tile = new Tile(table, seat, true, singleCard, 1, tileIndex++, GameBoardTour.cardImages, table.seatPositions[seat.index][0], table.seatPositions[seat.index][1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.iconIds.get(singleCard), 0, this.board.tileConfig);
                            } else {
                                tile = new Tile(table, seat, false, singleCard, 1, tileIndex++, GameBoardTour.cardImages, table.seatPositions[seat.index][0], table.seatPositions[seat.index][1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.iconIds.get(singleCard), 0, this.board.tileConfig);
                            }

                            seat.tiles.add(tile);
                        }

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
                        Tile tile;
                        // This fires only when the codeTwelve target holds exactly one card in
                        // each hand. That split tile gets index 2 and is finished at once.
                        if (option != null && option.level == Option.codeTwelve && seat.playerId == option.target.playerId && seat.cards.length() == 2 && seat.splitCards.length() == 2) {
                            tile = new Tile(table, seat, true, singleCard, 1, 2, GameBoardTour.cardImages, table.seatPositions[seat.index][0], table.seatPositions[seat.index][1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.iconIds.get(singleCard), 0, this.board.tileConfig);
                            tile.finish();
                            seat.splitTiles.add(tile);
                        } else if (option != null && option.level == Option.codeEight && allCards.length() == 2 && option.target.playerId == seat.playerId && option.target.handIndex == 2) {
                            tile = new Tile(table, seat, true, singleCard, 2, tileIndex++, GameBoardTour.cardImages, table.seatPositions[seat.index][0], table.seatPositions[seat.index][1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.iconIds.get(singleCard), 0, this.board.tileConfig);
                        } else {
                            tile = new Tile(table, seat, false, singleCard, 2, tileIndex++, GameBoardTour.cardImages, table.seatPositions[seat.index][0], table.seatPositions[seat.index][1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.iconIds.get(singleCard), 0, this.board.tileConfig);
                        }

                        seat.splitTiles.add(tile);
                        if (allCards.length() == 2) {
                            break;
                        }

                        allCards = allCards.substring(2, allCards.length());
                    }
                }

                // Only entries with an index other than -1 are marked, so the dealer never enters
                // the seat sweep.
                visitedSeats[seat.index] = 1;
            }

            // Only an entry with playerId 0 and index -1 is the dealer. It is stored on the table
            // rather than in the seat map and skips timing.
            if (seat.playerId == 0L && seat.index == -1) {
                seat.seatState = Seat.STATE_DEALER;
                table.dealer = seat;
                continue;
            }

            // The user's own seat becomes board.currentSeat. In states 4 and 11 its time stamp is
            // renewed, and the shared minimum is lowered if this timeLeft is smaller. A timeLeft
            // of zero or less never counts.
            if (seat.playerId == this.board.game.userId) {
                if (gameState == 4 || gameState == 11) {
                    seat.timestamp = table.eventTime;
                    if (seat.timeLeft > 0L && seat.timeLeft < GameBoardTour.minTimeLeft) {
                        GameBoardTour.minTimeLeft = seat.timeLeft;
                        GameBoardTour.minTimeLeftText = Utils.formatNumber(GameBoardTour.minTimeLeft);
                    }
                }

                if (gameState == 7 && table.turnSeat == seat.index) {
                    seat.timestamp = table.eventTime;
                }

                this.board.currentSeat = seat;
                currentSeatInUpdate = seat;
            } else if (table.status == Table.STATUS_ACTIVE && seat.index == table.turnSeat) {
                seat.timestamp = table.eventTime;
            } else if (table.status == Table.STATUS_WAITING) {
                seat.timestamp = table.eventTime;
            } else if (table.status == Table.STATUS_DONE) {
                seat.timestamp = table.eventTime;
            }

            // timeLeft drops by one timeStep, another for a split hand, half a step if doubled and
            // another if insured. totalTime adds up the same amounts. With timeStep 10 and a
            // split, doubled, insured seat, timeLeft falls by 35 and totalText shows 35.
            if (seat.seatState > 2) {
                seat.timeLeft -= seat.timeStep;
                if (seat.splitCards != null) {
                    seat.timeLeft -= seat.timeStep;
                }

                if (seat.doubled == 1) {
                    seat.timeLeft -= seat.timeStep / 2L;
                }

                if (seat.insured == 1) {
                    seat.timeLeft -= seat.timeStep;
                }

                seat.timeText = Utils.formatNumber(seat.timeLeft);
                long totalTime = seat.timeStep;
                if (seat.splitCards != null) {
                    totalTime += seat.timeStep;
                }

                if (seat.doubled == 1) {
                    totalTime += seat.timeStep / 2L;
                }

                if (seat.insured == 1) {
                    totalTime += seat.timeStep;
                }

                seat.totalText = Utils.formatNumber(totalTime);
            }

            table.seats.put("" + seat.index, seat);
        }

        // This relies on table.dealer being set, by this update or an earlier one. The dealer's
        // tiles are built only after all seats.
        if (table.dealer.cards != null) {
            String allCards = table.dealer.cards;
            int tileIndex = 1;

            while (allCards.length() > 0) {
                String singleCard = allCards.substring(0, 2);
                if (option == null || option.level != Option.codeSix || table.dealer.cards.length() != 4) {
                    Tile tile;
                    // the dealer's second card stays face down
                    if (tileIndex == 2 && table.dealer.cards.length() == 4) {
                        tile = new Tile(table, table.dealer, false, "-1", 1, tileIndex++, GameBoardTour.cardImages, table.dealerPositions[0], table.dealerPositions[1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), -1, 0, this.board.tileConfig);
                    } else {
                        tile = new Tile(table, table.dealer, false, singleCard, 1, tileIndex++, GameBoardTour.cardImages, table.dealerPositions[0], table.dealerPositions[1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.iconIds.get(singleCard), 0, this.board.tileConfig);
                    }

                    table.dealer.tiles.add(tile);
                }

                if (allCards.length() == 2) {
                    break;
                }

                allCards = allCards.substring(2, allCards.length());
            }
        }

        // Seats absent from this update are dropped. Empty seat views are hidden while the user
        // holds a seat and made visible again when not; 0 equals View.VISIBLE.
        for (int i = 0; i < visitedSeats.length && i < table.seatCount; ++i) {
            if (visitedSeats[i] == 0 && table.seats.get("" + i) != null) {
                table.seats.remove("" + i);
            }

            if (currentSeatInUpdate != null && table.seats.get("" + i) == null && this.board.viewVisibility[i] == 0) {
                this.board.setViewVisibility(i, View.INVISIBLE);
            } else if (currentSeatInUpdate == null && table.seats.get("" + i) == null && this.board.viewVisibility[i] == View.INVISIBLE) {
                this.board.setViewVisibility(i, 0);
            }
        }

        int count = 0;
        // Each tile gets a start offset of count times lanePitch, so cards appear one after
        // another. With two seats, round 1 uses 0 and 1 for the seats and 2 for the dealer, and
        // round 2 uses 3, 4 and 5.
        if (option != null && option.level == Option.codeSix) {
            // deal the first two cards round by round: each seat, then the dealer
            for (int round = 1; round <= 2; ++round) {
                for (int seatIndex = 0; seatIndex < visitedSeats.length && seatIndex < table.seatCount; ++seatIndex) {
                    if (visitedSeats[seatIndex] == 1 && table.seats.containsKey("" + seatIndex)) {
                        Seat seat = (Seat) table.seats.get("" + seatIndex);
                        if (seat.cards != null && seat.cards.length() == 4) {
                            String card;
                            if (round == 1) {
                                card = seat.cards.substring(0, 2);
                            } else {
                                card = seat.cards.substring(2, 4);
                            }

                            Tile tile = new Tile(table, seat, true, card, 1, round, GameBoardTour.cardImages, table.seatPositions[seat.index][0], table.seatPositions[seat.index][1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.iconIds.get(card), count * this.board.lanePitch, this.board.tileConfig);
                            seat.tiles.add(tile);
                            ++count;
                        }

                        // Seats are put back after their second card, so the map holds them with
                        // both tiles.
                        if (round == 2) {
                            table.seats.put("" + seat.index, seat);
                        }
                    }
                }

                if (table.dealer != null && table.dealer.cards != null && table.dealer.cards.length() == 4) {
                    Tile tile;
                    if (round == 1) {
                        String card = table.dealer.cards.substring(0, 2);
                        tile = new Tile(table, table.dealer, true, card, 1, round, GameBoardTour.cardImages, table.dealerPositions[0], table.dealerPositions[1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.iconIds.get(card), count * this.board.lanePitch, this.board.tileConfig);
                    } else {
                        table.dealer.cards.substring(2, 4);
                        tile = new Tile(table, table.dealer, true, "-1", 1, round, GameBoardTour.cardImages, table.dealerPositions[0], table.dealerPositions[1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), -1, count * this.board.lanePitch, this.board.tileConfig);
                    }

                    ++count;
                    table.dealer.tiles.add(tile);
                }
            }
        }

        // Reveals the dealer's second card. It needs at least two dealer tiles and four characters
        // of dealer cards. The reveal starts after every dealt tile (count times lanePitch), and
        // playDealerHand continues from the next slot. announced blocks any repeat until the table
        // id changes.
        if ((option != null && option.level == Option.codeEleven || takeInsuranceOpt != null && takeInsuranceOpt.level == Option.codeEleven) && !table.announced) {
            table.announced = true;
            Tile holeCard = (Tile) table.dealer.tiles.get(1);
            holeCard.updateIcon(table.dealer.cards.substring(2, 4), this.board.getContext(), (Integer) this.board.iconIds.get(table.dealer.cards.substring(2, 4)));
            holeCard.lanes = this.board.lanePitch * count;
            holeCard.start();
            table.dealer.tiles.set(1, holeCard);
            this.board.playDealerHand(table, ++count);
            // Clearing turnSeat leaves no seat marked as next to act.
            table.turnSeat = -1;
        }

        int mySeatState = -1;
        if (this.board.currentSeat != null) {
            mySeatState = this.board.currentSeat.seatState;
        }

        String log = "GameBoardViewTour...................................state:" + gameState;
        if (gameState == 4) {
            log = "GameBoardViewTour...................................is_payer:" + (currentSeatInUpdate != null);
            // In state 4, only a seated user whose role is ROLE_PAYER stays in state 4; everyone
            // else falls back to state 1.
            if (currentSeatInUpdate != null && mySeatState == Seat.ROLE_PAYER) {
                this.board.game.setState(4);
                this.board.showMessage("201");
            } else {
                this.board.game.setState(1);
                this.board.showMessage("220");
            }
        }

        if (gameState == 5 && currentSeatInUpdate == null) {
            this.board.game.setState(1);
        }

        // While the first deal runs, the board is not redrawn from here.
        if (option == null || option.level != Option.codeSix) {
            this.board.updateBoard(table, this.board.currentSeat, this.board.game.getState());
        }
    }

    /**
     * Reads and applies one server line. It returns false only when reading fails or applying the
     * update throws, and the read loop then ends as a lost connection. Every other case returns
     * true. With the 3000 ms socket timeout, that long a silence also counts as a read failure.
     */
    private boolean readServerMessage(long start) {
        String line;
        try {
            line = this.board.reader.readLine();
        } catch (Exception ex) {
            Log.e("ERROR", "exception:" + ex);
            String log = "exception(ReaderDaemon:block):" + ex;
            ex.printStackTrace();
            return false;
        }

        String log = "block:" + this.board.game.userId + ":result---->>>::::::::::::::::::::::::::::" + line;
        // End of stream keeps the current state as the pending state, so the next run restores it.
        if (line == null) {
            if (this.board.game.getState() != 0) {
                int state = this.board.game.getState();
                this.board.game.setPendingState(state);
            }

            return true;
        } else if (line != null && line.startsWith(".")) {
            log = "block:" + this.board.game.userId + ":block---->>>::::::::::::::::::::::::::::." + (SystemClock.elapsedRealtime() - start);
            return true;
        } else if (line != null && line.startsWith("-")) {
            // A line starting with "-" clears every seat under the lock but leaves the state
            // unchanged.
            synchronized (this.board.game.lock) {
                this.board.game.table.errorCode = "-";
                this.board.game.table.seats.clear();
                return true;
            }
        } else if (line != null && line.startsWith("209")) {
            this.board.game.setState(0);
            return true;
        } else if (line != null && line.startsWith("206")) {
            this.board.notifyServerCode("206");
            this.reportRejected();
            return true;
        } else if (line != null && line.startsWith("221")) {
            this.board.notifyServerCode("221");
            this.reportClosed();
            return true;
        } else if (line != null && line.length() <= 0) {
            return true;
        }

        try {
            JSONObject update = new JSONObject(line);
            JSONObject generalInfo = update.getJSONObject("general");
            log = "::::" + generalInfo.getString("cd");
            // Codes 107 and 101 reset the state to 0 and clear the seats before the handler
            // message is sent.
            if (generalInfo != null && generalInfo.getString("cd").startsWith("107")) {
                this.board.notifyServerCode("107");
                this.board.game.setState(0);
                synchronized (this.board.game.lock) {
                    this.board.game.table.seats.clear();
                }

                Message message = this.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 122);
                message.setData(bundle);
                this.handler.sendMessage(message);
                return true;
            }

            if (generalInfo != null && generalInfo.getString("cd").startsWith("101")) {
                this.board.notifyServerCode("101");
                this.board.game.setState(0);
                synchronized (this.board.game.lock) {
                    this.board.game.table.seats.clear();
                }

                Message message = this.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 147);
                message.setData(bundle);
                this.handler.sendMessage(message);
                return true;
            }

            // Code 211 is read and otherwise ignored.
            if (generalInfo != null && generalInfo.getString("cd").startsWith("211")) {
                return true;
            }

            // Codes 213 and 214 redraw the current table in state 12 without reading any seat data
            // from the line.
            if (generalInfo != null && generalInfo.getString("cd").startsWith("213")) {
                this.board.game.setState(12);
                Table table;
                synchronized (this.board.game.lock) {
                    table = this.board.game.table;
                }

                synchronized (this.board.game.lock) {
                    this.board.updateBoard(table, this.board.currentSeat, this.board.game.getState());
                    return true;
                }
            }

            if (generalInfo != null && generalInfo.getString("cd").startsWith("214")) {
                Message message = this.board.uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 214);
                // Forwards the line's "wn" field to the UI handler unchanged.
                bundle.putString("wn", generalInfo.getString("wn"));
                message.setData(bundle);
                this.board.uiHandler.sendMessage(message);
                this.board.game.setState(12);
                Table table;
                synchronized (this.board.game.lock) {
                    table = this.board.game.table;
                }

                synchronized (this.board.game.lock) {
                    this.board.updateBoard(table, this.board.currentSeat, this.board.game.getState());
                    return true;
                }
            }

            // From here on the line is a regular update. The general fields are copied onto the
            // shared table first, the state changes run on them, then the seats are applied.
            this.board.game.setPending(0);
            Table table;
            synchronized (this.board.game.lock) {
                table = this.board.game.table;
            }

            table.setRaw(line);
            table.setCode(Integer.parseInt(generalInfo.getString("cd")));
            // The id is compared before setPlayerId is handed the new id, so a new id reopens the
            // hidden card reveal.
            if (table.id != null && !table.id.equals(generalInfo.getString("id"))) {
                table.announced = false;
            }

            table.setPlayerId(generalInfo.getString("id"));
            table.setMove(generalInfo.getString("mv"));
            table.setWhoIsPlaying(Integer.parseInt(generalInfo.getString("wp")));
            table.setElapsed(Long.parseLong(generalInfo.getString("et")));
            table.setStatus(Integer.parseInt(generalInfo.getString("st")));
            table.setMessage(generalInfo.getString("ms"));
            table.setShow(generalInfo.getString("sh"));
            table.rounds = Integer.parseInt(generalInfo.getString("rs"));
            int mySeatIndex = -1;
            synchronized (this.board.game.lock) {
                if (this.board.currentSeat != null) {
                    mySeatIndex = this.board.currentSeat.index;
                }
            }

            log = "myApp.getState()::" + this.board.game.getState();
            log = "table.who_is_playing::" + table.turnSeat;
            log = "table.status::" + table.status;
            // States 5, 6 and 12 take the other branch, which shows the code on every update.
            if (this.board.game.getState() != 6 && this.board.game.getState() != 5 && this.board.game.getState() != 12) {
                // In state 7 on the user's turn with a hand value of 21, a codeTen option is
                // posted for the user's seat without waiting for input.
                if (this.board.game.getState() == 7 && Integer.parseInt(generalInfo.getString("wp")) == mySeatIndex) {
                    this.board.game.setState(7);
                    synchronized (this.board.game.lock) {
                        if (this.board.currentSeat != null && this.board.currentSeat.index == table.turnSeat && this.board.currentSeat.handValue == 21) {
                            Option standOption = new Option(Option.codeTen);
                            standOption.setTarget(this.board.currentSeat);
                            standOption.setOwner(table);
                            this.board.offlineThread.postMessage(standOption);
                        }
                    }
                } else if (this.board.game.getState() == 3) {
                    if (generalInfo.getString("cd").startsWith("201")) {
                        this.board.game.setState(4);
                        this.board.showMessage(generalInfo.getString("cd"));
                    } else if (generalInfo.getString("cd").startsWith("101")) {
                        this.board.game.setState(1);
                        this.board.showMessage("101");
                    } else if (generalInfo.getString("cd").startsWith("103")) {
                        this.board.game.setState(5);
                        this.board.showMessage("202");
                    }
                } else if (this.board.game.getState() == 4 && generalInfo.getString("cd").startsWith("210")) {
                    this.board.game.setState(11);
                } else if (this.board.game.getState() == 11) {
                    if (mySeatIndex == Integer.parseInt(generalInfo.getString("wp"))) {
                        this.board.game.setState(7);
                        this.board.showToast(this.board.getContext().getString(R.string.start_now_it_s_your_turn_));
                    } else {
                        this.board.game.setState(6);
                    }
                }
            } else {
                this.board.showMessage(generalInfo.getString("cd"));
                if (generalInfo.getString("cd").startsWith("201")) {
                    this.board.game.setState(4);
                } else if (this.board.game.getState() == 6 && Integer.parseInt(generalInfo.getString("wp")) == mySeatIndex) {
                    this.board.game.setState(7);
                    synchronized (this.board.game.lock) {
                        boolean naturalHand;
                        // A hand counts as natural only with exactly two tiles, no split hand, no
                        // double, four characters of dealer cards and a dealer splitMark of 1.
                        if (this.board.currentSeat != null && this.board.currentSeat.doubled == 0 && table.dealer != null && table.dealer.cards != null && this.board.currentSeat.tiles.size() == 2 && this.board.currentSeat.splitCards == null && table.dealer.cards.length() == 4 && table.dealer.splitMark == 1) {
                            naturalHand = true;
                        } else {
                            naturalHand = false;
                        }

                        if (this.board.currentSeat != null && this.board.currentSeat.index == table.turnSeat && this.board.currentSeat.handValue == 21) {
                            // A natural hand marks doubled as 2 on both the map entry and
                            // board.currentSeat, then posts codeFifteen. Returning here skips
                            // applying this line's seats and storing the table.
                            if (naturalHand) {
                                Seat tableSeat = (Seat) this.board.game.table.seats.get("" + this.board.currentSeat.index);
                                Seat currentSeat = this.board.currentSeat;
                                tableSeat.doubled = 2;
                                currentSeat.doubled = 2;
                                Option naturalOption = new Option(Option.codeFifteen);
                                naturalOption.setTarget(this.board.currentSeat);
                                this.board.offlineThread.postMessage(naturalOption);
                                return true;
                            }

                            // A 21 that is not natural is stood automatically; any other turn only
                            // alerts the user.
                            Option standOption = new Option(Option.codeTen);
                            standOption.setTarget(this.board.currentSeat);
                            standOption.setOwner(table);
                            this.board.offlineThread.postMessage(standOption);
                        } else {
                            this.board.showToast(this.board.getContext().getString(R.string.now_it_s_your_turn_));
                            if (this.board.game.vibrate) {
                                GameBoardTour.vibrator.vibrate(1000L);
                            }

                            if (this.board.game.sound) {
                                this.board.game.playSound(GameApp.SOUND_TURN);
                            }
                        }
                    }
                }
            }

            log = "myApp.getState()::" + this.board.game.getState();
            log = "table.who_is_playing::" + table.turnSeat;
            log = "table.status::" + table.status;
            // Applying the update, clearing pending and storing the table happen in one hold of
            // game.lock.
            synchronized (this.board.game.lock) {
                try {
                    this.applyTableUpdate(table, update, this.board.game.getState());
                } catch (Exception ex) {
                    return false;
                }

                table.pending.clear();
                this.board.game.table = table;
            }
        } catch (Exception ex) {
            // a malformed update is skipped and reading goes on
        }

        return true;
    }

    /**
     * Opens the table socket, sends the open command and starts pollThread with the same writer.
     * Returns false on any failure.
     */
    private boolean connectToTable(Table table) {
        try {
            InetAddress address = InetAddress.getByName("games.cardtables.example");
            this.board.socket = new Socket(address, 62002);
            // Each readLine blocks at most 3000 ms, and a timeout makes readServerMessage return
            // false.
            this.board.socket.setSoTimeout(3000);

            try {
                // Autoflush is on, so each println is sent at once.
                this.board.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(this.board.socket.getOutputStream())), true);
                this.board.writer.flush();
                this.board.writer.println("cmd=open&mapp_access_code=" + this.board.game.accessCode + "&u_id=" + this.board.game.userId + "&t_id=" + table.tableId + "&v=" + this.board.game.version);
                this.board.reader = new BufferedReader(new InputStreamReader(this.board.socket.getInputStream()), 8);
                this.board.readStart = this.board.connectStart = SystemClock.elapsedRealtime();
                this.board.pollThread.setWriter(this.board.writer);
                // A Thread object can be started only once, so every connection needs a fresh
                // pollThread.
                this.board.pollThread.start();
                return true;
            } catch (Exception ex) {
                Log.e("DEBUG", "S: Error", ex);
            }
        } catch (Exception ex) {
            Log.e("ClientActivity", "C: Error", ex);
        }

        return false;
    }

    /**
     * Resets the state to 0, clears the seats and sends 121. Used for code 206 both at startup and
     * while reading.
     */
    private void reportRejected() {
        this.board.game.setState(0);
        synchronized (this.board.game.lock) {
            this.board.game.table.seats.clear();
        }

        Message message = this.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 121);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * Applies the first table snapshot after connecting. It uses the same seat parsing as
     * applyTableUpdate but has no dealing offsets and no codeEight or codeTwelve flags. Its time
     * total leaves out insurance. It also derives the state from where the user's seat sits
     * relative to turnSeat.
     */
    private void applyInitialTable(Table table, JSONObject seatsJson, int gameState) {
        Seat currentSeatInUpdate = null;
        Option takeInsuranceOpt = null;
        // On the first snapshot, only "mp:" in the command triggers the hidden card reveal.
        if (table.command != null && table.command.indexOf("mp:") != -1) {
            takeInsuranceOpt = new Option(Option.codeEleven);
            takeInsuranceOpt.setOwner(table);
        }

        int[] visitedSeats = new int[5];

        for (int i = 0; i < seatsJson.length() - 1; ++i) {
            Seat seat;
            try {
                seat = Seat.parse(seatsJson.getJSONObject("pl_" + i));
            } catch (JSONException ex) {
                ex.printStackTrace();
                continue;
            }

            if (seat.index != -1) {
                if (this.board.gameThread.players.get("" + seat.playerId) == null) {
                    this.board.gameThread.registerPlayer(seat.playerId);
                }

                if (seat.cards != null) {
                    String allCards = seat.cards;
                    int tileIndex = 1;

                    while (allCards.length() > 0) {
                        String singleCard = allCards.substring(0, 2);
                        Tile tile = new Tile(table, seat, false, singleCard, 1, tileIndex++, GameBoardTour.cardImages, table.seatPositions[seat.index][0], table.seatPositions[seat.index][1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.iconIds.get(singleCard), 0, this.board.tileConfig);
                        seat.tiles.add(tile);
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
                        Tile tile = new Tile(table, seat, false, singleCard, 2, tileIndex++, GameBoardTour.cardImages, table.seatPositions[seat.index][0], table.seatPositions[seat.index][1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.iconIds.get(singleCard), 0, this.board.tileConfig);
                        seat.splitTiles.add(tile);
                        if (allCards.length() == 2) {
                            break;
                        }

                        allCards = allCards.substring(2, allCards.length());
                    }
                }

                visitedSeats[seat.index] = 1;
            }

            if (seat.playerId == 0L && seat.index == -1) {
                seat.seatState = Seat.STATE_DEALER;
                table.dealer = seat;
                continue;
            }

            if (seat.playerId == this.board.game.userId) {
                if (gameState == 4 || gameState == 11) {
                    seat.timestamp = table.eventTime;
                    if (seat.timeLeft > 0L && seat.timeLeft < GameBoardTour.minTimeLeft) {
                        GameBoardTour.minTimeLeft = seat.timeLeft;
                        GameBoardTour.minTimeLeftText = Utils.formatNumber(GameBoardTour.minTimeLeft);
                    }
                }

                if (gameState == 7 && table.turnSeat == seat.index) {
                    seat.timestamp = table.eventTime;
                }

                this.board.currentSeat = seat;
                currentSeatInUpdate = seat;
            } else if (table.status == Table.STATUS_ACTIVE && seat.index == table.turnSeat) {
                seat.timestamp = table.eventTime;
            } else if (table.status == Table.STATUS_WAITING) {
                seat.timestamp = table.eventTime;
            }

            if (seat.seatState > 2) {
                seat.timeLeft -= seat.timeStep;
                if (seat.splitCards != null) {
                    seat.timeLeft -= seat.timeStep;
                }

                if (seat.doubled == 1) {
                    seat.timeLeft -= seat.timeStep / 2L;
                }

                seat.timeText = Utils.formatNumber(seat.timeLeft);
                long totalTime = seat.timeStep;
                if (seat.splitCards != null) {
                    totalTime += seat.timeStep;
                }

                if (seat.doubled == 1) {
                    totalTime += seat.timeStep / 2L;
                }

                seat.totalText = Utils.formatNumber(totalTime);
            }

            table.seats.put("" + seat.index, seat);
        }

        if (table.dealer.cards != null) {
            String allCards = table.dealer.cards;
            int tileIndex = 1;

            while (allCards.length() > 0) {
                String singleCard = allCards.substring(0, 2);
                Tile tile;
                // the dealer's second card stays face down
                if (tileIndex == 2 && table.dealer.cards.length() == 4) {
                    tile = new Tile(table, table.dealer, false, "-1", 1, tileIndex++, GameBoardTour.cardImages, table.dealerPositions[0], table.dealerPositions[1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), -1, 0, this.board.tileConfig);
                } else {
                    tile = new Tile(table, table.dealer, false, singleCard, 1, tileIndex++, GameBoardTour.cardImages, table.dealerPositions[0], table.dealerPositions[1], this.board.tileIcon.getIntrinsicWidth(), this.board.tileIcon.getIntrinsicHeight(), this.board.getContext(), (Integer) this.board.iconIds.get(singleCard), 0, this.board.tileConfig);
                }

                table.dealer.tiles.add(tile);
                if (allCards.length() == 2) {
                    break;
                }

                allCards = allCards.substring(2, allCards.length());
            }
        }

        String log = "is_player::" + (currentSeatInUpdate != null);
        log = "state::" + gameState;
        log = "myApp.getState()::" + this.board.game.getState();
        log = "table.who_is_playing::" + table.turnSeat;
        log = "table.status::" + table.status;
        int mySeatIndex = -1;
        if (this.board.currentSeat != null) {
            mySeatIndex = this.board.currentSeat.index;
        }

        int newState;
        // With the table active, the user's seat on turn gives 7, an index below turnSeat gives 8
        // and an index above gives 6. For example, mySeatIndex 1 and turnSeat 3 give 8. Any other
        // case, including not seated or inactive, gives 12.
        if (currentSeatInUpdate != null && table.status == Table.STATUS_ACTIVE && mySeatIndex == table.turnSeat) {
            this.board.game.setState(7);
            newState = 7;
            this.board.currentSeat.timestamp = table.eventTime;
        } else if (currentSeatInUpdate != null && mySeatIndex != -1 && table.status == Table.STATUS_ACTIVE && mySeatIndex < table.turnSeat) {
            this.board.game.setState(8);
            newState = 8;
        } else if (currentSeatInUpdate != null && mySeatIndex != -1 && table.status == Table.STATUS_ACTIVE && mySeatIndex > table.turnSeat) {
            this.board.game.setState(6);
            newState = 6;
        } else {
            newState = 12;
            this.board.game.setState(12);
        }

        for (int i = 0; i < visitedSeats.length && i < table.seatCount; ++i) {
            if (visitedSeats[i] == 0 && table.seats.get("" + i) != null) {
                table.seats.remove("" + i);
            }

            if (currentSeatInUpdate != null && table.seats.get("" + i) == null && this.board.viewVisibility[i] == 0) {
                this.board.setViewVisibility(i, View.INVISIBLE);
            } else if (currentSeatInUpdate == null && table.seats.get("" + i) == null && this.board.viewVisibility[i] == View.INVISIBLE) {
                this.board.setViewVisibility(i, 0);
            }
        }

        int count = 0;
        // count is still 0 here, so the hidden card is revealed with no delay and playDealerHand
        // starts at slot 1.
        if (takeInsuranceOpt != null && takeInsuranceOpt.level == Option.codeEleven) {
            table.announced = true;
            Tile holeCard = (Tile) table.dealer.tiles.get(1);
            holeCard.updateIcon(table.dealer.cards.substring(2, 4), this.board.getContext(), (Integer) this.board.iconIds.get(table.dealer.cards.substring(2, 4)));
            holeCard.lanes = this.board.lanePitch * count;
            holeCard.start();
            table.dealer.tiles.set(1, holeCard);
            this.board.playDealerHand(table, ++count);
            table.turnSeat = -1;
        }

        int mySeatState = 0;
        if (this.board.currentSeat != null) {
            mySeatState = this.board.currentSeat.seatState;
        }

        log = "GameBoardViewTour..........22.........................state:" + newState;
        log = "GameBoardViewTour..........22.........................myApp.getState():" + this.board.game.getState();
        // newState can only be 7, 8, 6 or 12 here, so this runs when no turn state applied. The
        // user's role then chooses 4 or 11.
        if (newState == 4 || newState == 12) {
            if (currentSeatInUpdate != null && mySeatState == Seat.ROLE_PAYER) {
                this.board.game.setState(4);
                this.board.showMessage("201");
            } else if (currentSeatInUpdate != null && mySeatState == Seat.ROLE_WAIT) {
                this.board.game.setState(11);
            }
        }

        log = "GameBoardViewTour..........33.........................state:" + newState;
        log = "GameBoardViewTour..........33.........................myApp.getState():" + this.board.game.getState();
        this.board.updateBoard(table, this.board.currentSeat, this.board.game.getState());
    }

    /**
     * Same as reportRejected but sends 150. Used for 221 while reading and for 217 at startup.
     */
    private void reportClosed() {
        this.board.game.setState(0);
        synchronized (this.board.game.lock) {
            this.board.game.table.seats.clear();
        }

        Message message = this.handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 150);
        message.setData(bundle);
        this.handler.sendMessage(message);
    }

    /**
     * Reads the first line after the open command. Returns false when nothing can be read or the
     * snapshot cannot be applied, and run reports that as a connection error. Plain codes and "-"
     * count as success.
     */
    private boolean readInitResponse() {
        String line = null;

        try {
            line = this.board.reader.readLine();
            String log = "init_table:" + this.board.game.userId + ":result---->>>::::::::::::::::::::::::::::" + line;
        } catch (Exception ex) {
            Log.e("ERROR", "exception:" + ex);
        }

        try {
            // A failed or ended read keeps the state as pending before reporting failure.
            if (line == null) {
                int state = this.board.game.getState();
                this.board.game.setPendingState(state);
                return false;
            } else if (line != null && line.startsWith(".")) {
                return true;
            } else if (line != null && line.startsWith("-")) {
                Table table;
                synchronized (this.board.game.lock) {
                    this.board.game.table.errorCode = "-";
                    if (this.board.game.table.seats != null) {
                        this.board.game.table.seats.clear();
                    }

                    table = this.board.game.table;
                }

                this.board.game.setState(12);
                synchronized (this.board.game.lock) {
                    this.board.updateBoard(table, this.board.currentSeat, this.board.game.getState());
                    return true;
                }
            } else if (line != null && line.startsWith("216")) {
                this.board.game.setState(0);
                synchronized (this.board.game.lock) {
                    this.board.game.table.seats.clear();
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
                this.board.notifyServerCode("206");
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
                    if (generalInfo != null && generalInfo.getString("cd").startsWith("212")) {
                        this.board.showWaitMessage(this.board.getContext().getString(R.string.wait_other_players_to_join_));
                        this.board.game.setState(12);
                    } else if (generalInfo != null && generalInfo.getString("cd").startsWith("215")) {
                        this.board.showWaitMessage(this.board.getContext().getString(R.string.please_wait_until_the_round_is_over_));
                        this.board.game.setState(12);
                    }

                    Table table;
                    synchronized (this.board.game.lock) {
                        table = this.board.game.table;
                    }

                    table.setRaw(line);
                    table.setCode(Integer.parseInt(generalInfo.getString("cd")));
                    if (table.id != null && !table.id.equals(generalInfo.getString("id"))) {
                        table.announced = false;
                    }

                    table.setPlayerId(generalInfo.getString("id"));
                    table.setMove(generalInfo.getString("mv"));
                    table.setWhoIsPlaying(Integer.parseInt(generalInfo.getString("wp")));
                    table.setElapsed(Long.parseLong(generalInfo.getString("et")));
                    table.setStatus(Integer.parseInt(generalInfo.getString("st")));
                    table.setMessage(generalInfo.getString("ms"));
                    table.setShow(generalInfo.getString("sh"));
                    table.rounds = Integer.parseInt(generalInfo.getString("rs"));
                    // Only exactly "201", not a prefix, sets state 4 before the snapshot is
                    // applied.
                    if (generalInfo.getString("cd").equals("201")) {
                        this.board.game.setState(4);
                    }

                    synchronized (this.board.game.lock) {
                        try {
                            this.applyInitialTable(table, update, this.board.game.getState());
                        } catch (Exception ex) {
                            return false;
                        }

                        if (table.pending != null) {
                            table.pending.clear();
                        }

                        this.board.game.table = table;
                        return true;
                    }
                } catch (JSONException ex) {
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
     * running is only checked between reads, so a blocked read first returns or times out.
     */
    public final void stopReading() {
        this.running = false;
    }

    /**
     * Closes reader, writer and socket in that order. An exception ends the sequence silently.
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
        // A state saved when the previous stream ended is restored first, then the pending state
        // is reset to -1.
        if (this.board.game.getPendingState() != -1) {
            int pendingState = this.board.game.getPendingState();
            this.board.game.setState(pendingState);
            this.board.game.setPendingState(-1);
        }

        Table table;
        synchronized (this.board.game.lock) {
            table = this.board.game.table;
        }

        // Once a sync succeeds, serversReachable is true and this block is skipped while it stays
        // so.
        if (!this.board.serversReachable) {
            this.board.ntpClock = new NtpClock();

            // Servers are tried in order, and the first successful sync stops the loop. If all
            // fail, 117 is sent and the thread ends without opening a socket.
            for (int i = 0; i < this.board.ntpServers.length; i++) {
                if (this.board.ntpClock.syncWithServer(this.board.ntpServers[i])) {
                    this.board.serversReachable = true;
                    break;
                }

                this.board.serversReachable = false;
            }

            if (!this.board.serversReachable) {
                this.board.showError(this.board.getContext().getString(R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_));
                Message message = this.board.uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 117);
                message.setData(bundle);
                this.board.uiHandler.sendMessage(message);
                return;
            }
        }

        // readInitResponse runs only when connecting succeeded, and either failure sends 117.
        // Success sends 116 then 124, in that order.
        if (!this.connectToTable(table) || !this.readInitResponse()) {
            this.board.showError(this.board.getContext().getString(R.string.error_while_connecting_to_table_check_your_network_connectivity_));
            Message message = this.handler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putInt("cmd", 117);
            message.setData(bundle);
            this.handler.sendMessage(message);
        } else {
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
                    if (!this.readServerMessage(this.board.readStart)) {
                        this.connectionLost = true;
                        break;
                    }
                } catch (Exception ex) {
                    // An unexpected exception sends 158 and leaves the loop without setting
                    // connectionLost, so 126 and 118 below are not sent.
                    ex.printStackTrace();
                    this.board.showError(this.board.getContext().getString(R.string.unexpected_error_occured_reconnecting_));
                    Message message = this.handler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("cmd", 158);
                    message.setData(bundle);
                    this.handler.sendMessage(message);
                    break;
                }

                boolean paused;
                boolean keepConnection;
                synchronized (this.board.game.pauseLock) {
                    paused = this.board.paused;
                    keepConnection = this.board.keepConnection;
                }

                // Pausing ends the loop only when keepConnection is off. Then 128 is sent and the
                // socket is closed below.
                if (!paused || keepConnection) {
                    continue;
                }

                Message message = this.handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 128);
                message.setData(bundle);
                this.handler.sendMessage(message);
                break;
            }

            // The lost connection is reported only when no state is waiting to be restored. 126
            // goes to the UI handler under stopLock, then after 500 ms 118 goes to the handler.
            if (this.connectionLost && this.board.game.getPendingState() == -1) {
                this.running = false;
                synchronized (this.board.stopLock) {
                    this.board.stopped = true;
                    Message message = this.board.uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putInt("cmd", 126);
                    message.setData(bundle);
                    this.board.uiHandler.sendMessage(message);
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

            // Every path that connected closes the socket here.
            this.destroy();
        }
    }
}
