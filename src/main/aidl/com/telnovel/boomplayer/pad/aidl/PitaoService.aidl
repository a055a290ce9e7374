// Remote control of the player for an outside app. Implemented by
// com.dalmedor.boomplayer.service.PitaoStub, bound with action "boom.player.play.pitaoservice".
package com.telnovel.boomplayer.pad.aidl;

import com.telnovel.boomplayer.pad.aidl.PitaoCallback;

interface PitaoService {
    // JSON of com.dalmedor.boomplayer.service.PitaoPlayerInfo for the selected track.
    String getPlayerInfo();
    // Pauses when playing, else plays.
    void play();
    void next();
    void prev();
    // Keeps only cb: every callback registered before is dropped.
    void registerCallback(PitaoCallback cb);
    void unregisterCallback(PitaoCallback cb);
}
