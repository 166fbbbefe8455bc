/*
 * Turns an XML string into a list of TenderItem beans in one pass of Android's pull parser. Each
 * bidList start tag creates a fresh item, each recognized child tag copies its text into that item
 * through a setter, and the bidList end tag appends the item to the list and logs it. The list is
 * created on the document start event, so XML with no bidList elements yields an empty list.
 */
package com.caldanor.ZTB.parser;

import android.util.Xml;

import com.caldanor.ZTB.bean.TenderItem;
import com.caldanor.ZTB.util.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 
 * XML解析:PULL解析
 * 
 */
public class PullBidParser {
	private String TAG = "PullBidParser";

	public PullBidParser() {
	}

	/**
	 * Unrecognized tags are passed over; only the eleven names below are read.
	 */
	public List<TenderItem> parse(String xml) throws Exception {

		TenderItem item = null;
		List<TenderItem> list = null;
		InputStream inputStream = new ByteArrayInputStream(xml.getBytes());

		XmlPullParser parser = Xml.newPullParser(); // 采用Pull解析器
		parser.setInput(inputStream, "UTF-8");

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {

			case XmlPullParser.START_DOCUMENT:
				list = new ArrayList<TenderItem>();
				break;

			case XmlPullParser.START_TAG:
				if (parser.getName().equals("bidList")) {
					item = new TenderItem();
				} else if (parser.getName().equals("bidSeq")) {
					// next() steps from the start tag onto its text event so getText returns the
					// element's content.
					parser.next();
					item.setBidSeq(parser.getText());
				} else if (parser.getName().equals("bidName")) {
					parser.next();
					item.setBidName(parser.getText());
				} else if (parser.getName().equals("bidTypeName")) {
					parser.next();
					item.setBidTypeName(parser.getText());
				} else if (parser.getName().equals("noticeTypeName")) {
					parser.next();
					item.setNoticeTypeName(parser.getText());
				} else if (parser.getName().equals("srcWebsite")) {
					parser.next();
					item.setSrcWebsite(parser.getText());
				} else if (parser.getName().equals("srcUrl")) {
					parser.next();
					item.setSrcUrl(parser.getText());
				} else if (parser.getName().equals("province")) {
					parser.next();
					item.setProvince(parser.getText());
				} else if (parser.getName().equals("industryName")) {
					parser.next();
					item.setIndustryName(parser.getText());
				} else if (parser.getName().equals("gatherTime")) {
					parser.next();
					item.setGatherTime(parser.getText());
				} else if (parser.getName().equals("browseNum")) {
					parser.next();
					item.setBrowseNum(parser.getText());
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("bidList")) {
					list.add(item);
					LogUtil.i(TAG, item.toString());
					// Cleared so the next bidList begins with its own item.
					item = null;
				}
				break;
			}
			// For field tags the parser already stands on the text, so this step moves to that
			// field's end tag and the text is not handled again.
			eventType = parser.next();
		}
		return list;
	}
}
