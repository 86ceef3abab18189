/*
 * Base JSON callback that logs network errors and, when it was built with a view, shows a toast on
 * that view; subclasses read the response envelope through isSuccess and getMessage.
 */
package com.jalsatec.android.libs.utils;

import com.alibaba.fastjson.JSONObject;
import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.net.JsonCallBack;
import com.jalsatec.android.libs.view.IBaseView;

public abstract class SosJsonCallback extends JsonCallBack{
	
	private final static Log log = Log.getLog("SosJsonCallback");
	
	private IBaseView baseView = null;
	
	public SosJsonCallback() {
	}
	
	public SosJsonCallback(IBaseView baseView) {
		this.baseView = baseView;
	}

	@Override
	public void onError(int code, String msg) {
		log.e("网络出现异常： status = " + code +" "+ msg);
		if(baseView != null){
			baseView.toast(R.string.wlcxyc);
		}
	}
	
	public boolean isSuccess(JSONObject json) {
		Integer code = json.getInteger("code");
		// Success means a "code" field equal to 10000; a missing code counts as failure.
		return code != null && code.equals(10000);
	}

	public String getMessage(JSONObject json) {
		return json.getString("message");
	}
}
