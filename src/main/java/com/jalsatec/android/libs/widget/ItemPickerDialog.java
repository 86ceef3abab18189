/*
 * Dialog with one wheel of strings. The wheel listener records the selected position, and
 * setSelectedIndex clamps a chosen position and shows it. onOk passes the index and its string to
 * the listener. pick builds, fills and shows the dialog in one call, and cancelling the dialog
 * reaches the listener's onCancel.
 */
package com.jalsatec.android.libs.widget;

import android.content.Context;
import android.content.DialogInterface;

import com.jalsatec.android.libs.R;
import com.jalsatec.android.libs.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class ItemPickerDialog extends PickerDialog implements DialogInterface.OnCancelListener  {
	private static final Log log = Log.getLog(ItemPickerDialog.class.getSimpleName());
	private WheelView wv_item = null;
	private List<String> items = new ArrayList<String>();
	private int selectedIndex = 0;
	private OnItemPickListener onItemPickListener = null;
	
	public ItemPickerDialog(Context context) {
		super(context);
		initViews(context);
	}
	
	private void initViews(Context context) {
		setContentView(R.layout.dialog_item_picker);
		wv_item = getView(R.id.wv_item);
		wv_item.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int selectedPosition) {
				// The raw wheel position is stored without clamping; onOk reads it back through
				// getSelectedIndex.
				selectedIndex = selectedPosition;
			}
		});
		setOnCancelListener(this);
		setTitle(R.string.qxz);
	}
	
	public void setItems(List<String> items) {
		// Keeps the caller's list itself, and reapplies the old index so that it is clamped to the
		// new length.
		this.items = items;
		wv_item.setItems(this.items);
		setSelectedIndex(selectedIndex);
	}
	
	public void setSelectedIndex(int selectedIndex) {
		// Example: with 3 items, −2 becomes 0 and 7 becomes 2; with an empty list the result is
		// −1.
		this.selectedIndex = selectedIndex<0?0:selectedIndex;
		if(this.selectedIndex > items.size()-1){
			this.selectedIndex = items.size()-1;
		}
		wv_item.setSelectedPosition(this.selectedIndex);
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public void setOnItemPickListener(OnItemPickListener onItemPickListener) {
		this.onItemPickListener = onItemPickListener;
	}
	
	public static void pick(Context context,List<String> items,int selectedIndex,OnItemPickListener onItemPickListener) {
		ItemPickerDialog itemPicker = new ItemPickerDialog(context);
		itemPicker.setItems(items);
		// Items are set first because the index is clamped against them.
		itemPicker.setSelectedIndex(selectedIndex);
		itemPicker.setOnItemPickListener(onItemPickListener);
		itemPicker.show();
	}
	
	@Override
	public void onOk() {
		if (onItemPickListener != null) {
			// Reports the index together with the string at that index; an empty list gives -1 and null.
			int index = items.isEmpty() ? -1 : getSelectedIndex();
			onItemPickListener.onItemPick(index, index < 0 ? null : items.get(index));
		}
	}

	@Override
	public void onCancel() {
		if (onItemPickListener != null) {
			onItemPickListener.onCancel();
		}
	}
	@Override
	public void onCancel(DialogInterface dialog) {
		onCancel();
	}
	public interface OnItemPickListener {
		public void onItemPick(int selectedIndex, Object obj);
		public void onCancel();
	}
}
