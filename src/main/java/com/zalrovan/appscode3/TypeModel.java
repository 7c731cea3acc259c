/*
 * Holds one bet type and the game it belongs to. All eight values are fixed at construction and
 * only read back through getters, with no setters.
 */
package com.zalrovan.appscode3;

/**
 * One bet type of a game, as the type lists show it: the type's id, name and icon (a drawable
 * id), and the game it belongs to, which the bid screen receives as extras.
 */
public class TypeModel {
    /**
     * gameMarket is "" for main-market and gali desawar types. Only starline types set it.
     */
    private String typeId, typeName, gameId, gameName, gameOpen, gameClose, gameMarket;
    /**
     * A drawable resource id, such as R.drawable.type_sl_odd_even, not image data.
     */
    private int typeIcon;

    /**
     * The icon is the third argument, between typeName and gameId. Mixing up the order of the
     * string arguments still compiles but swaps the values.
     */
    public TypeModel(String typeId, String typeName, int typeIcon, String gameId, String gameName,
                     String gameOpen, String gameClose, String gameMarket) {
        this.typeId = typeId;
        this.typeName = typeName;
        this.typeIcon = typeIcon;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameOpen = gameOpen;
        this.gameClose = gameClose;
        this.gameMarket = gameMarket;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getTypeIcon() {
        return typeIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getGameOpen() {
        return gameOpen;
    }

    public String getGameClose() {
        return gameClose;
    }

    public String getGameMarket() {
        return gameMarket;
    }
}
