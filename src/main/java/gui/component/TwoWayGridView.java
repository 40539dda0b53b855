/*
 * Turns the adapter's items into a sideways-scrolling strip of two-item columns. setAdapter and
 * the data observer both call fill, which rebuilds every child. onMeasure then stores the total
 * column width, and scrollToClamped keeps every scroll within it. downX, lastX and dragging are
 * shared by onInterceptTouchEvent and onTouchEvent: a press that passes the touch slop scrolls,
 * and only a press that never did becomes a click.
 */
package gui.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;

/**
 * A grid of the adapter's views in two rows, filled column by column (item 0 above item 1, item 2
 * above item 3, ...), that scrolls sideways when dragged and reports a tap on an item to the
 * OnItemClickListener.
 */
public class TwoWayGridView extends TwoWayAdapterView<ListAdapter> {
	/**
	 * Item i sits in column i / ROWS and row i % ROWS; for example, item 5 is in column 2, bottom
	 * row.
	 */
	private static final int ROWS = 2;

	private ListAdapter adapter;
	/**
	 * Sum of the column widths without padding, set in onMeasure; every scroll is clamped against
	 * it.
	 */
	private int contentWidth;
	private final int touchSlop;
	private float downX, lastX;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override public void onChanged() {
			fill();
		}
		@Override public void onInvalidated() {
			fill();
		}
	};

	public TwoWayGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	/** Shows the adapter's items; null empties the grid. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollTo(0, 0);
		fill();
	}

	/** One view per item, asked fresh from the adapter. */
	private void fill() {
		// Every child is dropped and recreated, and no old view is passed back to the adapter for
		// reuse.
		removeAllViews();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				addView(adapter.getView(i, null, this));
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		// Each child may use at most half the inner height; for example, an exact 200 px with no
		// padding allows 100 px per child.
		int childHeightSpec = heightMode == MeasureSpec.UNSPECIFIED
				? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
				: MeasureSpec.makeMeasureSpec(Math.max(0, heightSize / ROWS), MeasureSpec.AT_MOST);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int cellHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, childHeightSpec);
			cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
		}
		contentWidth = 0;
		// Stops at the first column with no item, so 5 children give columns 0, 1 and 2, and the
		// last column holds one item.
		for (int column = 0; column * ROWS < getChildCount(); column++) {
			contentWidth += columnWidth(column);
		}
		int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(cellHeight * ROWS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	private int columnWidth(int column) {
		int width = 0;
		for (int row = 0; row < ROWS && column * ROWS + row < getChildCount(); row++) {
			width = Math.max(width, getChildAt(column * ROWS + row).getMeasuredWidth());
		}
		return width;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / ROWS;
		int x = getPaddingLeft();
		for (int column = 0; column * ROWS < getChildCount(); column++) {
			int columnWidth = columnWidth(column);
			for (int row = 0; row < ROWS && column * ROWS + row < getChildCount(); row++) {
				View child = getChildAt(column * ROWS + row);
				// Centred in its column: a 60 px child in an 80 px column starts 10 px in.
				int left = x + (columnWidth - child.getMeasuredWidth()) / 2;
				int top = getPaddingTop() + row * cellHeight + (cellHeight - child.getMeasuredHeight()) / 2;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += columnWidth;
		}
		scrollToClamped(getScrollX());
	}

	private void scrollToClamped(int x) {
		// For example, content of 500 px, no padding and a width of 300 px give a max of 200, so a
		// scroll of 250 becomes 200.
		int max = Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
		scrollTo(Math.max(0, Math.min(x, max)), 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Taken over from the item once the finger moves sideways.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = lastX = event.getX();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
			// Once the horizontal move passes the slop, returning true takes the gesture from the
			// child, which then gets ACTION_CANCEL.
			dragging = true;
			lastX = event.getX();
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			dragging = false;
			// Claiming the press keeps the following moves and the release coming here, even over
			// empty space.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// Moving the finger left scrolls right: going from lastX 100 to x 90 adds 10 to
				// the scroll.
				scrollToClamped(getScrollX() + (int) (lastX - event.getX()));
				lastX = event.getX();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				// Child bounds are in content coordinates, so the scroll offset is added to the
				// touch point.
				int x = (int) event.getX() + getScrollX();
				int y = (int) event.getY() + getScrollY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
						// fill adds the views in adapter order, so the child index is the adapter
						// position.
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
			}
			dragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}
}
