/*
 * Holds the data for one game entry as plain strings, with a getter and setter for each field and
 * no validation. Each of the five constructors fills a different subset of fields, and any field a
 * constructor does not set stays null until a setter assigns it, so callers must know which
 * constructor produced an object before reading a field.
 */
package com.normelor.result.lfs;

public class ResultModel {
    private String gameId;
    private String gameMarket;
    private String gameTime;
    private String gameName;
    private String gameOpenTime;
    private String gameCloseTime;
    private String gameResult;
    /**
     * The market key and title are set only by the four-argument constructor or their setters.
     */
    private String gameStatus,gameMarketKey,gameMarketTitle;

    /**
     * Only the id and name are set; the market, time, result and status getters return null.
     */
    public ResultModel(String gameId, String gameName){
        this.gameId = gameId;
        this.gameName = gameName;
    }

    /**
     * Used for open/close times with a result and status; the name and market stay null.
     */
    public ResultModel(String gameId, String gameOpenTime, String gameCloseTime, String gameResult, String gameStatus) {
        this.gameId = gameId;
        this.gameOpenTime = gameOpenTime;
        this.gameCloseTime = gameCloseTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
    }

    /**
     * Adds market key and title to id and name; time, result and status stay null.
     */
    public ResultModel(String gameId, String gameName, String gameMarketKey, String gameMarketTitle){
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameMarketKey = gameMarketKey;
        this.gameMarketTitle = gameMarketTitle;
    }

    /**
     * Uses a single gameTime rather than separate open and close times, which stay null.
     */
    public ResultModel(String gameId, String gameName, String gameMarket, String gameTime, String gameResult, String gameStatus) {

        this.gameId = gameId;
        this.gameName = gameName;
        this.gameMarket = gameMarket;
        this.gameTime = gameTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
    }

    /**
     * Fills both open and close times plus the market, result and status; gameTime and the market
     * key and title stay null.
     */
    public ResultModel(String gameId, String gameName, String gameMarket, String gameOpenTime, String gameCloseTime, String gameResult, String gameStatus) {

        this.gameId = gameId;
        this.gameName = gameName;
        this.gameMarket = gameMarket;
        this.gameOpenTime = gameOpenTime;
        this.gameCloseTime = gameCloseTime;
        this.gameResult = gameResult;
        this.gameStatus = gameStatus;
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
}
