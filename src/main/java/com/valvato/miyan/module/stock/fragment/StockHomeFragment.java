/*
 * Home screen of the stock module, built on Mosby's loading-content-error fragment. loadData asks
 * the presenter made by newPresenter for index data, and setData, showContent, showError and
 * setLoading are the view side of that exchange. onViewCreated binds views, adds a header with
 * four shortcut tiles and a banner pager, and starts the first load once. setData fills the
 * activity list and banner, toggles the unread-message badge and can show a popup ad. Clicks open
 * other screens, and cart taps from the list adapter go to addToCart.
 */
package com.valvato.miyan.module.stock.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.MApplication;
import com.valvato.miyan.R;
import com.valvato.miyan.library.pullToRefresh.PullToRefreshView;
import com.valvato.miyan.module.myself.activity.MineSMSFirst;
import com.valvato.miyan.module.others.cart.PairCallback;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.ErrorViewUtils;
import com.valvato.miyan.module.others.util.ImageUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.util.ToastUtils;
import com.valvato.miyan.module.others.widget.CircleIndicator;
import com.valvato.miyan.module.others.widget.MyScrollView;
import com.valvato.miyan.module.others.widget.edit.EditTextWithDel;
import com.valvato.miyan.module.stock.activity.ProductRankingActivity;
import com.valvato.miyan.module.stock.activity.SearchActivity;
import com.valvato.miyan.module.stock.activity.StockCategoryIndex;
import com.valvato.miyan.module.stock.activity.StockNewProductArrival;
import com.valvato.miyan.module.stock.adapter.CategoryPagerAdapter;
import com.valvato.miyan.module.stock.adapter.LVStockActiveAdapter;
import com.valvato.miyan.module.stock.bean.StockIndexInfo;
import com.valvato.miyan.module.stock.presenter.StockHomePresenter;
import com.valvato.miyan.module.stock.ui.StockHomeView;
import com.valvato.miyan.module.stock.view.StockView;
import com.valvato.miyan.module.system.update.UpdateChecker;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hannesdorfmann.mosby.mvp.lce.MvpLceFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现货首页
 *
 */
public class StockHomeFragment extends MvpLceFragment<View, StockIndexInfo, StockHomeView, StockView>
		implements View.OnClickListener,PullToRefreshView.OnRefreshListener,PairCallback, MyScrollView.OnScrollChangedListener,StockHomeView {

	@Bind(R.id.category)
	RelativeLayout category;
	@Bind(R.id.rl_sms)
	RelativeLayout rl_sms;

	@Bind(R.id.txt_mine_sms_num)
	TextView txt_mine_sms_num;

	@Bind(R.id.txt_tip_point)
	TextView txt_tip_point;

	@Bind(R.id.listView)
	PullToRefreshListView mListView;
	@Bind(R.id.imageView_top)
	ImageView image_top;
	@Bind(R.id.search)
	EditTextWithDel search;

	/**
	 * Holds the index data from setData and reports cart taps through this fragment's onResult.
	 */
	private LVStockActiveAdapter activeAdapter;
	/**
	 * The screen width in pixels from Display.getWidth, passed to the adapter as its image width.
	 */
	private int screenWidth;
	/**
	 * Rebuilt on every tile click, so a Bundle never carries values from an earlier click.
	 */
	private Bundle extras;
	/**
	 * Lives in the inflated list header, not in the bound layout, so it is looked up by hand.
	 */
	private ViewPager bannerPager;
	private CircleIndicator indicator;
	private CategoryPagerAdapter bannerAdapter;
	/**
	 * dataLoaded and viewCreated together keep the first load to a single run. onViewCreated sets
	 * both, so setUserVisibleHint cannot start a second initial load afterwards.
	 */
	private boolean dataLoaded = false;
	private boolean viewCreated = false;

	@Override
	public StockView createPresenter() {
		// Mosby calls createPresenter to obtain the presenter, and this delegates to newPresenter.
		return newPresenter();
	}

	@Override
	protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
		// The exception's own message is used as the error text, with no extra wording for
		// pull-to-refresh.
		return e.getMessage();
	}

	public static StockHomeFragment newInstance() {
		return new StockHomeFragment();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The views must be bound before the listeners below are attached. They are unbound again
		// in onDestroyView(), after which the bound fields are null.
		ButterKnife.bind(this, view);
		category.setOnClickListener(this);
		rl_sms.setOnClickListener(this);
		image_top.setOnClickListener(this);
		// Read once per view creation, before the adapter below is given its image width.
		screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// Not focusable, so a tap reaches onClick and opens SearchActivity instead of raising the
		// keyboard here.
		search.setFocusable(false);
		search.setOnClickListener(this);


		//添加list view header
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_stock_category, null);
		headView.findViewById(R.id.product_new).setOnClickListener(this);
		headView.findViewById(R.id.product_rank).setOnClickListener(this);
		headView.findViewById(R.id.product_overseas).setOnClickListener(this);
		headView.findViewById(R.id.product_bonded).setOnClickListener(this);
		bannerPager = (ViewPager) headView.findViewById(R.id.view_pager);
		bannerAdapter = new CategoryPagerAdapter(getActivity());
		bannerPager.setAdapter(bannerAdapter);
		indicator = (CircleIndicator) headView.findViewById(R.id.circleIndicator);
		// Attached here to the empty pager, and attached again in setData after the banner
		// contents change.
		indicator.setViewPager(bannerPager);
		// Added before the adapter is set below. On older Android releases ListView rejects a
		// header added after an adapter has been set.
		mListView.getRefreshableView().addHeaderView(headView);

		// Only pulling from the top is enabled, so every refresh goes through loadData(true) and onPullUpToRefresh is
		// left empty.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		activeAdapter = new LVStockActiveAdapter(getActivity());
		activeAdapter.setImageWidth(screenWidth);
		activeAdapter.setCartListener(this);
		mListView.setAdapter(activeAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The true argument marks this as a pull-to-refresh load for the presenter and
				// setLoading.
				StockHomeFragment.this.loadData(true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		// viewCreated is set before the load and dataLoaded after it. Once this method has run,
		// the visibility check in setUserVisibleHint stays false.
		viewCreated = true;
		loadData(false);
		dataLoaded = true;
		// An update check starts every time the view is created.
		new UpdateChecker(getActivity()).checkUpdate();

		// The red tip dot shows until category_point holds a value, which a tap on category
		// stores.
		if (TextUtils.isEmpty(MApplication.sharedUtil.getString("category_point", ""))){
			txt_tip_point.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after super.onDestroyView(). From here on every @Bind field is null, so nothing later may touch
		// them.
		ButterKnife.unbind(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_stock, container, false);
	}

	public StockView newPresenter() {
		return new StockHomePresenter();
	}

	@Override
	public void loadData(boolean pullToRefresh) {
		// presenter is Mosby's field, filled from createPresenter.
		presenter.loadIndex(pullToRefresh);
	}

	@Override
	public void showContent() {
		super.showContent();
		// Closes the pull-to-refresh header once content is on screen.
		mListView.onRefreshComplete();
	}

	@Override
	public void setData(StockIndexInfo info) {
		// A null info leaves every view as it was.
		if (info != null) {
			activeAdapter.setData(info);
			bannerAdapter.setData(info.getTop());
			indicator.setViewPager(bannerPager);


			// The badge shows only for a positive count. For example, "3" shows it, while "0" or
			// an empty string hides it.
			if (!TextUtils.isEmpty(info.getMessage_num()) && Integer.parseInt
					(info.getMessage_num()) > 0) {
				txt_mine_sms_num.setVisibility(View.VISIBLE);
			} else {
				txt_mine_sms_num.setVisibility(View.GONE);
			}

			// The popup needs a window with a non-empty image url. It shows only when the window's
			// image name differs from the stored one, and that name is stored first. For example,
			// with "a" stored and "b" arriving, "b" is saved and the popup shows, and a second "b"
			// shows nothing.
			if (info.getWindow() != null && !TextUtils.isEmpty(info.getWindow().getImg_url())) {
				String image_name = info.getWindow().getImage_name();
				String save_name = MApplication.sharedUtil.getString("ad_pop_image_name", "");
				if (!save_name.equals(image_name)) {
				MApplication.sharedUtil.putString("ad_pop_image_name", image_name);
				DialogUtils.showAdDialog(getActivity(), info.getWindow(),this);
				}
			}
		}
	}


	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The first load runs only when the page becomes visible, the view exists and no load has
		// run yet.
		if (isVisibleToUser && !dataLoaded && viewCreated) {
			loadData(false);
			dataLoaded = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// indicator is null until onViewCreated has run, so a resume before that skips the
		// relayout.
		if (indicator != null) {
			indicator.requestLayout();
		}
	}

	@Override
	public void showError(boolean empty, String status, String message) {
		// The refresh header is closed for both kinds of error. An empty failure gets Mosby's
		// light error, and any other failure fills and animates in the full error view.
		mListView.onRefreshComplete();
		if (empty) {
			showLightError(message);
		} else {
			ErrorViewUtils.showErrorState(errorView, status, message);
			animateErrorViewIn();
		}
	}

	@Override
	public void setLoading(boolean pullToRefresh) {
		// loadingView is visible only for a pull-to-refresh load and hidden for every other load.
		if (pullToRefresh) {
			loadingView.setVisibility(View.VISIBLE);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public String getVersionName() {
		return ImageUtils.getVersionName(getActivity());
	}

	@Override
	public void onRefresh() {
		// The PullToRefreshView callback, handled the same way as a pull-down on the list.
		loadData(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search:
				IntentUtils.startActivity(getActivity(), SearchActivity.class, false);
				break;
			case R.id.category:
				// Storing "1" makes the check in onViewCreated stop showing the tip dot, and the
				// dot is hidden at once here.
				MApplication.sharedUtil.putString("category_point","1");
				txt_tip_point.setVisibility(View.GONE);
				IntentUtils.startActivity(getActivity(), StockCategoryIndex.class, false);
				break;
			case R.id.rl_sms:
				IntentUtils.startActivity(getActivity(), MineSMSFirst.class, false);
				break;
			case R.id.product_new:
				// Each of the four header tiles passes a title and a numeric id in its extras. The
				// rank tile opens ProductRankingActivity, and the other three open
				// StockNewProductArrival.
				extras = new Bundle();
				extras.putString("stock_top_type", "新品速递");
				extras.putInt("stock_top_app_id", 2);
				IntentUtils.startActivityWithBundle(getActivity(), StockNewProductArrival.class, extras, false);
				break;
			case R.id.product_rank:
				extras = new Bundle();
				extras.putString("stock_top_type", "排行榜");
				extras.putInt("stock_top_app_id", 1);
				IntentUtils.startActivityWithBundle(getActivity(), ProductRankingActivity.class, extras, false);
				break;
			case R.id.product_overseas:
				extras = new Bundle();
				extras.putString("stock_top_type", "海外直邮");
				extras.putInt("stock_top_app_id", 7);
				IntentUtils.startActivityWithBundle(getActivity(), StockNewProductArrival.class, extras, false);
				break;
			case R.id.product_bonded:
				extras = new Bundle();
				extras.putString("stock_top_type", "保税专区");
				extras.putInt("stock_top_app_id", 6);
				IntentUtils.startActivityWithBundle(getActivity(), StockNewProductArrival.class, extras, false);
				break;
		}
	}

	@Override
	public void onResult(String productId, String num) {
		// Called by the list adapter with a product id and quantity.
		addToCart(productId, num);
	}


	@Override
	public void onVerticalScrolled(int scrollY) {
	}

	/**
	 * Shows the progress dialog for every request and dismisses it for every result. It toasts the
	 * msg field of the response JSON, or the ResponseBean's message when the request failed.
	 */
	private void addToCart(final String productId, final String num) {

		new AsyncRequest() {

			@Override
			protected void onStart() {
				DialogUtils.showProgressDialog(StockHomeFragment.this.getActivity(), StockHomeFragment.this.getString(R.string.pull_to_refresh), false);
			}

			@Override
			protected Object doInBackground() {
				return ApiService.addToCart(productId, num);
			}

			@Override
			protected void onResult(Object result) {
				DialogUtils.dismissCallDialog();
				if (result != null) {
					ResponseBean responseBean = (ResponseBean) result;
					if (responseBean.isSuccess()) {
						JSONObject jsonObject;
						int code = 0;
						String msg = "";
						try {
							jsonObject = new JSONObject(responseBean.getData().toString());
							code = jsonObject.optInt("code");
							msg = jsonObject.optString("msg");
							ToastUtils.showCenteredToast(StockHomeFragment.this.getActivity(), msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showCenteredToast(StockHomeFragment.this.getActivity(), responseBean.getMessage());
					}
				}
			}
		};
	}

}
