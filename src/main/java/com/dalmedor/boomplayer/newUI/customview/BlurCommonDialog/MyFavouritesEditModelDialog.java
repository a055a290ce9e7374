/*
 * Shows a full-screen edit dialog for one kind of favourite, chosen by the itemType string. Users
 * can select rows one at a time or all at once, watch the selected count, and remove the selection
 * from the favourite cache after a confirmation. Users who are not logged in get the login prompt
 * instead. show builds the dialog in a fixed order: the dialog and its texts, a zero count, the
 * adapter with its selection listener, the select-all toggle, and the remove button. The
 * select-all state lives in one static flag that is shared by every dialog this class opens and
 * reset for each new one.
 */
package com.dalmedor.boomplayer.newUI.customview.BlurCommonDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PorterDuff;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.newUI.adpter.MyFavouritesPlaylistAdapter;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.customview.CustomCommentDialog;
import com.dalmedor.boomplayer.newUI.fragment.LibMyFavouritesPlaylistFragment;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * My Favourites edit mode dialog
 */
public class MyFavouritesEditModelDialog {
    /**
     * A one-element array lets the anonymous listeners change the flag. Because it is static, the
     * value is shared across dialogs, which is why drawSelectAll resets it whenever a dialog is
     * built.
     */
    final static boolean[] mIsSelectAll = new boolean[1];
    public static void show(final Activity activity, final DialogRefreshListener refreshPlaylistListener, final String itemType) {
        if (!UserCache.getInstance().isLogin()) {
            CustomCommentDialog.showFirstLogin(activity, null);
        } else {

            final Dialog editDialog = drawDialog(activity);
            // Starting at 0 draws the remove icon and text in the inactive colour until something
            // is selected.
            drawSeletecedCount(editDialog,activity,itemType,0);
            final MyFavouritesPlaylistAdapter mAdapter = drawAdapter(activity, editDialog, itemType);
            drawSelectAll(editDialog, activity, mAdapter, itemType);
            drawDeleteButton(activity, editDialog, mAdapter, refreshPlaylistListener, itemType);
            showDialog(editDialog);
        }


    }

    /**
     * Creates the dialog and sets its title and remove texts. The back button only dismisses the
     * dialog and changes no data.
     */
    private static Dialog drawDialog(final Activity activity) {
        final Dialog editDialog = new Dialog(activity, R.style.Dialog_Fullscreen);
        CustomCommentDialog.setWindowStatusBarColor(editDialog, activity, R.color.black);
        editDialog.setContentView(R.layout.dialog_playlist_selected_edit_layout);
        editDialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        TextView removeTx=(TextView)editDialog.findViewById(R.id.remove_tx);
        removeTx.setText(activity.getString(R.string.remove_selected));
        TextView tv_title=(TextView)editDialog.findViewById(R.id.tv_title);
        tv_title.setText(activity.getString(R.string.selected));

        return editDialog;
    }

    /**
     * The bottom animation has to be set on the window before show for it to apply to this dialog.
     */
    private static void showDialog(Dialog editDialog) {
        editDialog.getWindow().getAttributes();
        editDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        editDialog.show();
    }

    /**
     * Copies the current favourites of itemType into a new list and picks the row layout.
     * Articles, artists and videos get their own layouts, while any other type, such as "My
     * Favourite Albums", uses the playlist layout. colListSize is taken once, when the dialog is
     * built.
     */
    private static MyFavouritesPlaylistAdapter drawAdapter(final Activity activity, final Dialog editDialog, final String itemType) {
        List<Item> colList = new ArrayList<Item>();
        colList.addAll(LibMyFavouritesPlaylistFragment.getFavouritesData(itemType));
        final int colListSize=colList.size();
        final ImageView ib_edit_all = (ImageView)editDialog.findViewById(R.id.ib_edit_all);
        final MyFavouritesPlaylistAdapter editPlaylistCommentAdapter;
        if (itemType.equals("Articles")) {
            editPlaylistCommentAdapter = new MyFavouritesPlaylistAdapter(activity, colList, null, itemType, true, R.layout.item_lib_myfavourite_articles_edit_layout);
        } else if (itemType.equals("My Favourite Artists")) {
            editPlaylistCommentAdapter = new MyFavouritesPlaylistAdapter(activity, colList, null, itemType, true, R.layout.item_lib_myfavourite_artists_layout);
        } else if (itemType.equals("My Favourite Videos")) {
            editPlaylistCommentAdapter = new MyFavouritesPlaylistAdapter(activity, colList, null, itemType, true, R.layout.item_lib_myfavourite_videos_layout);
        } else {
            editPlaylistCommentAdapter = new MyFavouritesPlaylistAdapter(activity, colList, null, itemType, true, R.layout.item_lib_myfavourite_playlist_layout);
        }
        // Registered with the adapter, this runs on selection changes. It redraws the count and
        // sets the select-all icon and flag. With 5 rows, selecting the fifth gives 5 == 5, so the
        // selected icon shows and the flag becomes true. Deselecting one gives 4, so the icon and
        // flag go back to unselected. With an empty list, 0 == 0 also counts as all selected.
        DialogRefreshListener oprModelSelListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                drawSeletecedCount(editDialog,activity,itemType, editPlaylistCommentAdapter.getSelectCount());
                int selCount=editPlaylistCommentAdapter.getSelectCount();
                if(colListSize == selCount){
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_p);
                    mIsSelectAll[0] = true;
                }else{
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_n);
                    mIsSelectAll[0] = false;
                }
            }
        };
        editPlaylistCommentAdapter.setOprModelSelListener(oprModelSelListener);
        RecyclerView recyclerView = (RecyclerView) editDialog.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false));

        recyclerView.setAdapter(editPlaylistCommentAdapter);
        return editPlaylistCommentAdapter;
    }

    /**
     * The text comes from the single and plural strings of the given itemType. For a type not
     * listed here, such as "Lib Videos", the text is set to an empty string. A count of 1 or more
     * draws the icon and text in white; 0 uses the color_545454 colour.
     */
    private static void drawSeletecedCount(Dialog editDialog, Activity activity,String itemType, int Counts) {
        TextView edit_count_tx=(TextView)editDialog.findViewById(R.id.edit_count_tx);
        TextView removeTx=(TextView)editDialog.findViewById(R.id.remove_tx);
        ImageView delImg=(ImageView)editDialog.findViewById(R.id.del_img);
        String showCountStr="";
        if (itemType.equals("My Favourite Playlists")) {
            showCountStr=ConstantUtil.showSinglerOrPluralString(Counts,activity.getString(R.string.single_replace_favourites_playlist_count),activity.getString(R.string.replace_favourites_playlist_count));
        }else if (itemType.equals("My Favourite Albums")) {
            showCountStr=ConstantUtil.showSinglerOrPluralString(Counts,activity.getString(R.string.single_replace_favourites_albums_count),activity.getString(R.string.replace_favourites_albums_count));
        } else if (itemType.equals("My Favourite Videos")) {
            showCountStr=ConstantUtil.showSinglerOrPluralString(Counts,activity.getString(R.string.single_replace_favourites_videos_count),activity.getString(R.string.replace_favourites_videos_count));
        } else if (itemType.equals("My Favourite Artists")) {
            showCountStr=ConstantUtil.showSinglerOrPluralString(Counts,activity.getString(R.string.single_replace_favourites_artists_count),activity.getString(R.string.replace_favourites_artists_count));
        }else if (itemType.equals("Articles")) {
            showCountStr=ConstantUtil.showSinglerOrPluralString(Counts,activity.getString(R.string.single_replace_favourites_articles_count),activity.getString(R.string.replace_favourites_articles_count));
        }
        edit_count_tx.setText(showCountStr);
        if(Counts>=1){
            delImg.setColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            removeTx.setTextColor(activity.getResources().getColor(R.color.md_white_1000));
        }else{
            delImg.setColorFilter(activity.getResources().getColor(R.color.color_545454), PorterDuff.Mode.SRC_ATOP);
            removeTx.setTextColor(activity.getResources().getColor(R.color.color_545454));
        }
    }

    /**
     * The edit_all_layout tap toggles the static flag. Turning it off deselects every row and
     * shows a count of 0. Turning it on selects every row and shows the count the adapter then
     * reports.
     */
    private static void drawSelectAll(final Dialog editDialog, final Activity activity, final MyFavouritesPlaylistAdapter mAdapter, final String itemType) {
        RecyclerView view=(RecyclerView)editDialog.findViewById(R.id.recycler);
        final ImageView ib_edit_all = (ImageView)editDialog.findViewById(R.id.ib_edit_all);
        TextView view1=(TextView) editDialog.findViewById(R.id.remove_tx);
        // Resets a flag that may still be true from a previously opened dialog.
        mIsSelectAll[0] = false;
        editDialog.findViewById(R.id.edit_all_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSelectAll[0]) {
                    mIsSelectAll[0] = false;
                    mAdapter.setSelectStatusAll(mIsSelectAll[0]);
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_n);
                    drawSeletecedCount(editDialog,activity,itemType, 0);
                } else {
                    mIsSelectAll[0] = true;
                    mAdapter.setSelectStatusAll(mIsSelectAll[0]);
                    ib_edit_all.setBackgroundResource(R.drawable.icon_edit_chose_p);
                    drawSeletecedCount(editDialog,activity, itemType,mAdapter.getSelectCount());
                }
            }
        });

    }

    /**
     * A tap on the remove area does nothing while no row is selected. Otherwise it opens a
     * confirmation whose text comes from shwoDialogString, and confirming runs delete.
     */
    private static void drawDeleteButton(final Activity activity, final Dialog editDialog, final MyFavouritesPlaylistAdapter mAdapter, final DialogRefreshListener refreshPlaylistListener, final String itemType) {
        final DialogRefreshListener editRefreshListener = new DialogRefreshListener() {
            @Override
            public void refreshAdapter(Object obj) {
                delete(editDialog, activity, itemType, mAdapter, refreshPlaylistListener);
            }
        };
        editDialog.findViewById(R.id.edit_bottom_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getSelectCount() > 0) {
                    String trackCountStr = shwoDialogString(activity, mAdapter, itemType);
                    CommonDialog.showYesAndCancelDialog(activity,
                            trackCountStr, editRefreshListener, null);
                }
            }
        });
    }

    /**
     * Removes the selected items from the favourite cache for the known types. For playlists, the
     * adapter's own selection list is passed; the other types pass a new list holding the same
     * items.
     */
    private static void delete(Dialog editDialog, Activity activity, String itemType, MyFavouritesPlaylistAdapter mAdapter, DialogRefreshListener refreshPlaylistListener) {
        if (itemType.equals("My Favourite Playlists")) {
            List<Item> colList = mAdapter.getSelectDatas();
            UserCache.getInstance().getFavoriteCache().delFavorites(colList);
        } else if (itemType.equals("My Favourite Albums")) {
            List<Item> colList = new ArrayList<Item>();
            colList.addAll(mAdapter.getSelectDatas());
            UserCache.getInstance().getFavoriteCache().delFavorites(colList);
        } else if (itemType.equals("My Favourite Videos")) {
            List<Item> videoList = new ArrayList<Item>();
            videoList.addAll(mAdapter.getSelectDatas());
            UserCache.getInstance().getFavoriteCache().delFavorites(videoList);
        } else if (itemType.equals("My Favourite Artists")) {
            List<Item> artistsList = new ArrayList<Item>();
            artistsList.addAll(mAdapter.getSelectDatas());
            UserCache.getInstance().getFavoriteCache().delFavorites(artistsList);
        } else if (itemType.equals("Articles")) {
            List<Item> blogList = new ArrayList<Item>();
            blogList.addAll(mAdapter.getSelectDatas());
            UserCache.getInstance().getFavoriteCache().delFavorites(blogList);
        }

        // After the removal, a success message is shown and the caller's listener is told with a
        // null argument. The count is then redrawn from the reloaded favourites, and the dialog is
        // closed.
        CommonDialog.showRs(activity, activity.getString(R.string.removed_success));
        if (refreshPlaylistListener != null) {
            refreshPlaylistListener.refreshAdapter(null);
        }
        // The count here is the number of favourites left for itemType, read again from
        // LibMyFavouritesPlaylistFragment.
        drawSeletecedCount(editDialog,activity,itemType,LibMyFavouritesPlaylistFragment.getFavouritesData(itemType).size());
        editDialog.dismiss();
    }

    /**
     * Builds the confirmation text from the selected count and the type's single and plural
     * strings. "Lib Videos" uses the delete strings, and any unlisted type yields an empty string.
     */
    private static String shwoDialogString(Activity activity, MyFavouritesPlaylistAdapter mAdapter, String itemType) {
        String trackCountStr = "";
        if (itemType.equals("My Favourite Playlists")) {
            trackCountStr = ConstantUtil.showSinglerOrPluralString(mAdapter.getSelectCount(), activity.getString(R.string.remove_form_favourites_single_playlist), activity.getString(R.string.remove_form_favourites_playlists));
        } else if (itemType.equals("My Favourite Albums")) {
            trackCountStr = ConstantUtil.showSinglerOrPluralString(mAdapter.getSelectCount(), activity.getString(R.string.remove_form_favourites_single_album), activity.getString(R.string.remove_form_favourites_albums));
        } else if (itemType.equals("My Favourite Videos")) {
            trackCountStr = ConstantUtil.showSinglerOrPluralString(mAdapter.getSelectCount(), activity.getString(R.string.remove_form_favourites_single_video), activity.getString(R.string.remove_form_favourites_videos));
        } else if (itemType.equals("My Favourite Artists")) {
            trackCountStr = ConstantUtil.showSinglerOrPluralString(mAdapter.getSelectCount(), activity.getString(R.string.remove_form_favourites_single_artist), activity.getString(R.string.remove_form_favourites_artists));
        } else if (itemType.equals("Articles")) {
            trackCountStr = ConstantUtil.showSinglerOrPluralString(mAdapter.getSelectCount(), activity.getString(R.string.remove_form_favourites_single_article), activity.getString(R.string.remove_form_favourites_articles));
        }  else if (itemType.equals("Lib Videos")) {
            trackCountStr = ConstantUtil.showSinglerOrPluralString(mAdapter.getSelectCount(), activity.getString(R.string.delete_single_video), activity.getString(R.string.delete_videos));
        }
        return trackCountStr;
    }

}
