/*
 * Receives an emoji grid tap as page index and in-page position.
 */
package com.dalmedor.boomplayer.emoj;

public interface EmojiconClickListener {  
    void onEmojiconClicked(int curIdx, int position);
}
