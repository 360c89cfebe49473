/*
 * Product search screen: the user types a keyword or taps a saved one. The keyword is saved to
 * search history and sent to the product search API one page at a time, and results fill a
 * pull-up-to-load-more list whose items open their link in a web view. Showing or hiding the
 * keyboard switches between the history panel and the results. History is read, and optionally
 * cleared, on an AsyncTask that hands the keywords to the UI thread through a field. Add-to-cart
 * taps from result rows come back through onResult and are posted to the cart API.
 */
package com.valvato.miyan.module.stock.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.base.WebViewActivity;
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.HistorySearchDao;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.SnackbarHelper;
import com.valvato.miyan.module.others.util.TextSanitizer;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.widget.FlowLayout;
import com.valvato.miyan.module.others.widget.KeyboardLayout;
import com.valvato.miyan.module.others.widget.TagFlowLayout;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;
import com.valvato.miyan.module.stock.adapter.KeywordTagAdapter;
import com.valvato.miyan.module.stock.adapter.LVSearchResultAdapter;
import com.valvato.miyan.module.stock.bean.StockIndexProItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener, PairCallback {

    private ImageView backImage;
    private LinearLayout errorView;
    private InputMethodManager inputMethodManager;
    private EditTextWithDel searchInput;
    private TextView noDataView;
    private PullToRefreshListView resultListView;
    private LVSearchResultAdapter resultAdapter;
    private TextView searchButton;
    private TagFlowLayout tagFlowLayout;
    private TextView clearHistoryButton;
    private KeywordTagAdapter historyAdapter;
    private KeyboardLayout keyboardLayout;
    private ScrollView contentScrollView;
    private TextView noHistoryView;
    private TextView productCountView;
    /**
     * Set when the clear-history button is pressed. The next keyboard-hidden event reads it to
     * force the history panel and then resets it.
     */
    private boolean clearingHistory;

    /**
     * Backing data for the history tag cloud. SearchHistoryTask replaces its contents and then
     * notifies historyAdapter.
     */
    private List<String> historyList = new ArrayList<String>();
    /**
     * Results gathered across pages. It is emptied at the start of each new search and grows with
     * each non-empty page.
     */
    private List<StockIndexProItem> resultList = new ArrayList<StockIndexProItem>();
    /**
     * Keyword of the current search. Pull-up loading uses it, so later pages are for the same term
     * even if the input text has changed since.
     */
    private String keyword;
    private int pageSize = 10;
    /**
     * 1-based number of the next page to request. search() resets it to 1, and it advances only
     * when a page returns items, so after an empty or failed page the next pull asks for the same
     * page again.
     */
    private int pageIndex = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        keyboardLayout = (KeyboardLayout) findViewById(R.id.keyboard_layout);
        // When the keyboard is shown, the history panel comes forward. When it is hidden, either
        // the results or the history panel is restored, depending on resultList and the clear
        // flag.
        keyboardLayout.setOnKeyboardChangeListener(new KeyboardLayout.OnKeyboardChangeListener() {
            @Override
            public void onKeyboardShown() {
                updateViewVisibility(true);
            }

            @Override
            public void onKeyboardHidden() {
                updateViewVisibility(false);
            }
        });
        backImage = (ImageView) findViewById(R.id.iv_img_back);
        backImage.setOnClickListener(this);


        errorView = (LinearLayout) findViewById(R.id.error_view);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        searchInput = (EditTextWithDel) findViewById(R.id.search);
        searchInput.setFocusable(true);
        searchInput.requestFocus();
        //设置输入框的监听事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                // The IME search action is consumed only when the field has text and a search
                // starts; otherwise false is returned and the action is not consumed.
                boolean isActionDone = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (searchInput.getText().length() > 0) {
                        isActionDone = true;
                        search();
                    }
                }
                return isActionDone;
            }
        });
        noDataView = (TextView) findViewById(R.id.no_data);
        resultListView = (PullToRefreshListView) findViewById(R.id.search_listview);
        resultListView.setVisibility(View.GONE);
        // Only pulling up from the bottom triggers a refresh, which loads the next page; pull-down
        // does nothing.
        resultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        resultAdapter = new LVSearchResultAdapter(this, resultList);
        resultAdapter.setListener(this);
        resultListView.getRefreshableView().setAdapter(resultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's item is read through the AdapterView, and a null item is ignored. The
                // web view receives an empty title and the item's link URL.
                StockIndexProItem item = (StockIndexProItem) parent.getItemAtPosition(position);
                if (item != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "");
                    bundle.putString("url", item.getLink_url());
                    IntentUtils.startActivityWithBundle(SearchActivity.this, WebViewActivity.class, bundle, false);
                }
            }
        });

        //设置下拉刷新、上拉加载更多
        resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Appends the next page for the stored keyword, using the current pageIndex.
                loadSearchResult(true, keyword);
            }
        });


        searchButton = (TextView) findViewById(R.id.tv_search);
        searchButton.setOnClickListener(this);

        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);
        historyAdapter = new KeywordTagAdapter(this, historyList);
        tagFlowLayout.setAdapter(historyAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Guards against an empty history list; the tag position indexes historyList. The
                // input text is set first because search() reads the keyword from the field.
                if (historyList.size() > 0) {
                    String keyword = historyList.get(position);
                    searchInput.setText(keyword);
                    search();
                }
                return true;
            }
        });
        clearHistoryButton = (TextView) findViewById(R.id.clear_search_history);
        clearHistoryButton.setOnClickListener(this);

        noHistoryView = (TextView) findViewById(R.id.no_history_search);
        contentScrollView = (ScrollView) findViewById(R.id.content);
        productCountView = (TextView) findViewById(R.id.product_count);

        // Fills the history panel at start without clearing the stored keywords.
        new SearchHistoryTask(false).execute(new String[0]);
    }

    /**
     * keyboardShown is true while the keyboard is shown. When it is hidden, results appear only if
     * resultList is non-empty. A pending history clear overrides this and shows the history panel.
     */
    private void updateViewVisibility(boolean keyboardShown) {
        if (keyboardShown) {
            productCountView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.VISIBLE);
        } else {
            if (resultList.size() > 0) {
                noDataView.setVisibility(View.GONE);
                productCountView.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.VISIBLE);
                contentScrollView.setVisibility(View.GONE);
            } else {
                resultListView.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                productCountView.setVisibility(View.GONE);
            }

            // The flag is consumed here and reset, so only the first keyboard hide after pressing
            // clear is forced to the history panel.
            if (clearingHistory) {
                resultListView.setVisibility(View.GONE);
                contentScrollView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);
                productCountView.setVisibility(View.GONE);
                clearingHistory = false;
            }
        }
    }

    /**
     * 开始搜索
     */
    private void search() {
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        // Old results are dropped before the new keyword is read, so pages from the previous
        // search are never mixed with the new ones.
        resultList.clear();
        resultAdapter.notifyDataSetChanged();
        keyword = searchInput.getText().toString();
        // Saves the keyword to history, then reloads history in the background so the new entry
        // shows among the tags.
        HistorySearchDao.getInstance().addKeyword(this, keyword);

        new SearchHistoryTask(false).execute(new String[0]);
        // This must come before loadSearchResult, whose background step reads pageIndex to build
        // the request.
        pageIndex = 1;
        loadSearchResult(false, keyword);
    }

    @Override
    protected void initListener() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_img_back:
                finish();
                overridePendingTransition(R.anim.exit_enter, R.anim.exit_exit);
                break;
            case R.id.tv_search:
                if (searchInput.getText().length() > 0) {
                    search();
                }
                break;
            case R.id.clear_search_history:
                // The flag is set before the confirmation dialog opens. This activity is passed to
                // showClearHistoryDialog, and the txt_exit case below handles that id by
                // dismissing the dialog and clearing the stored keywords in the background.
                clearingHistory = true;
                DialogUtils.showClearHistoryDialog(this, this, true);
                break;
            case R.id.txt_exit:
                DialogUtils.dismissCallDialog();
                //异步清除搜索历史记录
                new SearchHistoryTask(true).execute(new String[0]);
                break;
        }
    }

    @Override
    public void onResult(String pid, String num) {
        addToCart(pid, num);
    }

    /**
     * 加入购物车
     */
    private void addToCart(final String pid, final String num) {
        // Shows a blocking progress dialog, posts pid and num to the cart API, then dismisses the
        // dialog. On success the toast shows the msg field of the response data; otherwise it
        // shows the response message. A null result only dismisses the dialog, and a data string
        // that fails to parse is logged.
        new AsyncRequest() {
            @Override
            protected void onStart() {
                DialogUtils.showProgressDialog(SearchActivity.this, getString(R.string.pull_to_refresh), false);
            }

            @Override
            protected Object doInBackground() {

                return ApiService.addToCart(pid, num);
            }

            @Override
            protected void onResult(Object result) {
                DialogUtils.dismissCallDialog();
                if (result != null) {
                    ResponseBean response = (ResponseBean) result;
                    if (response.isSuccess()) {
                        JSONObject dataObject;
                        try {
                            dataObject = new JSONObject(response.getData().toString());
                            int code = dataObject.optInt("code");
                            final String msg = dataObject.optString("msg");
                            ToastUtils.showCenteredToast(SearchActivity.this, msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtils.showCenteredToast(SearchActivity.this, response.getMessage());
                    }
                }

            }
        };
    }

    /**
     * 加载搜索结果 search Result List
     */
    private void loadSearchResult(final boolean more, final String keyWord) {

        // more is true for pull-up paging: the progress dialog is skipped and the list's refresh
        // animation is ended instead. A first-page load (more false) uses the dialog and, on API
        // failure, shows the full-screen error view rather than a toast.
        new AsyncRequest() {
            @Override
            protected void onStart() {
                if (!more) {
                    DialogUtils.showProgressDialog(SearchActivity.this, getString(R.string.pull_to_refresh), false);
                }
            }

            @Override
            protected Object doInBackground() {
                // Spaces are removed after sanitizing, so a keyword typed with spaces is sent as
                // one run of characters. Page and size go as strings; for example, the second page
                // is sent as "2" and "10".
                return ApiService.searchProducts(TextSanitizer.removeIllegalChars(keyWord).replace(" ", ""), String.valueOf(pageIndex), String.valueOf(pageSize));
            }

            @Override
            protected void onResult(Object result) {
                if (more) {
                    // onRefreshComplete is posted to the list's message queue rather than called
                    // inline.
                    resultListView.post(new Runnable() {
                        @Override
                        public void run() {
                            resultListView.onRefreshComplete();
                        }
                    });
                } else {
                    DialogUtils.dismissCallDialog();
                }
                if (result != null) {
                    ResponseBean response = (ResponseBean) result;
                    if (response.isSuccess()) {
                        errorView.setVisibility(View.GONE);
                        JSONObject dataObject;
                        try {
                            dataObject = new JSONObject(response.getData().toString());
                            // optInt gives 0 when code is absent, so a missing code counts as
                            // success for the parsing below.
                            int code = dataObject.optInt("code");
                            JSONObject info = dataObject.getJSONObject("info");
                            JSONArray contentList = info.optJSONArray("content");
                            // total is compared as text. "0" shows the no-results message; any
                            // other value shows the count banner. A missing or null info (as with
                            // a non-zero code) or a missing total throws a JSONException, which is
                            // caught below.
                            String total = info.getString("total");
                            if (total.equals("0")) {
                                contentScrollView.setVisibility(View.GONE);
                                resultListView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                                String keyword = searchInput.getText().toString();
                                keyword = shortenText(keyword);
                                noDataView.setText(String.format(getString(R.string.search_result_tip), keyword));
                                productCountView.setVisibility(View.GONE);
                            } else {
                                contentScrollView.setVisibility(View.GONE);
                                resultListView.setVisibility(View.VISIBLE);
                                noDataView.setVisibility(View.GONE);
                                productCountView.setVisibility(View.VISIBLE);
                                productCountView.setText(String.format(getString(R.string.product_count), total));
                            }
                            // The count banner was already set from total, so it shows the
                            // server's total rather than the size of resultList.
                            if (code == 0 && contentList != null) {
                                Gson gson = new Gson();
                                List<StockIndexProItem> proList = gson.fromJson(contentList.toString(), new TypeToken<List<StockIndexProItem>>() {
                                }.getType());
                                // A non-empty page is appended and advances pageIndex; after page
                                // 1 returns 10 items, the next pull asks for page 2. An empty page
                                // shows a no-more-data message on pull-up, and on a first load it
                                // empties resultList.
                                if (proList.size() > 0) {
                                    pageIndex++;
                                    resultList.addAll(proList);
                                    resultAdapter.notifyDataSetChanged();
                                } else {
                                    if (more) {
                                        SnackbarHelper.showMessageRes(SearchActivity.this, R.string.no_more_data);
                                    } else {
                                        resultList.clear();
                                        resultAdapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        if (more) {
                            ToastUtils.showCenteredToast(SearchActivity.this, response.getMessage());
                        } else {
                            errorView.setVisibility(View.VISIBLE);
                            ((TextView) errorView.findViewById(R.id.errorView)).setText(response.getMessage());
                        }
                    }
                }

            }
        };
    }

    /**
     * 缩短文字
     */
    private String shortenText(String keyword) {
        // Keywords of five or more characters are cut to their first five plus "...". So
        // "moisturizer" becomes "moist...", and "cream", at exactly five, becomes "cream...".
        // "gel" is returned unchanged.
        if (keyword.length() >= 5) {
            keyword = keyword.substring(0, 5) + "...";
        }
        return keyword;
    }

    /**
     * 搜索历史异步加载
     */
    class SearchHistoryTask extends AsyncTask {
        /**
         * Written by loadHistory on the background thread and read by applyHistory on the UI
         * thread once the task completes; it is null until then.
         */
        private List<String> keywords;
        /**
         * True to clear the stored keywords before reading them; the clear-history confirmation
         * uses this.
         */
        private boolean clearFirst = false;

        public SearchHistoryTask(boolean clearFirst) {
            this.clearFirst = clearFirst;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The String[0] passed to execute arrives as params, so the cast holds.
            return loadHistory((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyHistory((String) result);
        }

        protected String loadHistory(String... s) {
            if (clearFirst) {
                HistorySearchDao.getInstance().clearKeywords(SearchActivity.this);
            }
            keywords = HistorySearchDao.getInstance().getKeywords(SearchActivity.this);

            // The keywords travel through the field, not through the task result, so null is
            // returned.
            return null;
        }

        protected void applyHistory(String s) {
            super.onPostExecute(s);

            // A null keywords leaves the previous history list in place. The empty-history label
            // and the clear button then follow whatever historyList holds.
            if (keywords != null) {
                historyList.clear();
                historyList.addAll(keywords);
                historyAdapter.notifyDataChanged();
            }
            if (historyList.size() > 0) {
                noHistoryView.setVisibility(View.GONE);
                clearHistoryButton.setVisibility(View.VISIBLE);
            } else {
                noHistoryView.setVisibility(View.VISIBLE);
                clearHistoryButton.setVisibility(View.GONE);
            }

        }

    }
}
