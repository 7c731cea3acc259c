/*
 * Adds nothing to GameAdapter5: the public constructor passes the list through, so rows use
 * GameAdapter5's default view_game_list_5 layout.
 */
package com.zalrovan.appscode2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Gali desawar result rows: market, open time, jodi result ("**" until declared) and game date,
 * bound as GameAdapter5 binds starline results.
 */
public class GameAdapter11 extends GameAdapter5 {

    public GameAdapter11(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        super(context, mRecView, dataArryList);
    }
}
