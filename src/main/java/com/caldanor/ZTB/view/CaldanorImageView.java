/*
 * An ImageView that loads its picture from a URL through Universal Image Loader, showing a
 * placeholder drawable until the load ends or when it fails. Call setUrl before reload. reload
 * starts at most one load until recycle, which shows the placeholder again, frees the last bitmap
 * and cancels any pending display so a later reload fetches again.
 */
package com.caldanor.ZTB.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.caldanor.ZTB.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class CaldanorImageView extends ImageView {
	
	private Rect rec;
	private Paint paint;
	private Bitmap bitmap;
	private boolean isload;
	private String url;
	/**
	 * Placeholder shown before loading, after recycle and on every load failure.
	 */
	private int default_drawalbe = R.drawable.init_pic;
	private DisplayImageOptions options;

	public CaldanorImageView(Context context) {
		super(context);
		init();
	}

	public CaldanorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CaldanorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getDefault_drawalbe() {
		return default_drawalbe;
	}

	public void setDefault_drawalbe(int default_drawalbe) {
		this.default_drawalbe = default_drawalbe;
	}

	public void init() {
		// Loaded images are also cached on disk, so a reload after recycle can skip the network.
		options = new DisplayImageOptions.Builder().cacheOnDisc().build();
		rec=new Rect();
		paint=new Paint();
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10);

	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null) {
			// A null bitmap is still passed on to clear the view, but the last real bitmap is kept
			// so recycle can free it.
			bitmap = bm;
		}
		super.setImageBitmap(bm);
	}

	public void recycle() {
		// The placeholder goes in first so the view no longer draws the bitmap before it is
		// recycled, since drawing a recycled bitmap throws.
		setImageResource(default_drawalbe);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		ImageLoader.getInstance().cancelDisplayTask(this);
		// Clearing the flag is what lets the next reload start a new load.
		isload = false;
	}

	public void reload() {

		// The flag is set before the load ends and is never cleared on failure, so repeated
		// reloads do nothing until recycle.
		if (!isload) {
			isload = true;
			setImageResource(default_drawalbe);
			ImageLoader.getInstance().displayImage(url, this, options,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Every failure type, including any later one reaching default, ends
							// the same way, by showing the placeholder.
							switch (failReason.getType()) {
							case DECODING_ERROR:
								setImageResource(default_drawalbe);
								break;
							case IO_ERROR:
								setImageResource(default_drawalbe);
								break;
							case OUT_OF_MEMORY:
								setImageResource(default_drawalbe);
								break;
							case UNKNOWN:
								setImageResource(default_drawalbe);
								break;
							default:
								setImageResource(default_drawalbe);
								break;
							}

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}
}
