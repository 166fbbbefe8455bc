/*
 * ListView with pull-to-refresh and load-more. The constructor adds a header and footer that
 * cannot be selected and whose inner content starts hidden. Touch handling measures the finger
 * from the down event: while the list is at its top a downward pull shows the header, and
 * releasing more than 60dp below the start starts a refresh. Load-more runs when the footer is
 * tapped or when scrolling stops with the last row visible. Callers must call stopRefresh and
 * stopLoadMore when their work ends, because the busy flags block new triggers until then.
 */
package com.caldanor.ZTB.mylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.ZTB.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的列表。第 0 行是刷新头，最后一行是加载更多的尾部，
 * 因此数据项的位置比适配器中的下标大 1。
 */
public class ZTBListview extends ListView implements AbsListView.OnScrollListener {
	private View mHeaderContent, mFooterContent;
	private TextView mHeaderHint, mHeaderTime, mFooterHint;
	private ProgressBar mHeaderProgress, mFooterProgress;
	private View mHeaderArrow;

	private IZTBListviewRefreshListener mRefreshListener;
	private IZTBListviewLoadMore mLoadMoreListener;
	private boolean mRefreshEnable, mLoadEnable, mRefreshing, mLoading;
	private float mDownY = -1;
	/**
	 * 60dp converted to pixels, for example 120 px on a density-2 screen.
	 */
	private final int mPullDistance;

	public ZTBListview(Context context) {
		this(context, null);
	}

	public ZTBListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.listview_header, this, false);
		mHeaderContent = header.findViewById(R.id.bldlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.bldlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.bldlistview_header_time);
		mHeaderArrow = header.findViewById(R.id.bldlistview_header_arrow);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.bldlistview_header_progressbar);
		// Added with no data object and as not selectable, so taps on the header produce no item
		// click.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.listview_footer, this, false);
		mFooterContent = footer.findViewById(R.id.bldlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.bldlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.bldlistview_footer_progressbar);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		// Only the inner content is hidden; the header and footer rows stay in the list, which
		// keeps data positions shifted by one.
		mHeaderContent.setVisibility(View.GONE);
		mFooterContent.setVisibility(View.GONE);
		// Registered through super so the list receives its own scroll-state changes.
		super.setOnScrollListener(this);
	}

	public void setPullRefreshEnable(IZTBListviewRefreshListener listener) {
		mRefreshListener = listener;
		mRefreshEnable = true;
	}

	public void setPullLoadEnable(IZTBListviewLoadMore listener) {
		mLoadMoreListener = listener;
		mLoadEnable = true;
		// The footer becomes visible only once load-more is enabled.
		mFooterContent.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.footer_hint_normal);
	}

	public void disablePullRefreash() {
		mRefreshEnable = false;
	}

	public void disablePullLoad() {
		mLoadEnable = false;
		mFooterContent.setVisibility(View.GONE);
	}

	/** 进入时不自动刷新：刷新头保持收起 */
	public void NotRefreshAtBegin() {
		mRefreshing = false;
		mHeaderContent.setVisibility(View.GONE);
	}

	/** 显示正在刷新并通知刷新 */
	public void startRefresh() {
		mRefreshing = true;
		showHeader(R.string.header_hint_loading, true);
		// Scrolls to the header row so the loading hint can be seen.
		setSelection(0);
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	public void stopRefresh() {
		if (mRefreshing) {
			// Updated only when a refresh was actually running, so a stray call leaves the shown
			// time unchanged.
			mHeaderTime.setText(new SimpleDateFormat("HH:mm:ss").format(new Date()));
		}
		mRefreshing = false;
		mHeaderContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.footer_hint_normal);
	}

	private void startLoadMore() {
		// mLoading stops the footer tap and the scroll trigger from firing a second request before
		// stopLoadMore.
		if (mLoadEnable && !mLoading && mLoadMoreListener != null) {
			mLoading = true;
			mFooterProgress.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.footer_hint_ready);
			mLoadMoreListener.onLoadMore();
		}
	}

	private void showHeader(int hint, boolean loading) {
		mHeaderContent.setVisibility(View.VISIBLE);
		mHeaderHint.setText(hint);
		mHeaderProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		mHeaderArrow.setVisibility(loading ? View.GONE : View.VISIBLE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen Y is used so the measured distance is not affected by the list scrolling
			// during the gesture.
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only downward movement at the very top counts as a pull; for example, with a 120 px
			// threshold, a finger 130 px below the down point shows the ready hint.
			if (mRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0 && ev.getRawY() > mDownY) {
				boolean ready = ev.getRawY() - mDownY > mPullDistance;
				showHeader(ready ? R.string.header_hint_ready : R.string.header_hint_normal, false);
			}
			break;
		// Up, cancel and any other action end the gesture: a pull beyond the threshold starts a
		// refresh, and a shorter one hides the header again.
		default:
			// mDownY >= 0 confirms a down event was recorded for this gesture.
			if (mRefreshEnable && !mRefreshing && mDownY >= 0 && getFirstVisiblePosition() == 0) {
				if (ev.getRawY() - mDownY > mPullDistance) {
					startRefresh();
				} else {
					mHeaderContent.setVisibility(View.GONE);
				}
			}
			// Reset so a later gesture without a down event cannot reuse an old start point.
			mDownY = -1;
			break;
		}
		// The event still goes to ListView so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so the last position is the footer row;
		// reaching it when scrolling stops requests more data.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
