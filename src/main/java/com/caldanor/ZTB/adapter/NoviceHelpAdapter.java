/*
 * Pages through three guide images built once in the constructor and kept in viewList. The same
 * views are added and removed as the pager asks for them. Only the last page gets a touch
 * listener, which calls the callback on a leftward drag.
 */
package com.caldanor.ZTB.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.caldanor.ZTB.R;
import com.caldanor.ZTB.interfaces.NoviceHelpOnitemClickListem;
import com.caldanor.ZTB.view.CaldanorImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手指引的适配器
 * 
 */
public class NoviceHelpAdapter extends PagerAdapter {
	/** 图片地址 */
	private int[] imageAdress;
	/** 保存需要显示的图片 */
	private List<CaldanorImageView> viewList;
	/** 监听事件回调 */
	private NoviceHelpOnitemClickListem onItemOnclick;

	@Override
	public int getCount() {
		return viewList.size();
	}

	/**
	 * Identity comparison works because instantiateItem returns the page view itself as its key.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// 此为固定判断
		return arg0 == arg1;
	}

	// 此为实现滑动逻辑的方法
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// 将要显示的Item加进去，Item在创建Adapter时进行创建
		container.addView(viewList.get(position));
		// 判断是否位最后一页，如果是最后一页就给最后一页的布局设置Touch事件，否则不予响应
		if (position == imageAdress.length - 1) {
			// Set each time the last page is instantiated; setOnTouchListener replaces any earlier
			// listener, so the recorded x starts over.
			viewList.get(position).setOnTouchListener(new View.OnTouchListener() {

				/** 定义变量，用于记录按下位置 */
				private float x;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// 手指按下屏幕的时候
					case MotionEvent.ACTION_DOWN:
						x = event.getX();
						break;
					// 手指从屏幕上移动的时候
					case MotionEvent.ACTION_MOVE:
						// 向左滑动超过阈值时回调进入主界面
						if ((x - event.getX()) * 4.0f > 20) {
							// Fires on each move once the finger is more than 5 pixels left of
							// where it went down (down at 100, moved to 94: 6 × 4 = 24, above
							// 20); NoviceHelpActivity acts on the first only.
							onItemOnclick.itemOnClick();
						}
						break;
					// 手指离开屏幕的时候
					case MotionEvent.ACTION_UP:
						break;
					}
					// Returning true on ACTION_DOWN claims the gesture, so the following
					// ACTION_MOVE events keep reaching this listener.
					return true;
				}
			});
		}
		return viewList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 删除背景
		container.removeView(viewList.get(position));
	}

	// 设置显示的资源
	public NoviceHelpAdapter(NoviceHelpOnitemClickListem onItemOnclick,
			Context context) {
		this.onItemOnclick = onItemOnclick;
		imageAdress = new int[] { R.drawable.help1, R.drawable.help2,
				R.drawable.help3 };
		viewList = new ArrayList<CaldanorImageView>();
		for (int i = 0; i < imageAdress.length; i++) {
			CaldanorImageView imageView = new CaldanorImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(imageAdress[i]);
			viewList.add(imageView);
		}

	}

	/**
	 * The callback must be non-null before a drag on the last page, since onTouch calls it without
	 * a check.
	 */
	public void setOnItemClickLinsenter(NoviceHelpOnitemClickListem itemOnclick) {
		this.onItemOnclick = itemOnclick;
	}
}
