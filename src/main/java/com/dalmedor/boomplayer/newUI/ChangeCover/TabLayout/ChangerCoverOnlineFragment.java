/*
 * Shows a three-column grid of online cover images and opens the cropper for the tapped one.
 * onCreateView binds the views, builds the adapter around the onlineImgs list, sends the image
 * request and installs a retry listener on the error layout. The request callbacks hand the JSON
 * to PlaylistOnlineImageHander. They then give its list to the adapter and switch between the
 * grid, the no-result layout, the progress bar and the error layout. changeCoverType travels with
 * each tapped image to CropperActivity.
 */
package com.dalmedor.boomplayer.newUI.ChangeCover.TabLayout;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.adpter.OnlineImgListRecycleAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.ImageCropper.CropperActivity;
import com.dalmedor.boomplayer.newmodel.OnlineImg;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.PlaylistOnlineImageHander;

import java.util.ArrayList;
import java.util.List;

public class ChangerCoverOnlineFragment extends CommonFragment{

    @Bind(R.id.content_layout)
    RelativeLayout mNoResultLayout;
    @Bind(R.id.loadding_progressbar)
    ProgressBar loadProgressBar;
    @Bind(R.id.error_layout)
    RelativeLayout errorLayout;
    @Bind(R.id.recycler)
    RecyclerView recycler;

    /**
     * Created in the constructors so initView has a list to give the adapter; a successful
     * response replaces it with the handler's list.
     */
    private List<OnlineImg> onlineImgs;

    private OnlineImgListRecycleAdapter albumsAdapter;

    private NewFragmentHanlderInterface mFragmentHanlder;

    LayoutInflater mInflater;

    /**
     * Sent to CropperActivity with each tapped image under the "changeCoverType" key.
     */
    private String changeCoverType ="Change Cover";

    public ChangerCoverOnlineFragment() {
        onlineImgs = new ArrayList<>();
    }

    /**
     * Both constructors create the image list. Only this one sets the cover type. The empty one
     * keeps the default "Change Cover" type.
     */
    public ChangerCoverOnlineFragment(NewFragmentHanlderInterface fragmentHandler,String chaildType) {
        this.mFragmentHanlder = fragmentHandler;
        this.changeCoverType=chaildType;
        onlineImgs = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View newsLayout = inflater.inflate(R.layout.fragment_changer_cover_layout,
                container,false);
        // Binding must come before initView and addNetErrorListener, which use recycler and
        // errorLayout directly.
        ButterKnife.bind(this, newsLayout);
        mInflater = inflater;
        initView();
        // initView runs first so albumsAdapter exists by the time a success callback calls
        // setmOnlineImgs on it.
        loadOnlinePhone();
        addNetErrorListener();
        return newsLayout;
    }

    private void initView(){
        albumsAdapter = new OnlineImgListRecycleAdapter(getActivity(),onlineImgs,null);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recycler.setLayoutManager(mLayoutManager);

        albumsAdapter.setOnItemClickLitener(new OnlineImgListRecycleAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), CropperActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("changeCoverType", changeCoverType);
                // The position indexes the fragment's current onlineImgs, the same list last given
                // to the adapter, so the tapped cell and the path match; the path is the cache's
                // static address for the image's small icon ID, as a string.
                bundle.putString("photoPath", ItemCache.getInstance().getStaticAddr(onlineImgs.get(position).getSmIconID()).toString());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        recycler.setAdapter(albumsAdapter);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void loadOnlinePhone(){
        // A new handler is built for each request, including each retry, around the current list;
        // the success callback reads the result back with getOnlineImg.
        final PlaylistOnlineImageHander playlistOnlineImageHander=
                new PlaylistOnlineImageHander(onlineImgs);
        ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {
                playlistOnlineImageHander.onHttpResponseSuccess(jsonObject,isFromCache);
                // The response can arrive after the fragment left its activity, so views are only
                // touched while it is added and its view exists.
                if(isAdded() && getView() != null){
                    Log.i("CoverTag","在线图库请求OK的存在");
                    // The field, the adapter and the click listener now share the handler's list,
                    // so later taps resolve paths against the new data.
                    onlineImgs=playlistOnlineImageHander.getOnlineImg();
                    albumsAdapter.setmOnlineImgs(onlineImgs);
                    albumsAdapter.notifyDataSetChanged();
                    recycler.getAdapter().notifyDataSetChanged();
                    // A null list shows the no-result layout; an empty list hides the progress
                    // bar, shows the no-result layout and hides the grid; a non-empty list hides
                    // the progress bar and error layout. For example, 12 images fill four rows of
                    // three.
                    if(onlineImgs==null){
                        mNoResultLayout.setVisibility(View.VISIBLE);
                    }else {
                        loadProgressBar.setVisibility(View.INVISIBLE);
                        if(onlineImgs.size()==0){
                            mNoResultLayout.setVisibility(View.VISIBLE);
                            recycler.setVisibility(View.INVISIBLE);
                        }else {
                            errorLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                // The handler hears of the failure first, whether or not the fragment is still
                // attached.
                playlistOnlineImageHander.onHttpResponseFail(errorCode,errorDesc);
                Log.i("CoverTag","在线图库请求失败");
                // The progress bar is only hidden while attached and the view exists.
                if(isAdded() && getView() != null){
                    loadProgressBar.setVisibility(View.INVISIBLE);
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        };
        // NetworkInterface reports the result through one of the two callbacks above.
        NetworkInterface.getOnlineImgs(responseCacheHandler);
    }

    private void addNetErrorListener() {
        // Tapping the error view retries the request
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the progress bar again before the new request lets either callback hide
                // it when the result arrives.
                errorLayout.setVisibility(View.INVISIBLE);
                loadProgressBar.setVisibility(View.VISIBLE);
                loadOnlinePhone();
            }
        });
    }
}
