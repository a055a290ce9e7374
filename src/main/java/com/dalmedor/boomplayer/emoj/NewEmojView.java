/*
 * Builds the same paged emoji grids as EmojView, but sends taps into an EmojiconEditText instead
 * of exposing a listener setter. The constructor slices Objects.DATA into 32-entry GridViews, each
 * with a listener that remembers its page index; after the loop, initEmojClickListener installs
 * the handler those listeners forward to. That handler fetches the tapped Emojicon from its grid,
 * then either inserts it through EmojiconHandler.input or, on a page's last cell, deletes
 * backwards from the cursor. A tap whose entry text is longer than the room left under 9999
 * characters does nothing.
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

public class NewEmojView {
	
	public static final int EMOJ_ROW_NUM = 4;
	public static final int EMOJ_COL_NUM = 8;
	
	private Context mContext;
	/**
	 * Target of every insertion and deletion; the handler dereferences it on each tap, so it must
	 * not be null.
	 */
	private EmojiconEditText mEditText;
	private List<View> mViews;
	private int mScreenTotal = 3;
	private int mEmojTotal = 62;
	private int mCurentScreen = 0;
	private EmojiconClickListener mEmojiconClickListener;  
	
	protected static final String tag = "EmojView";
	
	public NewEmojView(final Context context, View viewRoot, EmojiconEditText editText) {
		mContext = context;
		mEditText = editText;
		mViews = new ArrayList<View>();
		int eachpage = 8*4;
		int screen = mEmojTotal/eachpage;
		// Same page rule as EmojView: 62 / 32 = 1, plus one, gives 2 pages.
		mScreenTotal =  screen == 0 ? screen: screen+1;
		
		int emojTotal = Objects.DATA.length;
		
		for(int i = 0; i < mScreenTotal; i++){
			
			int start = Math.min(i*4*8, emojTotal);
			int end   = Math.min((i+1)*4*8, emojTotal);
			GridView gridView = createGridView(context, 8);
			final List<Emojicon> dataList = new ArrayList<Emojicon>();
			for (int j=start; j<end; j++) {
				dataList.add(Objects.DATA[j]);
			}
			EmojSimpleAdapter emotionAdapter = new EmojSimpleAdapter(context, dataList);
			gridView.setAdapter(emotionAdapter);
			mCurentScreen = i;
			// The captured page index lets the handler pull this GridView back out of mViews.
			gridView.setOnItemClickListener(new MyOnItemClickListener(i) {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id, int curIdx) {
					if (mEmojiconClickListener != null) {
						Log.i(tag, "curIdx是：" +curIdx +",position是：" + position);
						mEmojiconClickListener.onEmojiconClicked(curIdx, position);	
					}
				}
			});
			mViews.add(gridView);
		}
		// This is the only assignment of the listener field, so every grid tap reaches the handler
		// below.
		initEmojClickListener();
	}
	
	private void initEmojClickListener() {
		mEmojiconClickListener = new EmojiconClickListener() {
			
			@Override
			public void onEmojiconClicked(int curIdx, int position) {
				List<View> list = getEmojViewsList();
				// The page index is bounds-checked against mViews; position comes from that same
				// grid, so getItemAtPosition returns the Emojicon from its adapter.
				if (list != null && curIdx >= 0
						&& curIdx < list.size()) {
					GridView gv = (GridView) getEmojViewsList().get(curIdx);
					Emojicon emojicon = (Emojicon)gv.getItemAtPosition(position);
					int curLen = mEditText.getText().toString().length();
					// Room left under a 9999-character cap: with 9990 characters typed, leftLen is
					// 9, so only entries whose text is at most 9 long are acted on. A null text
					// counts as 0. The check also gates the delete cell.
					int leftLen = 9999 - curLen;
					int emojLen = emojicon.getEmoji() == null ? 0 : emojicon.getEmoji().length();
					if (emojLen <= leftLen) {// 小于剩余空间
						int editStart = mEditText.getSelectionStart();
						// Position 31 is the last cell of a 32-entry page, which Objects.DATA
						// fills with a delete entry on each page; any other cell inserts its entry
						// at the cursor.
						if(position != 31){
							EmojiconHandler.input(mEditText, emojicon);
						}else if(position == 31){
							// A 9-character token such as [0x1f600] is removed whole when ']' sits
							// just before the cursor and '[' sits 9 back. With the cursor at 12
							// the check reads charAt(11) and charAt(3) and deletes 3..12.
							// Otherwise only the character before the cursor goes.
							if(editStart >= 9){
								char deletetag = mEditText.getText().toString().charAt(editStart - 1);
								char deleteendtag = mEditText.getText().toString().charAt(editStart - 9);
								if((deletetag == ']') && (deleteendtag == '[')){
									mEditText.deleteText(editStart - 9, editStart);
								}else{
									mEditText.deleteText(editStart - 1, editStart);
								}
							}else if((editStart < 9) && (editStart >= 1)){
								mEditText.deleteText(editStart - 1, editStart);
							}
						}	
					}
				}
				
			}
		};
		
	}

	public List<View> getEmojViewsList(){
		return mViews;
	}
	
	/**
	 * create a GridView instance 
	 */
	private GridView createGridView(Context context, int number){
		GridView view = new GridView(context);
		view.setNumColumns(number);
		view.setHorizontalSpacing(0);
		view.setVerticalSpacing(0);
		// Top padding is 20 here versus 10 in EmojView; the rest of the grid setup matches.
		view.setPadding(10,20,10,10);// (left, top, right, bottom)
		view.setBackgroundColor(Color.rgb(0x11, 0x11, 0x11));
		view.setSelector(android.R.color.transparent);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		view.setLayoutParams(lp);
		view.setGravity(Gravity.CENTER);
		
		return view;
	}
	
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

		/**
		 * Every item reports id 0; the handler locates entries by position only.
		 */
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InlinedApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			Emojicon dataItem = dataList.get(position);
			EmojiconTextView image;
			// Inflates the new_item layout once per cell and caches its EmojiconTextView in the
			// tag for recycled cells.
			if(convertView==null){
				convertView = inflater.inflate(R.layout.new_item_gridview_emoj_layout, null);
				image = (EmojiconTextView) convertView.findViewById(R.id.emotion_img);
				convertView.setTag(image);
			}else{
				image = (EmojiconTextView) convertView.getTag();
			}
			String txt = dataItem.getEmoji();
			image.setText(txt);
			return convertView;
		}
	}
}
