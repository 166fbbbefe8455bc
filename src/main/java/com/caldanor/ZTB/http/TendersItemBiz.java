/*
 * Supplies tender items for a tender type and tab; as shown, getTendersItems returns a new, empty
 * list for any arguments.
 */
package com.caldanor.ZTB.http;

import com.caldanor.ZTB.bean.CommonException;
import com.caldanor.ZTB.bean.TenderItem;

import java.util.ArrayList;
import java.util.List;

public class TendersItemBiz {
	
	public List<TenderItem> getTendersItems(int tendersType,int currentTab) throws CommonException{
		List<TenderItem> items = new ArrayList<TenderItem>();
		return items;
	}

}
