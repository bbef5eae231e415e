/*
 * Feeds a scrolling time picker from a string array, styling one row as selected. getCount reports
 * Integer.MAX_VALUE, and getView wraps each position onto the array with a modulo, so the list
 * appears endless. The row whose raw position equals selectIndex gets selectedColor, the larger
 * size and fake bold; every other row gets color and the smaller size.
 */
package com.lorretra.app.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorretra.app.light.R;

public class TimeAdapter extends Adapter<String>{

	private int selectIndex;//选择索引
	private int selectedColor;//选中颜色
	private int selectedSize; //选择文字大小
	private int color;//颜色
	private int size;//尺寸
	public TimeAdapter(Context context, String[] ts) {
		super(context, ts);
		// Both sizes are read in pixels and applied with COMPLEX_UNIT_PX; the two colours stay 0
		// until their setters are called.
		selectedSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_10);
		size = context.getResources().getDimensionPixelSize(R.dimen.text_size_5);
	}
	
	public int getSelectIndex() {
		return selectIndex;
	}

	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
	}

	public int getSelectedColor() {
		return selectedColor;
	}

	public void setSelectedColor(int selectedColor) {
		this.selectedColor = selectedColor;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public int getCount() {
		// A huge count lets the list scroll far without reaching an end; real entries repeat
		// through the modulo in getView.
		return Integer.MAX_VALUE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if(convertView == null) {
			textView = (TextView)inflater.inflate(R.layout.time_list_item, null);
		} else {
			textView = (TextView)convertView;
		}
		// Compared with the raw position, not the wrapped index, so selectIndex must be set in the
		// same huge position range.
		if(selectIndex == position) {
			textView.setTextColor(selectedColor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
			textView.getPaint().setFakeBoldText(true);
		} else {
			textView.setTextColor(color);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			textView.getPaint().setFakeBoldText(false);
		}
		// Wraps the position, for example 24 entries and position 30 give entry 6; an empty list
		// makes the modulo divide by zero.
		textView.setText(getItem(position % list.size()));
		return textView;
	}

}
