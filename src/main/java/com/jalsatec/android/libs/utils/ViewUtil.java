/*
 * Static helpers for views. The three getView overloads cast a findViewById lookup from a view,
 * activity or dialog to whatever type the caller expects, and inflate does the same for a layout
 * built through the context's inflater service. setListViewHeightBasedOnChildren fixes a
 * ListView's height to the summed height of all its rows plus dividers.
 */
package com.jalsatec.android.libs.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtil {
	
	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
	 * is assigned, not inside this method.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(View view,int id) {
		return (T) view.findViewById(id);
	}
	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(Activity activity,int id) {
		return (T) activity.findViewById(id);
	}
	@SuppressWarnings("unchecked")
	public static <T extends View> T getView(Dialog dialog,int id) {
		return (T) dialog.findViewById(id);
	}
	@SuppressWarnings("unchecked")
	public static <T extends View> T inflate(Context context, int layoutId, ViewGroup parent, boolean attachToRoot) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return (T) inflater.inflate(layoutId, parent, attachToRoot);
	}
	
	
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null) {
			return;
		}
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Each row is built fresh with no recycled view and measured with spec 0 (UNSPECIFIED
		// mode), so it reports its natural height.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: rows of 40, 40 and 50 px with a 2 px divider give 130 + 2 × 2 = 134 px; an
		// empty adapter gives 0.
		params.height = totalHeight+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount()-1));
		listView.setLayoutParams(params);
	}
}
