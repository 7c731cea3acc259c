/*
 * Holds one rate-list row: the one-argument constructor makes a title row, and the two-argument
 * one makes a name and winning row whose title stays null.
 */
package com.zalrovan.appscode5;

public class RateModel {
    private String gameName,gameWinning,gameTitle;

    public RateModel(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    public RateModel(String gameName, String gameWinning) {
        this.gameName = gameName;
        this.gameWinning = gameWinning;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameWinning() {
        return gameWinning;
    }
}
