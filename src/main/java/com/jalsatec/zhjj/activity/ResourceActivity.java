/*
 * Groups assets into categories by their type and shows them in an expandable list. Each group row
 * shows the category's icon, name and asset count, and each child row shows the id, floor, person
 * in charge and install date. initData builds the category map before the adapter is attached, and
 * the adapter reads that same map directly. Tapping a child opens ZoneActivity and passes the
 * asset's floor as KEY_ZONE_ID.
 */
package com.jalsatec.zhjj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.SparseArrayCompat;

import com.jalsatec.android.libs.utils.ViewUtil;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Asset;
import com.jalsatec.zhjj.bean.ResourceCategory;

import java.util.ArrayList;

public class ResourceActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

	private ExpandableListView elv_resource = null;
	private ResourceAdapter resourceAdapter = null;

	/**
	 * Keyed by asset type minus 1, so AED (1) is key 0 and aid box (2) is key 1. The adapter uses
	 * group positions as keys, so this relies on the keys running from 0 to size-1 with no gaps.
	 */
	private SparseArrayCompat<ResourceCategory> resourceCategories = new SparseArrayCompat<>();

	@Override
	protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_resource);
		initToolbar();
		setTitle(R.string.wzfb);

		elv_resource = getView(R.id.elv_resource);

		resourceAdapter = new ResourceAdapter();

		// initData runs before setAdapter so that the adapter's first count already sees the
		// filled map.
		initData();

		elv_resource.setAdapter(resourceAdapter);
		elv_resource.setOnChildClickListener(this);
	}

	private void initData() {

		for (Asset resourceBase: new ArrayList<Asset>()) {

			int resourceBaseType = resourceBase.getType();
			// The first asset of a type creates that type's category; later assets of the same
			// type are added to it.
			ResourceCategory resourceCategory = resourceCategories.get(resourceBaseType - 1);

			if (resourceCategory == null) {

				resourceCategory = new ResourceCategory();
				resourceCategories.put(resourceBaseType - 1, resourceCategory);

				// A type other than AED or aid box still gets a category, but with no name or icon
				// set.
				switch (resourceBaseType) {
					case Resource2Activity.TYPE_AED:
						resourceCategory.setName("AED");
						resourceCategory.setIcon(R.mipmap.icon_aed);
						break;

					case Resource2Activity.TYPE_AID_BOX:
						resourceCategory.setName("急救箱");
						resourceCategory.setIcon(R.mipmap.icon_aid_box2);
						break;
				}
			}

			resourceCategory.getResources().add(resourceBase);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

		Asset resourceBase = resourceAdapter.getChild(groupPosition, childPosition);

		Intent intent = new Intent(this, ZoneActivity.class);
		intent.putExtra("KEY_ZONE_ID", resourceBase.getFloor());
		startActivity(intent);
		// Returning true tells the list the click was handled.
		return true;
	}

	private class ResourceAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return resourceCategories.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Reads the map by group position, which works only while the keys stay contiguous
			// from 0.
			return resourceCategories.get(groupPosition).getResources().size();
		}

		@Override
		public ResourceCategory getGroup(int groupPosition) {
			return resourceCategories.get(groupPosition);
		}

		@Override
		public Asset getChild(int groupPosition, int childPosition) {
			return resourceCategories.get(groupPosition).getResources().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// The ids are plain positions, so they are not stable when the data changes.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup viewGroup) {

			// A recycled row is reused and only inflated when none is passed in.
			if (convertView == null)
				convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_resource_category, viewGroup, false);

			ResourceCategory resourceCategory = getGroup(groupPosition);

			TextView tv_category = ViewUtil.getView(convertView, R.id.tv_category);
			TextView tv_count = ViewUtil.getView(convertView, R.id.tv_count);
			ImageView iv_icon = ViewUtil.getView(convertView, R.id.iv_icon);
			View iv_inidcator = ViewUtil.getView(convertView, R.id.iv_inidcator);

			// -1 means no icon was set
			if (resourceCategory.getIcon() != -1)
				iv_icon.setImageResource(resourceCategory.getIcon());

			tv_category.setText(resourceCategory.getName());
			// Appends the unit 件 to the count, so a category with 3 assets shows "3件".
			tv_count.setText(resourceCategory.getResources().size() + "件");
			// The selected state lets the indicator show open or closed.
			iv_inidcator.setSelected(isExpanded);

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {

			if (convertView == null)
				convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_resource_item, viewGroup, false);

			Asset resourceBase = getChild(groupPosition, childPosition);

			TextView tv_number = ViewUtil.getView(convertView, R.id.tv_number);
			TextView tv_floor = ViewUtil.getView(convertView, R.id.tv_floor);
			TextView tv_manager = ViewUtil.getView(convertView, R.id.tv_manager);
			TextView tv_date = ViewUtil.getView(convertView, R.id.tv_date);

			tv_number.setText("编号: " + resourceBase.getId());
			tv_floor.setText("楼层: " + resourceBase.getFloor());
			tv_manager.setText("负责人: " + resourceBase.getCharger());
			tv_date.setText("安装日期: " + resourceBase.getDate());

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable, or the list would not call onChildClick for them.
			return true;
		}
	}
}
