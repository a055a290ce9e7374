/*
 * Builds an emoji picker as a list of GridViews, one per page of 32 entries taken in order from
 * Objects.DATA. Each page gets an EmojSimpleAdapter over its slice and a click listener that
 * remembers the page index. Taps are forwarded as (page, position) to whatever
 * EmojiconClickListener has been set. The field is read when a tap happens, so
 * setEmojClickListener works before or after the grids are built.
 */
package com.dalmedor.boomplayer.emoj;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telnovel.boomplayer.pad.R;

import java.util.ArrayList;
import java.util.List;

public class EmojView {
	
	/**
	 * Rows and columns of one page; the constructor and createGridView use the literals 4 and 8
	 * directly rather than these constants.
	 */
	public static final int EMOJ_ROW_NUM = 4;
	public static final int EMOJ_COL_NUM = 8;
	
	private Context mContext;
	private List<View> mViews;
	private int mScreenTotal = 3;
	/**
	 * Used only to derive the page count; it is not read from Objects.DATA.
	 */
	private int mEmojTotal = 62;
	private int mCurentScreen = 0;
	private EmojiconClickListener mEmojiconClickListener;  
	
	protected static final String tag = "EmojView";
	
	public EmojView(Context context, View viewRoot) {
		mContext = context;
		mViews = new ArrayList<View>();
		int eachpage = 8*4;
		int screen = mEmojTotal/eachpage;
		// A nonzero quotient gets one extra page: 62 / 32 = 1, so 2 pages. A quotient of 0 yields
		// 0 pages and no grids.
		mScreenTotal =  screen == 0 ? screen: screen+1;
		
		// Slices are clamped to the real array length, so a page past the end of DATA gets an
		// empty list instead of an index error; with 64 entries, page 0 holds 0..31 and page 1
		// holds 32..63.
		int emojTotal = Objects.DATA.length;
		
		for(int i = 0; i < mScreenTotal; i++){
			
			int start = Math.min(i*4*8, emojTotal);
			int end   = Math.min((i+1)*4*8, emojTotal);
			GridView gridView = createGridView(context, 8);
			List<Emojicon> dataList = new ArrayList<Emojicon>();
			for (int j=start; j<end; j++) {
				dataList.add(Objects.DATA[j]);
			}
			EmojSimpleAdapter emotionAdapter = new EmojSimpleAdapter(context, dataList);
			gridView.setAdapter(emotionAdapter);
			mCurentScreen = i;
			// Each listener is built with its own page index i, so the callback reports which grid
			// was tapped alongside the position within it.
			gridView.setOnItemClickListener(new MyOnItemClickListener(i) {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id, int curIdx) {
					// Taps made while no listener is set are dropped.
					if (mEmojiconClickListener != null) {
						Log.i(EmojView.tag, "curIdx是：" +curIdx +",position是：" + position);
						mEmojiconClickListener.onEmojiconClicked(curIdx, position);
					}
				}
			});
			mViews.add(gridView);
		}
	}
	
	public void setEmojClickListener(EmojiconClickListener emojClickListener){
		mEmojiconClickListener = emojClickListener;	
	}
	
	public List<View> getEmojViewsList(){
		return mViews;
	}
	
	/**
	 * create a GridView instance 
	 */
	private GridView createGridView(Context context, int number){
		GridView view = new GridView(context);
		// With 8 columns a 32-entry page fills 4 rows.
		view.setNumColumns(number);
		view.setHorizontalSpacing(0);
		view.setVerticalSpacing(0);
		view.setPadding(10,10,10,10);// (left, top, right, bottom)
		view.setBackgroundColor(Color.rgb(0x11, 0x11, 0x11));
		view.setSelector(android.R.color.transparent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		view.setGravity(Gravity.CENTER);
		
		return view;
	}
	
	/**
	 * Bridges AdapterView's four-argument callback to a five-argument abstract one that also
	 * carries the page index fixed at construction.
	 */
	private abstract class MyOnItemClickListener implements
			AdapterView.OnItemClickListener {
		private int curentIdx = 0;

		public MyOnItemClickListener(int idx) {
			this.curentIdx = idx;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			this.onItemClick(parent, view, position, id, curentIdx);
		}

		public abstract void onItemClick(AdapterView<?> parent, View view, int position,
				long id, int curIdx);
	}
	
	/**
	 * 
	 *表情适配器
	 * 
	 */
	private class EmojSimpleAdapter extends BaseAdapter{
		
		List<Emojicon> dataList;
		Context context;
		LayoutInflater inflater;
		
		public EmojSimpleAdapter(Context context, List<Emojicon> dataList) {
			this.context = context;
			this.dataList = dataList;
			this.inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return dataList == null ? 0 : dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public long getItemId(int position) {
			// Every item reports id 0; clicks are routed by position, not id.
			return 0;
		}

		@SuppressLint("InlinedApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			Emojicon dataItem = dataList.get(position);
			EmojiconTextView image;
			// A new cell is inflated once and its EmojiconTextView is stored as the tag, so
			// recycled cells skip findViewById.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.item_gridview_emoj_layout, null);
				
				image = (EmojiconTextView) convertView.findViewById(R.id.emotion_img);
				convertView.setTag(image);
			}else{
				image = (EmojiconTextView) convertView.getTag();
			}
			// The cell shows the entry's getEmoji text as given.
			String txt = dataItem.getEmoji();
			image.setText(txt);
			return convertView;
		}

	}
}
