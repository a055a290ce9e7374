package com.dalmedor.boomplayer.newUI.baseFragment;

import android.support.v4.app.Fragment;

import com.dalmedor.boomplayer.newUI.base.CommonFragment;

/**
 * Base of the pages that live in a host's fragment stack or in a host's tab pager, and so take
 * part in the host's back handling (see CommonFragment).
 */
public abstract class BaseBackFragment extends CommonFragment {

    /**
     * Implemented by hosts that are told when a page adds another fragment on top of itself.
     */
    public interface OnAddFragmentListener {
        void onAddFragment(Fragment fragment);
    }
}
