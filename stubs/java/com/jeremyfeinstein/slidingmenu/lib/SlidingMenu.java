// Stand-in for the SlidingMenu library's view: content above a left menu that slides aside to show it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private final FrameLayout behind;
	private final FrameLayout above;
	private final int touchSlop;
	private int behindOffset;
	private int touchModeAbove;
	private Drawable shadow;
	private int shadowWidth;
	private float fadeDegree;
	private boolean showing;
	private boolean dragging;
	private float downX;
	private float downY;
	private float downOpen;
	private OnOpenListener openListener;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		above = new FrameLayout(context);
		behind.setVisibility(INVISIBLE);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContent(int layoutId) {
		above.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, above, true);
	}

	public void setMenu(int layoutId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, behind, true);
	}

	// Only a left menu is needed by the app.
	public void setMode(int mode) {
		if (mode != LEFT)
			throw new IllegalArgumentException("only LEFT is supported");
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	// The menu's width is this view's width less the offset, so the content stays in sight.
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.rightMargin = behindOffset;
		behind.setLayoutParams(lp);
		setOpen(showing ? menuWidth() : 0);
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setOnOpenListener(OnOpenListener listener) {
		openListener = listener;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	public boolean isMenuShowing() {
		return showing;
	}

	/**
	 * Always false in this stub, which has no right menu; the library reports whether its
	 * secondary menu is showing.
	 */
	public boolean isSecondaryMenuShowing() {
		return false;
	}

	/**
	 * Opens at once and calls onOpened right after onOpen; the library animates the slide and
	 * calls onOpened only when it ends.
	 */
	public void showMenu() {
		boolean opening = !showing;
		showing = true;
		if (opening && openListener != null)
			openListener.onOpen();
		setOpen(menuWidth());
		if (opening && openedListener != null)
			openedListener.onOpened();
	}

	public void showContent() {
		boolean closing = showing;
		showing = false;
		setOpen(0);
		if (closing && closedListener != null)
			closedListener.onClosed();
	}

	public void toggle() {
		if (showing)
			showContent();
		else
			showMenu();
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	// Moves the content right by `open` pixels, uncovering that much of the menu.
	private void setOpen(float open) {
		above.setTranslationX(open);
		behind.setVisibility(open > 0 ? VISIBLE : INVISIBLE);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setOpen(showing ? menuWidth() : 0);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int edge = (int) above.getX();
		if (edge <= 0)
			return;
		// The menu is dimmed by fadeDegree while only part of it shows.
		int alpha = (int) (255 * fadeDegree * (1 - edge / (float) Math.max(1, menuWidth())));
		if (alpha > 0) {
			canvas.save();
			canvas.clipRect(0, 0, edge, getHeight());
			canvas.drawColor(Color.argb(alpha, 0, 0, 0));
			canvas.restore();
		}
		if (shadow != null) {
			shadow.setBounds(edge - shadowWidth, 0, edge, getHeight());
			shadow.draw(canvas);
		}
	}

	// A sideways drag opens (anywhere in TOUCHMODE_FULLSCREEN) or closes the menu; a tap on the
	// content of an open menu closes it.
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downOpen = showing ? menuWidth() : 0;
			dragging = false;
			return showing && downX >= menuWidth();
		case MotionEvent.ACTION_MOVE:
			return startsDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (dragging || startsDrag(ev))
				setOpen(Math.max(0, Math.min(menuWidth(), downOpen + ev.getX() - downX)));
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				// Decides by position alone; the library also settles a fling by its speed.
				if (above.getTranslationX() > menuWidth() / 2f)
					showMenu();
				else
					showContent();
			} else if (showing && downX >= menuWidth()) {
				showContent();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			setOpen(showing ? menuWidth() : 0);
			break;
		}
		return true;
	}

	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		// Only TOUCHMODE_FULLSCREEN lets a drag open the menu here; the library's default margin
		// mode also opens it from a drag at the left edge.
		boolean allowed = showing ? dx < 0 : dx > 0 && touchModeAbove == TOUCHMODE_FULLSCREEN;
		dragging = allowed && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY);
		return dragging;
	}
}
