/*
 * Backs the share dialog's grid of share targets. The constructor builds three parallel lists
 * (titles, icons and request codes) in a fixed order, and leaves out two of the targets unless
 * `ShareManager` reports them enabled. On a tap, the row's request code is first reported to the
 * dialog's listener and then used to look up the `Share` that performs the share of
 * `ShareContent`.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.bumptech.glide.Glide;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.share.Share;
import com.dalmedor.boomplayer.share.ShareContent;
import com.dalmedor.boomplayer.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * All three lists must stay the same length and in the same order, because one position
     * indexes all of them.
     */
    List<String> shareTargetTitles = null;
    List<Integer> shareIcons = null;
    List<Integer> shareRequestCodes = null;

    DialogRefreshListener clickShareListener;
    private Context context;
    ShareContent shareContent;
    ShareManager shareManager;

    public ShareDialogAdapter(Context context, ShareContent shareContent,ShareManager shareManager,DialogRefreshListener clickShareListener) {
        this.clickShareListener = clickShareListener;
        this.context = context;
        this.shareContent = shareContent;
        this.shareManager = shareManager;

        shareTargetTitles = new ArrayList<>();
        shareIcons = new ArrayList<>();
        shareRequestCodes = new ArrayList<>();


        // The first two targets and the last two are always present, so the list holds four to six
        // entries.
        shareTargetTitles.add(context.getString(R.string.share_facebook));
        shareIcons.add(R.drawable.newui_icon_facebook_share);
        shareRequestCodes.add(300);

        shareTargetTitles.add(context.getString(R.string.share_twitter));
        shareIcons.add(R.drawable.newui_icon_twitter_share);
        shareRequestCodes.add(301);

        // `getShare` is dereferenced directly here, so the manager must return a non-null `Share`
        // for both optional codes.
        if(shareManager.getShare(302).isEnable()){
            shareTargetTitles.add(context.getString(R.string.share_whatsapp));
            shareIcons.add(R.drawable.newui_icon_whatapp);
            shareRequestCodes.add(302);
        }

        if(shareManager.getShare(303).isEnable()){
        shareTargetTitles.add(context.getString(R.string.share_BBM));
        shareIcons.add(R.drawable.newui_icon_bbm);
        shareRequestCodes.add(303);
        }

        shareTargetTitles.add(context.getString(R.string.copy_url));
        shareIcons.add(R.drawable.newui_icon_url_share);
        shareRequestCodes.add(304);

        shareTargetTitles.add(context.getString(R.string.share_more));
        shareIcons.add(R.drawable.newui_icon_more);
        shareRequestCodes.add(305);


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolderShareDialog(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_dialog_share, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindShare((ViewHolderShareDialog) holder, position);
        // A new listener is attached on every bind, so a recycled holder always acts on its
        // current position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified even when no `Share` exists for the code; only the
                // share call itself is skipped on null.
                final Share share = shareManager.getShare(shareRequestCodes.get(position));
                clickShareListener.refreshAdapter(shareRequestCodes.get(position));
                if (share != null) {
                    share.toShare(shareContent);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return shareTargetTitles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses a single layout, so the constant view type has no effect beyond being
        // uniform.
        return 3;
    }

    private void bindShare(ViewHolderShareDialog viewHolder, int position) {

        // Glide loads the icon from a drawable resource ID taken from the same position as the
        // title.
        Glide.with(context).load(shareIcons.get(position)).into(viewHolder.img);
        viewHolder.name.setText(shareTargetTitles.get(position));
    }

    public class ViewHolderShareDialog extends RecyclerView.ViewHolder {
        @Bind(R.id.img)
        ImageView img;
        @Bind(R.id.name)
        TextView name;

        public ViewHolderShareDialog(View itemView) {
            super(itemView);
            // Binding in the holder's constructor runs the generated `ViewBinder` once per
            // inflated row.
            ButterKnife.bind(this, itemView);
        }
    }

}
