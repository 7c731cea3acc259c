/*
 * Holds one game record as plain strings, with getters and setters for each field except gameDate,
 * which has only a getter. Each constructor fills a different subset of fields and leaves the rest
 * null. So a reader must use a constructor that sets the fields it later reads: the time-slot list
 * needs the open time, close time, status and id, which the five-argument constructor sets. Every
 * parameter is a String, so arguments passed in the wrong order still compile and simply land in
 * the wrong fields.
 */
package com.zalrovan.appscode2;

public class GameModel {

    /**
     * No field has a default value; any field the chosen constructor does not set stays null until
     * its setter is called.
     */
    private String gameId, gameResult, gameStatus, gameName, gameMarketKey, gameMarketTitle,
            gameOpenTime, gameCloseTime, gameMarket, gameTime, gameDate;


    /**
     * Sets only the id and name, which is enough for a list that shows names and opens a game by
     * id.
     */
    public GameModel(String gameId, String gameName) {
        this.gameId = gameId;
        this.gameName = gameName;
    }

    /**
     * Adds the market key and title; times, status and result stay null.
     */
    public GameModel(String gameId, String gameName, String gameMarketKey, String gameMarketTitle) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameMarketKey = gameMarketKey;
        this.gameMarketTitle = gameMarketTitle;
    }

    /**
     * Fills the open time, close time and status that the time-slot list reads; the name stays
     * null.
     */
    public GameModel(String gameId, String gameOpenTime, String gameCloseTime, String gameResult, String gameStatus) {
        this.gameId = gameId;
        this.gameOpenTime = gameOpenTime;
        this.gameCloseTime = gameCloseTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
    }


    /**
     * The seven-argument form takes a market and a single time; the six-argument form below has
     * the same order without the market.
     */
    public GameModel(String gameId, String gameName, String gameMarket, String gameTime, String gameResult, String gameStatus, String gameDate) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameMarket = gameMarket;
        this.gameTime = gameTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
        this.gameDate = gameDate;
    }

    /**
     * The only constructor that sets both the market and the separate open and close times, along
     * with the result, status and date.
     */
    public GameModel(String gameId, String gameName, String gameMarket, String gameOpenTime, String gameCloseTime,
                     String gameResult, String gameStatus, String gameDate) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameMarket = gameMarket;
        this.gameOpenTime = gameOpenTime;
        this.gameCloseTime = gameCloseTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
        this.gameDate = gameDate;
    }

    /**
     * Leaves the market, open time and close time null.
     */
    public GameModel(String gameId, String gameName, String gameTime, String gameResult, String gameStatus, String gameDate) {
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameTime = gameTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
        this.gameDate = gameDate;
    }


    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameMarket() {
        return gameMarket;
    }

    public void setGameMarket(String gameMarket) {
        this.gameMarket = gameMarket;
    }

    public String getGameTime() {
        return gameTime;
    }

    public void setGameTime(String gameTime) {
        this.gameTime = gameTime;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameOpenTime() {
        return gameOpenTime;
    }

    /**
     * Sets the open time; the gameTime field is left unchanged.
     */
    public void setGameOpenTime(String gameOpenTime) {
        this.gameOpenTime = gameOpenTime;
    }

    public String getGameCloseTime() {
        return gameCloseTime;
    }

    public void setGameCloseTime(String gameCloseTime) {
        this.gameCloseTime = gameCloseTime;
    }

    public String getGameResult() {
        return gameResult;
    }

    public void setGameResult(String gameResult) {
        this.gameResult = gameResult;
    }

    public String getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(String gameStatus) {
        this.gameStatus = gameStatus;
    }

    public String getGameMarketKey() {
        return gameMarketKey;
    }

    public void setGameMarketKey(String gameMarketKey) {
        this.gameMarketKey = gameMarketKey;
    }

    public String getGameMarketTitle() {
        return gameMarketTitle;
    }

    public void setGameMarketTitle(String gameMarketTitle) {
        this.gameMarketTitle = gameMarketTitle;
    }

    /**
     * gameDate has no setter, so its value can only come from one of the three constructors that
     * take it.
     */
    public String getGameDate() {
        return gameDate;
    }
}
