/*
 * Lays out two children: a menu pinned at the left and a full-width panel shifted right by offset.
 * Both onInterceptTouchEvent and onTouchEvent pass events to track. A mostly horizontal move past
 * the touch slop starts a drag, which keeps offset between 0 and the menu width and lays the
 * children out again. On release the panel snaps open or shut at the halfway point, and the
 * listener hears only of real state changes.
 */
package com.ch.musiccolor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 左导航布局：第一个子视图是后面的左菜单，第二个是前面的主面板；
 * 横向拖动主面板 打开|关闭 左菜单
 */
public class LeftSliderLayout extends ViewGroup {

	private OnLeftSliderLayoutStateListener listener;

	private boolean isOpen;// 左菜单 是否打开
	private boolean isDragging;// 是否 正在拖动
	private int offset;// 主面板 右移的距离
	private float downX, downY, lastX;
	/**
	 * The platform's distance in pixels that a finger may move before the move counts as a drag.
	 */
	private int touchSlop;

	public LeftSliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnLeftSliderLayoutListener(
			OnLeftSliderLayoutStateListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View menu = getChildAt(0);
		menu.layout(0, 0, menu.getMeasuredWidth(), b - t);
		// The panel keeps the layout's full width and only slides; at offset 0 it covers the menu.
		getChildAt(1).layout(offset, 0, offset + r - l, b - t);
	}

	// 横向 拖动时 从子视图 拿走触摸
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once this returns true, the child gets a cancel and the rest of the gesture goes to
		// onTouchEvent.
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		// Returning true keeps the gesture coming here, even a down event that no child took.
		return true;
	}

	// 跟踪 拖动，返回 是否在拖动
	private boolean track(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			isDragging = false;
			break;

		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (!isDragging && dx > touchSlop
					&& dx > Math.abs(ev.getY() - downY)) {
				// The listener can veto the drag; with no listener, every qualifying move starts
				// one.
				isDragging = listener == null
						|| listener.OnLeftSliderLayoutInterceptTouch(ev);
			}
			if (isDragging) {
				int menuWidth = getChildAt(0).getMeasuredWidth();
				// Clamped to the menu width: with a 300 px menu, offset 280 and a 50 px move to
				// the right give min(300, 330) = 300.
				offset = Math.max(0, Math.min(menuWidth,
						offset + (int) (ev.getX() - lastX)));
				requestLayout();
			}
			lastX = ev.getX();
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isDragging) {
				// Snaps at the halfway point: with a 300 px menu, offset 151 opens the menu and
				// 150 closes it.
				setOpen(offset > getChildAt(0).getMeasuredWidth() / 2);
			}
			isDragging = false;
			break;
		}
		return isDragging;
	}

	// 打开|关闭 左菜单
	private void setOpen(boolean open) {
		offset = open ? getChildAt(0).getMeasuredWidth() : 0;
		requestLayout();
		// The layout is always redone so the panel settles, but the listener fires only when the
		// state flips.
		if (open != isOpen) {
			isOpen = open;
			if (listener != null) {
				listener.OnLeftSliderLayoutStateChanged(open);
			}
		}
	}

	public interface OnLeftSliderLayoutStateListener {

		// 左菜单 打开(true)|关闭(false) 时
		public void OnLeftSliderLayoutStateChanged(boolean bIsOpen);

		// 拿走 子视图的 触摸 之前 询问
		public boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev);
	}
}
