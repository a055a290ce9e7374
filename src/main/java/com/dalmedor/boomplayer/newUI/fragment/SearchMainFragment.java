/*
 * Runs a search screen that starts in keyword mode, showing a two-column grid of suggested
 * keywords fetched over the network. A search starts when the user submits text from the keyboard
 * or taps a keyword. The grid then gives way to a five-tab pager of albums, songs, artists, videos
 * and playlists, and only the visible tab's child fragment loads page 0. The current keyword lives
 * in a one-element array that is shared by reference with every child. Children also share
 * artistViewCache, which feeds the artist header, and the per-tab page caches. A key passed to
 * newInstance is searched as soon as the keyword request answers.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.ViewCache;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newUI.ArtistsDetailActivity;
import com.dalmedor.boomplayer.newUI.adpter.CardItemAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newUI.util.PagerSlidingTabStrip;
import com.dalmedor.boomplayer.newnetwork.NetworkInterface;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;
import com.dalmedor.boomplayer.newnetwork.handler.SearchKeywordHandler;
import com.dalmedor.boomplayer.utils.EmojiInputFilter;
import com.dalmedor.boomplayer.utils.MyImageLoader;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchMainFragment extends CommonFragment implements View.OnClickListener{
    @Bind(R.id.btn_back)
    ImageButton btnBack;
    @Bind(R.id.keywords_recyclerView)
    RecyclerView keywordsRecycle;
    private LinearLayout layoutPager;
    private PagerSlidingTabStrip mTabs;
    private ViewPager mPager;
    private TabPageAdapter tabPageAdapter;
    private TextView mSearchEditText;
    /**
     * Tab title string ids in tab order. Its length, 5, is the pager's page count, and each index
     * matches a SEARCH_CHILD_* constant: 0 albums, 1 songs, 2 artists, 3 videos, 4 playlists.
     */
    private int mTittlsStrID[] = {R.string.albums,R.string.songs, R.string.artists,  R.string.videos, R.string.lib_playlist};
    private CardItemAdapter cardItemAdapter;
    @Bind(R.id.search_title)
    RelativeLayout searchTitle;
    @Bind(R.id.title_keywords)
    TextView titleKeywords;
    @Bind(R.id.rl_keywords)
    RelativeLayout rl_keywords;
    @Bind(R.id.singer_info)
    LinearLayout singerInfo;
    @Bind(R.id.singer_icon)
    ImageView singerIcon;
    @Bind(R.id.singer_name)
    TextView singerName;
    @Bind(R.id.singer_albums)
    TextView singerAlbums;
    @Bind(R.id.singer_tracks)
    TextView singerTracks;
    @Bind(R.id.singer_videos)
    TextView singerVideos;

    /**
     * Holds one child per tab. TabPageAdapter.getItem fills a slot the first time it is asked and
     * reuses it after that. The size 5 must equal mTittlsStrID.length, which getCount returns.
     */
    SearchChildFragment[] mSearchChildFragments =new SearchChildFragment[5];
    /**
     * Stays true until the first onResume that finds both the text field and imm set. That resume
     * shows the keyboard, and every later one hides it.
     */
    private boolean isFirst= true;
    public static final int SEARCH_CHILD_ALBUM=0;
    public static final int SEARCH_CHILD_SONGS=1;
    public static final int SEARCH_CHILD_ARTISTS=2;
    public static final int SEARCH_CHILD_VIDEOS=3;
    public static final int SEARCH_CHILD_PLAYLIST=4;
    /**
     * Filled by SearchKeywordHandler in loadKeywords and read by the keyword grid adapter. The
     * size of its list sets the grid's item count.
     */
    private final ViewCache<List<String>> keywordsViewCache = new ViewCache<>();
    /**
     * Passed to every child in getItem. showSingerInfo reads the artist JsonObject from it.
     */
    private final ViewCache<JsonObject> artistViewCache = new ViewCache<>();
    /**
     * A one-element array, so the keyword can be shared by reference. Children receive this same
     * array, so a write to slot 0 here is what their loadPage reads.
     */
    public String[] mSearchContent = new String[1];
    /**
     * One page cache per tab. They are created in the constructor, passed whole to every child and
     * nulled in onDestroy.
     */
    private ViewPageCache[] mViewPagecaches=new ViewPageCache[5];
    /**
     * Set by loadSearchData and cleared by resetPullToRefresLisitView, so each search leads to
     * only one reset pass over the children.
     */
    boolean isLoadData=false;
    private InputMethodManager imm;

    /**
     * The key goes into the arguments as well so that onCreate can restore it when the fragment is
     * re-created through the no-argument constructor, whose array slot starts null.
     */
    public static SearchMainFragment newInstance(String searchKey) {
        Bundle args = new Bundle();
        SearchMainFragment fragment = new SearchMainFragment();
        // The key is stored on the field and in the arguments Bundle.
        fragment.mSearchContent[0]=searchKey;
        args.putString("searchKey", searchKey);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Takes the key from the arguments only when none is held yet, so a key already in the
        // array is never overwritten.
        if (mSearchContent[0] == null && getArguments() != null) mSearchContent[0] = getArguments().getString("searchKey");
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        showSoftKeyboard();
        Log.v("SearchMainFragment", "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_main, null);
        // Binding must come before initView, which uses the @Bind fields at once.
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    /**
     * The caches are built here so they already exist when getItem hands the array to the first
     * child.
     */
    public SearchMainFragment() {
        for(int i=0;i<5;i++){
            mViewPagecaches[i]=new ViewPageCache<>(18);
        }
    }

    /**
     * Wires the listeners and sets up the keyword grid and the tab pager. It starts in keyword
     * mode (grid shown, pager gone) and requests the keywords. A preset key is copied into the
     * text field last.
     */
    private void initView(View view) {
        btnBack.setOnClickListener(this);
        searchTitle.setOnClickListener(this);
        rl_keywords.setOnClickListener(this);
        layoutPager = (LinearLayout) view.findViewById(R.id.layout_page);
        cardItemAdapter = new CardItemAdapter(getActivity(), keywordsViewCache,"SearchMain");
        keywordsRecycle.setLayoutManager(new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL,false));
        keywordsRecycle.setAdapter(cardItemAdapter);


        // keywordsViewCache is a field that outlives the view, so on a later onCreateView it may
        // already hold keywords. In that case the grid count is set from it before any network
        // reply.
        if(keywordsViewCache!=null&&keywordsViewCache.getData()!=null){
            cardItemAdapter.setItemSize(keywordsViewCache.getData().size());
        }
        cardItemAdapter.setOnItemClickLitener(new CardItemAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tapped keyword becomes the search key, with the caret placed after it. The
                // current tab then searches page 0 and the pager replaces the grid.
                mSearchContent[0] = keywordsViewCache.getData().get(position);
                mSearchEditText.setText(mSearchContent[0]);
                Editable etext = (Editable)mSearchEditText.getText();
                Selection.setSelection(etext ,etext.length());
                loadSearchData(0);
                hideSoftKeyboard();
                toggleKeywordListview(false);

            }
        });

        mTabs = (PagerSlidingTabStrip)view.findViewById(R.id.tabs);
        mPager = (ViewPager)view.findViewById(R.id.fragment_pager);
        tabPageAdapter = new TabPageAdapter(getChildFragmentManager(), this);
        mPager.setAdapter(tabPageAdapter);
        // A limit of 5 keeps all five pages attached whichever tab is selected, so every created
        // child keeps its view while the user swipes.
        mPager.setOffscreenPageLimit(5);
        mTabs.setViewPager(mPager);
        mSearchEditText =(TextView) view.findViewById(R.id.et_title);
        // Rejects emoji and caps input at 24 characters.
        mSearchEditText.setFilters(new InputFilter[]{new EmojiInputFilter(),new InputFilter.LengthFilter(24)});
        mSearchEditText.requestFocus();
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A hardware Enter delivers a down and an up event. The up event is consumed here,
                // so only the down event runs the search and each key press gives one search.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                // Blank text shows a dialog and starts no search; for example "  " trims to length
                // 0. In either case the artist header is hidden first.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    singerInfo.setVisibility(View.GONE);
                    mSearchContent[0]= v.getText().toString();
                    if (TextUtils.isEmpty(mSearchContent[0]) || mSearchContent[0].trim().length() <= 0) {
                        CommonDialog.showRs(getActivity(), getActivity().getString(R.string.tip_search_key_can_not_empty));
                        handled = true;
                    } else {
                        toggleKeywordListview(false);
                        hideSoftKeyboard();
                        loadSearchData(0);
                        handled = true;
                    }
                }
                return handled;
            }
        });
        view.findViewById(R.id.ib_clear).setOnClickListener(this);

        keywordsRecycle.setVisibility(View.VISIBLE);
        titleKeywords.setVisibility(View.VISIBLE);
        titleKeywords.setOnClickListener(this);
        layoutPager.setVisibility(View.GONE);
        loadKeywords();
        // Any swipe or tab change closes the keyboard.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                hideSoftKeyboard();
            }

            @Override
            public void onPageSelected(int position) {
                hideSoftKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Puts a preset key in the field with the caret at its end. The search itself starts from
        // the loadKeywords callbacks, not here.
        if(!TextUtils.isEmpty(mSearchContent[0])){
            mSearchEditText.setText(mSearchContent[0]);
            Editable etext = (Editable)mSearchEditText.getText();
            Selection.setSelection(etext ,etext.length());
        }
    }


    /**
     * Hides the header when the cache is empty. Otherwise it shows the icon, the name parsed as
     * HTML and the three counts, and a click opens ArtistsDetailActivity. It reads smIconID, name,
     * colID, version, albumCount, songCount and videoCount with get(...).getAs..., so each of
     * these must be present.
     */
    protected void showSingerInfo() {
        final JsonObject jsonObject = artistViewCache.getData();
        if (jsonObject==null) {
            singerInfo.setVisibility(View.GONE);
         return;
        }
        // The image loader and the click intent below need the activity, so a detached fragment
        // stops here with the header left as it was.
        if (getActivity() == null) return;
        singerInfo.setVisibility(View.VISIBLE);
        MyImageLoader.displayImage(getActivity(),singerIcon, ItemCache.getInstance().getStaticAddr(jsonObject.get("smIconID").getAsString()));
        singerName.setText(Html.fromHtml(jsonObject.get("name").getAsString()));
        singerAlbums.setText(getAlbumCountString(artistViewCache));

        singerTracks.setText(getSongCountString(artistViewCache));
        singerVideos.setText(getVideoCountString(artistViewCache));
         // colID and version are captured now, so a click opens the artist that was shown even if
         // the cache changes later.
         final String colID = jsonObject.get("colID").getAsString();
         final int colVersion = jsonObject.get("version").getAsInt();

        singerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), ArtistsDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("colID", colID);
                    bundle.putInt("colVersion", colVersion);
                    intent.putExtras(bundle);
                    getActivity().startActivity(intent);
             }
        });

    }

    /**
     * Uses INVISIBLE, which keeps the header's space in the layout, unlike the GONE used elsewhere
     * in this class.
     */
    public void hideSingerInfo(){
        singerInfo.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the tab now showing is asked to load, and it reads the key from the shared array. If
     * getItem has not yet created that tab's child, nothing loads, but isLoadData is still set.
     */
    public void loadSearchData(int pageIndex){
        isLoadData=true;
        int index=mPager.getCurrentItem();
        if(mSearchChildFragments[index]!=null)
            mSearchChildFragments[index].loadPage(pageIndex, mSearchContent);
    }

    /**
     * Clears the flag before looping, so the reset reaches the created children once per
     * loadSearchData.
     */
    public void resetPullToRefresLisitView(){
        if(isLoadData){
            isLoadData=false;
            for(int i=0;i<5;i++){
                if(mSearchChildFragments[i]!=null)
                    mSearchChildFragments[i].resetPullToRefresLisitView();
            }

        }
    }
    /**
     * The first resume with the view and imm ready focuses the field and shows the keyboard. Each
     * later resume clears focus and forces the keyboard hidden.
     */
    @Override
    public void onResume() {
        Log.v("SearchMainFragment", "onResume");
        super.onResume();
        if(mSearchEditText!=null && imm!=null&& isFirst){
            mSearchEditText.requestFocus();
            isFirst =false;
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchEditText, 0);
        }else {
            mSearchEditText.clearFocus();
            hideSoftKeyboard2();
        }
    }


    /**
     * On success the handler fills keywordsViewCache, and the grid is resized and redrawn. On both
     * success and failure, a preset key starts the search and switches to the pager, so a fragment
     * opened with a key does not wait for the user. The isAdded checks keep a reply that arrives
     * after detaching away from the views.
     */
    public void loadKeywords(){
        final SearchKeywordHandler searchKeywordHandler = new SearchKeywordHandler(keywordsViewCache);
        ResponseCacheHandler responseCacheHandler = new ResponseCacheHandler() {
            @Override
            public void onHttpResponseFail(int errorCode, String errorDesc) {
                if (isAdded() && !TextUtils.isEmpty(mSearchContent[0])) {
                    loadSearchData(0);
                    hideSoftKeyboard();
                    toggleKeywordListview(false);
                }
            }

            @Override
            public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {
                // Runs before the isAdded check, so a late reply still fills the cache for the
                // next view.
                searchKeywordHandler.onHttpResponseSuccess(jsonObject, isFromCache);
                if(isAdded()){
                    cardItemAdapter.setItemSize(keywordsViewCache.getData().size());
                    cardItemAdapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(mSearchContent[0])) {
                        loadSearchData(0);
                        hideSoftKeyboard();
                        toggleKeywordListview(false);
                    }
                }
            }
        };
        NetworkInterface.getKeyworks(responseCacheHandler);
    }

    /**
     * Switches between keyword mode (grid and its title shown, pager gone) and results mode (the
     * reverse). The early return is judged only by the grid's visibility; for example,
     * toggle(false) with the grid already GONE does nothing.
     */
    public void toggleKeywordListview(boolean isKeywordShow){
        if((isKeywordShow&&keywordsRecycle.getVisibility()==View.VISIBLE)||(!isKeywordShow&&keywordsRecycle.getVisibility()==View.GONE))
            return;
        if(isKeywordShow){
            keywordsRecycle.setVisibility(View.VISIBLE);
            titleKeywords.setVisibility(View.VISIBLE);
            layoutPager.setVisibility(View.GONE);
        }else{
            keywordsRecycle.setVisibility(View.GONE);
            titleKeywords.setVisibility(View.GONE);
            layoutPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the parent through a WeakReference so the adapter does not keep the fragment alive.
     * Every method calls get(), so the parent must still exist whenever the pager calls in.
     * getItem stores each new child in the parent's array, where loadSearchData and the reset loop
     * find it.
     */
    private static class TabPageAdapter extends FragmentStatePagerAdapter {
        WeakReference<SearchMainFragment> mSearchMainFragment;
        public TabPageAdapter(FragmentManager fm,SearchMainFragment searchMainFragment) {
            super(fm);
            mSearchMainFragment=new WeakReference<SearchMainFragment>(searchMainFragment);
        }

        @Override
        public Fragment getItem(int position) {
            if(mSearchMainFragment.get().mSearchChildFragments[position] ==null){
                mSearchMainFragment.get().mSearchChildFragments[position] = SearchChildFragment.newInstance(mSearchMainFragment.get().mSearchContent, position,mSearchMainFragment.get().artistViewCache, mSearchMainFragment.get().mViewPagecaches, mSearchMainFragment.get());
            }
            Fragment fragment = mSearchMainFragment.get().mSearchChildFragments[position];
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position % length keeps the index inside the title array; with five titles, position
            // 4 gives lib_playlist.
            return mSearchMainFragment.get().getString(mSearchMainFragment.get().mTittlsStrID[position % mSearchMainFragment.get().mTittlsStrID.length]);
        }

        @Override
        public int getCount() {
            return mSearchMainFragment.get().mTittlsStrID.length;
        }
    }

    @Override
    public void onBackPressed() {

    }

    /**
     * Only btn_back and ib_clear act here. The other views registered in initView reach default
     * and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Hides the keyboard before leaving, so it does not stay open over the previous
                // screen.
                if(mSearchEditText!=null&&imm!=null){
                    imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                }
                getActivity().onBackPressed();
                break;
            case R.id.ib_clear:
                // Returns to keyword mode with the artist header gone. Results already loaded in
                // the child fragments are left as they are.
                mSearchEditText.setText("");
                singerInfo.setVisibility(View.GONE);
                hideSoftKeyboard();
                toggleKeywordListview(true);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard only while the input method is active and ignores any exception. For
     * example, getActivity() returns null once the fragment is detached.
     */
    public void hideSoftKeyboard() {
        try{
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen=imm.isActive();
            if(isOpen){
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception ignored){

        }
    }

    /**
     * Uses the same isActive guard and exception catch as hideSoftKeyboard.
     */
    public void showSoftKeyboard() {
        try{
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen=imm.isActive();
            if(isOpen){
                imm.showSoftInputFromInputMethod(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }catch (Exception ignored){

        }
    }

    /**
     * Goes further than hideSoftKeyboard. It also sets the window's soft input mode to always
     * hidden, which stays on the activity window, and it hides without checking isActive.
     */
    public void hideSoftKeyboard2() {
        try{
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception ignored){

        }
    }


    /**
     * Drops the children, the page caches and the adapter's click listener. The arrays are null
     * afterwards, so loadSearchData and getItem must not run after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideSoftKeyboard();
        for(int i=0;i<5;i++){
            mSearchChildFragments[i]=null;
            mViewPagecaches[i]=null;
        }
        mSearchChildFragments=null;
        mViewPagecaches=null;
        singerInfo = null;
        cardItemAdapter.setOnItemClickLitener(null);
        cardItemAdapter = null;
    }



    /**
     * Counts above 1 take the plural string and all others the singular, so 0 and 1 both use
     * R.string.video; for example, 3 gives "3 " plus R.string.videos.
     */
    @NonNull
    private String getVideoCountString(final ViewCache artistViewCache) {
        final int videoCount = ((JsonObject)artistViewCache.getData()).get("videoCount").getAsInt();
        final String videoCountStr;
        if (videoCount > 1) {
            videoCountStr = videoCount + " " + getResources().getString(R.string.videos);
        } else {
            videoCountStr = videoCount + " " + getResources().getString(R.string.video);
        }
        return videoCountStr;
    }

    /**
     * Uses the same rule with release and release_single; for example, an albumCount of 1 gives "1
     * " plus R.string.release_single.
     */
    @NonNull
    private String getAlbumCountString(final ViewCache artistViewCache) {
        final int albumCount = ((JsonObject)artistViewCache.getData()).get("albumCount").getAsInt();
        final String albumCountStr;
        if (albumCount > 1) {
            albumCountStr = albumCount + " " + getResources().getString(R.string.release);
        } else {
            albumCountStr = albumCount + " " + getResources().getString(R.string.release_single);
        }
        return albumCountStr;
    }

    /**
     * Uses the same rule with songs and song; for example, a songCount of 12 gives "12 " plus
     * R.string.songs.
     */
    @NonNull
    private String getSongCountString(final ViewCache artistViewCache) {
        final int songCount = ((JsonObject)artistViewCache.getData()).get("songCount").getAsInt();
        final String songCountStr;
        if (songCount > 1) {
            songCountStr = songCount + " " + getResources().getString(R.string.songs);
        } else {
            songCountStr = songCount + " " + getResources().getString(R.string.song);
        }
        return songCountStr;
    }


}
