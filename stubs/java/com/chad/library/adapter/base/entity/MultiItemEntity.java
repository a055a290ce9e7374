// Stand-in for the unserved com.chad.library BaseRecyclerViewAdapterHelper: a row that names its
// view type for BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
