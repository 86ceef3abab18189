/*
 * Lists the assets of a single type, AED or aid box, chosen by the KEY_RES_TYPE int extra, and
 * closes at once when that extra is missing or not positive. The adapter shows each asset's floor
 * and person in charge, with an icon picked by the asset's type. Tapping a row opens ZoneActivity
 * and passes the asset's floor as KEY_ZONE_ID.
 */
package com.jalsatec.zhjj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.jalsatec.android.libs.adapter.CommonAdapter;
import com.jalsatec.android.libs.viewholder.CommonViewHolder;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Asset;

public class Resource2Activity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static final String KEY_RES_TYPE = "KEY_RES_TYPE";

	public static final int TYPE_AED = 1;
	public static final int TYPE_AID_BOX = 2;

	private ListView lv_resource = null;

	private CommonAdapter<Asset> resourceCommonAdapter = null;

	/**
	 * -1 is the default when the extra is missing, so the check below catches it.
	 */
	private int resType = -1;

	@Override
	protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_resource2);
		initToolbar();

		lv_resource = getView(R.id.lv_resource);
		lv_resource.setOnItemClickListener(this);

		resType = getIntent().getIntExtra(KEY_RES_TYPE, resType);
		// A positive type other than 1 or 2 passes this check and keeps whatever title is already
		// set.
		if (resType <= 0) {

			finish();
			return;
		}

		switch (resType) {
			case TYPE_AED: {

				setTitle(R.string.aedfb);
				break;
			}

			case TYPE_AID_BOX: {

				setTitle(R.string.jjxfb);
				break;
			}
		}

		resourceCommonAdapter = new CommonAdapter<Asset>(this, R.layout.activity_resource2_item) {
			@Override
			public void convert(CommonViewHolder viewHolder, Asset data, int position) {

				viewHolder.setTextViewText(R.id.tv_category, "楼层：" + data.getFloor());
				viewHolder.setTextViewText(R.id.tv_manager, "负责人：" + data.getCharger());

				switch (data.getType()) {
					case Resource2Activity.TYPE_AED:
						viewHolder.setImageViewResource(R.id.iv_icon, R.mipmap.icon_aed);
						break;

					case Resource2Activity.TYPE_AID_BOX:
						viewHolder.setImageViewResource(R.id.iv_icon, R.mipmap.icon_aid_box2);
						break;
				}
			}
		};

		// The adapter is given null data here, and nothing in this class sets it again.
		resourceCommonAdapter.setDatas(null);
		lv_resource.setAdapter(resourceCommonAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

		Asset resourceBase = resourceCommonAdapter.getItem(position);

		Intent intent = new Intent(this, ZoneActivity.class);
		// The floor value is sent as the zone id.
		intent.putExtra("KEY_ZONE_ID", resourceBase.getFloor());
		startActivity(intent);
	}
}
