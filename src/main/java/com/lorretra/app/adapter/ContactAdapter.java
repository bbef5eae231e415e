/*
 * Binds ContactModel rows to the contact_item layout, reusing row views through a ViewHolder kept
 * in the view's tag. Each row compares its sort letter with the previous row's to decide whether
 * to show the letter header, so the list must already be sorted by letter. Section lookup works on
 * char codes: a section is the first char of a row's letter.
 */
package com.lorretra.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorretra.app.item.ContactModel;
import com.lorretra.app.light.R;

import java.util.List;

/**
 * Lists phone contacts sorted by letter. The first row of each letter shows the letter above
 * the contact. Sections are the sort letters' chars, e.g. 'A' or '#'.
 */
public class ContactAdapter extends Adapter<ContactModel> implements SectionIndexer {

	public ContactAdapter(Context context, List<ContactModel> list) {
		super(context, list);
	}

	/**
	 * Keeps the given list itself (no copy) and refreshes the view.
	 */
	public void updateListView(List<ContactModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row view is inflated only when none is recycled; the holder saves the findViewById
		// lookups on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contact_item, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.photo = (ImageView) convertView.findViewById(R.id.contact_photo);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactModel model = list.get(position);
		// The letter shows on the first row of its group, i.e. when the previous row differs.
		if (position == 0 || !letterOf(model).equals(letterOf(list.get(position - 1)))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(letterOf(model));
		} else {
			// A recycled view must hide the letter explicitly, or a header from an earlier row
			// would remain.
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(model.getName());
		// A contact with no number shows an empty phone text.
		holder.phone.setText(model.getPhone() == null ? "" : model.getPhone());
		if (model.getPhoto() != null) {
			holder.photo.setImageBitmap(model.getPhoto());
		} else {
			// The default image is set so a recycled row does not keep another contact's photo.
			holder.photo.setImageResource(R.drawable.contact_photo);
		}
		return convertView;
	}

	@Override
	public Object[] getSections() {
		// Returns null, so callers get no section labels.
		return null;
	}

	/**
	 * Returns the first position whose sort letter starts with the char section, or -1.
	 */
	@Override
	public int getPositionForSection(int section) {
		// A linear scan comparing char codes, e.g. section 65 matches the first row whose letter
		// starts with 'A'.
		for (int i = 0; i < getCount(); i++) {
			if (letterOf(list.get(i)).charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The char code of the row's first letter, e.g. 'B' gives 66, or '#' gives 35 for a row
		// without letters.
		return letterOf(list.get(position)).charAt(0);
	}

	private static String letterOf(ContactModel model) {
		String s = model.getSortLetters();
		// Null or empty sort letters map to "#", the same rule PinyinComparator uses.
		return s == null || s.length() == 0 ? "#" : s;
	}

	static final class ViewHolder {
		TextView catalog;
		ImageView photo;
		TextView name;
		TextView phone;
	}
}
