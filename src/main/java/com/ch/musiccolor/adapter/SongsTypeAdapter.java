/*
 * Lists song categories as two rows, albums then singers, each with a title, an entry count from
 * Utils.albums or Utils.singers, a color strip and an image. showData rebuilds both rows from
 * those shared lists and calls notifyDataSetChanged; until it runs the list is empty and no rows
 * appear.
 */
package com.ch.musiccolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ch.musiccolor.R;
import com.ch.musiccolor.handler.ListMode;
import com.ch.musiccolor.service.Utils;

import java.util.ArrayList;
import java.util.List;

public class SongsTypeAdapter extends BaseAdapter {
	private List<ListMode> listModes = new ArrayList<ListMode>();
	private Context context;
	/**
	 * Row position indexes both this array and images, so each row's color and image are fixed by
	 * its place in the list.
	 */
	private int[] colors = new int[] { R.color.color_1, R.color.color_2,
			R.color.color_3, R.color.color_4, R.color.color_5, R.color.color_6 };
	private int[] images =new int[]{R.drawable.songimg,R.drawable.aaa_singer,
			R.drawable.aaa_1,R.drawable.aaa_2,
			R.drawable.aaa_3};

	public SongsTypeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Rows are added in a fixed order, so position 0 is always albums and position 1 singers,
	 * matching the first two colors and images.
	 */
	public void showData() {
		listModes = new ArrayList<ListMode>();
		ListMode albums = new ListMode("专辑", Utils.albums);
		ListMode singers = new ListMode("歌手", Utils.singers);
		listModes.add(albums);
		listModes.add(singers);
		notifyDataSetChanged();

	}
	@Override
	public int getCount() {
		return listModes.size();
	}

	@Override
	public Object getItem(int position) {
		return listModes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListMode listMode = listModes.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.songtype, null);
		}
		ImageView songTypeImg=(ImageView)convertView.findViewById(R.id.songTypeImg);
		TextView songTypeTitle=(TextView)convertView.findViewById(R.id.songTypeTitle);
		TextView songTypeCount=(TextView)convertView.findViewById(R.id.songTypeCount);
		TextView songTypeColor=(TextView)convertView.findViewById(R.id.songTypeColor);
		songTypeColor.setBackgroundResource(colors[position]);
		// The count is read from the row's ListMode each time the row is drawn, e.g. ten albums
		// show "数量:10".
		songTypeCount.setText("数量:"+listMode.getObjects().size());
		songTypeTitle.setText(listMode.getName());
		
		songTypeImg.setBackgroundResource(images[position]);
		
		return convertView;
	}

}
