/*
 * Keeps the ordered track list that playback moves through, the selected index, the play mode and
 * the list type. In shuffle mode, playlist holds the shuffled play order and sourcePlaylist holds
 * the same tracks in unshuffled order. setPlayMode builds or restores that pair and finds the
 * selected track again by music ID. selectNext and selectPrev step the index with wrap-around. For
 * library list types without a valid subscription, they instead jump to the nearest track that is
 * in the local music cache and not DRM. removeItem and selectOrAdd adjust selected so that it
 * keeps pointing at a track in range.
 */
package com.dalmedor.boomplayer.media;

import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Playlist implements Serializable {

    private static final long serialVersionUID = 1L;
    public static final int PLAY_MODE_LOOP = 0;
    public static final int PLAY_MODE_SHUFFLE = 1;
    public static final int PLAY_MODE_ORDER = 2;
    public static final int PLAY_MODE_SINGLE = 3;
    public static final int PLAY_MODE_MAX = 4;

    public static final int TRACKS_LIST_OTHER = 0;//other
    public static final int TRACKS_LIST_TRACKS = 1;//本地
    public static final int TRACKS_LIST_FAVORITE = 2;//我喜欢
    public static final int TRACKS_LIST_HISTORY = 3;//播放历史
    public static final int TRACKS_LIST_Lib_Artist = 4;//我喜欢歌手
    public static final int TRACKS_LIST_Lib_Album = 5;//我喜欢Album
    public static final int TRACKS_LIST_Col = 6;//我的列表
    public static final int TRACKS_LIST_Extern = 7;//外部列表

    private final ArrayList<MusicFile> playlist; // a list of tracks
    /**
     * Filled only while playMode is PLAY_MODE_SHUFFLE: the constructor, addTrack, addTracksList
     * and setPlayMode all check the mode, and leaving shuffle clears it.
     */
    private final ArrayList<MusicFile> sourcePlaylist; // 顺序表，用于随机时使用
    /**
     * -1 means nothing selected; getSelectedIndex turns -1 into 0 as soon as the list has tracks.
     */
    private int selected = -1; // selected track index
    private int trackListType; // track list type, one of the TRACKS_LIST_* values
    /**
     * One of the PLAY_MODE_* values; the no-argument constructor leaves it at 0, which is
     * PLAY_MODE_LOOP.
     */
    private int playMode;
    /**
     * Reset to null by clearList; otherwise only changed through setColID.
     */
    private String colID;

    public Playlist() {

        playlist = new ArrayList<>();
        sourcePlaylist = new ArrayList<>();
    }

    public Playlist(final List<MusicFile> musics, final int selected, final int playMode,
                    final int playListType) {

        // Copy the list
        playlist = new ArrayList<>(musics);
        sourcePlaylist = new ArrayList<>();
        // The given order becomes the play order even in shuffle mode; nothing is shuffled here,
        // and sourcePlaylist just receives an equal copy.
        if (playMode == PLAY_MODE_SHUFFLE) {
            sourcePlaylist.addAll(musics);
        }

        // Stored without a range check; getSelectedIndex repairs only the -1 case.
        this.selected = selected;
        this.playMode = playMode;
        this.trackListType = playListType;

    }

    /**
     * Null is ignored. The track is appended at the end of the play order even while shuffling,
     * and also to sourcePlaylist in shuffle mode, so the two lists keep the same tracks.
     */
    private void addTrack(MusicFile track) {
        if (track != null) {
            playlist.add(track);
            if (playMode == Playlist.PLAY_MODE_SHUFFLE) {
                sourcePlaylist.add(track);
            }
        }
    }

    /** [addTracksList handle]
     * add musicList into playList
     * <br/> if current is PLAY_MODE_SHUFFLE mode, musicList will be random before add to playList
     * @param musicList for add
     */
    public void addTracksList(final List<MusicFile> musicList) {
        // A null list is ignored. In shuffle mode playlist gets a shuffled copy appended, while
        // musicList is appended to sourcePlaylist in its given order.
        if(musicList!= null){
            List<MusicFile> tempMusicList = musicList;
            if (playMode == Playlist.PLAY_MODE_SHUFFLE){
                tempMusicList = new ArrayList<>(musicList);
                Collections.shuffle(tempMusicList);
                sourcePlaylist.addAll(musicList);
            }
            playlist.addAll(tempMusicList);
        }
    }

    /**
     * @return true if the list is empty
     */
    public boolean isEmpty() {
        return playlist == null || playlist.size() == 0;
    }


    /**
     * Moves selected one step without wrapping, so it can leave the range; selectNext and
     * selectPrev wrap it afterwards. All four known modes step the same way, and an unknown mode
     * leaves selected unchanged.
     */
    private void setSelectedByMode(boolean isNext) {
        switch (playMode) {
            case PLAY_MODE_ORDER:
            case PLAY_MODE_LOOP:
            case PLAY_MODE_SHUFFLE:
                if (isNext) {
                    selected++;
                } else {
                    selected--;
                }
                break;
            case PLAY_MODE_SINGLE:
                if (isNext) {
                    selected++;
                } else {
                    selected--;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Walks circularly from the neighbour of selected in the given direction. It selects the first
     * track that LocalMusicCache returns for its music ID and that is not DRM. The walk stops on
     * reaching selected again or after a full lap, so if nothing qualifies, selected is left as it
     * was. Example: 4 tracks, selected 3, isNext: it tries 0, 1, 2 and stops at 3.
     */
    private void setSelectedByModeWhenUnvalidSub(boolean isNext){
        // The first candidate wraps too, so from the last track the search starts at 0, and from
        // the first track it starts at size - 1.
        int nextSelect = (isNext ? (selected + 1) : (selected -1));
        if(isNext && nextSelect >= playlist.size()){
            nextSelect = 0;
        }else if(!isNext && nextSelect < 0){
            nextSelect = playlist.size() - 1;
        }

        int start = nextSelect;
        while (nextSelect != selected){
            MusicFile musicItemInfo = playlist.get(nextSelect);
            MusicFile cacheMusic = LocalMusicCache.getInstance().getMusic(musicItemInfo.getMusicID());
            if(cacheMusic != null && !musicItemInfo.isDrm()){
                selected = nextSelect;
                break;
            }
            nextSelect = (isNext ? nextSelect + 1 : nextSelect -1);
            if(isNext && nextSelect >= playlist.size()){
                nextSelect = 0;
            }else if(!isNext && nextSelect < 0){
                nextSelect = playlist.size() - 1;
            }
            // Needed when selected is outside 0..size-1, such as -1, because then the walk never
            // meets selected and would loop forever.
            if (nextSelect == start) {
                break;
            }
        }

    }
    /**
     * True only for a non-empty list in which every track is DRM; an empty list gives false.
     */
    public boolean isUnvalidSubAllTrack(){
        if(playlist.size() == 0) return false;
        for(MusicFile musicItemInfo: playlist) {
            if (!musicItemInfo.isDrm()){
                return false;
            }
        }
        return true;
    }

    public void selectNext() {
        if (!isEmpty()) {
            // Library list types without a valid subscription only move between cached, non-DRM
            // tracks; every other case takes a plain step.
            if(isLocalPlaylist() && !UserCache.getInstance().isValidSub()){
                setSelectedByModeWhenUnvalidSub(true);
            }else{
                setSelectedByMode(true);
            }
            // Wraps past the end: with 5 tracks, selected 4 becomes 5 and then 0.
            selected %= playlist.size();
        }
    }

    public void selectPrev() {
        if (!isEmpty()) {
            if(isLocalPlaylist() && !UserCache.getInstance().isValidSub()){
                setSelectedByModeWhenUnvalidSub(false);
            }else{
                setSelectedByMode(false);
            }
            // Wraps before the start: selected 0 becomes -1 and then size - 1.
            if (selected < 0) {
                selected = playlist.size() - 1;
            }
        }
    }

    /**
     * An empty list or an out-of-range index leaves the selection unchanged.
     */
    public void select(int index) {
        if (!isEmpty() && index >= 0 && index < playlist.size()) {
            selected = index;
        }
    }

    /**
     * Matches by music ID. On a match, the given object replaces the old one at the same position,
     * and at the old position in sourcePlaylist while shuffling, and is then selected. With no
     * match it is appended and the last position is selected.
     */
    public void selectOrAdd(MusicFile track) {
        int i;
        for (i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getMusicID().equals(track.getMusicID())) {
                MusicFile musicItemInfo = playlist.remove(i);
                playlist.add(i, track);
                if (playMode == Playlist.PLAY_MODE_SHUFFLE) {
                    int sIndex = sourcePlaylist.indexOf(musicItemInfo);
                    sourcePlaylist.remove(musicItemInfo);
                    // If the old object is not found in sourcePlaylist, the new one is put at its
                    // end.
                    sourcePlaylist.add(sIndex < 0 ? sourcePlaylist.size() : sIndex, track);
                }
                select(i);
                return;
            }
        }

        addTrack(track);
        select(playlist.size() - 1);
    }

    public void select(MusicFile track) {
        // select(0) does nothing on an empty list, so this only picks the first track when track
        // is null. An ID not found in the loop below leaves the selection unchanged.
        if (track == null || playlist.size() == 0) {
            select(0);
            return;
        }

        for (int i = 0; i < playlist.size(); i++) {
            if (playlist.get(i).getMusicID().equals(track.getMusicID())) {
                select(i);
                return;
            }
        }

        return;
    }

    /**
     * @return The selected item index to start the playback
     */
    public int getSelectedIndex() {
        // Normalizes the index: an empty list gives -1, and an unset -1 becomes 0 once tracks
        // exist.
        if (isEmpty())
            selected = -1;

        if (selected == -1 && !isEmpty())
            selected = 0;

        return selected;
    }

    /**
     * @return The selected item to start the playback
     */
    public MusicFile getSelectedTrack() {
        MusicFile selectedTrack = null;
        if (!isEmpty()) {

            // Going through getSelectedIndex means an unset selection plays the first track.
            selectedTrack = playlist.get(getSelectedIndex());
        }

        return selectedTrack;
    }

    public int size() {
        return playlist == null ? 0 : playlist.size();
    }

    /**
     * Returns true when at least one of the given tracks was removed, matching by music ID.
     */
    boolean removeItemList(List<MusicFile> delMusicFiles){
        int removeCount = 0;
        for(MusicFile musicFile: delMusicFiles){
            if(removeItem(musicFile.getMusicID())) {
                removeCount++;
            }
        }
        return removeCount>0;
    }

    /**
     * Removes every entry with the ID. index is the 1-based position just visited, so selected
     * moves back only when the removed entry lay before it. Removing the selected entry itself
     * keeps the index, which then points at the following track. Example: [A,B,C] with selected 2
     * (C); removing B gives index 2, and selected becomes 1, still C.
     */
    boolean removeItem(String musicId) {
        boolean isRemove = false;
        if (playlist != null && musicId != null) {

            Iterator<MusicFile> it = playlist.iterator();
            int index = 0;
            while (it.hasNext()) {
                MusicFile tmpMusic = it.next();
                index++;
                if (tmpMusic.getMusicID().equals(musicId)) {
                    it.remove();
                    if (playMode == Playlist.PLAY_MODE_SHUFFLE && tmpMusic != null) {
                        sourcePlaylist.remove(tmpMusic);
                    }
                    if (selected >= index) {
                        selected--;
                    }
                    isRemove = true;
                }
            }
            // Clamps after removing the last entry; an emptied list ends with selected at -1.
            if (selected >= playlist.size()) {
                selected = playlist.size() - 1;
            }
        }
        return isRemove;
    }

    /**
     * Also resets the collection ID along with both lists and the selection.
     */
    void clearList() {
        playlist.clear();
        sourcePlaylist.clear();
        selected = -1;
        colID = null;
    }

    public ArrayList<MusicFile> getMusicList() {
        // Returns the internal list itself, so changes made through it skip the sourcePlaylist
        // bookkeeping done by addTrack and removeItem.
        return playlist;
    }

    /**
     * @return play mode-> 0:循环 1:随机 2:顺序 3:单曲
     */
    public int getPlayMode() {
        return playMode;
    }

    /**
     * Acts only when entering or leaving shuffle. Entering copies the current order to
     * sourcePlaylist and shuffles playlist in place; leaving restores that order and empties
     * sourcePlaylist. Afterwards it finds the selected track again by ID. Example: [A,B,C] with B
     * selected, shuffled to [C,A,B]; selected goes from 1 to 2. Switching between two non-shuffle
     * modes only stores the value.
     */
    void setPlayMode(int playMode) {
        if(playMode == Playlist.PLAY_MODE_SHUFFLE ||
                this.playMode == Playlist.PLAY_MODE_SHUFFLE) {
            MusicFile selInfo = null;
            if (selected >= 0 && selected < playlist.size()) {
                selInfo = playlist.get(selected);
            }
            if(playMode == Playlist.PLAY_MODE_SHUFFLE) {
                sourcePlaylist.clear();
                sourcePlaylist.addAll(playlist);
                // The unshuffled copy is taken before shuffling, so leaving shuffle later can
                // restore the previous order.
                Collections.shuffle(playlist);
            }else {
                playlist.clear();
                playlist.addAll(sourcePlaylist);
                sourcePlaylist.clear();
            }
            // If nothing was selected or no ID matches, selected keeps its previous value.
            int i = 0;
            for(MusicFile musicItemInfo: playlist) {
                if(selInfo != null && selInfo.getMusicID().equals(musicItemInfo.getMusicID())){
                    selected = i;
                    break;
                }
                i++;
            }
        }
        this.playMode = playMode;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * @return The type of current tracks list : 0 other, 1 tracks, 2 favorite
     */
    public int getPlayListType() {
        return trackListType;
    }

    public void setPlayListType(int trackListType) {
        this.trackListType = trackListType;
    }

    public boolean isLocalPlaylist(){
        // Library types are TRACKS_LIST_TRACKS, TRACKS_LIST_Lib_Artist and TRACKS_LIST_Lib_Album;
        // selectNext and selectPrev check the subscription only for these.
        return isLibraryList(trackListType);
    }

    public static boolean isLibraryList(int playlistType){
        return playlistType == TRACKS_LIST_TRACKS
                || playlistType == Playlist.TRACKS_LIST_Lib_Artist
                || playlistType == Playlist.TRACKS_LIST_Lib_Album;
    }

    public String getColID() {
        return colID;
    }

    public void setColID(String colID) {
        this.colID = colID;
    }
}
