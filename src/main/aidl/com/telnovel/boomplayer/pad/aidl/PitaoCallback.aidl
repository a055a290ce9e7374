// Player events for the outside app bound to PitaoService, called from the service's
// PitaoListener thread. json is a PitaoPlayerInfo as getPlayerInfo returns it.
package com.telnovel.boomplayer.pad.aidl;

oneway interface PitaoCallback {
    void onStart(String json);
    void onResume();
    // Sent both when playback stops and when it pauses.
    void onTrackStopOrPause();
    void onPrepare(String json);
    void onProgress(int seconds);
}
