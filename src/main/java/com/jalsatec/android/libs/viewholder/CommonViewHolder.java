/*
 * Holder for adapter rows. The constructor inflates the layout and stores itself as the row view's
 * tag, and the static get returns that tagged holder when the adapter passes back a recycled row,
 * so earlier lookups are reused. getView caches child views by id in a sparse array. The setters
 * find a child through it, cast it to TextView or ImageView, and return the holder for chaining.
 */
package com.jalsatec.android.libs.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalsatec.android.libs.image.ImageLoader;

public class CommonViewHolder{
	private SparseArray<View> views; 
	private View convertView = null;
	public CommonViewHolder(Context context,ViewGroup parent,int layoutId) {
		views = new SparseArray<View>();
		// The layout is inflated against parent for its layout params but not attached; the
		// adapter returns getConvertView and the list adds it.
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		// A null from findViewById is stored but reads back as null, so a missing id is searched
		// again on each call.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T)view;
	}
	public View getConvertView() {
		return convertView;
	}
	public CommonViewHolder setTextViewText(int viewId, String text) {
		((TextView)getView(viewId)).setText(text);
		return this;
	}
	public CommonViewHolder setTextViewText(int viewId, int resId) {
		((TextView)getView(viewId)).setText(resId);
		return this;
	}
	public CommonViewHolder setImageViewBitmap(int viewId, Bitmap bitmap) {
		((ImageView)getView(viewId)).setImageBitmap(bitmap);
		return this;
	}
	public CommonViewHolder setImageViewResource(int viewId, int resourceId) {
		((ImageView)getView(viewId)).setImageResource(resourceId);
		return this;
	}
	public CommonViewHolder setImageViewUrl(int viewId, String imagePath) {
		ImageLoader.loadImageFromUrl(imagePath, ((ImageView)getView(viewId)));
		return this;
	}
	public static CommonViewHolder get(Context context, View convertView,ViewGroup parent,int layoutId) {
		if(convertView==null){
			return new CommonViewHolder(context,parent,layoutId);
		}else{
			// Assumes every recycled row was created by this class; the tag is cast without a
			// check.
			return (CommonViewHolder)convertView.getTag();
		}
	}
	
	
	
	
}
