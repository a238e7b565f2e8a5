/*
 * Builds a compound button for XML layouts by inflating a layout that holds a coloured strip and a
 * Button. It then applies the text, background drawable and strip colour from the MyStyles
 * attributes, and gives the inner Button this view's own id. The setters later change those same
 * inner views directly.
 */
package com.ch.musiccolor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.musiccolor.R;

public class ButtonLeftView extends LinearLayout {
	private TextView tv;
	private Button bt;
	private String txt;
	private int background;
	private int borderColor;

	public ButtonLeftView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Only the attribute constructor inflates the layout and finds the inner views, so the setters
	 * need an instance built from XML.
	 */
	public ButtonLeftView(Context context) {
		super(context);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater li = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.buttonleft, this);

		tv = (TextView) findViewById(R.id.bt_left_tv);
		bt = (Button) findViewById(R.id.bt_left_bt);

		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.MyStyles);

		// 获取xml属性中的值
		txt = typedArray.getString(R.styleable.MyStyles_text);
		// Falls back to the button1 drawable and black when the attributes are absent.
		background = typedArray.getResourceId(R.styleable.MyStyles_background,
				R.drawable.button1);
		borderColor = typedArray.getColor(R.styleable.MyStyles_borderColor,
				Color.BLACK);
		// The values are copied into fields before the TypedArray is recycled, because it must not
		// be read afterwards.
		typedArray.recycle();
		//设置边框颜色
		tv.setBackgroundColor(borderColor);
		
		//设置Button的背景图片
		bt.setBackgroundResource(background);
		
		//设置文本
		bt.setText(txt);
		
		//为button设置id
		bt.setId(getId());
	}
	
	public void setTxt(String txt){
		bt.setText(txt);
	}
	public void setTxt(int txtId){
		bt.setText(txtId);
	}

	public void setBackground(int backgrounds) {
		bt.setBackgroundResource(backgrounds);
	}

	/**
	 * Colours the TextView's background, which is what shows as the border strip.
	 */
	public void setBorderColor(int borderColors) {
		tv.setBackgroundColor(borderColors);
	}



}
