/*
 * Declares the callback that receives the list index of the newly playing track.
 */
package com.dalmedor.boomplayer.media;

public interface MusicChangedInterface {
    public void musicChagedNotify(int musicPosition);
}
