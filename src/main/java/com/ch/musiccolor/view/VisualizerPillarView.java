/*
 * Draws audio data from updateVisualizer in one of two modes. Line mode draws a graph across the
 * whole view from the raw bytes, and bar mode draws pSpectrumNum vertical bars from magnitudes
 * computed out of FFT pairs. A run() loop started in init re-posts itself every timeDown
 * milliseconds and, while isChangeColor is set, steps the paint through six colours. Each data
 * update or colour step invalidates the view so onDraw repaints from the latest arrays.
 */
package com.ch.musiccolor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ch.musiccolor.R;

public class VisualizerPillarView extends View implements Runnable {
	/**
	 * The latest raw bytes as passed in, used by line mode.
	 */
	private byte[] vBytes;
	/**
	 * Magnitudes derived from the latest bytes, used by bar mode; onDraw may overwrite entries in
	 * place.
	 */
	private byte[] pBytes;
	private float[] vPoints;
	private float[] pPoints;
	private Rect vRect = new Rect();
	private Rect pRect = new Rect();
	private boolean isPillar;
	private boolean isChangeColor;

	private int pSpectrumNum = 50; // 柱状条数量
	private Paint paint = new Paint();
	private int color = Color.WHITE; // 画笔颜色
	private int timeDown = 3000; // 默认颜色改变的时间间隔

	private int colorIndex = 0;

	public VisualizerPillarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.MyStyles);
		// The colour step interval in milliseconds can be set in XML; without the attribute it
		// stays 3000.
		timeDown = ta.getInteger(R.styleable.MyStyles_timeDown, 3000);
		ta.recycle();
		init();
	}

	public VisualizerPillarView(Context context) {
		super(context);
		init();
	}

	private void init() {
		vBytes = null;
		pBytes = null;

		// 设置画笔粗细
		if (isPillar)
			paint.setStrokeWidth(10f);
		else
			paint.setStrokeWidth(2f);
		// 抗锯齿
		paint.setAntiAlias(true);
		paint.setColor(color);

		// Starts the colour timer, and run() re-posts itself on every pass whether or not colour
		// changing is on.
		this.run();
	}

	public void setPillar(boolean isPillar) {
		this.isPillar = isPillar;
		if(isPillar)
			paint.setStrokeWidth(8f);
		else
			paint.setStrokeWidth(2f);
		this.invalidate();
	}

	public boolean isPillar() {
		return isPillar;
	}

	/**
	 * 获取频谱数据后更新
	 * 
	 * @param fft
	 *            傅里叶变换数组
	 */
	public void updateVisualizer(byte[] fft) {
		vBytes = fft;

		// 计算傅里叶变换的幅度
		byte[] model = new byte[fft.length / 2 + 1];

		// fft数组的第一项是DC有用的频率测量从model[1]开始
		model[0] = (byte) Math.abs(fft[0]);
		// Bytes from index 2 come in real and imaginary pairs, so bin i uses fft[2i] and
		// fft[2i+1]. Only bins 1 to pSpectrumNum - 1 are filled, which needs fft to hold at least
		// 2 * pSpectrumNum bytes, or 100 with the default 50.
		int j = 2;
		for (int i = 1; i < pSpectrumNum;) {
			// Magnitudes above 127 wrap to negative in the byte cast; onDraw turns those into 127.
			model[i] = (byte) Math.hypot(fft[j], fft[j + 1]);
			j += 2;
			i++;
		}
		pBytes = model;
		invalidate(); // 刷新
	}

	public boolean isChangeColor() {
		return isChangeColor;
	}

	public void setChangeColor(boolean isChange) {
		this.isChangeColor = isChange;
	}

	// 画
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 根据当前的模式画图
		if (isPillar) {
			if (pBytes == null)
				return;
			// The buffer holds four floats per segment (start x, start y, end x, end y) and is
			// reallocated only when it is too small.
			if (pPoints == null || pPoints.length < pBytes.length * 4) {
				pPoints = new float[pBytes.length * 4];
			}

			pRect.set(0, 0, getWidth(), getHeight());

			// Each bar gets an equal slot and sits at its centre; a width of 1000 gives slots of
			// 20 and bar i at x = 20i + 10.
			int baseX = pRect.width() / pSpectrumNum;
			int height = pRect.height();

			// 计算柱状点
			for (int i = 0; i < pSpectrumNum; ++i) {

				// A full magnitude of 127 reaches 60% of the height, so a height of 400 gives an
				// end y of 400 - 240 = 160.
				if (pBytes[i] < 0)
					pBytes[i] = 127;

				int xi = i * baseX + baseX / 2;
				// 起点X
				pPoints[i * 4] = xi;
				// 起点Y
				pPoints[i * 4 + 1] = height;
				// 终点X
				pPoints[i * 4 + 2] = xi;
				// 终点Y
				pPoints[i * 4 + 3] = height - (int) (pBytes[i] * height * 0.6 / 127);
			}
			canvas.drawLines(pPoints, paint);

		} else {
			if (vBytes == null)
				return;
			if (vPoints == null || vPoints.length < vBytes.length * 4) {
				vPoints = new float[vBytes.length * 4];
			}
			// 画线
			vRect.set(0, 0, getWidth(), getHeight());

			// Consecutive samples are joined by segments spanning the width. Adding 128 and
			// casting treats the bytes as unsigned 8-bit samples, so a stored -128 (the unsigned
			// midpoint 128) maps to 0 and sits on the vertical centre.
			for (int i = 0; i < vBytes.length - 1; i++) {
				// 开始X
				vPoints[i * 4] = vRect.width() * i / (vBytes.length - 1);
				// 开始Y
				vPoints[i * 4 + 1] = vRect.height()
						/ 2
						+ ((byte) (vBytes[i] + 128)) * (vRect.height() / 2)
						/ 128;
				// 结束X
				vPoints[i * 4 + 2] = vRect.width() * (i + 1)
						/ (vBytes.length - 1);
				// 结束Y
				vPoints[i * 4 + 3] = vRect.height()
						/ 2
						+ ((byte) (vBytes[i + 1] + 128)) * (vRect.height() / 2)
						/ 128;
			}
			canvas.drawLines(vPoints, paint);
		}
	}

	/**
	 * 慢慢改变颜色
	 */
	@Override
	public void run() {

		if (isChangeColor) {
			changeColor();
		}
		// Re-posts unconditionally, so the timer keeps running even while isChangeColor is off.
		postDelayed(this, timeDown);
	}

	private void changeColor() {
		// colorIndex runs from 1 to 6 and is reset to 0 at 6, so the next call starts again at
		// colour 1.
		colorIndex++;
		switch (colorIndex) {

		case 1:
			color = getResources().getColor(R.color.color_1);
			break;
		case 2:
			color = getResources().getColor(R.color.color_2);
			break;
		case 3:
			color = Color.WHITE;
			break;
		case 4:
			color = Color.BLACK;
			break;
		case 5:
			color = getResources().getColor(R.color.color_5);
			break;
		case 6:
			color = getResources().getColor(R.color.color_6);
			colorIndex = 0;
			break;
		}
		paint.setColor(color);
		this.invalidate();
	}
}
