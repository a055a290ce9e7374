/*
 * A multi-item adapter group carrying a name, an image, a layout code and a value string that
 * names its content category. getItemType maps the group to one of three view types. Several
 * GRP_LAYOUT_ names share numbers: 3_GRID equals HSCROLL (2), 6_GRID equals VSCROLL (3) and
 * ADVERTISEMENT equals SLIDE (1). So a layout of 3 counts as the six-grid case whichever name set
 * it.
 */
package com.dalmedor.boomplayer.newmodel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Group implements MultiItemEntity {
    public static final String GRP_VALUE_SLIDES="Slides";
    public static final String GRP_VALUE_CHARTS="Charts";
    public static final String GRP_VALUE_MOODS="Col";
    public static final String GRP_VALUE_GENRES="Genres";
    public static final String GRP_VALUE_ARTISTS="Artists";
    public static final String GRP_VALUE_ALBUMS="Albums";
    public static final String GRP_VALUE_NEW_FEED="NewFeed";//最新
    public static final String GRP_VALUE_PLAY_LIST="Playlist";//歌单
    public static final String GRP_VALUE_PEOPLES="Peoples";

    public static final int GRP_LAYOUT_SLIDE=1;
    public static final int GRP_LAYOUT_HSCROLL=2;
    public static final int GRP_LAYOUT_VSCROLL=3;
    public static final int GRP_LAYOUT_VIDEO=4;
    public static final int GRP_LAYOUT_FM=5;//FM
    public static final int GRP_LAYOUT_GENRE=6;//Genre
    public static final int GRP_LAYOUT_3_GRID=2;
    public static final int GRP_LAYOUT_6_GRID=3;
    public static final int GRP_LAYOUT_ADVERTISEMENT=1;
    private String name;
    private String grpImg;
    private int layout;
    private String value;
    private String countryGrpID;

    public String getCountryGrpID() {
        return countryGrpID;
    }

    public void setCountryGrpID(String countryGrpID) {
        this.countryGrpID = countryGrpID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public String getGrpImg() {
        return grpImg;
    }

    public void setGrpImg(String grpImg) {
        this.grpImg = grpImg;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int getItemType() {
        int type;
        // value must be non-null or this throws. Example: value "Slides" gives 0 whatever the
        // layout; "Charts" gives 2 with layout 3 and 1 with layout 2.
        if(getValue().equals(GRP_VALUE_SLIDES)){//cate:Slides
            type=0;
        }else if(getLayout()==GRP_LAYOUT_6_GRID){
            type=2;
        }else{//cate:Charts, Moods, Genres, Artists, Album
            type=1;
        }
        return type;
    }
}
