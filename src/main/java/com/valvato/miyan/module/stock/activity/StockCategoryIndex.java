/*
 * Category browsing screen. It fetches category, brand and effect lists from the API in one
 * request, builds a grid for each, and shows them as three tabs of a view pager. ButterKnife
 * injects the view fields in initView and releases them in onDestroy. A failed response swaps the
 * content for an error view whose reload button repeats the request. Tapping the header's search
 * box opens SearchActivity.
 */
package com.valvato.miyan.module.stock.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valvato.miyan.R;
import com.valvato.miyan.module.others.base.BaseActivity;
import com.valvato.miyan.module.others.util.DialogUtils;
import com.valvato.miyan.module.others.util.GsonUtils;
import com.valvato.miyan.module.others.util.IntentUtils;
import com.valvato.miyan.module.others.req.ApiService;
import com.valvato.miyan.module.others.req.AsyncRequest;
import com.valvato.miyan.module.others.req.ResponseBean;
import com.valvato.miyan.module.others.widget.PageHeaderView;
import com.valvato.miyan.module.others.widget.tad.ViewPagerAdapter;
import com.valvato.miyan.module.stock.adapter.CategoryOneAdapter;
import com.valvato.miyan.module.stock.adapter.CategoryTwoAdapter;
import com.valvato.miyan.module.stock.adapter.EffectAdapter;
import com.valvato.miyan.module.stock.bean.Effect;
import com.valvato.miyan.module.stock.bean.StockCateIndexInfo;
import com.valvato.miyan.module.stock.bean.StockIndexBrandListItem;
import com.valvato.miyan.module.stock.bean.StockIndexCategoryListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StockCategoryIndex extends BaseActivity implements OnClickListener {

	@Bind(R.id.page_header)
	PageHeaderView pageHeaderView;
	@Bind(R.id.tl_cate)
	TabLayout tl_cate;
	@Bind(R.id.vp_cate)
	ViewPager vp_cate;
	@Bind(R.id.error_no_data)
	LinearLayout error_view;
	@Bind(R.id.content_container)
	LinearLayout content_layout;

	ViewPagerAdapter pagerAdapter;
	/**
	 * Grids in the order the add methods append them, matched index for index with titles to label
	 * the tabs.
	 */
	ArrayList<View> views;
	ArrayList<String> titles;

	StockCateIndexInfo cateInfo;

	@Override
	protected int getLayoutId() {

		return R.layout.stock_cate_index;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initView() {
		// Binding has to happen before the header fields below are touched.
		ButterKnife.bind(this);
		pageHeaderView.backImage.setVisibility(View.VISIBLE);
		pageHeaderView.searchEdit.setVisibility(View.VISIBLE);
		pageHeaderView.searchEdit.setOnClickListener(this);
		// views is created once here, before the first load fills it.
		views = new ArrayList<>();
		loadCategoryData();
	}

	@Override
	protected void onDestroy() {
		ButterKnife.unbind(this);
		super.onDestroy();
	}

	// 加载Category数据
	private void loadCategoryData() {
		new AsyncRequest() {

			@Override
			protected void onStart() {
				DialogUtils.showProgressDialog(StockCategoryIndex.this, getString(R.string.pull_to_refresh), false);
			}

			@Override
			protected Object doInBackground() {
				return ApiService.fetchCategoryList();
			}

			@Override
			protected void onResult(Object result) {
				DialogUtils.dismissCallDialog();
				if (result != null) {
					ResponseBean response = (ResponseBean) result;
					// Content and error views are toggled from the same success flag, so after any
					// non-null result exactly one of them is visible.
					content_layout.setVisibility(response.isSuccess() ? View.VISIBLE : View.GONE);
					error_view.setVisibility(response.isSuccess() ? View.GONE : View.VISIBLE);
					if (response.isSuccess()) {
						JSONObject dataObject;
						try {
							dataObject = new JSONObject(response.getData().toString());
							int code = dataObject.optInt("code");
							JSONObject info = dataObject.getJSONObject("info");
							if (code == 0 && info != null) {
								// Each title is added right after its grid, so tab i labels views
								// entry i: category, brand, effect. A code other than 0 leaves the
								// pager without an adapter.
								cateInfo = GsonUtils.fromJson(info.toString(), StockCateIndexInfo.class);
								titles = new ArrayList<>();
								addCategoryGrid(cateInfo.getCategory());
								titles.add("分类");
								addBrandGrid(cateInfo.getBrand());
								titles.add("品牌");
								addEffectGrid(cateInfo.getEffect());
								titles.add("功效");
								pagerAdapter = new ViewPagerAdapter(views, titles);
								vp_cate.setAdapter(pagerAdapter);
								tl_cate.setupWithViewPager(vp_cate);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						((TextView) error_view.findViewById(R.id.errorView)).setText(response.getMessage());

					}
				}
			}
		};

	}

	/**
	 * Each add method builds a grid that fills its parent and appends it to views, so the call
	 * order sets the tab order. Categories and brands use four columns with 2-pixel row spacing.
	 */
	private void addCategoryGrid(List<StockIndexCategoryListItem> list) {
		GridView catgoryGV = new GridView(this);
		catgoryGV.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		catgoryGV.setNumColumns(4);
		/* 设置行间距 */
		catgoryGV.setVerticalSpacing(2);
		CategoryOneAdapter adapter = new CategoryOneAdapter(this, list);
		catgoryGV.setAdapter(adapter);
		views.add(catgoryGV);
	}

	private void addBrandGrid(List<StockIndexBrandListItem> list) {
		GridView brandGV = new GridView(this);
		brandGV.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		brandGV.setNumColumns(4);
		/* 设置行间距 */
		brandGV.setVerticalSpacing(2);
		CategoryTwoAdapter adapter = new CategoryTwoAdapter(this, list);
		brandGV.setAdapter(adapter);
		views.add(brandGV);
	}

	private void addEffectGrid(List<Effect> list) {

		// Effects use three columns, with 2-pixel spacing between both rows and columns.
		GridView effectGV = new GridView(this);
		effectGV.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		effectGV.setNumColumns(3);
		/* 设置行与列间距 */
		effectGV.setVerticalSpacing(2);
		effectGV.setHorizontalSpacing(2);
		EffectAdapter adapter = new EffectAdapter(this, list);
		effectGV.setAdapter(adapter);
		views.add(effectGV);

	}

	@Override
	protected void initListener() {
		// Reload repeats the whole category request, including its progress dialog and the
		// visibility toggle.
		error_view.findViewById(R.id.reload).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadCategoryData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The header's search box is the only view registered with this listener; it opens
			// SearchActivity.
			case R.id.edit_search:
				IntentUtils.startActivity(this, SearchActivity.class, false);
				break;
			default:
				break;
		}
	}

}
