/*
 * Shows the photos of one local album in a three-column grid and opens CropperActivity for the
 * tapped photo. onCreate reads the album position and cover type from the intent and binds the
 * views. It then loads the albums, selects the one at that position and fills the adapter and
 * title. The activity also listens on the RxBus for a closeChangeCoverResponse and finishes when
 * one names "close ChangeCoverActivity"; onDestroy drops that subscription.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.newUI.ChangeCover.Base.Album;
import com.dalmedor.boomplayer.newUI.ChangeCover.Base.HandlingAlbums;
import com.dalmedor.boomplayer.newUI.ChangeCover.PhotosAdapter;
import com.dalmedor.boomplayer.newUI.base.CommentString;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.boomplayer.newUI.customview.ImageCropper.CropperActivity;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;

import rx.Subscription;
import rx.functions.Action1;

public class MediaCoverActivity extends TransBaseActivity {
    /**
     * Index of the album to show, from the "mediaPosition" extra, 0 when the extra is absent.
     */
    private int medioPosition;
    @Bind(R.id.recycler)
    RecyclerView recyclerViewMedia;

    private Album album;
    private HandlingAlbums albums;
    private PhotosAdapter mediaAdapter;
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    /**
     * Read from the "changeCoverType" extra and passed on unchanged to CropperActivity; null when
     * the extra is absent.
     */
    private String changeCoverType;

    private Subscription rxMainAddFragmentResponse;


    /**
     * Event carried on the RxBus; in this activity only the fragmentType "close
     * ChangeCoverActivity" has an effect.
     */
    public static class closeChangeCoverResponse {
        public String fragmentType;

        public closeChangeCoverResponse(String fragmentType) {
            this.fragmentType = fragmentType;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_change_cover);
        medioPosition = getIntent().getIntExtra("mediaPosition", 0);
        Log.i("CoverTag","medioPosition:"+medioPosition);

        changeCoverType = getIntent().getStringExtra("changeCoverType");
        Log.i("CoverTag","跳转选择Activity的存在："+changeCoverType);

        // Binding must come before displayPreFetchedData and initView, which use
        // recyclerViewMedia, btnBack and tvTitle.
        ButterKnife.bind(this);
        displayPreFetchedData(CommentString.ALBUMS_PREFETCHED);
        initView();
        initRxBus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("SearchMainFragment", "onDestroy");
        // Ending the subscription here stops later close events from calling finish on a destroyed
        // activity.
        if (rxMainAddFragmentResponse != null && !rxMainAddFragmentResponse.isUnsubscribed()) {
            rxMainAddFragmentResponse.unsubscribe();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void initRxBus() {
        rxMainAddFragmentResponse = RxBus.getDefault().toObserverable(MediaCoverActivity.closeChangeCoverResponse.class).subscribe(new Action1<MediaCoverActivity.closeChangeCoverResponse>() {
            @Override
            public void call(MediaCoverActivity.closeChangeCoverResponse userEvent) {
                // Events with any other fragmentType are ignored.
                if (userEvent.fragmentType.equals("close ChangeCoverActivity")) {
                    finish();
                    Log.i("CoverTag","关闭的存在，，，");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }




    private void displayPreFetchedData(int data) {
        try {
            // Only ALBUMS_PREFETCHED loads anything, and onCreate passes exactly that value.
            if (data == CommentString.ALBUMS_PREFETCHED) {
                albums = new HandlingAlbums(this);
                // A placeholder Album gives the adapter a first media list; the selected album
                // replaces it below.
                album = new Album();
                albums.loadPreviewAlbums(this, false);

                GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3);
                recyclerViewMedia.setLayoutManager(mLayoutManager);

                mediaAdapter = new PhotosAdapter(album.media, this);
                mediaAdapter.setOnItemClickLitener(new PhotosAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // album is reassigned to the selected album before the grid can be tapped,
                        // so position indexes that album's media list.
                        album.setCurrentPhotoIndex(position);
                        Intent intent = new Intent(MediaCoverActivity.this, CropperActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("changeCoverType", changeCoverType);
                        bundle.putString("photoPath", album.media.get(position).getPath().toString());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                recyclerViewMedia.setAdapter(mediaAdapter);
                // Order matters: select the album, load its settings and photos, then hand its
                // media to the adapter and show its name. For example, medioPosition 2 selects the
                // album at index 2.
                albums.setCurrentAlbumIndex(medioPosition);
                album = albums.getCurrentAlbum();
                album.setSettings(this);
                album.updatePhotos(this);
                mediaAdapter.updateDataSet(album.media);
                tvTitle.setText(album.getName());
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }

    }

}
