/*
 * Shows six fixed favourite categories. Each icon URL is looked up in the signed-in user's
 * FavoriteCache by the item's type string, and each name comes from a string resource. A click
 * first checks UserCache for a user id. Without one it opens the login screen. Otherwise it asks
 * the fragment handler to swap in the matching favourites fragment and posts a
 * DrawShowOrClosetResponse(false) event on RxBus. Both the icon lookup and the click read
 * UserCache at the moment they run, so they follow the current user state.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.fragment.LibMyFavouritesPlaylistFragment;
import com.dalmedor.boomplayer.newUI.fragment.LibMyFavouritesSongsFragment;
import com.dalmedor.boomplayer.newUI.fragment.MainFragment;
import com.dalmedor.boomplayer.newUI.util.RxBus.RxBus;
import com.dalmedor.boomplayer.newmodel.LibFavourites;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.setting.LogInActivity;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LibFavouritesFragmentAdapter extends BaseQuickAdapter< LibFavourites> {
    private Context context;
    NewFragmentHanlderInterface mNewFragmentHanlder;
    /**
     * Static, so one list object is handed to every instance of this adapter. The type string in
     * each entry is what getIconUrl passes to the cache, and the string resource id is what the
     * click handler compares against.
     */
    private static List<LibFavourites> mdatas = new ArrayList<>(Arrays.asList(
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_songs, "MUSIC"),
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_playlist, "PLAYLIST"),
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_albums, "ALBUM"),
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_video, "VIDEO"),
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_artists, "ARTIST"),
            new LibFavourites(R.drawable.notification_icon_default, R.string.lib_blog, "EXCLUSIVE")));

    /**
     * The context kept here is the one used to start the login activity. The handler may be null,
     * in which case clicks by a signed-in user open nothing.
     */
    public LibFavouritesFragmentAdapter(Context context, NewFragmentHanlderInterface hanlder) {
        super(R.layout.item_lib_main_favourites, mdatas);
        this.context = context;
        mNewFragmentHanlder = hanlder;
    }

    @Override
    public void convert(BaseViewHolder helper, final LibFavourites libFavourites) {
        final ImageView img = (ImageView) helper.getView(R.id.img);
        // Loads whatever URL the cache gives for this category. If the load fails, the default
        // notification icon is shown, and DiskCacheStrategy.ALL lets Glide keep the download on
        // disk for reuse.
        Glide.with(mContext)
                .load(getIconUrl(libFavourites))
                .centerCrop()
                .error(R.drawable.notification_icon_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img);
        String name = mContext.getResources().getString(libFavourites.getNameId());
        helper.setText(R.id.name, name);
        // Set on every bind so that a recycled view always captures the item it now shows.
        helper.getView(R.id.item_lib_favourite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickEvent(libFavourites);
            }
        });
    }

    /**
     * Dispatches on the item's name resource id, not its type string. An id that matches none of
     * the six branches leaves the click without effect.
     */
    private void itemClickEvent(LibFavourites libFavourites) {
        String userId = UserCache.getInstance().getUid();

        // A null or empty id counts as signed out, so the user is sent to LogInActivity and no
        // fragment is opened.
        if (TextUtils.isEmpty(userId)){
            context.startActivity(new Intent(context,LogInActivity.class));
        }else {
            if (libFavourites.getNameId() == R.string.lib_songs){
                if (mNewFragmentHanlder != null){
                    // Songs is the only category that opens LibMyFavouritesSongsFragment. The
                    // other five all reuse LibMyFavouritesPlaylistFragment and differ only in the
                    // title string passed in.
                    mNewFragmentHanlder.fragmentReplace(new LibMyFavouritesSongsFragment(mNewFragmentHanlder,"My Favourite Songs"));
                    RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
                }
            }else if (libFavourites.getNameId() == R.string.lib_albums){
                if (mNewFragmentHanlder != null){
                    mNewFragmentHanlder.fragmentReplace(new LibMyFavouritesPlaylistFragment(mNewFragmentHanlder,"My Favourite Albums"));
                    RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
                }
            }else if (libFavourites.getNameId() == R.string.lib_artists){
                if (mNewFragmentHanlder != null){
                    mNewFragmentHanlder.fragmentReplace(new LibMyFavouritesPlaylistFragment(mNewFragmentHanlder,"My Favourite Artists"));
                    RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
                }
            }else if (libFavourites.getNameId() == R.string.lib_video){
                if (mNewFragmentHanlder != null){
                    mNewFragmentHanlder.fragmentReplace(new LibMyFavouritesPlaylistFragment(mNewFragmentHanlder,"My Favourite Videos"));
                    RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
                }
            }else if (libFavourites.getNameId() == R.string.lib_playlist){
                if (mNewFragmentHanlder != null){
                    mNewFragmentHanlder.fragmentReplace(new LibMyFavouritesPlaylistFragment(mNewFragmentHanlder,"My Favourite Playlists"));
                    RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
                }
            }else if (libFavourites.getNameId() == R.string.lib_blog){
                if (mNewFragmentHanlder != null){
                    mNewFragmentHanlder.fragmentReplace(new LibMyFavouritesPlaylistFragment(mNewFragmentHanlder,"Articles"));
                    RxBus.getDefault().post(new MainFragment.DrawShowOrClosetResponse(false));
                }
            }
        }

    }


    /**
     * Shows the first favourite song's album art with the padding removed, or the default icon
     * when the favourites list is empty. When there is no FavoriteCache at all, the view is left
     * untouched.
     */
    private void drawFirstMusicCover(ImageView imageView,int lastView) {
        FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();

        if (favoriteCache != null){
            List<Music> musics = favoriteCache.getMusicFavorites();

            if (musics != null && musics.size() > 0){
                imageView.setPadding(0, 0, 0, 0);
                MyImageLoader.displayAlbumImage(context, imageView, musics.get(0), R.drawable.notification_icon_default);
            } else {
                Glide.with(mContext)
                        .load(R.drawable.notification_icon_default)
                        .centerCrop()
                        .into(imageView);
            }
        }
    }


    /**
     * Returns an empty string when the user has no FavoriteCache. Otherwise the cache answers for
     * the item's type, such as "PLAYLIST" for the playlist entry.
     */
    public String getIconUrl(LibFavourites _libF){
        String url = "";
        FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();

        if (favoriteCache == null)
            return url;

        url = favoriteCache.getFavouritesIconUrl(_libF.getItemType());
        return url;

    }
}
