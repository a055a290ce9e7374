/*
 * Shows five fixed local-library shortcuts, each an icon and a name from resources. A tap becomes
 * a fragment replacement through the handler, followed by a DrawShowOrClosetResponse(false) event
 * on RxBus. The tapped item is recognised by its name resource id, so that one id decides both the
 * label and the destination.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.view.View;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.fragment.LibLocalArtistAlbumFragment;
import com.dalmedor.boomplayer.newUI.fragment.LibLocalMusicMainFragment;
import com.dalmedor.boomplayer.newUI.fragment.LibPlaylistFragment;
import com.dalmedor.boomplayer.newUI.fragment.LibVideoFragment;
import com.dalmedor.boomplayer.newUI.fragment.MainFragment;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.LibHead;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LibFragmentHeadAapater extends BaseQuickAdapter<LibHead> {
    Context mContext;
    NewFragmentHanlderInterface mNewFragmentHanlder;

    /**
     * Static, so every instance shares this one list. The order is playlist, video, artists,
     * albums, songs; LibFragmentAdapter lays the header out in reverse, which puts songs first on
     * screen.
     */
    private static List<LibHead> mdatas = new ArrayList<>(Arrays.asList(
            new LibHead(R.drawable.icon_newui_playlists, R.string.lib_playlist),
            new LibHead(R.drawable.icon_newui_video, R.string.lib_video),
            new LibHead(R.drawable.icon_newui_artists, R.string.lib_artists),
            new LibHead(R.drawable.icon_newui_albums, R.string.lib_albums),
            new LibHead(R.drawable.icon_newui_songs, R.string.lib_songs)));

    public LibFragmentHeadAapater(Context context, NewFragmentHanlderInterface mNewFragmentHanlder) {
        super(R.layout.item_lib_header, mdatas);
        this.mContext = context;
        this.mNewFragmentHanlder = mNewFragmentHanlder;
    }


    @Override
    public void convert(BaseViewHolder helper, final LibHead item) {
        // The label is resolved from the stored resource id on each bind, so it follows the
        // current locale's strings.
        String text = mContext.getResources().getString(item.getNameId());
        helper.setText(R.id.lib_item_name, text);
        helper.setImageResource(R.id.lib_item_img, item.getImageId());
        // Set on every bind so a recycled row's listener points at the item it now displays.
        helper.getView(R.id.item_bg_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEvent(item);
            }
        });
    }

    /**
     * Branches are chosen by comparing name ids. An item whose id matches no branch does nothing
     * when tapped.
     */
    private void onClickEvent(LibHead _libHead) {
        if (_libHead.getNameId() == R.string.lib_songs){
            mNewFragmentHanlder.fragmentReplace(new LibLocalMusicMainFragment(mNewFragmentHanlder));
            RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
        }else if (_libHead.getNameId() == R.string.lib_albums){
            if (mNewFragmentHanlder != null){
                // Albums and artists open the same fragment class. The boolean selects albums when
                // true and artists when false.
                mNewFragmentHanlder.fragmentReplace(new LibLocalArtistAlbumFragment(mNewFragmentHanlder,true));
                RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
            }
        }else if (_libHead.getNameId() == R.string.lib_artists){
            if (mNewFragmentHanlder != null){
                mNewFragmentHanlder.fragmentReplace(new LibLocalArtistAlbumFragment(mNewFragmentHanlder,false));
                RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
            }
        }else if (_libHead.getNameId() == R.string.lib_video){
            if (mNewFragmentHanlder != null){
                mNewFragmentHanlder.fragmentReplace(new LibVideoFragment(mNewFragmentHanlder));
                RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
            }
        }else if (_libHead.getNameId() == R.string.lib_playlist){
            if (mNewFragmentHanlder != null){
                mNewFragmentHanlder.fragmentReplace(new LibPlaylistFragment(mNewFragmentHanlder,false));
                RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
            }
        }
    }
}
