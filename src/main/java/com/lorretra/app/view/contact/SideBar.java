/*
 * Draws 27 evenly spaced labels and maps a touch's y position to one of them. dispatchTouchEvent
 * handles every event itself: other actions store the action, pick the slot under the finger,
 * report a changed letter and show it in the text dialog, while up and cancel reset the state and
 * hide the dialog, with up also calling onTouchActionUp.
 */
package com.lorretra.app.view.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A vertical bar of the letters A..Z and #. Touching or dragging over it reports the letter
 * under the finger and shows it in the overlay TextView.
 */
public class SideBar extends View {
	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	/**
	 * The action of the touch in progress (MotionEvent.ACTION_DOWN or ACTION_MOVE), or -1 while
	 * the bar is not touched. ContactActivity skips its scroll handling while this is not -1.
	 */
	public int event = -1;

	/**
	 * The highlighted index, or -1 for none; it changes only when the finger enters another slot,
	 * so listeners hear each letter once per entry.
	 */
	private int choose = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 12sp converted to pixels once; onDraw shrinks the text when a slot is shorter.
	 */
	private final float textSize;
	private TextView textDialog;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private OnDispatchTouchEvent onDispatchTouchEvent;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public interface OnDispatchTouchEvent {
		void onTouchActionUp();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics());
	}

	public void setTextView(TextView textDialog) {
		this.textDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	public void setOnDispatchTouchEventListener(OnDispatchTouchEvent listener) {
		this.onDispatchTouchEvent = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Example: an inner height of 540 px gives 540 / 27 = 20 px per slot, and the text size
		// becomes min(12sp in px, 18).
		float singleHeight = (float) height / LETTERS.length;
		paint.setTextSize(Math.min(textSize, singleHeight * 0.9f));
		Paint.FontMetrics fm = paint.getFontMetrics();
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// Centers each letter in its slot: ascent is negative, so the baseline lands at the
			// slot's middle plus half the glyph height.
			float y = getPaddingTop() + singleHeight * i + (singleHeight - fm.ascent - fm.descent) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Masking drops the pointer index bits and leaves the action code.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			event = -1;
			choose = -1;
			if (textDialog != null) {
				textDialog.setVisibility(View.GONE);
			}
			invalidate();
			// Cancel resets the same way as up but does not call onTouchActionUp.
			if (action == MotionEvent.ACTION_UP && onDispatchTouchEvent != null) {
				onDispatchTouchEvent.onTouchActionUp();
			}
			// Returning true for every event keeps the whole gesture on this view.
			return true;
		}
		// Any other action, including a second finger's pointer down or up, is stored as the
		// current one.
		event = action;
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Before layout the height is 0, and returning here avoids dividing by it.
		if (height <= 0) {
			return true;
		}
		// Example: inner height 540 and y 100 with no padding gives 100 / 540 * 27 = 5.0, index 5,
		// "F"; a y below the bar gives 27 or more and is ignored, while a y just above the top
		// truncates to 0.
		int index = (int) ((ev.getY() - getPaddingTop()) / height * LETTERS.length);
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (textDialog != null) {
				textDialog.setText(LETTERS[index]);
				textDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		return true;
	}
}
