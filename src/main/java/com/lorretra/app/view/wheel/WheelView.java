/*
 * Draws a vertical picker whose items sit one fixed row height apart, and turns drags and flings
 * into a pixel offset that doScroll folds into currentItem each time it passes half a row. The
 * GestureDetector hands drags straight to doScroll and starts a Scroller fling for flings.
 * AnimationHandler then calls handleMessage about once a frame, which pushes the scroller's change
 * through doScroll and, when a fling ends, starts justify to slide the leftover fraction of a row
 * back to zero. currentItem, scrollingOffset, lastScrollY and the scroller are shared by all these
 * paths, so setAdapter, setCurrentItem and touch-down call stopAnimation first and no queued step
 * can move the item afterwards.
 */
package com.lorretra.app.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Vertical wheel picker. The current item is drawn in the middle with the value
 * colour and size, its neighbours above and below with the label size. The
 * wheel scrolls by dragging, flings, and always settles on a whole item.
 */
public class WheelView extends View {

	// animation messages handled in handleMessage()
	private static final int MESSAGE_SCROLL = 0;
	/**
	 * The two messages are told apart only so that the end of a fling starts a justify while the
	 * end of a justify starts nothing.
	 */
	private static final int MESSAGE_JUSTIFY = 1;

	private static final int JUSTIFY_DURATION = 300;
	// one animation step per frame
	private static final int FRAME_DELAY = 16;
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int DEFAULT_TEXT_SIZE_SP = 20;
	private static final int DEFAULT_VALUE_COLOR = 0xFF000000;
	private static final int LABEL_COLOR = 0xFF999999;
	// item height relative to the font spacing of the bigger font
	private static final float ITEM_HEIGHT_FACTOR = 1.3f;

	private WheelAdapter adapter;
	private int currentItem;
	private int visibleItems = DEFAULT_VISIBLE_ITEMS;
	private boolean cyclic;

	// paint of the current item and of the other items
	private final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	// offset of the items from their rest position, in pixels, within +-itemHeight/2
	private int scrollingOffset;
	/**
	 * Scroller Y at the previous animation step; both fling and justify start the scroller at 0,
	 * so it is reset to 0 before each.
	 */
	private int lastScrollY;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final AnimationHandler animationHandler = new AnimationHandler(this);

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Converts sp to pixels with the display metrics, so both paints start at the same size,
		// e.g. 20 sp at a scaled density of 2 gives 40 px.
		float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
		for (TextPaint paint : new TextPaint[] { valuePaint, labelPaint }) {
			// CENTER alignment makes drawText's x the middle of the text, which onDraw relies on
			// by passing centerX.
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(size);
		}
		valuePaint.setColor(DEFAULT_VALUE_COLOR);
		labelPaint.setColor(LABEL_COLOR);
		scroller = new Scroller(context, new DecelerateInterpolator());
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling or justify, so the finger takes over from the
				// current offset.
				stopAnimation();
				ViewParent parent = getParent();
				if (parent != null) {
					// Keeps a scrolling parent from taking the vertical drag away from the wheel.
					parent.requestDisallowInterceptTouchEvent(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is the previous position minus the new one, so a finger moving down
				// gives a negative value and the negated delta moves the items down, towards the
				// previous items.
				doScroll(Math.round(-distanceY));
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The scroller runs from 0 with the negated velocity and handleMessage applies
				// lastScrollY - currY, so the sign matches onScroll; the ±Integer.MAX_VALUE/2
				// bounds leave the fling unlimited in practice, and doScroll holds a non-cyclic
				// wheel at its ends.
				lastScrollY = 0;
				scroller.fling(0, 0, 0, Math.round(-velocityY), 0, 0, -Integer.MAX_VALUE / 2,
						Integer.MAX_VALUE / 2);
				animationHandler.sendEmptyMessage(MESSAGE_SCROLL);
				return true;
			}
		});
		// Long press is off so that holding the finger still before dragging does not stop the
		// detector from reporting scrolls.
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		// Counts below 1 become 1, so the measured height always holds at least one row.
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	/** Sets the colour of the current (middle) item. */
	public void setValueColor(int argb) {
		valuePaint.setColor(argb);
		invalidate();
	}

	/** Sets the text size of the current (middle) item, in pixels. */
	public void setValueSize(int px) {
		valuePaint.setTextSize(px);
		requestLayout();
		invalidate();
	}

	/** Sets the text size of the other items, in pixels. */
	public void setLabelSize(int px) {
		labelPaint.setTextSize(px);
		requestLayout();
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		stopAnimation();
		this.adapter = adapter;
		int count = getItemsCount();
		// Keeps currentItem inside the new adapter's range, e.g. item 7 with a new 5-item adapter
		// becomes 4; an empty or null adapter gives 0.
		currentItem = count == 0 ? 0 : Math.min(currentItem, count - 1);
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Sets the current item. An index out of range wraps round on a cyclic
	 * wheel and is ignored otherwise, as is any call before setAdapter().
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Wraps negative indexes too: -1 with 10 items gives ((-1 % 10) + 10) % 10 = 9.
			index = ((index % count) + count) % count;
		} else if (index < 0 || index >= count) {
			return;
		}
		// Cancels any queued animation step so it cannot move the wheel off the item just set.
		stopAnimation();
		scrollingOffset = 0;
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Performs one step of the fling or justify animation; called by AnimationHandler. */
	public void handleMessage(Message msg) {
		if (msg.what != MESSAGE_SCROLL && msg.what != MESSAGE_JUSTIFY) {
			return;
		}
		// Advances the scroller to the current time before currY is read.
		scroller.computeScrollOffset();
		int currY = scroller.getCurrY();
		// Only the change since the previous step is applied; doScroll accumulates it into
		// scrollingOffset.
		int delta = lastScrollY - currY;
		lastScrollY = currY;
		if (delta != 0) {
			doScroll(delta);
		}
		if (!scroller.isFinished()) {
			// Reposts the same message until the scroller reports that it is done.
			animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
		} else if (msg.what == MESSAGE_SCROLL) {
			// After a fling, justify snaps the leftover fraction of a row to zero; after a justify
			// nothing more is posted.
			justify();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false when disabled or empty lets the event go to other views.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		int action = event.getActionMasked();
		// GestureDetector returns true on ACTION_UP when onFling ran, so justify runs here only
		// for a plain drag release or a cancel, while a fling justifies itself when it ends in
		// handleMessage.
		if (!gestureDetector.onTouchEvent(event)
				&& (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		float charWidth = Math.max(valuePaint.measureText("0"), labelPaint.measureText("0"));
		// Leaves one extra character of room using the wider paint's "0": 4 characters at 12 px
		// give ceil(4 * 12 + 12) = 60 px plus padding.
		int width = (int) Math.ceil(maxLength * charWidth + charWidth) + getPaddingLeft() + getPaddingRight();
		// Uses the same row height as onDraw, e.g. 5 rows of 31 px give 155 px plus padding.
		int height = visibleItems * getItemHeight() + getPaddingTop() + getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// one extra item on each side so that items slide in while scrolling
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				// A non-cyclic wheel leaves rows past its ends empty instead of wrapping.
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			TextPaint paint = i == 0 ? valuePaint : labelPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// ascent is negative, so subtracting (ascent + descent) / 2 centres the glyphs on the
			// row's centre line rather than sitting them on it.
			float baseline = centerY + i * itemHeight + scrollingOffset - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(text, centerX, baseline, paint);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops pending animation messages so none reaches the view after it leaves the window.
		stopAnimation();
		super.onDetachedFromWindow();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private int getItemHeight() {
		float spacing = Math.max(valuePaint.getFontSpacing(), labelPaint.getFontSpacing());
		// The row is 1.3 times the larger font spacing, rounded up, e.g. 23.4 px gives 31 px; the
		// floor of 1 keeps doScroll from dividing by zero.
		return Math.max(1, (int) Math.ceil(spacing * ITEM_HEIGHT_FACTOR));
	}

	/**
	 * Moves the items by delta pixels (positive moves them down, towards the
	 * previous items) and makes the item nearest the centre current.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		// Counts whole rows crossed, rounded to nearest: with 40 px rows, an offset of 10 plus a
		// delta of 15 gives 25, round(0.625) = 1, the previous item becomes current and the offset
		// becomes 25 - 40 = -15, back within half a row.
		int steps = Math.round((float) scrollingOffset / itemHeight);
		int pos = currentItem - steps;
		scrollingOffset -= steps * itemHeight;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0 || pos >= count) {
			// end of a non-cyclic wheel: stay on the first/last item
			pos = pos < 0 ? 0 : count - 1;
			// Dropping the offset leaves the end item centred, so further drags past the end keep
			// landing on it.
			scrollingOffset = 0;
		}
		currentItem = pos;
		invalidate();
	}

	/** Animates the items back to rest on the current item. */
	private void justify() {
		stopAnimation();
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			// Moves currY from 0 to scrollingOffset; because handleMessage applies lastScrollY -
			// currY, the steps add up to -scrollingOffset, e.g. an offset of -15 receives +15 and
			// ends at 0.
			scroller.startScroll(0, 0, 0, scrollingOffset, JUSTIFY_DURATION);
			animationHandler.sendEmptyMessage(MESSAGE_JUSTIFY);
		}
	}

	private void stopAnimation() {
		// The messages are removed as well, because a stale MESSAGE_SCROLL reaching handleMessage
		// would find the scroller finished and start a justify.
		scroller.forceFinished(true);
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}
}
