package com.telnovel.boomplayer.pad.exclusive.view;

import android.text.TextUtils;

import com.telnovel.boomplayer.pad.exclusive.model.MusicItemInfo;
import com.telnovel.boomplayer.pad.exclusive.util.MyExclusiveImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the lyrics of the embedded page's track from the LRC file that Boom Player stores for it
 * (MyExclusiveImageLoader.getCacheLrcPath of the track name). Parsing is done by
 * com.dalmedor.boomplayer.custom.LrcProcess; the paths here need no app state, so this runs in the
 * host's process.
 */
public class LrcProcess {
    private final List<LrcContent> lrcList = new ArrayList<LrcContent>();

    /**
     * True when the track has lyrics on the server that are not stored yet, so the player service
     * must fetch them first.
     */
    public boolean isNetLrc(MusicItemInfo musicItemInfo) {
        return !TextUtils.isEmpty(musicItemInfo.getLyricID()) && !TextUtils.isEmpty(musicItemInfo.getName())
                && !new File(MyExclusiveImageLoader.getCacheLrcPath(musicItemInfo.getName())).isFile();
    }

    public void readMusicLrc(MusicItemInfo musicItemInfo) {
        lrcList.clear();
        if (TextUtils.isEmpty(musicItemInfo.getName())) {
            return;
        }
        File file = new File(MyExclusiveImageLoader.getCacheLrcPath(musicItemInfo.getName()));
        for (com.dalmedor.boomplayer.model.LrcContent content : com.dalmedor.boomplayer.custom.LrcProcess.readLrcFile(file)) {
            lrcList.add(new LrcContent(content.getLrcTime(), content.getLrcStr()));
        }
    }

    /**
     * The lines read by the last readMusicLrc, sorted by time; never null.
     */
    public List<LrcContent> getLrcList() {
        return lrcList;
    }
}
