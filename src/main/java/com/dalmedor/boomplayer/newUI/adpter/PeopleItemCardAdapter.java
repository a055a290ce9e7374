/*
 * Builds follow cards in the item_follows layout for a list of People. Each card shows the
 * person's name, a sex icon, and a round avatar loaded from the ItemCache avatar address. Tapping
 * the card's follows_layout opens OtherProfileActivity for that person.
 */
package com.dalmedor.boomplayer.newUI.adpter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.newUI.OtherProfileActivity;
import com.dalmedor.boomplayer.newmodel.People;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.util.List;

public class PeopleItemCardAdapter extends BaseCommonAdapter<People> {

    Context context;

    public PeopleItemCardAdapter(Context context, List<People> datas) {
        super(context, R.layout.item_follows,datas);
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder holder, final People people) {
        ImageView headImg = holder.getView(R.id.circle_img);
        holder.setText(R.id.follow_name, people.getName());

        Bitmap sexBitmap;
        // getSex must not be null; only an exact "F" gives girl_icon, and any other value,
        // including "f" or an empty string, gives boy_icon.
        if (people.getSex().equals("F")) {
            sexBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.girl_icon);
        } else {
            sexBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.boy_icon);
        }
        holder.setImageBitmap(R.id.follow_sex, sexBitmap);

        holder.getView(R.id.follows_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, OtherProfileActivity.class);
                Bundle bundle = new Bundle();
                // The afid is turned into a String by concatenation and passed under the key
                // "owner".
                bundle.putString("owner",""+people.getAfid());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        String uri = ItemCache.getInstance().getAvatarAddr(people.getAvatar());
        // The avatar goes through the shared circular loader with default_user_head as its
        // drawable.
        MyImageLoader.displaycicleImage(context, headImg, uri, R.drawable.default_user_head);

    }

}
