/*
 * Quick adapter base that can show fewer rows than its data holds and carries a public integer
 * type for subclasses.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public abstract class BaseCommonAdapter<T> extends BaseQuickAdapter<T> {
    private int itemVisiableSize=0;
    public int type=0;
    public BaseCommonAdapter(Context context, int layoutResId, List<T> data) {
        super(layoutResId, data);
    }
    @Override
    public int getItemCount() {
        // A cap of 0 means no cap, so every item is shown.
        return itemVisiableSize== 0? super.getItemCount():itemVisiableSize;
    }

    public void setItemSize(int itemVisiableSize){
        // Clamps the cap to the current data size. With 10 items, setItemSize(4) stores 4 and
        // setItemSize(20) stores 10. With empty data it stores 0, which means no cap. The clamp is
        // computed only at call time.
        this.itemVisiableSize=itemVisiableSize >= super.getItemCount() ? super.getItemCount():itemVisiableSize;
    }

    public void setType(int type) {
        this.type = type;
    }
}
