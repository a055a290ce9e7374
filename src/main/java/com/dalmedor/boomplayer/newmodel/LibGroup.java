/*
 * A multi-item adapter entry whose view type is the int passed to its constructor.
 */
package com.dalmedor.boomplayer.newmodel;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LibGroup implements MultiItemEntity {
    int type;

    public LibGroup(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
