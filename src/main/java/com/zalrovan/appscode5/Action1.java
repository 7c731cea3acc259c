/*
 * Callback that removes the item at a given position.
 */
package com.zalrovan.appscode5;

public interface Action1 {
    void onDelete(int position);
}
