/*
 * Lists the albums or artists held in LocalMusicCache, with the mode fixed by isAlbum at
 * construction. Tapping a row opens LibArtistAlbumSongsFragment through the fragment handler. The
 * rows share one list with the adapter. refreshData reloads that list in place on every onResume
 * and on every local-music change broadcast, and shows the empty layout when nothing is found. The
 * receiver is registered in onCreate and may be unregistered from onBackPressed, the back button
 * or onDestroy. Repeated unregister calls are caught and ignored. The empty-state button goes back
 * and posts a MainFragmentResponse on RxBus.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalmedor.boomplayer.download.utils.LocalMusicBroadcast;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.home.LibArtistAlbumSongsFragment;
import com.dalmedor.boomplayer.model.OfflineColsInfo;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.GlideCircleTransform;
import com.dalmedor.boomplayer.newUI.customview.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LibLocalArtistAlbumFragment extends CommonFragment implements View.OnClickListener{
    /**
     * Unregistering a receiver that is already unregistered throws, so every unregister call below
     * is wrapped in an empty catch.
     */
    private BroadcastReceiver mReceiver;
    private boolean isAlbum=true;//true 标识为专集，false 标识为歌手
    /**
     * The adapter keeps a reference to this list. refreshData must clear and refill it rather than
     * replace it, or the adapter would keep showing the old list.
     */
    private List<OfflineColsInfo> mOfflineColsList;
    @Bind(R.id.recycler)
    FastScrollRecyclerView recycler;
    @Bind(R.id.title_layout)
    RelativeLayout titleLayout;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.empty_layout)
    RelativeLayout emptyLayout;
    @Bind(R.id.bt_empty_tx)
    TextView btEmptyTx;
    @Bind(R.id.empty_tx)
    TextView emptyTx;

    /**
     * Built by initAdapter with a row layout and binding that depend on isAlbum.
     */
    private BaseQuickAdapter cardItemAdapter;
    private NewFragmentHanlderInterface mFragmentHanlder;

    /**
     * Keeps the defaults: album mode and a null handler.
     */
    public LibLocalArtistAlbumFragment() {
    }

    public LibLocalArtistAlbumFragment(NewFragmentHanlderInterface fragmentHanlderInterface, boolean isAlbum) {
        this.isAlbum = isAlbum;
        this.mFragmentHanlder = fragmentHanlderInterface;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_artist_album_layout, null);
        ButterKnife.bind(this, view);
        btnBack.setOnClickListener(this);
        // A new list is created for each view, and initAdapter then wraps this instance.
        mOfflineColsList = new ArrayList<>();
        // Picks the title and the initial rows by mode. onResume reloads the same rows again
        // through refreshData.
        if (isAlbum) {
            mOfflineColsList.addAll(LocalMusicCache.getInstance().getAlbums());
            tvTitle.setText(getActivity().getResources().getString(R.string.albums));
        } else {
            mOfflineColsList.addAll(LocalMusicCache.getInstance().getArtists());
            tvTitle.setText(getActivity().getResources().getString(R.string.artists));
        }
        btEmptyTx.setOnClickListener(this);
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recycler.setThumbColor(Color.GRAY);
        // Clicks on the title layout fall through to the default case and do nothing.
        titleLayout.setOnClickListener(this);
        initAdapter();
        recycler.setAdapter(cardItemAdapter);
        return view;
    }

    /**
     * Creates the adapter for the current mode over mOfflineColsList. Album rows show the name, a
     * cover from the first song and that song's artist. Artist rows show the name, a track-count
     * text and a circular image. Rows in both modes open the songs screen for that entry.
     */
    public void initAdapter() {
        if (isAlbum) {
            cardItemAdapter = new BaseQuickAdapter<OfflineColsInfo>(R.layout.item_lib_album_layout, mOfflineColsList) {
                @Override
                public void convert(BaseViewHolder helper, final OfflineColsInfo info) {
                    // Songs are looked up by album name. A null or empty result leaves the cover
                    // and subtitle unset.
                    List<MusicFile> musicList = LocalMusicCache.getInstance().getAlbumMusicList(info.name);
                    helper.setText(R.id.tv_name, info.name);
                    // an album named "Unknown" shows the name of its first song instead
                    if (info.name.equals("Unknown") && musicList!=null && musicList.size()>0) {
                        helper.setText(R.id.tv_name, musicList.get(0).getName());
                    }
                    // With songs present, the cover and subtitle both come from the first song.
                    // For example, an album whose first song is by artist X shows X as its
                    // subtitle.
                    if (musicList!=null && musicList.size()>0) {
                        MusicFile firstMusicItemInfo = musicList.get(0);
                        ImageView img = helper.getView(R.id.iv_cover);
                        img.setPadding(0, 0, 0, 0);
                        MyImageLoader.displayAlbumImage(getActivity(),
                                img, firstMusicItemInfo, R.drawable.notification_icon_default);
                        helper.setText(R.id.tv_size, musicList.get(0).getArtist());
                    }

                    // The row's more menu is hidden in this list.
                    helper.getView(R.id.more_layout).setVisibility(View.GONE);
                    helper.getView(R.id.lib_item_album).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Passes the row's info and the mode, so the songs screen knows
                            // whether it is showing an album or an artist.
                            mFragmentHanlder.fragmentReplace(new LibArtistAlbumSongsFragment(mFragmentHanlder, info, isAlbum));
                        }
                    });
                }
            };
        } else {
            cardItemAdapter = new BaseQuickAdapter<OfflineColsInfo>(R.layout.item_lib_artist_layout, mOfflineColsList) {
                @Override
                public void convert(BaseViewHolder helper, final OfflineColsInfo info) {
                    // artists without a name are shown as unknown
                    if(!TextUtils.isEmpty(info.name)){
                        helper.setText(R.id.tv_name, info.name);
                    } else {
                        helper.setText(R.id.tv_name, getActivity().getString(R.string.unknown));
                    }


                    // Builds the count text from info.size and the singular and plural string
                    // resources.
                    String trackCountStr= ConstantUtil.showSinglerOrPluralString(info.size, getActivity().getString(R.string.total_songs_count_single),
                            getActivity().getString(R.string.total_songs_counts));
                    helper.setText(R.id.tv_size,trackCountStr);
                    List<MusicFile> musicList = LocalMusicCache.getInstance().getArtistMusicList(info.name);
                    if(musicList!=null && musicList.size()>0) {
                        MusicFile firstMusicItemInfo = musicList.get(0);
                        final ImageView img = helper.getView(R.id.iv_cover);
                        img.setPadding(0, 0, 0, 0);
                        // Loads the first song's artist image. On success the bitmap is shown
                        // again as a circle; on failure a circular default singer icon is shown.
                        MyImageLoader.displayPlayArtistsImage(getActivity(),
                                img, firstMusicItemInfo, R.drawable.icon_siger_woman, new SimpleImageLoadingListener(){
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        MyImageLoader.displaycicleImage(getActivity(), img, loadedImage);
                                    }
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        MyImageLoader.displaycicleImage(getActivity(), img,null, R.drawable.icon_siger_woman);
                                    }
                                });

                    }else {
                        // An artist with no cached songs gets the default singer icon, cropped to
                        // a circle with Glide using the adapter's mContext.
                        final ImageView img = helper.getView(R.id.iv_cover);
                        Glide.with(mContext).load(MyImageLoader.getAssestUri(R.drawable.icon_siger_woman))
                                .centerCrop().transform(new GlideCircleTransform(mContext))
                                .into(img);
                    }
                    helper.getView(R.id.more_layout).setVisibility(View.GONE);
                    helper.getView(R.id.lib_item_artist).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mFragmentHanlder.fragmentReplace(new LibArtistAlbumSongsFragment(mFragmentHanlder, info, isAlbum));
                        }
                    });

                }
            };
        }
    }

    /**
     * Only drops the receiver. Any exception, such as when it was already unregistered by the back
     * button, is swallowed.
     */
    @Override
    public void onBackPressed() {
        if (mReceiver != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate rather than onCreateView ties the receiver to the fragment's
        // lifetime, not to its view.
        registerBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        // This is the last of the unregister points, so it may run after the receiver is already
        // gone.
        if (mReceiver != null) {
            try {
                getActivity().unregisterReceiver(mReceiver);
            } catch (Exception e) {
            }
        }

        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while the fragment was not visible.
        refreshData();
    }

    /**
     * Clears the shared list and refills it from LocalMusicCache for the current mode, and sets
     * the matching empty-state text. For example, if the cache returns 0 artists, emptyLayout
     * becomes VISIBLE with the artists-empty text; with 5 artists it becomes GONE. The adapter is
     * notified only if it exists.
     */
    private void refreshData() {
        mOfflineColsList.clear();
        if (isAlbum) {
            mOfflineColsList.addAll(LocalMusicCache.getInstance().getAlbums());
            emptyTx.setText(getActivity().getString(R.string.lib_album_playlist_empty));
        } else {
            mOfflineColsList.addAll(LocalMusicCache.getInstance().getArtists());
            emptyTx.setText(getActivity().getString(R.string.lib_artists_playlist_empty));
        }
        if (mOfflineColsList.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        }else {
            emptyLayout.setVisibility(View.GONE);
        }
        if(cardItemAdapter != null) {
            cardItemAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    public void registerBroadcastReceiver() {
        IntentFilter filter = LocalMusicBroadcast.getChangeItemIntentFilter();
        mReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Refreshes only while the fragment is added and the action is one
                // LocalMusicBroadcast treats as an item change.
                if (isAdded() && LocalMusicBroadcast.isChangeItemAction(intent.getAction())) {
                    refreshData();
                }
            }
        };
        getActivity().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The receiver is dropped before navigating back so it stops refreshing this
                // fragment.
                if (mReceiver != null) {
                    try {
                        getActivity().unregisterReceiver(mReceiver);
                    } catch (Exception e) {
                    }
                }
                if (mFragmentHanlder != null) {
                    mFragmentHanlder.onBackPressed();
                }
                break;
            case R.id.bt_empty_tx:
                // Closes this screen first, then posts the RxBus event carrying
                // "Jump_to_the_home_page".
                if (mFragmentHanlder != null) {
                    mFragmentHanlder.onBackPressed();
                }
                //使用rvbus本地音乐使用
                RxBus.getDefault().post(new MainFragment.MainFragmentResponse("Jump_to_the_home_page"));
                break;
            default:
                break;
        }
    }
}
