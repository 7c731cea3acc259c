/*
 * Callback that hands a selected description string to its implementer.
 */
package com.zalrovan.appscode5;

public interface Action2 {
    void onSelect(String description);
}
