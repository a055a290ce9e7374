/*
 * Shows countries loaded from a bundled JSON resource as an alphabetical list with pinned section
 * headers and a letter bar. It returns the picked country to the caller. ListSectionIndexer groups
 * the parsed list by the first character of each name and builds mPinnedList, inserting a blank
 * entry before each A to Z group as that letter's header row. The adapter, the pinned header and
 * the letter bar all map rows to sections through that indexer. Tapping a country row sets result
 * code 20 with its cn and pcc values as extras and finishes; header rows ignore taps.
 */
package com.dalmedor.boomplayer.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.model.CountryToMnc;
import com.dalmedor.boomplayer.newUI.base.TransBaseActivity;
import com.dalmedor.pinnedheaderlistview.PinnedHeaderListView;
import com.dalmedor.pinnedheaderlistview.SlideView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CountrySelectActivity extends TransBaseActivity {
     
    private static final int COUNTRY_REQUEST_CODE = 100;
	private List<CountryToMnc> mCountryToMncList;
	private SlideView mLetterSlideView;
	private PinnedHeaderListView mPinnedHeaderListView;
	private CountryCodeListViewAdapter mAdapter;
	private ListSectionIndexer mListSectionIndexer;
	private List<CountryToMnc> mPinnedList;
	/**
	 * Reads mCountryToMncList and appends to mPinnedList, so both must be set before construction.
	 * mPositions holds each section's header row index in ascending order, which
	 * getSectionForPosition relies on for its binary search.
	 */
	public class ListSectionIndexer implements SectionIndexer {
		
		private final String[] alpha = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		
	    private String[] mSections;
	    private int[] mPositions;
	    private int mCount;
	    
	    public ListSectionIndexer()
	    {
	        int i = 0, n = 0;
	        int position = 0;
	        String header = null;
	        
	        Map<String, List<CountryToMnc>> countryMap = new HashMap<String, List<CountryToMnc>>();
	     
	        // 将数据分别根据不同的首字母添加到不同的列表中
	        for(CountryToMnc info: mCountryToMncList)
	        {
	        	// Each cn must be non-empty, since substring(0, 1) throws on an empty name;
	        	// grouping keys are case-sensitive.
	        	String countryName = info.cn;
	            header = countryName.substring(0, 1);
	         
	            List<CountryToMnc> list = countryMap.get(header);
	            if(list == null)
	            {
	            	list = new ArrayList<CountryToMnc>();
	            	countryMap.put(header, list);
	            }
	     
	            list.add(info);
	        }
	     
	        mSections = new String[countryMap.keySet().size()];
	        mPositions = new int[mSections.length];
	        
	        // Only uppercase A to Z keys are emitted, in alphabet order, and entries keep their
	        // JSON order within a section. A group keyed by any other first character is never
	        // added to mPinnedList; mSections, sized from all keys, is trimmed to n below.
	        // Example: Albania, Algeria, Belgium give mPinnedList [header, Albania, Algeria,
	        // header, Belgium], mPositions [0, 3] and mCount 5.
	        for(i = 0; i < alpha.length; i++)
	        {
	            header = alpha[i];
	            List<CountryToMnc> list = countryMap.get(header);
	         
	            if(list != null && list.size() > 0)
	            {
	                mSections[n] = header;
	                mPositions[n] = position;
	                // Empty entry that stands for the section header row
	                CountryToMnc info = new CountryToMnc();
	                info.cn = "";
	                info.pcc = "";
	                mPinnedList.add(info);
	                mPinnedList.addAll(list);
	            
	                n++;
	                // The +1 counts the section's header row.
	                position += list.size() + 1;
	            }
	        }
	     
	        mSections = Arrays.copyOf(mSections, n);
	        mPositions = Arrays.copyOf(mPositions, n);
	        mCount = position;
	    }
	 
	    @Override
	    public Object[] getSections() 
	    {
	        return mSections;
	    }
	 
	    // 根据区头的数组下标获取该区头在整个List中的位置
	    @Override
	    public int getPositionForSection(int section) 
	    {
	        if(section >=0 && section < mSections.length)
	        {
	            return mPositions[section];
	        }
	     
	        return -1;
	    }
	 
	    // 根据数据项在整个List中的位置获取该数据项的父(区头)在数组中的位置
	    @Override
	    public int getSectionForPosition(int position)
	    {
	        // Positions outside the list return -1.
	        if(0 <= position && position < mCount)
	        {
	            // An exact hit is a header row. Otherwise binarySearch returns -(insertion
	            // point)-1, and -insertPoint-2 gives the section before it. With mPositions [0,
	            // 3], position 4 yields -3 and then section 1; position 2 yields -2 and then
	            // section 0.
	            int insertPoint = Arrays.binarySearch(mPositions, position);
	            return insertPoint < 0 ? -insertPoint-2 : insertPoint;
	        }
	 
	        return -1;
	    }
	}
	
	/**
	 * Cached on each row through setTag so recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		TextView header;
		TextView content;
	}
	
	public class CountryCodeListViewAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter, AbsListView.OnScrollListener
	{
		private int mLocationPosition = -1;
		
		@Override   
	    public int getCount() 
	    {
	        return mPinnedList.size();
	    }
	 
	    @Override
	    public Object getItem(int position) 
	    {
	        // Returns the position itself, not the entry; callers read mPinnedList directly.
	        return position;
	    }
	 
	    @Override
	    public long getItemId(int position) 
	    {
	        return position;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) 
	    {
	    	CountryToMnc detail = mPinnedList.get(position);
	        int section = mListSectionIndexer.getSectionForPosition(position);
	     
	        ViewHolder holder;
	        if (convertView == null) 
	        {
	            holder = new ViewHolder();
	            convertView = getLayoutInflater().inflate(R.layout.item_country_select_normal_layout, null);
	            holder.header = (TextView) convertView.findViewById(R.id.tv_indexer);
	            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
	            convertView.setTag(holder);
	        } 
	        else 
	        {
	            holder = (ViewHolder) convertView.getTag();
	        }
	     
	        // A row is a header when it is the first row of its section. Both kinds use one layout
	        // and only switch which TextView is visible.
	        if(mListSectionIndexer.getPositionForSection(section) == position)
	        {
	            holder.header.setVisibility(View.VISIBLE);
	            holder.content.setVisibility(View.GONE);
	            holder.header.setText((String)mListSectionIndexer.getSections()[section]);
	        }
	        else
	        {
	        	holder.header.setVisibility(View.GONE);
	            holder.content.setVisibility(View.VISIBLE);
	            holder.content.setText(detail.cn);
	        }
	     
	        return convertView;
	    }
	 
	    @Override
	    public void onScrollStateChanged(AbsListView view, int scrollState) 
	    {
	    }
	 
	    @Override
	    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	    {
	        // Lets the pinned header follow the section of the top visible row.
	        if (view instanceof PinnedHeaderListView)
	        {
	            ((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
	        }
	    }

		@Override
		public int getPinnedHeaderState(int position) 
		{
			// Negative positions, such as those from an empty list, hide the header.
			if(position < 0 || (mLocationPosition != -1 && mLocationPosition == position))
	    	{
	    		// header hidden
	    		return 0;
	    	}
	    	
	    	mLocationPosition = -1;
	        int section = mListSectionIndexer.getSectionForPosition(position);
	        // For the last section, section+1 is out of range and yields -1, so its header is
	        // never pushed. With mPositions [0, 3], row 2 sits just before row 3 and returns 2.
	        int nextSectionPosition = mListSectionIndexer.getPositionForSection( section + 1 );
	        
	        if ( (nextSectionPosition != -1) && (position == nextSectionPosition - 1) )
	        {
	            // header pushed up by the next section
	            return 2;
	        }
	     
	        // header visible
	        return 1;
		}

		@Override
		public void configurePinnedHeader(View header, int position, int alpha) 
		{
			// alpha is not used; only the title is set, to the section of the given row.
			int section = mListSectionIndexer.getSectionForPosition(position);
	        String title = (String)mListSectionIndexer.getSections()[section];
	        ((TextView) header.findViewById(R.id.tv_indexer)).setText(title);
		}
		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_select);
    	findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
    	TextView tv = (TextView)findViewById(R.id.tv_title);
        tv.setText(R.string.select_your_country_title);
        //获取数据
        Gson gson = new Gson();
		Type type = new TypeToken<List<CountryToMnc>>() {}.getType();
		// Parsed once on creation from R.raw.country2mnc into CountryToMnc entries.
		mCountryToMncList = gson.fromJson(PhoneDeviceInfo.rawFileToJson(getResources().openRawResource(R.raw.country2mnc)), type);
		
		// Must exist before ListSectionIndexer is built, since its constructor fills it.
		mPinnedList = new ArrayList<CountryToMnc>();
		
		mLetterSlideView = (SlideView)findViewById(R.id.letter_list_view);
		mLetterSlideView.setOnItemClickListener(new SlideView.OnItemClickListener() {
			@Override
			public void onItemClick(String s) 
			{
				if(s != null)
				{
					// Stays -1 when the tapped letter has no countries; getPositionForSection(-1)
					// then returns -1 and the list does not move.
					int section = -1;
					for(int i=0; i<mListSectionIndexer.getSections().length; i++)
					{
						String string = (String)mListSectionIndexer.getSections()[i];
						if(string.equals(s))
						{
							section = i;
							break;
						}
					}
					
					int position = mListSectionIndexer.getPositionForSection(section);
				     if(position != -1)
				     {
				    	 mPinnedHeaderListView.setSelection(position);
				     }
				}
			}
		});
		
        mPinnedHeaderListView = (PinnedHeaderListView) findViewById(R.id.country_list_view);
        mAdapter = new CountryCodeListViewAdapter();
        
        mPinnedHeaderListView.setAdapter(mAdapter);
        View pinnedHeaderView = LayoutInflater.from(this).inflate(R.layout.item_country_select_header, mPinnedHeaderListView, false);
        mPinnedHeaderListView.setPinnedHeaderView(pinnedHeaderView);
        // The indexer fills mPinnedList, which the adapter reads through getCount and getView, so
        // the list's rows depend on this call.
        mListSectionIndexer = new ListSectionIndexer();
        
        mPinnedHeaderListView.setOnScrollListener(mAdapter);
        mPinnedHeaderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) 
            {
                int section = mListSectionIndexer.getSectionForPosition(position);
                // Section header rows are not selectable
                if(mListSectionIndexer.getPositionForSection(section) != position)
                {
                	CountryToMnc countryDetail = mPinnedList.get(position);
                	Intent i = new Intent();
                	i.putExtra("cn", countryDetail.cn);
                	i.putExtra("pcc", countryDetail.pcc);
            		// The result code is 20, not RESULT_OK, so the caller must test for 20 to read
            		// cn and pcc.
            		setResult(20,i);
            		finish();
                }
            }
        });

    }

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
		super.onMultiWindowModeChanged(isInMultiWindowMode);
		// Redraws the letter bar after the window mode changes.
		mLetterSlideView.invalidate();
	}
}
