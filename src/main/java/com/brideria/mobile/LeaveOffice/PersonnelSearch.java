/*
 * Shows a paged, searchable list of staff fetched over HTTP and reports the one the user taps back
 * to React Native as a device event before closing. onCreate reads the session, function ID,
 * endpoint and two message strings from the Intent, builds the views, attaches the adapter and
 * loads page one. Each load sends the search box text with pageNum and pageSize. The reply is
 * tagged with pinyin sort letters and appended to SourceDateList, or replaces it while isSearch is
 * set, and then pageNum advances. When any load finishes, filterData narrows SourceDateList by the
 * box text and gives the sorted result to the adapter. Focusing the search box animates the header
 * away, and the back text reverses that and reloads from page one.
 */
package com.brideria.mobile.LeaveOffice;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.brideria.mobile.LeaveOffice.pulltorefresh.XListView;
import com.brideria.mobile.R;
import com.google.gson.Gson;
import com.lwansbrough.RCTCamera.RCTCameraModule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

import org.xutils.common.Callback;

/**
 *
 * @describe 搜索人员
 *
 */
public class PersonnelSearch extends Activity implements View.OnClickListener, XListView.IXListViewListener {


    private String sessionId;
    private String data;
    private String functionID;
    private String url;
    /**
     * Message shown in the empty view when no staff are loaded; language_2 is the one shown when a
     * request fails.
     */
    private String language_1;
    private String language_2;
    /**
     * Next page to request, starting at 1; it rises by one after each successful load and resets
     * to 1 for a new search.
     */
    private int pageNum = 1;
    /**
     * Rows requested per page.
     */
    private int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_search);
        Intent intent = getIntent();
        sessionId = intent.getStringExtra("sessionId");
        functionID = intent.getStringExtra("functionID");
        language_1 = intent.getStringExtra("language_1");
        language_2 = intent.getStringExtra("language_2");
        url = intent.getStringExtra("url");

        // init must run first, because setAdapter reads the list view's footer and initData reads
        // the search box text.
        init();
        setAdapter();
        initData();

    }

    private LinearLayout ll_navigation;
    private LinearLayout ll_search;
    private LinearLayout ll_personnel;
    private XListView mListView;
    private LinearLayout navigation_back;
    private EditTextWithDel mEtSearchName;
    private TextView tv_languagetype;
    private LinearLayout ll_personnel_;
    private LinearLayout ll_et_search;
    private TextView tv_back;
    private TextView tv_line;

    /**
     * 初始化视图
     */
    public void init() {
        ll_navigation = (LinearLayout) findViewById(R.id.ll_navigation);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_personnel = (LinearLayout) findViewById(R.id.ll_empty);
        mListView = (XListView) findViewById(R.id.ll_personnel_list);
        navigation_back = (LinearLayout) findViewById(R.id.ll_navigation_back);
        mEtSearchName = (EditTextWithDel) findViewById(R.id.et_search);
        tv_languagetype = (TextView) findViewById(R.id.tv_languagetype);
        ll_personnel_ = (LinearLayout) findViewById(R.id.ll_personnel);
        ll_et_search = (LinearLayout) findViewById(R.id.ll_et_search);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_line = (TextView) findViewById(R.id.tv_line);
        // This handler runs the delayed stop of the pull-to-refresh and load-more indicators.
        mHandler = new Handler();

        // Pull-down refresh and pull-up load-more are both on, with this activity as their
        // listener.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(getTime());
        navigation_back.setOnClickListener(this);
        tv_back.setOnClickListener(this);
        initEvents();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_navigation_back) {
            finish();
        } else if (id == R.id.tv_back) {
            // Setting isSearch makes the reload below replace the list instead of appending to it.
            isSearch = true;
            mEtSearchName.clearFocus();
            // Clearing the text also fires the TextWatcher, which re-filters with an empty string
            // and so shows every loaded row.
            mEtSearchName.setText("");
            ll_navigation.setVisibility(View.VISIBLE);
            IBinder windowToken = ll_personnel.getWindowToken();
            InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);       //软键盘的关闭
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            Log.e("Width----->", ll_navigation.getWidth() + "");
            Log.e("Height----->", ll_navigation.getHeight() + "");

            // Moves the bar back from the -120 offset set on focus to where it was laid out.
            ObjectAnimator oa = ObjectAnimator.ofFloat(ll_navigation, "translationY", 0);
            // Slides tv_back to an offset of 40 pixels as it is hidden below; gaining focus moved
            // it to -50.
            ObjectAnimator oa1 = ObjectAnimator.ofFloat(tv_back, "translationX", 40);
            // A scaleX of 1 at every keyframe restores the search field's full width after the
            // 0.91 shrink applied on focus.
            ObjectAnimator oa2 = ObjectAnimator.ofFloat(ll_et_search, "scaleX", 1f, 1f, 1f);
            oa.setDuration(500);
            oa.start();
            oa1.setDuration(500);
            oa1.start();
            oa2.setDuration(500);
            oa2.start();
            tv_back.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
            ll_personnel.setVisibility(View.GONE);
            ll_personnel_.setVisibility(View.VISIBLE);
            // Restarts at page one so that the cleared search loads the unfiltered first page.
            pageNum = 1;
            initData();
        }
    }

    private View mFooterView;
    private List<PersonnelData.Data2> SourceDateList = new ArrayList<>();
    private SortAdapter adapter;

    /**
     * 为mListView设置适配器
     */
    private void setAdapter() {
        // The adapter is handed SourceDateList itself when it is created.
        adapter = new SortAdapter(this, SourceDateList);
        mFooterView = mListView.getFooterView();
        // Here the list is always still empty, since no load has run yet, so the adapter is
        // attached whenever the list view has a footer.
        if (SourceDateList.size() == 0 && mFooterView != null) {
            mListView.setAdapter(adapter);
        }
        mFooterView.setVisibility(View.VISIBLE);
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr 搜索内容
     */
    private void filterData(String filterStr) {
        // An empty filter uses SourceDateList itself, so the sort below reorders the shared source
        // list in place.
        List<PersonnelData.Data2> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (PersonnelData.Data2 sortModel : SourceDateList) {
                String TrueName = sortModel.getTrueName();
                String EmployeeId = sortModel.getEmployeeId();
                // Matches when the name contains the text, ignoring case, or when its pinyin
                // starts with it. Employee IDs get the same check below, for the others.
                if (TrueName.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || PinyinUtils.getPingYin(TrueName).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    filterDateList.add(sortModel);
                } else if (EmployeeId.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1
                        || PinyinUtils.getPingYin(EmployeeId).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, new PinyinComparator());
        // The footer is hidden only when nothing at all is loaded, not when the filter matches
        // nothing.
        if (mFooterView != null) {
            if (SourceDateList.size() == 0) {
                mFooterView.setVisibility(View.GONE);
            } else {
                mFooterView.setVisibility(View.VISIBLE);
            }
        }
        adapter.updateListView(filterDateList);
    }

    /**
     * 初始化点击事件
     */
    private void initEvents() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WritableMap event = Arguments.createMap();
                // The click position is offset by one from the shown list's index, to step past
                // the list's leading row.
                PersonnelData.Data2 person = (PersonnelData.Data2) adapter.getItem(position - 1);
                event.putString("TrueName", person.getTrueName());
                event.putString("EmployeeId", person.getEmployeeId());
                event.putString("PersonId", person.getPersonId());
                sendEvent(event);
                finish();
            }
        });

        //根据输入框输入值的改变来过滤搜索
        mEtSearchName.addTextChangedListener(new TextWatcher() {
            // Each keystroke filters only the rows already loaded; the server is asked for matches
            // only when the keyboard's search action fires.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        mEtSearchName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only gaining focus animates; losing focus leaves the layout as it is until
                // tv_back is pressed.
                if (hasFocus) {
                    ll_personnel_.setVisibility(View.INVISIBLE);
                    // Posting to ll_navigation defers the work to the UI thread's queue, so the
                    // size reads below happen after work already queued there.
                    ll_navigation.post(new Runnable() {
                        @Override
                        public void run() {
                            DisplayMetrics dm = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(dm);
                            screenWidth = dm.widthPixels;     // 屏幕宽（像素，如：480px）
                            screenHeight = dm.heightPixels; // 屏幕高（像素，如：800p）
                            Log.e("screenWidth------->", screenWidth + "");
                            Log.e("screenHeight------->", screenHeight + "");

                            ll_navigation_width = ll_navigation.getWidth();
                            ll_navigation_height = ll_navigation.getHeight();
                            Log.e("Height----->", ll_navigation.getHeight() + "");
                            // Raises the bar by 120 pixels, slides tv_back to -50 and shrinks the
                            // search field to 91 percent width, all over 500 ms; the tv_back click
                            // handler sets these back.
                            ObjectAnimator oa = ObjectAnimator.ofFloat(ll_navigation, "translationY", -(120));
                            ObjectAnimator oa1 = ObjectAnimator.ofFloat(tv_back, "translationX", -50);
                            oa1.setDuration(500);
                            oa1.start();

                            ObjectAnimator oa2 = ObjectAnimator.ofFloat(ll_et_search, "scaleX", 1f, 1f, 0.91f);

                            oa.setDuration(500);
                            oa.start();
                            oa2.setDuration(500);
                            oa2.start();
                            tv_back.setVisibility(View.VISIBLE);
                            tv_line.setVisibility(View.VISIBLE);
                            // The bar is then removed from layout, and the tv_back click handler
                            // makes it visible again.
                            ll_navigation.setVisibility(View.GONE);
                            ll_personnel.setVisibility(View.GONE);


                        }
                    });

                }
            }
        });
        mEtSearchName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action resets paging and sets isSearch, so the server results for the
                // typed text replace the list rather than extending it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    isSearch = true;
                    pageNum = 1;
                    initData();
                    ll_personnel_.setVisibility(View.VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // The query sends the search box text as is, an empty box included, along with the current
        // page and the page size.
        Map<String, String> map = new HashMap<String, String>();
        map.put("sessionId", sessionId);
        map.put("functionID", functionID);
        map.put("search", mEtSearchName.getText().toString());
        map.put("pageNum", pageNum + "");
        map.put("pageSize", pageSize + "");
        Log.e("map-----", String.valueOf(map));
        XUtil.Get(url, map, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                data = s;
                List<String> mSections = new ArrayList<>();
                PersonnelData jsonData = new Gson().fromJson(data, PersonnelData.class);
                int size = jsonData.getData().getData2().size();
                for (int i = 0; i < size; i++) {
                    // The sort letter is the first character of the name's pinyin, upper-cased: a
                    // name whose pinyin starts with "z" gets "Z", and anything outside A to Z gets
                    // "#".
                    String sortString = PinyinUtils.getPingYin(jsonData.getData().getData2().get(i).getTrueName()).substring(0, 1).toUpperCase();
                    // 正则表达式，判断首字母是否是英文字母
                    if (sortString.matches("[A-Z]")) {
                        jsonData.getData().getData2().get(i).setSortLetters(sortString.toUpperCase());
                        if (!mSections.contains(sortString)) {
                            mSections.add(sortString);
                        }
                    } else {
                        jsonData.getData().getData2().get(i).setSortLetters("#");
                        if (!mSections.contains("#")) {
                            mSections.add("#");
                        }
                    }
                }
                // A new search drops the earlier rows; otherwise the page is appended, which is
                // how load-more extends the list.
                if(isSearch) {
                    SourceDateList.clear();
                }
                if (jsonData.getData().getData2().size() != 0) {
                    SourceDateList.addAll(jsonData.getData().getData2());
                    String jsonSourceDate = JSON.toJSON(SourceDateList).toString();
                    Log.e("jsonSourceDate", jsonSourceDate);
                }
                // With nothing loaded, the empty view shows language_1 and the list area is
                // hidden.
                if (SourceDateList.size() == 0) {
                    mFooterView.setVisibility(View.GONE);
                    ll_personnel.setVisibility(View.VISIBLE);
                    ll_personnel_.setVisibility(View.GONE);
                    tv_languagetype.setText(language_1);
                } else {
                    mFooterView.setVisibility(View.VISIBLE);
                }
                Collections.sort(mSections);
                // The source list is kept sorted by sort letter, with "#" last.
                Collections.sort(SourceDateList, new PinyinComparator());
                // Advances only on success, so after page 1 loads, the next load-more asks for
                // page 2, and a failed load retries the same page.
                pageNum++;
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // On failure the empty view shows language_2 instead of the list.
                tv_languagetype.setText(language_2);
                ll_personnel_.setVisibility(View.GONE);
                ll_personnel.setVisibility(View.VISIBLE);

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
                // Runs after success or error, so the replace flag never carries over to a later
                // load-more. The list shown is the loaded staff filtered by the search box.
                isSearch = false;
                if (mFooterView != null) {
                    // filterData is the step that hands the loaded rows to the adapter through
                    // updateListView.
                    filterData(mEtSearchName.getText().toString());
                }
            }
        });
    }

    /**
     * Emits the selection as the "Dimission_Search_selcetdata" device event through the React
     * context that RCTCameraModule holds; params may be null.
     */
    private void sendEvent(@Nullable WritableMap
                                   params) {
        RCTCameraModule.getReactContextSingleton()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("Dimission_Search_selcetdata", params);
    }

    private Handler mHandler;
    /**
     * When true, the next successful load replaces SourceDateList instead of appending; onFinished
     * resets it.
     */
    private boolean isSearch = false;
    private int ll_navigation_width;
    private int ll_navigation_height;
    private int screenWidth;
    private int screenHeight;
    @Override
    public void onRefresh() {

        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Fetches the next page and, regardless of when the reply arrives, stops the indicators
        // 2000 ms later; isSearch is normally false here, so the rows are appended.
        initData();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onLoad();
            }
        }, 2000);

    }

    private void onLoad() {
        // Stops both indicators and stamps the header with the current time.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }

    @SuppressLint("SimpleDateFormat")
    private String getTime() {
        // Month, day and 24-hour time without a year, shown as the last refresh time.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }
}
