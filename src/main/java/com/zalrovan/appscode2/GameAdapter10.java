/*
 * Reuses GameAdapter2's binding and open-today check, but swaps in the view_game_list_10 row
 * layout and GameType3 as the screen that a playable row starts.
 */
package com.zalrovan.appscode2;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrovan.R;
import com.zalrovan.appscode3.GameType3;

import java.util.List;

/**
 * Lists the gali desawar games with their jodi result; a game still open today opens its bet
 * types. The rows work as GameAdapter2's starline slots do.
 */
public class GameAdapter10 extends GameAdapter2 {

    public GameAdapter10(Context context, RecyclerView mRecView, List<GameModel> dataArryList) {
        super(context, dataArryList, R.layout.view_game_list_10, GameType3.class);
    }
}
