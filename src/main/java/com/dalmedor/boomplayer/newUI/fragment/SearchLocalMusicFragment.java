/*
 * Presents a search screen over the songs in the local library: typing filters a copy of the
 * library taken when the fragment is built, and the matches are shown in a fast-scroll list. Text
 * changes and the keyboard search action both feed seachSongsByKey, which refills musicList in
 * place, toggles the no-result panel and notifies the adapter. The last non-empty key can be
 * carried to an online search by replacing this fragment through the handler. onCreate, onResume
 * and onDestroy manage the soft keyboard around this, opening it on the first resume and hiding it
 * afterwards.
 */
package com.dalmedor.boomplayer.newUI.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newUI.adpter.LocalMusicCommonAdapter;
import com.dalmedor.boomplayer.newUI.base.CommonFragment;
import com.dalmedor.boomplayer.newUI.base.NewFragmentHanlderInterface;
import com.dalmedor.boomplayer.newUI.customview.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.share.ShareManager;
import com.dalmedor.boomplayer.utils.EmojiInputFilter;

import java.util.ArrayList;
import java.util.List;

public class SearchLocalMusicFragment extends CommonFragment {

    /**
     * True until the first onResume that can open the keyboard; every later resume hides the
     * keyboard instead.
     */
    private boolean isFirst = true;

    private InputMethodManager imm;

    /**
     * Copy of the library list taken at construction; every search scans this copy, so songs added
     * later are not found until a new fragment is built.
     */
    private List<MusicFile> mOfflineList;

    /**
     * Last non-empty key searched; it starts empty and is the key the online-search link passes
     * on.
     */
    private String mCurrentSearchKey = "";

    /**
     * Receives fragmentReplace when the user jumps to the online search.
     */
    private NewFragmentHanlderInterface mFragmentHanlder;

    @Bind(R.id.et_title)
    EditText mSearchEditText;

    @Bind(R.id.recycler)
    FastScrollRecyclerView recyclerView;

    @Bind(R.id.tv_jump_to_online_search)
    TextView mJumpToOnlineSearchTv;

    @Bind(R.id.content_layout)
    RelativeLayout mNoResultLayout;

    @Bind(R.id.search_title)
    RelativeLayout searchLayout;

    private LocalMusicCommonAdapter mAdapter;

    private String searchContent;

    /**
     * Result list passed to the adapter at creation; each search clears and refills this same
     * instance, then notifies the adapter.
     */
    private List<Music> musicList;

    /**
     * Both constructors build the same lists; this one leaves the handler to be resolved from the
     * host activity in onCreate if it is still null.
     */
    public SearchLocalMusicFragment() {
        mFragmentHanlder = (NewFragmentHanlderInterface) getActivity();
        mOfflineList = new ArrayList<>();
        mOfflineList.addAll(LocalMusicController.getInstance().getAllMusicList());
        musicList = new ArrayList<>();
    }

    public SearchLocalMusicFragment(NewFragmentHanlderInterface hanlder) {
        mFragmentHanlder = hanlder;
        mOfflineList = new ArrayList<>();
        mOfflineList.addAll(LocalMusicController.getInstance().getAllMusicList());
        musicList = new ArrayList<>();
    }

    public static SearchLocalMusicFragment newInstance() {
        Bundle args = new Bundle();
        SearchLocalMusicFragment fragment = new SearchLocalMusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to the host activity only when it implements the handler interface; any other
        // host leaves the handler null.
        if (mFragmentHanlder == null && getActivity() instanceof NewFragmentHanlderInterface) {
            mFragmentHanlder = (NewFragmentHanlderInterface) getActivity();
        }
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        showSoftKeyboard();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newui_fragment_search_local_music, null);
        ButterKnife.bind(this, view);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // Swallows clicks on the search bar so they don't fall through
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        ShareManager manager = null;
        // The share manager is only available when the handler is the MainActivity; otherwise the
        // adapter receives null for it.
        if (mFragmentHanlder instanceof MainActivity) {
            MainActivity activity = (MainActivity) mFragmentHanlder;
            manager = activity.getShareManager();
        }

        mAdapter = new LocalMusicCommonAdapter(getActivity(), R.layout.item_local_song, musicList, 0, null, null, null, manager, null, null, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setRecyclerView(recyclerView);
        recyclerView.setThumbColor(Color.GRAY);

        view.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first, then lets the activity handle the back navigation.
                if (mSearchEditText != null && imm != null) {
                    imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
                }
                getActivity().onBackPressed();
            }
        });

        SpannableString ss = new SpannableString(getResources().getString(R.string.enter_keywords));
        // The hint is drawn at 12 over its full length; the true argument makes that size
        // density-independent pixels rather than raw pixels.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchEditText.setHint(new SpannedString(ss));
        mSearchEditText.requestFocus();
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter sends a down event and an up event; any non-down Enter event is
                // consumed here, so one keypress triggers only one search.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_DOWN) return true;
                // Searches on the keyboard search action or on Enter; an empty field returns false
                // and leaves the event unhandled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    searchContent = v.getText().toString();
                    if (!TextUtils.isEmpty(searchContent)) {
                        seachSongsByKey(searchContent);
                        hideSoftKeyboard();
                        return true;
                    }

                }
                return false;
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i("search key", s.toString());
                // Filters on every keystroke, so the results update live; the search action above
                // repeats the same filter and also hides the keyboard.
                seachSongsByKey(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Filters run in array order: the emoji filter first, then a cap of 24 characters on the
        // stored text.
        mSearchEditText.setFilters(new InputFilter[]{new EmojiInputFilter(), new InputFilter.LengthFilter(24)});

        view.findViewById(R.id.ib_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty key, which empties the
                // results and hides the no-result panel.
                mSearchEditText.setText("");
                hideSoftKeyboard();
            }
        });

        mJumpToOnlineSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentSearchKey != null) {
                    // Passes the last non-empty key searched, which may differ from the current
                    // text if the field has since been cleared.
                    mFragmentHanlder.fragmentReplace(SearchMainFragment.newInstance(mCurrentSearchKey));
                }
            }
        });

        // Starting with an empty key leaves the list empty and the no-result panel hidden.
        seachSongsByKey("");
    }

   /**
    * An empty key hides both the panel and the online-search link; a non-empty key shows the panel
    * together with the link.
    */
   public void showNoResultLayout(String searchKey) {
       mNoResultLayout.setVisibility(View.VISIBLE);
       if(TextUtils.isEmpty(searchKey)) {
           mJumpToOnlineSearchTv.setVisibility(View.GONE);
           mNoResultLayout.setVisibility(View.GONE);
       } else {
           mJumpToOnlineSearchTv.setVisibility(View.VISIBLE);
       }

    }

    /**
     * Case-insensitive substring match on song names: the key "LO" matches "Hello.mp3" because
     * "hello.mp3".indexOf("lo") is 3, not -1. An empty key skips the scan and leaves the list
     * empty.
     */
    private void seachSongsByKey(String key) {
        musicList.clear();
        if (TextUtils.isEmpty(key)) {
            showNoResultLayout(key);
            recyclerView.getAdapter().notifyDataSetChanged();
        } else {
            for (MusicFile musicFile : mOfflineList) {
                if (musicFile.getName().toLowerCase().indexOf(key.toLowerCase()) != -1) {
                    musicList.add(musicFile);
                }
            }
            // When there are matches, the panel is hidden and the list shown; with no matches the
            // list is empty and the panel is shown.
            if (musicList.size() > 0) {
               mNoResultLayout.setVisibility(View.GONE);
               recyclerView.setVisibility(View.VISIBLE);
            } else {
                showNoResultLayout(key);
            }
            // Only non-empty keys are remembered for the online-search link.
            mCurrentSearchKey = key;
            Log.i("search key ......", musicList.size() + "mOfflineList.size" + mOfflineList.size());
            recyclerView.getAdapter().notifyDataSetChanged();
        }

    }

    @Override
    public void onResume() {
        Log.v("SearchMainFragment", "onResume");
        super.onResume();
        // The first resume with a bound field and an input manager focuses the field and opens the
        // keyboard; every other resume clears focus and forces the keyboard hidden.
        if (mSearchEditText != null && imm != null && isFirst) {
            mSearchEditText.requestFocus();
            isFirst = false;
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(mSearchEditText, 0);
        } else {
            mSearchEditText.clearFocus();
            hideSoftKeyboard2();
        }
        // Notifies the adapter again on every resume.
        refreshListView();
    }

    private void refreshListView() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Does nothing; back navigation from this screen goes through the back button listener, which
     * calls the activity's onBackPressed.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Hides the keyboard only when the input manager reports an active input view; any exception,
     * for example from a missing activity or field, is swallowed.
     */
    public void hideSoftKeyboard() {
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            boolean isOpen = mInputMethodManager.isActive();
            if(isOpen){
                mInputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks the input method to show itself for the search field's window, with the same active
     * check and the same swallowing of exceptions as hideSoftKeyboard.
     */
    public void showSoftKeyboard() {
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            boolean isOpen = mInputMethodManager.isActive();
            if(isOpen){
                mInputMethodManager.showSoftInputFromInputMethod(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Unlike hideSoftKeyboard, this also sets the window's soft input mode to always hidden and
     * hides the keyboard without the active check.
     */
    public void hideSoftKeyboard2() {
        try {
            InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            mInputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.v("SearchMainFragment", "onDestroy");
        this.hideSoftKeyboard();
        // Releases the adapter's receiver registration after the keyboard has been hidden.
        mAdapter.unRegisterReceiver();

    }
}
