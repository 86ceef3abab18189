/*
 * Lists the zones of the app's current facility. Each row shows the zone name and up to four icons
 * (AED, aid box, SOS button, QR code), and each icon appears only when the zone holds at least one
 * item of that kind. Tapping a row opens ZoneActivity with the zone's id under "KEY_ZONE_ID". The
 * zone list is read once when the screen is created, so later changes to the facility are not
 * shown until the activity is created again.
 */
package com.jalsatec.zhjj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.jalsatec.android.libs.adapter.CommonAdapter;
import com.jalsatec.android.libs.viewholder.CommonViewHolder;
import com.jalsatec.zhjj.R;
import com.jalsatec.zhjj.bean.Aed;
import com.jalsatec.zhjj.bean.Epb;
import com.jalsatec.zhjj.bean.Fak;
import com.jalsatec.zhjj.bean.Qrcode;
import com.jalsatec.zhjj.bean.Zone;

import java.util.List;

public class AssetsActivity extends BaseActivity implements AdapterView.OnItemClickListener {


    private ListView lv_resource = null;
    private CommonAdapter<Zone> floorCountCommonAdapter = null;

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_assets);
        initToolbar();
        setTitle(R.string.wzfb);
        lv_resource = getView(R.id.lv_resource);
        floorCountCommonAdapter = new CommonAdapter<Zone>(AssetsActivity.this, R.layout.activity_asset_item) {
            @Override
            public void convert(CommonViewHolder holder, Zone zone, int position) {
                holder.setTextViewText(R.id.tv_floor, zone.getName());
                ImageView iv_aed = holder.getView(R.id.iv_aed);
                ImageView iv_aid_box = holder.getView(R.id.iv_aid_box);
                ImageView iv_button = holder.getView(R.id.iv_button);
                ImageView iv_qrcode = holder.getView(R.id.iv_qrcode);
                // All four icons start hidden on every bind, and only non-empty lists turn them
                // on. The row therefore reflects this zone alone even when a row view is reused.
                iv_aed.setVisibility(View.GONE);
                iv_aid_box.setVisibility(View.GONE);
                iv_button.setVisibility(View.GONE);
                iv_qrcode.setVisibility(View.GONE);
                List<Aed> aedList = zone.getAedList();
                List<Epb> epbList = zone.getEpbList();
                List<Qrcode> qrcodeList = zone.getQrcodeList();
                List<Fak> fakList = zone.getFakList();
                // A null list and an empty list are treated the same. Example: a zone with two
                // first-aid kits and a null AED list shows only the aid box icon.
                if (aedList!=null&&aedList.size()>0){
                    iv_aed.setImageResource(R.mipmap.icon_aed);
                    iv_aed.setVisibility(View.VISIBLE);
                }
                if (fakList!=null&&fakList.size()>0){
                    iv_aid_box.setImageResource(R.mipmap.icon_aid_box2);
                    iv_aid_box.setVisibility(View.VISIBLE);
                }
                if (epbList!=null&&epbList.size()>0){
                    iv_button.setImageResource(R.mipmap.icon_sos_button);
                    iv_button.setVisibility(View.VISIBLE);
                }
                if (qrcodeList!=null&&qrcodeList.size()>0){
                    iv_qrcode.setImageResource(R.mipmap.icon_qrcode);
                    iv_qrcode.setVisibility(View.VISIBLE);
                }
            }
        };
        lv_resource.setAdapter(floorCountCommonAdapter);
        lv_resource.setOnItemClickListener(this);
        // getFacility never returns null, but its zones may be null. In that case no data is set
        // and the list stays empty.
        if (getApp().getFacility().getZones() != null) {
            floorCountCommonAdapter.setDatas(getApp().getFacility().getZones());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(AssetsActivity.this, ZoneActivity.class);
        // No header views are added to the list, so the click position is also the adapter index.
        intent.putExtra("KEY_ZONE_ID", floorCountCommonAdapter.getItem(position).getId());
        startActivity(intent);
    }
}
