/*
 * Builds a screen of equalizer sliders in code, for the media player that the hosting
 * IndexActivity hands out. onCreateView makes the vertical container and five progress drawables.
 * Only when a player exists, setupEqualizerFxAndUI attaches an Equalizer to the player's audio
 * session and adds one labelled slider row per band. Dragging a slider writes that band's level
 * straight to the Equalizer. onDestroyView releases the Equalizer, so the next view creation
 * builds a fresh one.
 */
package com.ch.musiccolor.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ch.musiccolor.IndexActivity;
import com.ch.musiccolor.R;

public class FmFragment extends Fragment {


	/**
	 * 均衡器特效
	 */
	private Equalizer mEqualizer;
	private MediaPlayer mp;
	private LinearLayout mLinearLayout;
	/**
	 * Progress drawables for the first five bands, indexed by band number; any band past the fifth
	 * uses a shared drawable instead.
	 */
	private Drawable[] drawables;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the host to be IndexActivity; when its player is null the screen is
		// only the empty padded container.
		IndexActivity activity = (IndexActivity) getActivity();
		mp=activity.getMediaPlayer();

		mLinearLayout = new LinearLayout(getActivity());
		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setPadding(0, 20, 0, 0);
		mLinearLayout.setBackgroundResource(0);
		mLinearLayout.setGravity(Gravity.CENTER);
		drawables=new Drawable[]{getResources().getDrawable(R.drawable.fm_seekbar_progress_1),
				getResources().getDrawable(R.drawable.fm_seekbar_progress_2),
				getResources().getDrawable(R.drawable.fm_seekbar_progress_3),
				getResources().getDrawable(R.drawable.fm_seekbar_progress_4),
				getResources().getDrawable(R.drawable.fm_seekbar_progress_5)
		};
		if (mp != null) {
			setupEqualizerFxAndUI();
		}
		return mLinearLayout;
	}

	private void setupEqualizerFxAndUI() {
		// Priority 0 on the player's audio session, so the effect applies to that player's output;
		// reached only when mp is non-null.
		mEqualizer = new Equalizer(0, mp.getAudioSessionId());
		// 启用均衡控制效果
		mEqualizer.setEnabled(true);

		TextView eqTextView = new TextView(getActivity());
		eqTextView.setText("均衡器");
		eqTextView.setTextSize(22);
		eqTextView.setTextColor(Color.WHITE);
		eqTextView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		eqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mLinearLayout.addView(eqTextView);

		// 获取频段数量
		final short bands = mEqualizer.getNumberOfBands();

		// 获取均衡控制器支持的最小值和最大值
		final short minEQLevel = mEqualizer.getBandLevelRange()[0];
		// Levels are in millibels, so a range of -1500 to 1500 is labelled -15 dB and 15 dB after
		// the integer division by 100 below.
		final short maxEQLevel = mEqualizer.getBandLevelRange()[1];

		for (short i = 0; i < bands; i++) {
			final short band = i;

			TextView freqTextView = new TextView(getActivity());
			freqTextView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			//当前频率为
			freqTextView.setText((mEqualizer.getCenterFreq(band) / 1000) + " Hz");
			mLinearLayout.addView(freqTextView);

			LinearLayout tmpLayout = new LinearLayout(getActivity());
			tmpLayout.setOrientation(LinearLayout.HORIZONTAL);

			TextView minDbTextView = new TextView(getActivity());
			minDbTextView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			minDbTextView.setText((minEQLevel / 100) + " dB");

			TextView maxDbTextView = new TextView(getActivity());
			maxDbTextView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			maxDbTextView.setText((maxEQLevel / 100) + " dB");

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 30);
			layoutParams.weight = 1;

			SeekBar seekBar = new SeekBar(getActivity());
			seekBar.setLayoutParams(layoutParams);
			// A SeekBar starts at 0, so the band range is shifted: for -1500..1500 the max is
			// 3000, and a band at 0 mB sits at progress 1500.
			seekBar.setMax(maxEQLevel - minEQLevel);
			// 进度从最小值开始计算
			seekBar.setProgress(mEqualizer.getBandLevel(band) - minEQLevel);
			// Keeps i inside the five-entry drawables array.
			if(i<5){
			seekBar.setProgressDrawable(drawables[i]);
			}else{
				seekBar.setProgressDrawable(getResources().getDrawable(R.drawable.seekbar_progress));
			}
			seekBar.setThumb(getResources().getDrawable(R.color.T_black_bg));

			// Attached after the initial setProgress, so that first position is not written back
			// to the Equalizer. From then on every change, whether from the user or not, sets the
			// band level to minEQLevel plus progress, e.g. progress 1500 with min -1500 gives 0
			// mB.
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							mEqualizer.setBandLevel(band, (short) (minEQLevel
									+ progress));
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});

			tmpLayout.addView(minDbTextView);
			tmpLayout.addView(seekBar);
			tmpLayout.addView(maxDbTextView);

			mLinearLayout.addView(tmpLayout);
		}

	}

	@Override
	public void onDestroyView() {
		// 释放 均衡器，再建 视图 时 重新 创建
		if (mEqualizer != null)
			mEqualizer.release();
		super.onDestroyView();
	}

}
