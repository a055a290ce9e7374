/*
 * Lists local music folders, one row each. The title is the folder's last path segment, and the
 * subtitle is the song count plus the parent path. ConstantUtil builds the count from folder.size
 * and the singular and plural strings. Tapping a row asks the fragment handler to open a
 * LibFolderSongsFragment for that folder.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.model.OfflineColsInfo;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.fragment.LibFolderSongsFragment;
import com.dalmedor.boomplayer.utils.ConstantUtil;

import java.util.List;

public class LocalMusicFolderAdapter extends BaseQuickAdapter<OfflineColsInfo> {

    private final Activity mContext;
    private List<OfflineColsInfo> dataList;
    private NewFragmentHanlderInterface mFragmentHanlderInterface;


    public LocalMusicFolderAdapter(Activity context, List<OfflineColsInfo> dataList, NewFragmentHanlderInterface listener) {
        super(R.layout.item_local_music_folder_layout, dataList);
        this.mContext = context;
        this.dataList = dataList;
        this.mFragmentHanlderInterface=listener;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, final OfflineColsInfo folder) {
        RelativeLayout layout = (RelativeLayout) baseViewHolder.getView(R.id.item_layout);

        ((TextView) baseViewHolder.getView(R.id.folder_name_tx)).setText(getFolderName(folder.name));
        ((TextView) baseViewHolder.getView(R.id.folder_path_tx)).setText(ConstantUtil.showSinglerOrPluralString(folder.size,
                mContext.getResources().getString(R.string.replace_total_songs_count_single), mContext.getResources().getString(R.string.replace_total_songs_count))
                + " , " + getFolderPath(folder.name));

        // The fragment gets the full path to list songs and the short name for display; with no
        // handler set, taps do nothing.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentHanlderInterface != null) {
                    mFragmentHanlderInterface.fragmentReplace(new LibFolderSongsFragment(mFragmentHanlderInterface,folder.name, getFolderName(folder.name)));
                }
            }
        });
    }

    /**
     * When there is no slash after the first character, as in "/Music" (slash at 0) or "Music",
     * the whole string is returned unchanged.
     */
    private String getFolderName(String folderPath) {
        int pos = folderPath.lastIndexOf("/");
        if (pos > 0) { // is "/Music/Local music", "Local music" is return
            return folderPath.substring(pos + 1, folderPath.length());
        } else {
            return folderPath;
        }
    }

    /**
     * Keeps the trailing slash. It has the same fallback as getFolderName, so for "/Music" the
     * subtitle repeats the whole name.
     */
    private String getFolderPath(String folderPath) {
        int pos = folderPath.lastIndexOf("/");
        if (pos > 0) { // is "/Music/Local music", "/Music/" is return
            return folderPath.substring(0, pos+1);
        } else {
            return folderPath;
        }
    }

    /**
     * Both branches return dataList.size(), the list passed to the constructor.
     */
    @Override
    public int getItemCount() {
        if (dataList.size() == 0)
            return 0;
        return dataList.size();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }
}
