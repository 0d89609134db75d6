package eu.weldaria.games.views;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import eu.weldaria.games.blackjack.GameApp;
import eu.weldaria.games.blackjack.GameBoard;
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

public final class BoardSyncThread extends Thread {
    private GameBoardView boardView;
    private boolean running = true;
    private boolean connectionLost = false;
    private Handler handler;

    public BoardSyncThread(GameBoardView boardView, Handler h) {
        this.boardView = boardView;
        this.handler = h;
    }

    private void l(String s) {
        // debug output disabled
    }

    private void applyTableState(Table table, Vector tokens, int state) {
        Option mv1 = null;
        Option mv2 = null;

        if (!table.motherPlayed) {
            if (table.lastMove != null) {
                Vector params = Utils.splitString(table.lastMove, ",");

                if (((String) params.elementAt(0)).startsWith("fc:")) {
                    mv1 = new Option(Option.codeSix);

                    boolean tilesDealt = false;

                    for (int i = 0; i < table.seatCount; i++) {
                        if (table.seats.get("" + i) != null) {
                            Seat seat = (Seat) table.seats.get("" + i);

                            if (seat.tiles.size() > 0) {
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
                    Vector params2 = Utils.splitString(
                            ((String) params.elementAt(0)).substring(4, ((String) params.elementAt(0)).length()),
                            "_"
                    );

                    l("GameBoardView...................................2:" + (String) params.elementAt(0));

                    if (params2 != null && params2.size() == 2) {
                        Seat seat = null;

                        seat = (Seat) table.seats.get((String) params2.elementAt(0));

                        if (seat != null && (this.boardView.mySeat == null || this.boardView.mySeat.id != seat.id)) {
                            mv1 = new Option(Option.codeEight);

                            if (((String) params.elementAt(0)).startsWith("ht1")) {
                                seat.splitRole = 1;
                            } else {
                                seat.splitRole = 2;
                            }

                            mv1.setOwner(table);
                            mv1.setTarget(seat);
                            mv1.setTag((String) params2.elementAt(1));

                            if (params.size() == 2) {
                                mv2 = new Option(Option.codeEleven);
                                mv2.setOwner(table);
                            }
                        } else {
                            if (table.lastMove.indexOf("mp:") != -1) {
                                mv1 = new Option(Option.codeEleven);
                                mv1.setOwner(table);
                            }
                        }
                    } else {
                        if (table.lastMove.indexOf("mp:") != -1) {
                            mv1 = new Option(Option.codeEleven);
                            mv1.setOwner(table);
                        }
                    }
                } else if (((String) params.elementAt(0)).startsWith("mp:")) {
                    mv1 = new Option(Option.codeEleven);
                    mv1.setOwner(table);
                } else if (((String) params.elementAt(0)).startsWith("sp:")) {
                    Seat seat = (Seat) table.seats.get(
                            ((String) params.elementAt(0)).substring(3, ((String) params.elementAt(0)).length())
                    );

                    if (seat != null) {
                        mv1 = new Option(Option.codeTwelve);
                        mv1.setTarget(seat);
                        mv1.setOwner(table);
                    }
                }
            }

            if (mv1 != null) {
                l("GameBoardView...................................mv1.mode:" + mv1.level);
            }

            if (mv2 != null) {
                l("GameBoardView...................................mv2.mode:" + mv2.level);
            }

            int seatIdsList[] = new int[5];
            boolean iamHere = false;

            for (int q = 8; q < tokens.size(); q++) {
                Seat seat = Seat.parse((String) tokens.elementAt(q));

                if (seat.id != -1) {
                    if (this.boardView.profiles.entries.get("" + seat.userId) == null) {
                        this.boardView.profiles.loadProfile(seat.userId);
                    }

                    if (seat.codes != null) {
                        String c = seat.codes;
                        int k = 1;

                        while (true) {
                            if (c.length() <= 0) {
                                break;
                            }

                            String t = c.substring(0, 2);

                            int twoTilesFaced = 0;

                            if (mv1 == null || mv1.level != Option.codeSix || seat.codes.length() != 4) {
                                if (mv1 != null && mv1.level == Option.codeEight && c.length() == 2 && mv1.target.userId == seat.userId && mv1.target.splitRole == 1) {
                                    Tile tile = new Tile(
                                            table,
                                            seat,
                                            true,
                                            t,
                                            1,
                                            k,
                                            GameBoard.screenWidth,
                                            table.seatPositions[seat.id][0],
                                            table.seatPositions[seat.id][1],
                                            this.boardView.cardImage.getIntrinsicWidth(),
                                            this.boardView.cardImage.getIntrinsicHeight(),
                                            this.boardView.getContext(),
                                            (Integer) this.boardView.levelIcons.get(t),
                                            twoTilesFaced,
                                            this.boardView.tileLayout
                                    );

                                    seat.tiles.add(tile);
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
                                            table.seatPositions[seat.id][0],
                                            table.seatPositions[seat.id][1],
                                            this.boardView.cardImage.getIntrinsicWidth(),
                                            this.boardView.cardImage.getIntrinsicHeight(),
                                            this.boardView.getContext(),
                                            (Integer) this.boardView.levelIcons.get(t),
                                            twoTilesFaced,
                                            this.boardView.tileLayout
                                    );

                                    seat.tiles.add(tile);

                                    k++;
                                }
                            }

                            if (c.length() == 2) {
                                break;
                            }

                            c = c.substring(2, c.length());
                        }
                    }

                    if (seat.splitCodes != null) {
                        String c = seat.splitCodes;
                        int k = 1;

                        while (true) {
                            if (c.length() <= 0) {
                                break;
                            }

                            String t = c.substring(0, 2);

                            Tile tile = null;

                            if (mv1 != null && mv1.level == Option.codeTwelve && seat.userId == mv1.target.userId && seat.codes.length() == 2 && seat.splitCodes.length() == 2) {
                                tile = new Tile(
                                        table,
                                        seat,
                                        true,
                                        t,
                                        1,
                                        2,
                                        GameBoard.screenWidth,
                                        table.seatPositions[seat.id][0],
                                        table.seatPositions[seat.id][1],
                                        this.boardView.cardImage.getIntrinsicWidth(),
                                        this.boardView.cardImage.getIntrinsicHeight(),
                                        this.boardView.getContext(),
                                        (Integer) this.boardView.levelIcons.get(t),
                                        0,
                                        this.boardView.tileLayout
                                );

                                tile.reveal();

                                seat.splitTiles.add(tile);
                            } else if (mv1 != null && mv1.level == Option.codeEight && c.length() == 2 && mv1.target.userId == seat.userId && mv1.target.splitRole == 2) {

                                tile = new Tile(
                                        table,
                                        seat,
                                        true,
                                        t,
                                        2,
                                        k,
                                        GameBoard.screenWidth,
                                        table.seatPositions[seat.id][0],
                                        table.seatPositions[seat.id][1],
                                        this.boardView.cardImage.getIntrinsicWidth(),
                                        this.boardView.cardImage.getIntrinsicHeight(),
                                        this.boardView.getContext(),
                                        (Integer) this.boardView.levelIcons.get(t),
                                        0,
                                        this.boardView.tileLayout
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
                                        table.seatPositions[seat.id][0],
                                        table.seatPositions[seat.id][1],
                                        this.boardView.cardImage.getIntrinsicWidth(),
                                        this.boardView.cardImage.getIntrinsicHeight(),
                                        this.boardView.getContext(),
                                        (Integer) this.boardView.levelIcons.get(t),
                                        0,
                                        this.boardView.tileLayout
                                );

                                k++;
                            }

                            seat.splitTiles.add(tile);

                            if (c.length() == 2) {
                                break;
                            }

                            c = c.substring(2, c.length());
                        }
                    }

                    seatIdsList[seat.id] = 1;
                }

                if (seat.userId == 0 && seat.id == -1) {
                    //it is dealer
                    seat.state = Seat.STATE_DEALER;

                    table.dealer = seat;

                    continue;
                }

                if (seat.userId == this.boardView.gameState.userId) {
                    if (state == 4 || state == 11) {
                        seat.lastUpdate = table.lastUpdate;

                        if (seat.balance > 0 && seat.balance < GameBoard.chipValue) {
                            GameBoard.chipValue = seat.balance;
                            GameBoard.chipValueText = Utils.formatNumber(GameBoard.chipValue);
                        }
                    }

                    if (state == 7) {
                        if (table.playerTurn == seat.id) {
                            seat.lastUpdate = table.lastUpdate;
                        }
                    }

                    boolean pinned = false;

                    if (this.boardView.mySeat != null && this.boardView.mySeat.pinned == 1) {
                        pinned = true;
                    }

                    this.boardView.mySeat = seat;

                    if (pinned == true) {
                        this.boardView.mySeat.pinned = 1;
                    }

                    iamHere = true;

                    table.pendingSeats.clear();
                } else if (table.status == Table.STATUS_ACTIVE && seat.id == table.playerTurn) {
                    seat.lastUpdate = table.lastUpdate;
                } else if (table.status == Table.STATUS_DEALING) {
                    seat.lastUpdate = table.lastUpdate;
                } else if (table.status == Table.STATUS_FINISHED) {
                    seat.lastUpdate = table.lastUpdate;
                }

                if (seat.state > 2) {
                    seat.balance -= seat.step;

                    if (seat.splitCodes != null) {
                        seat.balance -= seat.step;
                    }

                    if (seat.betMode == 1) {
                        seat.balance -= seat.step / 2;
                    }

                    seat.balanceText = Utils.formatNumber(seat.balance);

                    long amount = seat.step;

                    if (seat.splitCodes != null) {
                        amount += seat.step;
                    }

                    if (seat.betMode == 1) {
                        amount += seat.step / 2;
                    }

                    seat.stepText = Utils.formatNumber(amount);
                }

                table.seats.put("" + seat.id, seat);
            }

            String codes = table.dealer.codes;
            if (codes != null) {
                int k = 1;
                while (true) {
                    if (codes.length() <= 0) {
                        break;
                    }
                    String t = codes.substring(0, 2);

                    if (mv1 == null || mv1.level != Option.codeSix || table.dealer.codes.length() != 4) {
                        Tile tile = null;

                        if (k == 2 && table.dealer.codes.length() == 4) {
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
                                    table.dealerPositions[0],
                                    table.dealerPositions[1],
                                    this.boardView.cardImage.getIntrinsicWidth(),
                                    this.boardView.cardImage.getIntrinsicHeight(),
                                    this.boardView.getContext(),
                                    -1,
                                    twoTilesFaced,
                                    this.boardView.tileLayout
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
                                    table.dealerPositions[0],
                                    table.dealerPositions[1],
                                    this.boardView.cardImage.getIntrinsicWidth(),
                                    this.boardView.cardImage.getIntrinsicHeight(),
                                    this.boardView.getContext(),
                                    (Integer) this.boardView.levelIcons.get(t),
                                    twoTilesFaced,
                                    this.boardView.tileLayout);

                            k++;
                        }

                        table.dealer.tiles.add(tile);
                    }

                    if (codes.length() == 2) {
                        break;
                    }

                    codes = codes.substring(2, codes.length());
                }
            }


            for (int i = 0; i < seatIdsList.length && i < table.seatCount; i++) {
                if (seatIdsList[i] == 0) {
                    if (table.seats.get("" + i) != null) {
                        table.seats.remove("" + i);
                    }
                }

                if (iamHere && table.seats.get("" + i) == null && this.boardView.seatStates[i] == 0) {
                    this.boardView.setSeatState(i, 4);
                } else if (!iamHere && table.seats.get("" + i) == null && this.boardView.seatStates[i] == 4) {
                    this.boardView.setSeatState(i, 0);
                }
            }

            int q = 0;

            if (mv1 != null && mv1.level == Option.codeSix) {
                for (int k = 1; k <= 2; k++) {
                    for (int i = 0; i < seatIdsList.length && i < table.seatCount; i++) {
                        if (seatIdsList[i] == 1) {
                            if (table.seats.containsKey("" + i)) {
                                Seat seat = (Seat) table.seats.get("" + i);

                                if (seat.codes != null && seat.codes.length() == 4) {
                                    String t;
                                    Tile tile = null;
                                    if (k == 1) {
                                        t = seat.codes.substring(0, 2);

                                        tile = new Tile(table, seat, true, t, 1, k, GameBoard.screenWidth, table.seatPositions[seat.id][0], table.seatPositions[seat.id][1], this.boardView.cardImage.getIntrinsicWidth(), this.boardView.cardImage.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.levelIcons.get(t), q * this.boardView.spacing, this.boardView.tileLayout);
                                    } else {
                                        t = seat.codes.substring(2, 4);
                                        tile = new Tile(table, seat, true, t, 1, k, GameBoard.screenWidth, table.seatPositions[seat.id][0], table.seatPositions[seat.id][1], this.boardView.cardImage.getIntrinsicWidth(), this.boardView.cardImage.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.levelIcons.get(t), q * this.boardView.spacing, this.boardView.tileLayout);
                                    }

                                    seat.tiles.add(tile);

                                    q++;
                                }

                                if (k == 2) {
                                    table.seats.put("" + seat.id, seat);
                                }
                            }
                        }
                    }

                    if (table.dealer != null && table.dealer.codes != null && table.dealer.codes.length() == 4) {
                        String t = null;

                        Tile tile = null;

                        if (k == 1) {
                            t = table.dealer.codes.substring(0, 2);

                            tile = new Tile(table, table.dealer, true, t, 1, k, GameBoard.screenWidth, table.dealerPositions[0], table.dealerPositions[1], this.boardView.cardImage.getIntrinsicWidth(), this.boardView.cardImage.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.levelIcons.get(t), q * this.boardView.spacing, this.boardView.tileLayout);
                        } else {
                            t = table.dealer.codes.substring(2, 4);

                            tile = new Tile(table, table.dealer, true, "-1", 1, k, GameBoard.screenWidth, table.dealerPositions[0], table.dealerPositions[1], this.boardView.cardImage.getIntrinsicWidth(), this.boardView.cardImage.getIntrinsicHeight(), this.boardView.getContext(), -1, q * this.boardView.spacing, this.boardView.tileLayout);
                        }

                        q++;

                        table.dealer.tiles.add(tile);
                    }
                }
            }

            l("GameBoardView...................................table.last_move:" + table.lastMove);
            l("GameBoardView...................................table.is_mother_played:" + table.motherPlayed);

            if ((mv1 != null && mv1.level == Option.codeEleven) || (mv2 != null && mv2.level == Option.codeEleven)) {
                if (!table.motherPlayed) {
                    l("GameBoardView.................(mother play)..................table.is_mother_played:" + table.motherPlayed);

                    table.motherPlayed = true;

                    Tile tile = (Tile) table.dealer.tiles.get(1);
                    tile.updateIcon(table.dealer.codes.substring(2, 4), this.boardView.getContext(), (Integer) this.boardView.levelIcons.get(table.dealer.codes.substring(2, 4)));
                    tile.lanes = this.boardView.spacing * q;
                    tile.start();
                    table.dealer.tiles.set(1, tile);

                    q++;

                    this.boardView.playDealer(table, q);

                    table.playerTurn = -1;
                }
            }

            int myState = -1;
            if (this.boardView.mySeat != null) {
                myState = this.boardView.mySeat.state;
            }

            l("GameBoardView...................................state:" + state);

            if (state == 4) {
                l("GameBoardView...................................is_payer:" + iamHere);

                if (iamHere == true && myState == Seat.STATE_PAYER) {
                    this.boardView.gameState.setState(4);

                    this.boardView.handleResponseCode("201");
                } else {
                    this.boardView.gameState.setState(1);

                    this.boardView.handleResponseCode("220");
                }
            }

            if (state == 5) {
                if (iamHere == false) {
                    this.boardView.gameState.setState(1);
                }
            }

            if (mv1 != null && mv1.level == Option.codeSix) {
                return;
            }

            this.boardView.refreshTable(table, this.boardView.mySeat, this.boardView.gameState.getState());
        }
    }

    private boolean readResponse(long timer) {
        String result = null;
        Table table = null;

        try {
            result = this.boardView.reader.readLine();
        }
        catch (Exception e) {
            android.util.Log.e("ERROR", "exception:" + e);
            l("exception(ReaderDaemon:block):" + e);
            e.printStackTrace();
            return false;
        }

        l("block:" + this.boardView.gameState.userId + ":result---->>>::::::::::::::::::::::::::::" + result);

        if (result == null) {
            if (this.boardView.gameState.getState() != 0) {
                int state = this.boardView.gameState.getState();

                this.boardView.gameState.setQueuedState(state);
            }
        }
        else if (result.startsWith("205")) {
            this.boardView.gameState.setState(1);
        }

        if (result != null && result.startsWith("209")) {
            this.boardView.gameState.setState(0);

            return true;
        }

        if (result != null && result.startsWith(".")) {
            l("block:" + this.boardView.gameState.userId + ":block---->>>::::::::::::::::::::::::::::." + (SystemClock.elapsedRealtime() - timer));

            return true;
        }
        else if (result != null && result.startsWith("-")) {
            synchronized (this.boardView.gameState.gameThread) {
                this.boardView.gameState.table.lastResponse = "-";
                this.boardView.gameState.table.seats.clear();
            }
        }
        else if (result != null && result.startsWith("206")) {
            this.boardView.showServerMessage("206");

            b();

            return true;
        }
        else if (result != null && result.startsWith("107")) {
            this.boardView.gameState.setState(0);

            synchronized (this.boardView.gameState.gameThread) {
                this.boardView.gameState.table.seats.clear();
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
            Vector params = Utils.splitString(result, "|");

            this.boardView.gameState.setReplyState(0);

            synchronized (this.boardView.gameState.gameThread) {
                table = this.boardView.gameState.table;
            }

            table.setRawMessage(result);
            table.setCode(Integer.parseInt((String) params.elementAt(0)));

            if (table.tableKey != null) {
                if (!table.tableKey.equals((String) params.elementAt(1))) {
                    table.motherPlayed = false;
                }
            }

            table.setKey((String) params.elementAt(1));
            table.setPlayers((String) params.elementAt(2));
            table.setSeatId(Integer.parseInt((String) params.elementAt(3)));
            table.setTime(Long.parseLong((String) params.elementAt(4)));
            table.setLimit(Integer.parseInt((String) params.elementAt(5)));
            table.setStatus((String) params.elementAt(6));
            table.setLastMove((String) params.elementAt(7));

            int mySeatId = -1;

            synchronized (this.boardView.gameState.gameThread) {
                if (this.boardView.mySeat != null) {
                    mySeatId = this.boardView.mySeat.id;
                }
            }

            if (this.boardView.gameState.getState() == 1) {
                if (!((String) params.elementAt(0)).startsWith("2")) {
                    this.boardView.gameState.setState(1);

                    this.boardView.handleResponseCode((String) params.elementAt(0));
                }
                else if (((String) params.elementAt(0)).equals("202")) {
                    this.boardView.gameState.setState(5);

                    this.boardView.handleResponseCode((String) params.elementAt(0));
                }
                else if (((String) params.elementAt(0)).equals("201")) {
                    this.boardView.gameState.setState(4);
                }
            }
            else if (this.boardView.gameState.getState() == 6 || this.boardView.gameState.getState() == 5) {
                this.boardView.handleResponseCode((String) params.elementAt(0));

                if (table.lastResponse.startsWith("201") == true) {
                    this.boardView.gameState.setState(4);
                }
                else if (this.boardView.gameState.getState() == 6) {
                    if (Integer.parseInt((String) params.elementAt(3)) == mySeatId) {
                        this.boardView.gameState.setState(7);

                        synchronized (this.boardView.gameState.gameThread) {
                            boolean offerInsurance = false;

                            if (this.boardView.mySeat != null && this.boardView.mySeat.betMode == 0 && table.dealer != null && table.dealer.codes != null && this.boardView.mySeat.tiles.size() == 2 && this.boardView.mySeat.splitCodes == null && table.dealer.codes.length() == 4 && table.dealer.insured == 1) {
                                offerInsurance = true;
                            }

                            if (this.boardView.mySeat != null && this.boardView.mySeat.id == table.playerTurn && this.boardView.mySeat.handValue == 21) {
                                if (offerInsurance == true) {
                                    Seat seat = (Seat) this.boardView.gameState.table.seats.get("" + this.boardView.mySeat.id);
                                    Seat seat2 = this.boardView.mySeat;

                                    seat.betMode = 2;
                                    seat2.betMode = 2;

                                    Option mv = new Option(Option.codeFifteen);
                                    mv.setTarget(this.boardView.mySeat);
                                    this.boardView.chatOverlay.showOverlay(mv);

                                    return true;
                                }
                                else {
                                    Option mv = new Option(Option.codeTen);
                                    mv.setTarget(this.boardView.mySeat);
                                    mv.setOwner(table);
                                    this.boardView.chatOverlay.showOverlay(mv);
                                }
                            }
                            else {
                                this.boardView.showTurnMessage(this.boardView.getContext().getString(R.string.now_it_s_your_turn_));

                                if (this.boardView.gameState.vibrateEnabled == true) {
                                    GameBoard.vibrator.vibrate(1000L);
                                }

                                if (this.boardView.gameState.soundEnabled == true) {
                                    this.boardView.gameState.playSound(GameApp.turnSound);
                                }
                            }
                        }
                    }
                }
            }
            else if (this.boardView.gameState.getState() == 7) {
                if (Integer.parseInt((String) params.elementAt(3)) == mySeatId) {
                    this.boardView.gameState.setState(7);

                    synchronized (this.boardView.gameState.gameThread) {
                        if (this.boardView.mySeat != null && this.boardView.mySeat.id == table.playerTurn && this.boardView.mySeat.handValue == 21) {
                            Option mv = new Option(Option.codeTen);
                            mv.setTarget(this.boardView.mySeat);
                            mv.setOwner(table);
                            this.boardView.chatOverlay.showOverlay(mv);
                        }
                    }
                }
            }
            else if (this.boardView.gameState.getState() == 3) {
                if (table.lastResponse.startsWith("201") == true) {
                    this.boardView.gameState.setState(4);

                    this.boardView.handleResponseCode((String) params.elementAt(0));
                }
                else if (table.lastResponse.startsWith("101") == true) {
                    this.boardView.gameState.setState(1);

                    this.boardView.handleResponseCode("101");
                }
                else if (table.lastResponse.startsWith("103") == true) {
                    this.boardView.gameState.setState(5);

                    this.boardView.handleResponseCode("202");
                }
                else {
                    this.boardView.gameState.setState(1);

                    return true;
                }
            }
            else if (this.boardView.gameState.getState() == 4) {
                if (table.lastResponse.startsWith("210")) {
                    this.boardView.gameState.setState(11);
                }
            }
            else if (this.boardView.gameState.getState() == 11) {
                if (mySeatId == Integer.parseInt((String) params.elementAt(3))) {
                    this.boardView.gameState.setState(7);

                    this.boardView.showTurnMessage(this.boardView.getContext().getString(R.string.start_now_it_s_your_turn_));
                }
                else {
                    this.boardView.gameState.setState(6);
                }
            }

            synchronized (this.boardView.gameState.gameThread) {
                try {
                    applyTableState(table, params, this.boardView.gameState.getState());
                }
                catch (Exception e) {
                    return false;
                }

                this.boardView.gameState.table = table;
            }
        }

        return true;
    }

    private boolean connect(Table table) {
        try {
            InetAddress serverAddr = InetAddress.getByName("games.example");
            this.boardView.socket = new Socket(serverAddr, 62000);
            this.boardView.socket.setSoTimeout(3000);

            try {
                this.boardView.writer = new PrintWriter(
                        new BufferedWriter(new OutputStreamWriter(this.boardView.socket.getOutputStream())),
                        true
                );
                this.boardView.writer.flush();

                this.boardView.writer.println(
                        "cmd=open&mapp_access_code=" + this.boardView.gameState.accessCode +
                                "&u_id=" + this.boardView.gameState.userId +
                                "&t_id=" + table.tableId +
                                "&v=" + this.boardView.gameState.version
                );

                this.boardView.reader = new BufferedReader(
                        new InputStreamReader(this.boardView.socket.getInputStream()),
                        8
                );

                this.boardView.lastRead = SystemClock.elapsedRealtime();
                this.boardView.lastSent = this.boardView.lastRead;
                this.boardView.lastUpdate = this.boardView.lastSent;
                this.boardView.lastCheck = this.boardView.lastSent;

                this.boardView.pollThread.setWriter(this.boardView.writer);
                this.boardView.pollThread.start();

                return true;
            }
            catch (Exception e) {
                android.util.Log.e("DEBUG", "S: Error", e);
            }
        }
        catch (Exception e) {
            android.util.Log.e("ClientActivity", "C: Error", e);
        }

        return false;
    }

    private void b() {
        this.boardView.gameState.setState(0);

        synchronized (this.boardView.gameState.gameThread) {
            this.boardView.gameState.table.seats.clear();
        }

        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 121);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private void applyTableSnapshot(Table table, Vector tokens, int state) {
        Option mv2 = null;

        if (table.lastMove != null) {
            if (table.lastMove.indexOf("mp:") != -1) {
                mv2 = new Option(Option.codeEleven);
                mv2.setOwner(table);
            }
        }

        int seatIdsList[] = new int[5];
        boolean iamHere = false;

        for (int q = 8; q < tokens.size(); q++) {
            Seat seat = Seat.parse((String) tokens.elementAt(q));

            if (seat.id != -1) {
                if (this.boardView.profiles.entries.get("" + seat.userId) == null) {
                    this.boardView.profiles.loadProfile(seat.userId);
                }

                if (seat.codes != null) {
                    String c = seat.codes;
                    int k = 1;
                    while (true) {
                        if (c.length() <= 0) {
                            break;
                        }

                        String t = c.substring(0, 2);

                        Tile tile = null;
                        int twoTilesFaced = 0;

                        tile = new Tile(table, seat, false, t, 1, k, GameBoard.screenWidth, table.seatPositions[seat.id][0], table.seatPositions[seat.id][1], this.boardView.cardImage.getIntrinsicWidth(), this.boardView.cardImage.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.levelIcons.get(t), twoTilesFaced, this.boardView.tileLayout);

                        seat.tiles.add(tile);

                        if (c.length() == 2) {
                            break;
                        }

                        c = c.substring(2, c.length());

                        k++;
                    }
                }

                if (seat.splitCodes != null) {
                    String c = seat.splitCodes;
                    int k = 1;

                    while (true) {
                        if (c.length() <= 0) {
                            break;
                        }

                        String t = c.substring(0, 2);

                        Tile tile = new Tile(table, seat, false, t, 2, k, GameBoard.screenWidth, table.seatPositions[seat.id][0], table.seatPositions[seat.id][1], this.boardView.cardImage.getIntrinsicWidth(), this.boardView.cardImage.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.levelIcons.get(t), 0, this.boardView.tileLayout);

                        seat.splitTiles.add(tile);

                        if (c.length() == 2) {
                            break;
                        }

                        c = c.substring(2, c.length());

                        k++;
                    }
                }

                seatIdsList[seat.id] = 1;
            }

            if (seat.userId == 0 && seat.id == -1) {
                //it is dealer
                seat.state = Seat.STATE_DEALER;

                table.dealer = seat;

                continue;
            }

            if (seat.userId == this.boardView.gameState.userId) {
                if (state == 4 || state == 11) {
                    seat.lastUpdate = table.lastUpdate;

                    if (seat.balance > 0 && seat.balance < GameBoard.chipValue) {
                        GameBoard.chipValue = seat.balance;
                        GameBoard.chipValueText = Utils.formatNumber(GameBoard.chipValue);
                    }
                }

                if (state == 7) {
                    if (table.playerTurn == seat.id) {
                        seat.lastUpdate = table.lastUpdate;
                    }
                }

                this.boardView.mySeat = seat;

                iamHere = true;
            }
            else if (table.status == Table.STATUS_ACTIVE && seat.id == table.playerTurn) {
                seat.lastUpdate = table.lastUpdate;
            }
            else if (table.status == Table.STATUS_DEALING) {
                seat.lastUpdate = table.lastUpdate;
            }

            if (seat.state > 2) {
                seat.balance -= seat.step;

                if (seat.splitCodes != null) {
                    seat.balance -= seat.step;
                }

                if (seat.betMode == 1) {
                    seat.balance -= seat.step / 2;
                }

                seat.balanceText = Utils.formatNumber(seat.balance);

                long amount = seat.step;

                if (seat.splitCodes != null) {
                    amount += seat.step;
                }

                if (seat.betMode == 1) {
                    amount += seat.step / 2;
                }

                seat.stepText = Utils.formatNumber(amount);
            }

            table.seats.put("" + seat.id, seat);
        }

        String codes = table.dealer.codes;
        if (codes != null) {
            int k = 1;
            while (true) {
                if (codes.length() <= 0) {
                    break;
                }
                String t = codes.substring(0, 2);

                Tile tile = null;

                int twoTilesFaced = 0;

                if (k == 2 && table.dealer.codes.length() == 4) {
                    // the dealer's second card stays face down
                    tile = new Tile(table, table.dealer, false, "-1", 1, k, GameBoard.screenWidth, table.dealerPositions[0], table.dealerPositions[1], this.boardView.cardImage.getIntrinsicWidth(), this.boardView.cardImage.getIntrinsicHeight(), this.boardView.getContext(), -1, twoTilesFaced, this.boardView.tileLayout);
                }
                else {
                    tile = new Tile(table, table.dealer, false, t, 1, k, GameBoard.screenWidth, table.dealerPositions[0], table.dealerPositions[1], this.boardView.cardImage.getIntrinsicWidth(), this.boardView.cardImage.getIntrinsicHeight(), this.boardView.getContext(), (Integer) this.boardView.levelIcons.get(t), twoTilesFaced, this.boardView.tileLayout);
                }

                table.dealer.tiles.add(tile);

                if (codes.length() == 2) {
                    break;
                }

                codes = codes.substring(2, codes.length());

                k++;
            }
        }

        l("is_player::" + iamHere);
        l("state::" + state);
        l("myApp.getState()::" + this.boardView.gameState.getState());
        l("table.who_is_playing::" + table.playerTurn);
        l("table.status::" + table.status);

        int mySeatId = -1;
        if (this.boardView.mySeat != null) {
            mySeatId = this.boardView.mySeat.id;
        }

        if (iamHere == false) {
            this.boardView.gameState.setState(1);
        }
        else if (iamHere == true && table.status == Table.STATUS_ACTIVE && mySeatId == table.playerTurn) {
            this.boardView.gameState.setState(7);

            state = 7;

            this.boardView.mySeat.lastUpdate = table.lastUpdate;
        }
        else if (iamHere == true && mySeatId != -1 && table.status == Table.STATUS_ACTIVE && mySeatId < table.playerTurn) {
            this.boardView.gameState.setState(8);

            state = 8;
        }
        else if (iamHere == true && mySeatId != -1 && table.status == Table.STATUS_ACTIVE && mySeatId > table.playerTurn) {
            this.boardView.gameState.setState(6);

            state = 6;
        }

        for (int i = 0; i < seatIdsList.length && i < table.seatCount; i++) {
            if (seatIdsList[i] == 0) {
                if (table.seats.get("" + i) != null) {
                    table.seats.remove("" + i);
                }
            }

            if (iamHere && table.seats.get("" + i) == null && this.boardView.seatStates[i] == 0) {
                this.boardView.setSeatState(i, 4);
            }
            else if (!iamHere && table.seats.get("" + i) == null && this.boardView.seatStates[i] == 4) {
                this.boardView.setSeatState(i, 0);
            }
        }

        int q = 0;

        if (mv2 != null && mv2.level == Option.codeEleven) {
            table.motherPlayed = true;

            Tile tile = (Tile) table.dealer.tiles.get(1);
            tile.updateIcon(table.dealer.codes.substring(2, 4), this.boardView.getContext(), (Integer) this.boardView.levelIcons.get(table.dealer.codes.substring(2, 4)));
            tile.lanes = this.boardView.spacing * q;
            tile.start();
            table.dealer.tiles.set(1, tile);

            q++;

            this.boardView.playDealer(table, q);

            table.playerTurn = -1;
        }

        int myState = 0;
        if (this.boardView.mySeat != null) {
            myState = this.boardView.mySeat.state;
        }

        l("GameBoardView..........22.........................state:" + state);
        l("GameBoardView..........22.........................myApp.getState():" + this.boardView.gameState.getState());

        if (state == 4) {
            if (iamHere == true && myState == Seat.STATE_PAYER) {
                this.boardView.gameState.setState(4);

                this.boardView.handleResponseCode("201");
            }
            else if (iamHere == true && myState == Seat.STATE_WAITING) {
                this.boardView.gameState.setState(11);
            }
            else {
                this.boardView.gameState.setState(1);

                this.boardView.handleResponseCode("220");
            }
        }

        l("GameBoardView..........33.........................state:" + state);
        l("GameBoardView..........33.........................myApp.getState():" + this.boardView.gameState.getState());

        this.boardView.refreshTable(table, this.boardView.mySeat, this.boardView.gameState.getState());
    }

    private boolean readInitialTable() {
        String result = null;
        Table table = null;

        try {
            result = this.boardView.reader.readLine();

            l("init_table:" + this.boardView.gameState.userId + ":result---->>>::::::::::::::::::::::::::::" + result);
        }
        catch (Exception e) {
            android.util.Log.e("ERROR", "--exception--:" + e);
        }

        try {
            if (result == null) {
                int state = this.boardView.gameState.getState();

                this.boardView.gameState.setQueuedState(state);

                return false;
            }
            else if (result != null && result.startsWith("209")) {
                return true;
            }
            else if (result != null && result.startsWith(".")) {
                return true;
            }
            else if (result != null && result.startsWith("-")) {
                synchronized (this.boardView.gameState.gameThread) {
                    this.boardView.gameState.table.lastResponse = "-";

                    if (this.boardView.gameState.table.seats != null) {
                        this.boardView.gameState.table.seats.clear();
                    }

                    table = this.boardView.gameState.table;
                }

                this.boardView.gameState.setState(1);

                synchronized (this.boardView.gameState.gameThread) {
                    this.boardView.refreshTable(table, this.boardView.mySeat, this.boardView.gameState.getState());
                }

                return true;
            }
            else if (result != null && result.startsWith("206")) {
                this.boardView.showServerMessage("206");

                b();

                return true;
            }
            else if (result != null && result.startsWith("216")) {
                this.boardView.gameState.setState(0);

                synchronized (this.boardView.gameState.gameThread) {
                    this.boardView.gameState.table.seats.clear();
                }

                Message msg = handler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 148);
                msg.setData(bundle);
                handler.sendMessage(msg);

                return true;
            }
            else if (result != null && result.length() > 1) {
                Vector params = Utils.splitString(result, "|");

                synchronized (this.boardView.gameState.gameThread) {
                    table = this.boardView.gameState.table;
                }

                table.setRawMessage(result);
                table.setCode(Integer.parseInt((String) params.elementAt(0)));

                if (table.tableKey != null) {
                    if (!table.tableKey.equals((String) params.elementAt(1))) {
                        table.motherPlayed = false;
                    }
                }

                table.setKey((String) params.elementAt(1));
                table.setPlayers((String) params.elementAt(2));
                table.setSeatId(Integer.parseInt((String) params.elementAt(3)));
                table.setTime(Long.parseLong((String) params.elementAt(4)));
                table.setLimit(Integer.parseInt((String) params.elementAt(5)));
                table.setStatus((String) params.elementAt(6));
                table.setLastMove((String) params.elementAt(7));

                if (((String) params.elementAt(0)).equals("201")) {
                    this.boardView.gameState.setState(4);
                }

                synchronized (this.boardView.gameState.gameThread) {
                    try {
                        applyTableSnapshot(table, params, this.boardView.gameState.getState());
                    }
                    catch (Exception e) {
                        return false;
                    }

                    if (table.pendingSeats != null) {
                        table.pendingSeats.clear();
                    }

                    this.boardView.gameState.table = table;
                }
            }
        }
        catch (Exception e) {
            android.util.Log.e("ERROR", "exception:" + e);
            return false;
        }

        return true;
    }

    public final void requestStop() {
        this.running = false;
    }

    public final void destroy() {
        try {
            this.boardView.reader.close();
            this.boardView.writer.close();
            this.boardView.socket.close();
        }
        catch (Exception e) {

        }
    }

    @Override
    public final void run() {
        if (this.boardView.gameState.getQueuedState() != -1) {
            int state = this.boardView.gameState.getQueuedState();

            this.boardView.gameState.setState(state);

            this.boardView.gameState.setQueuedState(-1);
        }

        Table table = null;

        synchronized (this.boardView.gameState.gameThread) {
            table = this.boardView.gameState.table;
        }

        if (!this.boardView.serverReachable) {
            this.boardView.ntpClock = new NtpClock();

            for (int i = 0; i < this.boardView.serverHosts.length; i++) {
                if (this.boardView.ntpClock.syncWithServer(this.boardView.serverHosts[i])) {
                    this.boardView.serverReachable = true;

                    break;
                }
                else {
                    this.boardView.serverReachable = false;
                }
            }

            if (!this.boardView.serverReachable) {
                this.boardView.showError(this.boardView.getContext().getString(R.string.error_while_connecting_to_our_servers_check_your_network_connectivity_));

                Message msg = this.boardView.uiHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putInt("cmd", 117);
                msg.setData(bundle);
                this.boardView.uiHandler.sendMessage(msg);

                return;
            }
        }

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

            while (this.running) {
                try {
                    if (readResponse(this.boardView.lastSent) == false) {
                        connectionLost = true;

                        break;
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();

                    this.boardView.showError(this.boardView.getContext().getString(R.string.unexpected_error_occured_reconnecting_));

                    Message msg2 = handler.obtainMessage();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("cmd", 158);
                    msg2.setData(bundle2);
                    handler.sendMessage(msg2);

                    break;
                }

                boolean isSurfacePaused = false;
                boolean isSurfaceDestroyed = false;

                synchronized (this.boardView.gameState.stateLock) {
                    isSurfacePaused = this.boardView.delayTick;
                    isSurfaceDestroyed = this.boardView.viewVisibility;
                }

                l("ReaderDaemon is running...........isSurfacePaused:" + isSurfacePaused + ", isSurfaceDestroyed:" + isSurfaceDestroyed);

                if (isSurfacePaused == true && isSurfaceDestroyed == false) {
                    Message msg2 = handler.obtainMessage();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("cmd", 128);
                    msg2.setData(bundle2);
                    handler.sendMessage(msg2);

                    break;
                }
            }

            if (connectionLost && this.boardView.gameState.getQueuedState() == -1) {
                this.running = false;

                synchronized (this.boardView.uiLock) {
                    this.boardView.tableReady = true;

                    Message msg2 = this.boardView.uiHandler.obtainMessage();
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("cmd", 126);
                    msg2.setData(bundle2);
                    this.boardView.uiHandler.sendMessage(msg2);
                }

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

            destroy();

            return;
        }

        this.boardView.showError(this.boardView.getContext().getString(R.string.error_while_connecting_to_table_check_your_network_connectivity_));

        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("cmd", 117);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }
}
