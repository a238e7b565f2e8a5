/*
 * Shows each ArtistAndAlbum name from a ListMode as a list row with a coloured stripe that
 * alternates between the left and right sides. Colours cycle through five resources using a
 * counter that advances on every getView call, so a row's colour follows drawing order, not its
 * position.
 */
package com.ch.musiccolor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ch.musiccolor.R;
import com.ch.musiccolor.handler.ArtistAndAlbum;
import com.ch.musiccolor.handler.ListMode;

import java.util.ArrayList;
import java.util.List;

public class SongsTypeItemAdapter extends BaseAdapter {
	private ListMode listMode = new ListMode();
	private List<ArtistAndAlbum> list = new ArrayList<ArtistAndAlbum>();
	private Context context;
	private int index = 0;
	private int[] colors = new int[] { R.color.color_1, R.color.color_2,
			R.color.color_4, R.color.color_5, R.color.color_6 };

	public SongsTypeItemAdapter(Context context, ListMode listMode) {
		this.context = context;
		this.listMode = listMode;
		// The rows come from listMode.getObjects(), which replaces the empty default list.
		this.list = listMode.getObjects();
	}

	public int getType() {
		int type = 0;
		// Returns 1 only when the mode's name equals this literal, otherwise 0.
		if ("歌手".equals(listMode.getName())) {
			type = 1;
		}
		return type;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Wraps the counter after it reaches 5 so it stays inside the five colours, e.g. the sixth
		// call uses colors[0].
		if (index > 4) {
			index = 0;
		}
		ArtistAndAlbum artistAndAlbum = list.get(position);
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.songtypeitem, null);
		}
		TextView songTypeColor_1 = (TextView) convertView
				.findViewById(R.id.songTypeColor_1);
		TextView songTypeItem = (TextView) convertView
				.findViewById(R.id.songTypeItem);
		TextView songTypeColor_2 = (TextView) convertView
				.findViewById(R.id.songTypeColor_2);
		// Even rows colour the right stripe and odd rows the left; setting the other stripe
		// transparent clears colour left over from a recycled view.
		if (position % 2 == 0) {
			songTypeColor_1.setBackgroundColor(0x00000000);
			songTypeColor_2.setBackgroundResource(colors[index]);
		} else {
			songTypeColor_1.setBackgroundResource(colors[index]);
			songTypeColor_2.setBackgroundColor(0x00000000);
		}
		songTypeItem.setText(artistAndAlbum.getName());
		index++;
		return convertView;
	}

}
