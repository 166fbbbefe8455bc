/*
 * Builds a two-pane screen: a vertical scrolling column of seventeen industry labels, and a
 * ViewPager with one child fragment per label. Tapping a label moves the pager to that label's
 * index. The pager's onPageSelected then highlights the label and scrolls the column so the label
 * sits in its middle. toolsList is the shared source for the label texts, their icons, and the
 * pager's page count and arguments, so showToolsView must fill it before initPager attaches the
 * adapter. The scroll view's height and middle are measured lazily and cached once they are
 * nonzero.
 */
package com.caldanor.ZTB.main;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.fragment.Fragment_pro_type;

/**
 * 分类页面：左侧为行业列表，右侧为对应行业的页卡
 */
public class ClassificationFragment extends BaseFragment {

	private ViewPager sec_pager;// 页卡内容
	private ScrollView scrollView;
	private TextView fl_tv_tit;

	/**
	 * Row views stored at the same indices as toolsList; their geometry drives the
	 * scroll-centering.
	 */
	private View[] views;
	private View layoutView;
	private ShopAdapter secAdapter;// 页卡视图适配器
	private FragmentTabHost mTabHost;
	/**
	 * Label TextViews at the same indices as toolsList; they are restyled whenever the selection
	 * changes.
	 */
	private TextView[] toolsTextViews;
	private LayoutInflater inflater1;
	private String[] toolsList;

	/**
	 * Pixel sizes cached on first use; a value of 0 means the size has not been measured yet.
	 */
	private int scrollViewHeight = 0, scrollViewMiddle = 0;
	/**
	 * Index of the highlighted label; only onPageSelected changes it after creation.
	 */
	private int currentItem = 0;

	/**
	 * Stores the index in both the arguments bundle and the field set by setIndex.
	 */
	public static BaseFragment newInstance(int index) {
		BaseFragment baseFragment = new ClassificationFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		baseFragment.setArguments(bundle);
		baseFragment.setIndex(index);
		return baseFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("create", "=============fragment3==========");
		layoutView = inflater.inflate(R.layout.classification_main, null);
		scrollView = (ScrollView) layoutView.findViewById(R.id.tools_scrlllview);
		
		secAdapter = new ShopAdapter(getChildFragmentManager());
		inflater1 = LayoutInflater.from(getActivity());
		fl_tv_tit = (TextView) layoutView.findViewById(R.id.fl_tv_tit);
		// The title view is hidden on platform versions older than KitKat.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			fl_tv_tit.setVisibility(View.GONE);
		}
		// Must run before initPager, because the adapter's getCount and getItem read toolsList.
		showToolsView();

		
		initPager();
		
		changeTextColor(currentItem);
		// At creation the rows may not be laid out yet, so their tops and the scroll view's height
		// can read 0. A 0 middle is not cached and is measured again on the next call.
		changeTextLocation(currentItem);
		return layoutView;
	}

	private void showToolsView() {
		toolsList = new String[] { "农林牧渔", "采矿", "制造", "能源生产供应", "建筑",
				"交通运输", "住宿餐饮服务", "IT服务", "金融", "房地产", "商务服务", "科学技术服务",
				"公共管理", "居民服务", "教育", "卫生保健", "文体娱" };
		LinearLayout toolsLayout = (LinearLayout) layoutView
				.findViewById(R.id.tools);
		toolsTextViews = new TextView[toolsList.length];
		views = new View[toolsList.length];
		for (int i = 0; i < toolsList.length; i++) {
			View toolView = inflater1.inflate(R.layout.item_b_top_nav_layout,
					null);
			// The id doubles as the page index; toolsItemListener reads it back to choose the
			// pager page.
			toolView.setId(i);
			toolView.setOnClickListener(toolsItemListener);
			TextView textView = (TextView) toolView.findViewById(R.id.text);
			textView.setText(toolsList[i]);
			Drawable drawable = getImg(i, false);

			textView.setCompoundDrawables(drawable, null, null, null);

			toolsLayout.addView(toolView);
			toolsTextViews[i] = textView;
			views[i] = toolView;
		}
		// Highlights the first label. onCreateView then re-highlights currentItem.
		changeTextColor(0);
	}

	private void initPager() {
		// 初始化ViewPager
		sec_pager = (ViewPager) layoutView.findViewById(R.id.goods_pager);
		sec_pager.setAdapter(secAdapter);
		sec_pager.setOnPageChangeListener(onPageChangeListener);//具体点击左侧，对应右侧的变化
	}

	/**
	 * 根据ViewPager的当前项来改变TextView颜色
	 * 
	 * @Title: changeTextColor
	 * @param id
	 */
	private void changeTextColor(int id) {
		// Resets every label except the selected one to a transparent background, black text and
		// the plain icon. The selected label is styled after the loop. id must lie in 0..length-1,
		// or the array access at the end throws.
		for (int i = 0; i < toolsTextViews.length; i++) {
			if (i == id) {
			} else {
				toolsTextViews[i].setBackgroundResource(android.R.color.transparent);
				toolsTextViews[i].setTextColor(Color.BLACK);
				Drawable drawable = getImg(i, false);
				toolsTextViews[i].setCompoundDrawables(drawable, null,null,	null);
			}
		}
		toolsTextViews[id].setBackgroundResource(android.R.color.white);
		// The colour is an ARGB int whose top byte, ff, makes it fully opaque.
		toolsTextViews[id].setTextColor(0xffffbd59);
		Drawable drawable = getImg(id, true);
		toolsTextViews[id].setCompoundDrawables(drawable, null, null, null);
	}

	/**
	 * 根据ViewPager当前项的变化, 移动ScrollView使选中的项置中
	 * 
	 * @Title: changeTextLocation
	 * @param clickPosition
	 */
	private void changeTextLocation(int clickPosition) {

		// Puts the row's centre at the middle of the viewport. Example: top 300, row height 60,
		// middle 200 gives y = 300 - 200 + 30 = 130, so the row centre at 330 shows at 130 + 200.
		// ScrollView clamps a negative or too-large y to its scroll range.
		int y = views[clickPosition].getTop() - getScrollViewMiddle()
				+ getViewheight(views[clickPosition]) / 2;

		scrollView.smoothScrollTo(0, y);
	}

	private int getViewheight(View view) {
		return view.getBottom() - view.getTop();
	}

	/**
	 * Once it is nonzero, the value stays cached for this instance and is not measured again.
	 */
	private int getScrollViewMiddle() {
		if (scrollViewMiddle == 0) {
			scrollViewMiddle = getScrollViewheight() / 2;
		}
		return scrollViewMiddle;
	}

	private int getScrollViewheight() {
		// It stays uncached while the height is 0.
		if (scrollViewHeight == 0) {
			scrollViewHeight = scrollView.getBottom() - scrollView.getTop();
		}
		return scrollViewHeight;
	}

	/**
	 * Maps a label's text to its pair of icons; flag true picks the orange highlighted variant.
	 * Text not in the chain falls back to the zz pair. id indexes toolsList, so it must be in
	 * range.
	 */
	private Drawable getImg(int id, boolean flag) {
		Drawable drawable;
		if ("农林牧渔".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_nlmy_orange : R.drawable.class_img_nlmy);
		} else if ("采矿".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_ck_orange : R.drawable.class_img_ck);
		} else if ("制造".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_zz_orange : R.drawable.class_img_zz);
		} else if ("能源生产供应".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_nysc_orange : R.drawable.class_img_nysc);
		} else if ("建筑".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_jz_orange : R.drawable.class_img_jz);
		} else if ("交通运输".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_jtys_orange : R.drawable.class_img_jtys);
		} else if ("住宿餐饮服务".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_zscy_orange : R.drawable.class_img_zscy);
		} else if ("IT服务".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_it_orange : R.drawable.class_img_it);
		} else if ("金融".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_jr_orange : R.drawable.class_img_jr);
		} else if ("房地产".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_fdc_orange : R.drawable.class_img_fdc);
		} else if ("商务服务".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_swfw_orange : R.drawable.class_img_swfw);
		} else if ("科学技术服务".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_kxyj_orange : R.drawable.class_img_kxyj);
		} else if ("公共管理".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_gggl_orange : R.drawable.class_img_gggl);
		} else if ("居民服务".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_jmfw_orange : R.drawable.class_img_jmfw);
		} else if ("教育".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_jy_orange : R.drawable.class_img_jy);
		} else if ("卫生保健".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_wsbj_orange : R.drawable.class_img_wsbj);
		} else if ("文体娱".equals(toolsList[id])) {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_wtyl_orange : R.drawable.class_img_wtyl);
		} else {
			drawable = getResources().getDrawable(flag ? R.drawable.class_img_zz_orange : R.drawable.class_img_zz);
		}
		// setCompoundDrawables draws the drawable with its current bounds, so without this call
		// the icon would have zero size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),	drawable.getMinimumHeight());
		return drawable;
	}

	/**
	 * Gives one page per label. getItem builds a Fragment_pro_type that carries the label's
	 * position and text. FragmentPagerAdapter calls getItem only when the child fragment manager
	 * has no fragment yet for that position.
	 */
	private class ShopAdapter extends FragmentPagerAdapter {

		public ShopAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);

		}

		@Override
		public Fragment getItem(int arg0) {
			Fragment fragment = new Fragment_pro_type();
			Bundle bundle = new Bundle();
			// arg0 runs from 0 to getCount() - 1, so it always indexes a valid label.
			String typeName= toolsList[arg0];
			bundle.putInt("position", arg0);
			bundle.putString("typename", typeName);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			return toolsList.length;
		}
	}

	private View.OnClickListener toolsItemListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Moving the page triggers onPageSelected, which updates the label column.
			sec_pager.setCurrentItem(v.getId());
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// 切换到指定页面
			if (sec_pager.getCurrentItem() != position) {
				sec_pager.setCurrentItem(position);
			}
			// Restyling and scrolling happen only when the selection really changes, so tapping
			// the label that is already selected does nothing further.
			if (currentItem != position) {
				changeTextColor(position);
				changeTextLocation(position);
			}
			currentItem = position;
		}
	};
}
