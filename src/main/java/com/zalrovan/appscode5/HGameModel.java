/*
 * Holds one history entry as thirteen text fields, with a getter and setter for each.
 * HGameAdapter2 reads eight of them to fill a row: name, type, points, digits, total, time,
 * declare flag and win. Nothing is converted or checked here, so any parsing or null handling
 * happens where the values are read, and setters can change an entry after it is built.
 */
package com.zalrovan.appscode5;

public class HGameModel {
    /**
     * The fields have package access, so classes in this package can read or write them without
     * going through the accessors.
     */
    String gameId, gameOpen, gameClose, gameName, gameType, gameSession, gameDigits;
    String gamePoints, gamePerPrice, gameTotal, gameWin, gameDeclare, gameTime;

    /**
     * Every parameter is a String and is assigned by position, so swapping two arguments at a call
     * site still compiles but fills the wrong fields.
     */
    public HGameModel(String gameId, String gameOpen, String gameClose, String gameName, String gameType, String gameSession,
                      String gameDigits, String gamePoints, String gamePerPrice, String gameTotal, String gameWin,
                      String gameDeclare, String gameTime) {
        this.gameId = gameId;
        this.gameOpen = gameOpen;
        this.gameClose = gameClose;
        this.gameName = gameName;
        this.gameType = gameType;
        this.gameSession = gameSession;
        this.gameDigits = gameDigits;
        this.gamePoints = gamePoints;
        this.gamePerPrice = gamePerPrice;
        this.gameTotal = gameTotal;
        this.gameWin = gameWin;
        this.gameDeclare = gameDeclare;
        this.gameTime = gameTime;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameOpen() {
        return gameOpen;
    }

    public void setGameOpen(String gameOpen) {
        this.gameOpen = gameOpen;
    }

    public String getGameClose() {
        return gameClose;
    }

    public void setGameClose(String gameClose) {
        this.gameClose = gameClose;
    }

    /**
     * HGameAdapter2 parses this value as an HH:mm:ss time to build its row title, so callers must
     * store it in that form.
     */
    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameType() {
        return gameType;
    }

    public void setGameType(String gameType) {
        this.gameType = gameType;
    }

    public String getGameSession() {
        return gameSession;
    }

    public void setGameSession(String gameSession) {
        this.gameSession = gameSession;
    }

    public String getGameDigits() {
        return gameDigits;
    }

    public void setGameDigits(String gameDigits) {
        this.gameDigits = gameDigits;
    }

    public String getGamePoints() {
        return gamePoints;
    }

    public void setGamePoints(String gamePoints) {
        this.gamePoints = gamePoints;
    }

    public String getGamePerPrice() {
        return gamePerPrice;
    }

    public void setGamePerPrice(String gamePerPrice) {
        this.gamePerPrice = gamePerPrice;
    }

    public String getGameTotal() {
        return gameTotal;
    }

    public void setGameTotal(String gameTotal) {
        this.gameTotal = gameTotal;
    }

    public String getGameWin() {
        return gameWin;
    }

    public void setGameWin(String gameWin) {
        this.gameWin = gameWin;
    }

    /**
     * HGameAdapter2 shows the win row only when this equals "1", ignoring case, and it must not be
     * null when a row is bound.
     */
    public String getGameDeclare() {
        return gameDeclare;
    }

    public void setGameDeclare(String gameDeclare) {
        this.gameDeclare = gameDeclare;
    }

    /**
     * HGameAdapter2 expects this in "yyyy-MM-dd HH:mm:ss" form and shows only the date part.
     */
    public String getGameTime() {
        return gameTime;
    }

    public void setGameTime(String gameTime) {
        this.gameTime = gameTime;
    }
}
