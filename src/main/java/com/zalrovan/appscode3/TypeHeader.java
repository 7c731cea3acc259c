/*
 * Pairs a title string with a list of TypeModel entries in a plain holder with getters and
 * setters; the list is stored by reference, so the caller's changes show through.
 */
package com.zalrovan.appscode3;

import java.util.List;

public class TypeHeader {
    private String gameTitle;
    private List<TypeModel> gameList;

    public TypeHeader(String gameTitle, List<TypeModel> gameList) {
        this.gameTitle = gameTitle;
        this.gameList = gameList;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public void setGameTitle(String gameTitle) {
        this.gameTitle = gameTitle;
    }

    public List<TypeModel> getGameList() {
        return gameList;
    }

    public void setGameList(List<TypeModel> gameList) {
        this.gameList = gameList;
    }
}
