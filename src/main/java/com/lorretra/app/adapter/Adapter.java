/*
 * A generic base adapter that keeps the context, a LayoutInflater and the backing list, and
 * answers count, item and id from that list, leaving getView to subclasses.
 */
package com.lorretra.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 列表适配器基类，持有数据与 LayoutInflater，getView 由子类实现
 */
public abstract class Adapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> list;

	public Adapter(Context context, List<T> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	public Adapter(Context context, T[] array) {
		// Arrays.asList wraps the array without copying, so later writes to the array show in the
		// list and the list cannot grow.
		this(context, Arrays.asList(array));
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply its position.
		return position;
	}
}
