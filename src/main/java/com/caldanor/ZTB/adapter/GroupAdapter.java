/*
 * Feeds a list with seventeen fixed industry names, each drawn with an icon, and highlights one
 * row as selected. The name array and the two icon arrays line up by index, so getView reads the
 * same position from all three. setSelectedPosition only stores an index. For the row whose
 * position matches it, getView uses the orange icon, accent text and a white background; every
 * other row gets the plain icon, black text and a gray background. Since the index starts at 0,
 * the first industry is highlighted before any selection is made.
 */
package com.caldanor.ZTB.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.ZTB.R;

public class GroupAdapter extends BaseAdapter {
	/**定义上下文*/
	Context mContext ;
	/**定义行业名称*/
	String[] mGroupNameArr = {"农林牧渔","采矿","制造","能源生产供应","建筑","交通运输","住宿餐饮服务","IT服务","金融","房地产",
			"商务服务","科学技术服务","公共管理","居民服务","教育","卫生保健","文体娱"};
           		   
	/**用于设置选定Item*/
	int mPosition = 0;
	/**定义字体颜色*/
	private final int FONT_COLOR =  R.color.head_loader_color;
	private final int FONT_COLOR_NORMAL  = android.R.color.black;
	/**定义行业图标*/
	int[]  mIndustryIcon = {
			R.drawable.class_img_nlmy,
			R.drawable.class_img_ck,
			R.drawable.class_img_zz,
			R.drawable.class_img_nysc,
			R.drawable.class_img_jz,
			R.drawable.class_img_jtys,
			R.drawable.class_img_zscy,
			R.drawable.class_img_it,
			R.drawable.class_img_jr,
			R.drawable.class_img_fdc,
			R.drawable.class_img_swfw,
			R.drawable.class_img_kxyj,
			R.drawable.class_img_gggl,
			R.drawable.class_img_jmfw,
			R.drawable.class_img_jy,
			R.drawable.class_img_wsbj,
			R.drawable.class_img_wtyl,
	};
	/**定义选定图标*/
	int[]  mIndustryIcon_sel = {
			R.drawable.class_img_nlmy_orange,
			R.drawable.class_img_ck_orange,
			R.drawable.class_img_zz_orange,
			R.drawable.class_img_nysc_orange,
			R.drawable.class_img_jz_orange,
			R.drawable.class_img_jtys_orange,
			R.drawable.class_img_zscy_orange,
			R.drawable.class_img_it_orange,
			R.drawable.class_img_jr_orange,
			R.drawable.class_img_fdc_orange,
			R.drawable.class_img_swfw_orange,
			R.drawable.class_img_kxyj_orange,
			R.drawable.class_img_gggl_orange,
			R.drawable.class_img_jmfw_orange,
			R.drawable.class_img_jy_orange,
			R.drawable.class_img_wsbj_orange,
			R.drawable.class_img_wtyl_orange,
	};
	public GroupAdapter(Context context) {
		this.mContext = context ;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null ;
		// A new row is inflated and its two child views are cached in a ViewHolder stored as the
		// tag. A recycled row reuses that tag instead.
		if (convertView==null) {
			viewHolder = new  ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.group_item, null);
			viewHolder.groupName = (TextView) convertView.findViewById(R.id.group_textView);
			viewHolder.groupImg = (ImageView) convertView.findViewById(R.id.group_img);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.groupName.setText(mGroupNameArr[position]);
		
		// Both branches set text color, icon and background, so a recycled row that was
		// highlighted is fully reset when it shows an unselected position.
		if (mPosition == position) {
			viewHolder.groupName.setTextColor(mContext.getResources().getColor(FONT_COLOR));
			viewHolder.groupImg.setImageDrawable(mContext.getResources().getDrawable(mIndustryIcon_sel[position]));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		}else {
			viewHolder.groupName.setTextColor(mContext.getResources().getColor(FONT_COLOR_NORMAL));
			viewHolder.groupImg.setImageDrawable(mContext.getResources().getDrawable(mIndustryIcon[position]));
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.graybg));
		}
		
		return convertView;
	}
	
	@Override
	public int getCount() {
		return mGroupNameArr.length;
	}
	@Override
	public Object getItem(int position) {
		return  mGroupNameArr[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Changes only the field; rows show the new highlight the next time getView draws them.
	 */
	public void setSelectedPosition(int position) {
		this.mPosition = position;
	} 
	static class ViewHolder {
		private TextView groupName;
		private ImageView groupImg;
	}

}
