/*
 * Shows album artwork, singer and album text and a like checkbox for the current song. The
 * inflated layout is kept across view recreations. Its texts and checkbox state are saved to the
 * shared preferences file in onDestroyView and restored in onCreateView. setImg needs the view to
 * exist already and fills the widgets from a Music object. The checkbox listener writes the like
 * flag back into that object and persists the likes of the whole song list.
 */
package com.ch.musiccolor.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ch.musiccolor.R;
import com.ch.musiccolor.handler.Music;
import com.ch.musiccolor.service.MusicImgUtil;
import com.ch.musiccolor.service.Utils;

public class ImgFragment extends Fragment {
	private LinearLayout mLinearLayout;
	private ImageView imageView;
	private TextView singer;
	private TextView song;
	private CheckBox checkBox;
	/**
	 * Set only by setImg; null until a song has been shown, which the click handler checks before
	 * writing anything.
	 */
	private Music currentMusic;
	private SharedPreferences sp;

	public ImgFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sp = getActivity().getSharedPreferences(Utils.SP_MAIN, Context.MODE_PRIVATE);
		// A layout kept from an earlier view must be detached from its old parent before it is
		// returned, because an Android view can have only one parent at a time.
		if (mLinearLayout != null) {
			ViewGroup parent = (ViewGroup) mLinearLayout.getParent();
			if (parent != null)
				parent.removeView(mLinearLayout);
		} else {
			mLinearLayout = (LinearLayout) inflater.inflate(R.layout.songimg,
					container, false);	
		}
		imageView = (ImageView) mLinearLayout.findViewById(R.id.songImg);
		singer = (TextView) mLinearLayout.findViewById(R.id.songImg_singer);
		song = (TextView) mLinearLayout.findViewById(R.id.songImg_song);
		checkBox = (CheckBox) mLinearLayout.findViewById(R.id.setSongLike);
		checkBox.setOnClickListener(new setSongIsLike());
		
		// Restores what onDestroyView saved, which is the full displayed text with its prefixes
		// already included.
		checkBox.setChecked(sp.getBoolean("Img_isLike", false));
		song.setText(sp.getString("Img_song", ""));
		singer.setText(sp.getString("Img_singer", ""));
		
		return mLinearLayout;
	}

	public void setImg(Music music) {
		this.currentMusic=music;
		Bitmap bm = MusicImgUtil.getArtwork(getActivity(),
				currentMusic.get_id(), currentMusic.getAlbum_id(), false, false);
		imageView.setBackgroundDrawable(new BitmapDrawable(bm));
		singer.setText("演唱者:" + currentMusic.getSinger());
		song.setText("专辑:" + currentMusic.getAlbum());
		checkBox.setChecked(currentMusic.isLike());
	}

	class setSongIsLike implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (currentMusic == null) {// 还没有 歌曲：保持 原样
				// The CheckBox has already toggled itself by the time onClick runs, so flipping it
				// again leaves the visible state unchanged.
				checkBox.setChecked(!checkBox.isChecked());
				return;
			}
			currentMusic.setLike(checkBox.isChecked());
			// Persists the like flags of the entire Utils.allSongs list, not only the current
			// song.
			Utils.setLikes(getActivity(), Utils.allSongs);

		}

	}

	@Override
	public void onDestroyView() {
		// Saves what the widgets currently show, so the next onCreateView can display it before
		// setImg is called again.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("Img_singer", singer.getText().toString());
		editor.putString("Img_song", song.getText().toString());
		editor.putBoolean("Img_isLike", checkBox.isChecked());
		editor.commit();
		super.onDestroyView();
	}

}
