/*
 * Shows a screen for choosing the list whose songs will be added to a playlist: a searchable,
 * sectioned RecyclerView of two fixed library entries, local playlists, favourite lists and
 * downloaded lists. onCreateView binds the views and runs initView, and refreshListView rebuilds
 * the list whenever the fragment resumes or is shown again. Tapping a row or submitting a search
 * asks the handler to replace this fragment with a selection fragment. That fragment receives the
 * same localColID and the same chooseSongCount array, so both share one counter. The soft keyboard
 * is hidden whenever navigation leaves the screen or the fragment is destroyed.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.emoj.EmojiconEditText;
import com.dalmedor.boomplayer.newUI.DetailColActivity;
import com.dalmedor.boomplayer.newUI.adpter.LocolColAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColSection;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.EmojiInputFilter;

import java.util.ArrayList;
import java.util.List;

public class AddmusicToPlaylistFragment extends CommonFragment {

    /**
     * bottom close
     */
    @Bind(R.id.bottom_close)
    TextView bottomClose;
    /**
     * et
     */
    @Bind(R.id.et_title)
    EmojiconEditText mSearchEditText;
    /**
     * title活动的标题
     */
    @Bind(R.id.tv_title)
    TextView title;
    /**
     * recycler
     */
    @Bind(R.id.recycler)
    RecyclerView recycler;
    /**
     * sons count
     */
    @Bind(R.id.tv_sons_count)
    TextView sonsCount;
    /**
     * btn back
     */
    @Bind(R.id.btn_back)
    ImageButton btnBack;

    private InputMethodManager imm;
    /**
     * Receives back presses and fragment replacements. Every use is null-checked, and it is also
     * cast to DetailColActivity before setPlayerBottomGone is called.
     */
    private NewFragmentHanlderInterface mFragmentHanlder;
    /**
     * Id of the local playlist receiving songs. It is left out of the picker lists and passed on
     * to the next fragment.
     */
    private String localColID;

    //选中的歌曲个数
    private int[] chooseSongCount = new int[1];
    private boolean isCompleteEdite;

    private String searchContent;
    private LocolColAdapter locolColAdapter;
    /**
     * The adapter is given this same list instance, so refreshes clear and refill it in place
     * rather than replacing it.
     */
    private List<ColSection> mColSectionList=new ArrayList<>();
    /**
     * Used by newInstance. The fragment is not yet attached here, so getActivity() yields no
     * activity and onCreate resolves the handler later.
     */
    public AddmusicToPlaylistFragment() {
        mFragmentHanlder = (NewFragmentHanlderInterface) getActivity();
    }
    /**
     * Takes the handler and target playlist id directly instead of through the arguments Bundle.
     */
    @SuppressLint("ValidFragment")
    public AddmusicToPlaylistFragment(NewFragmentHanlderInterface fragmentHanlder,String localColID) {
        this.mFragmentHanlder = fragmentHanlder;
        this.localColID=localColID;
    }

    public static AddmusicToPlaylistFragment newInstance(){
        Bundle args = new Bundle();
        AddmusicToPlaylistFragment fragment = new AddmusicToPlaylistFragment();
        fragment.setArguments(args);
        return  fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the host activity only when no handler was passed in and the activity
        // implements the interface.
        if (mFragmentHanlder == null && getActivity() instanceof NewFragmentHanlderInterface) {
            mFragmentHanlder = (NewFragmentHanlderInterface) getActivity();
        }
        //获取InputMethodManager，并显示它
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        showSoftKeyboard();
        // chooseSongCount is a one-element array, so fragments given the same array can change the
        // count this fragment displays; it starts at zero.
        chooseSongCount[0] = 0;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newui_fragment_addmuisc_to_playlist,null);
        // Binding must come before initView, which reads the @Bind fields.
        ButterKnife.bind(this,view);
        initView(view);
        return view;
    }

    /**
     * Appends entries in a fixed order: the two library entries, a titled group of local
     * playlists, a titled group of favourites when logged in, and a titled group of downloaded
     * lists. Each group is added only if it is non-empty.
     */
    private void initColList() {
        mColSectionList.add(new ColSection(new Col(getString(R.string.lib_my_music),6)));
        mColSectionList.add(new ColSection(new Col(getString(R.string.my_favorite_song),7)));
        //我的播放列表
        LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
        if(localColCache != null) {
            List<Col> colList = localColCache.getLocalColList();
            // Drops at most one entry, the playlist being edited. The break right after remove
            // stops the for-each from advancing over the list it just changed.
            int i = 0;
            for (Col col : colList) {
                if(col.getLocalColID().equals(localColID)) { //排除当前正在进入添加歌曲的列表
                    colList.remove(i);
                    break;
                }
                i++;
            }
            if(colList.size() > 0) {
                mColSectionList.add(new ColSection(true, getActivity().getString(R.string.my_playlist)));
                mColSectionList.addAll(ColSection.newColSection(colList));
            }
        }
        //收藏列表
        if(UserCache.getInstance().isLogin()) {
            List<Col> colList = UserCache.getInstance().getFavoriteCache().getColFavorites();

            // A favourite counts as the edited playlist if it is a local list sharing its
            // non-empty colID, or if its own non-empty localColID matches. Only the first match is
            // removed. If localColID names no local list, nothing is removed.
            Col localCol = UserCache.getInstance().getLocalColCache().getCol(localColID);
            if(localCol != null) {
                int i = 0;
                for (Col col : colList) {
                    if((UserCache.getInstance().getLocalColCache().isLocalCol(col)
                            && !TextUtils.isEmpty(localCol.getColID()) && col.getColID().equals(localCol.getColID()))
                            || (!TextUtils.isEmpty(col.getLocalColID()) && col.getLocalColID().equals(localCol.getLocalColID()))) {
                        colList.remove(i);
                        break;
                    }
                    i++;
                }
            }

            if(colList.size() > 0) {
                mColSectionList.add(new ColSection(true, getActivity().getString(R.string.favorite)));
                mColSectionList.addAll(ColSection.newColSection(colList));
            }
        }
        // Downloaded lists form the last group.
        if(ItemCache.getInstance().getDownloadPlaylistCache().getDownloadColList().size() > 0) {
            mColSectionList.add(new ColSection(true, getActivity().getString(R.string.lib_my_playlist_download)));
            mColSectionList.addAll(ColSection.newColSection(ItemCache.getInstance().getDownloadPlaylistCache().getDownloadColList()));
        }
    }

    /**
     * Picks the plural string only for counts above one, so zero and one both use the singular
     * text. For example, a count of 3 is put into added_music_count in place of {$targetNumber}.
     */
    private void updateAddMusicCount(){
        String trackCountStr;
        if(chooseSongCount[0] > 1){
            trackCountStr = ConstantUtil.replace("{$targetNumber}",""+ chooseSongCount[0],MusicApplication.getInstance().getString(R.string.added_music_count));
        } else {
            trackCountStr = ConstantUtil.replace("{$targetNumber}",""+ chooseSongCount[0],MusicApplication.getInstance().getString(R.string.added_music_count_single));
        }

        sonsCount.setText(trackCountStr);
    }

    private void initView(View view){

        title.setText(R.string.playlist_add_music);
        // Hands back navigation to the handler and then hides the keyboard. Without a handler, the
        // tap does nothing.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFragmentHanlder != null) {
                    mFragmentHanlder.onBackPressed();
                    hideSoftKeyboard();
                }
            }
        });

        bottomClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom close control goes through the same click path as the back button.
                btnBack.performClick();
            }
        });

        // The list is filled before the adapter is built, so the adapter starts with every
        // section.
        initColList();
        recycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false));
        locolColAdapter = new LocolColAdapter(getActivity(), mColSectionList);
        recycler.setAdapter(locolColAdapter);
        recycler.addOnItemTouchListener(new OnItemChildClickListener() {
            @Override
            public void SimpleOnItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the tapped section's t to the next fragment, together with the shared
                // counter and the target id.
                ColSection item = (ColSection) adapter.getItem(position);
                if(mFragmentHanlder != null) {
                    mFragmentHanlder.fragmentReplace(new AddMusicToPlaylistSelectedFragment(mFragmentHanlder, item.t, localColID, chooseSongCount));
                    ((DetailColActivity)mFragmentHanlder).setPlayerBottomGone();
                    hideSoftKeyboard();
                }
            }
        });

        SpannableString ss = new SpannableString(getResources().getString(R.string.enter_keywords)); //定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);  //设置字体大小 true表示单位是sp
        // The span covers the whole hint, so only the hint is drawn at 12sp.
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Typed text goes through EmojiInputFilter and is capped at 24 characters.
        mSearchEditText.setFilters(new InputFilter[] { new EmojiInputFilter(),new InputFilter.LengthFilter(24)});
        mSearchEditText.setHint(new SpannedString(ss));
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 当按了搜索之后关闭软键盘
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                // A hardware Enter sends a down event and then an up event. The up event is
                // consumed by the early return above, so only the down event, or the IME search
                // action, runs the search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchContent = v.getText().toString();
                    // An empty query returns false, leaving the event unconsumed and the keyboard
                    // open.
                    if (!TextUtils.isEmpty(searchContent)) {
                        if(mFragmentHanlder != null) {
                            mFragmentHanlder.fragmentReplace(new AddMusicToPlaylistSearchMainSelectedFragment(mFragmentHanlder, searchContent, localColID, chooseSongCount));
                        }
                        hideSoftKeyboard();
                        return true;
                    }
                }
                return false;
            }
        });
        // Shows the initial count, 0 after onCreate, with the singular text.
        updateAddMusicCount();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, so it reflects cache changes made while the user was
        // elsewhere.
        refreshListView();
    }

    private void refreshListView(){
        // initColList only appends, so without this clear each refresh would duplicate every
        // section.
        mColSectionList.clear();
        initColList();
        locolColAdapter.notifyDataSetChanged();
        updateAddMusicCount();
    }

    /**
     * Does nothing here. Back navigation from this screen goes through btnBack, which calls the
     * handler's onBackPressed.
     */
    @Override
    public void onBackPressed() {

    }

    public void hideSoftKeyboard() {
        // Any exception is swallowed, including one from getActivity() returning no activity after
        // detach, so callers such as onDestroy carry on.
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard only when isActive reports that an input method is active.
            boolean isOpen = imm.isActive();
            if (isOpen) {
                imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
            }
        } catch (Exception e) {

        }
    }

    /**
     * Uses the search field's window token and, like hideSoftKeyboard, ignores any failure. It is
     * first called from onCreate.
     */
    public void showSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                imm.showSoftInputFromInputMethod(mSearchEditText.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard so it does not stay open after the fragment is gone.
        hideSoftKeyboard();
    }

    @Override
    public void onShowFragment() {
        super.onShowFragment();
        refreshListView();
        //隐藏播放Bottom
        if(mFragmentHanlder != null) {
            ((DetailColActivity) mFragmentHanlder).setPlayerBottomGone();
        }
    }
}
