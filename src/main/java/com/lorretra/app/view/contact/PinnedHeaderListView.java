/*
 * Draws a letter header pinned over the list. controlPinnedHeader, given the first visible
 * position, sets the letter, computes headerY, marks the header visible and invalidates.
 * dispatchDraw then measures the header to the list's inner width, lays it out at the origin and
 * draws it over the rows, shifted to the left padding and headerY.
 */
package com.lorretra.app.view.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorretra.app.item.ContactModel;
import com.lorretra.app.light.R;
import com.lorretra.app.util.CacheUtil;

import java.util.List;

/**
 * A ListView that draws a letter header pinned over its top. The header is not a child or a
 * list header: it is measured, laid out and drawn in dispatchDraw. controlPinnedHeader sets its
 * letter from CacheUtil.CONTACT_LIST, whose indexes must match the list positions.
 */
public class PinnedHeaderListView extends ListView {
	private View header;
	/**
	 * False until controlPinnedHeader succeeds; any bad input hides the header again.
	 */
	private boolean headerVisible = false;
	/** Top of the header in list coordinates; less than the top padding while pushed up. */
	private int headerY = 0;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the header view. Its letter goes to the TextView with id R.id.header, which may be the
	 * view itself.
	 */
	public void setPinnedHeader(View view) {
		header = view;
		// A new header stays hidden until controlPinnedHeader places it.
		headerVisible = false;
		invalidate();
	}

	/**
	 * Shows the letter of the row at firstVisibleItem. When the next row starts a new letter, the
	 * header is pushed up by the bottom of the first row so the next letter replaces it.
	 */
	public void controlPinnedHeader(int firstVisibleItem) {
		if (header == null) {
			return;
		}
		List<ContactModel> list = CacheUtil.CONTACT_LIST;
		// A missing list, an out-of-range position or an empty list view hides the header instead
		// of showing a stale letter.
		if (list == null || firstVisibleItem < 0 || firstVisibleItem >= list.size() || getChildCount() == 0) {
			headerVisible = false;
			invalidate();
			return;
		}
		String letter = letterAt(list, firstVisibleItem);
		// A header with no R.id.header TextView keeps its old text.
		View text = header.findViewById(R.id.header);
		if (text instanceof TextView) {
			((TextView) text).setText(letter);
		}
		// The default position is the top padding, fully pinned.
		headerY = getPaddingTop();
		// Example: top padding 0, header height 40, next row starts a new letter; first row bottom
		// 25 gives headerY = min(0, 25 - 40) = -15, so 15 px of the header sit above the top,
		// while a bottom of 60 gives min(0, 20) = 0.
		if (firstVisibleItem + 1 < list.size() && !letter.equals(letterAt(list, firstVisibleItem + 1))) {
			int bottom = getChildAt(0).getBottom();
			int headerHeight = header.getHeight();
			// Before the header has been laid out its height is 0, and the push is skipped.
			if (headerHeight > 0) {
				headerY = Math.min(headerY, bottom - headerHeight);
			}
		}
		headerVisible = true;
		invalidate();
	}

	private static String letterAt(List<ContactModel> list, int position) {
		String s = list.get(position).getSortLetters();
		// Null maps to "#"; any other value, including an empty one, is used as it is.
		return s == null ? "#" : s;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The rows draw first so the header paints over them.
		super.dispatchDraw(canvas);
		if (header == null || !headerVisible) {
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		// A positive layout height is used exactly; otherwise the header takes its natural height.
		int heightSpec = lp != null && lp.height > 0
				? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// Measure and layout repeat on every draw because the header is not a child, so no layout
		// pass reaches it.
		header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
		// save and restore keep the translation from affecting later drawing on this canvas.
		canvas.save();
		canvas.translate(getPaddingLeft(), headerY);
		header.draw(canvas);
		canvas.restore();
	}
}
