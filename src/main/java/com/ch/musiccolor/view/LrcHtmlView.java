/*
 * Shows song lyrics as HTML in a TextView, kept in step with a bound MediaPlayer. Lyrics come
 * either from an LRC file through setLrc(String), which parses timed lines into lrcList and
 * metadata into an LrcContent, or from a ready LrcContent. While running, run() reads the player
 * position every 500 ms, picks the current line and redraws a window of up to five lines with the
 * current one enlarged. bindMP and a successful setLrc must both happen before setRun(true) has
 * any effect.
 */
package com.ch.musiccolor.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ch.musiccolor.service.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class LrcHtmlView extends TextView implements Runnable {
	private MediaPlayer player;
	/**
	 * Each entry is {start time in ms as Integer, line text}, in file order; getNowLrcIndex relies
	 * on the times rising.
	 */
	private List<Object[]> lrcList;
	private int index;
	/**
	 * While true, the header metadata is shown instead of lyric lines.
	 */
	private boolean isFrist;
	private boolean isRun;
	/**
	 * True only once lyric lines are loaded; setRun(true) is ignored while it is false.
	 */
	private boolean isData;
	private LrcContent lrcContent;

	public LrcHtmlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LrcHtmlView(Context context) {
		super(context);
		init();
	}

	/**
	 * Resets the position and flags and starts an empty line list; lrcContent is kept.
	 */
	private void init() {
		index = 0;
		isFrist = true;
		isRun = false;
		isData = false;
		this.lrcList = new ArrayList<Object[]>();
	}

	public void clear() {
		init();
	}

	/**
	 * Returns the current HTML, or the no-lyrics heading when nothing is loaded.
	 */
	public String getNow() {
		if (lrcContent != null && lrcList.size() > 0 && isData)
			return showLrc();
		else
			return "<h1>"+"没有搜索到歌词!"+"</h1>";
	}

	public void bindMP(MediaPlayer mp) {
		if (mp != null)
			this.player = mp;
	}

	/**
	 * Returns true when the file held at least one timed line, which readLRC signals with its
	 * sentinel string. Any other return value is a message, which is shown at once, and the method
	 * returns false.
	 */
	public boolean setLrc(String path) {
		boolean b = true;
		init();
		String show = readLRC(path);
		if ("fuck".equals(show)) {
			isFrist = false;
			isRun = true;
			isData = true;
		} else {
			isFrist = true;
			isRun = false;
			isData = false;
			this.setText(Html.fromHtml("<h1><font color='white'>" + show
					+ "</font></h1>"));
			b = false;
		}
		return b;
	}

	public void setLrc(LrcContent lc) {
		init();
		if (lc != null) {
			lrcContent = lc;
			lrcList = lc.getLrc();
			isFrist = false;
			isRun = true;
			isData = true;
		} else {
			isFrist = true;
			isRun = false;
			isData = false;
		}
	}

	/**
	 * Starting calls run() at once, and run() then re-posts itself. Clearing the flag stops the
	 * loop at its next tick, because run() only re-posts while isRun holds.
	 */
	public void setRun(boolean b) {
		if (b && isData) {
			isRun = true;
			run();
		} else
			isRun = false;
	}

	public boolean isRun() {
		return isRun;
	}

	@Override
	public void run() {
		// Each tick needs the running flag, parsed lyrics and a bound player; if any is missing,
		// no further tick is posted.
		if (isRun && lrcContent != null && player != null
				&& lrcList.size() > 0) {
			getNowLrcIndex(player.getCurrentPosition());
			this.setText(Html.fromHtml(showLrc()));
			if (index == lrcList.size())
				init();
			postDelayed(this, 500);
		}
		
	}

	private String showLrc() {
		StringBuilder sb = new StringBuilder();
		if (isFrist) {
			sb.append("<h2><font color='white'>" + lrcContent.getTi()
					+ "</font><h2>");
			sb.append("<h2><font color='white'>" + lrcContent.getAr()
					+ "</font><h2>");
			sb.append("<h2><font color='white'>" + lrcContent.getAl()
					+ "</font><h2>");
			sb.append("<h2><font color='white'>" + lrcContent.getBy()
					+ "</font><h2>");
		} else {
			int[] shows;
			if (index == 0)
				shows = new int[] { index, index + 1, index + 2 };
			else if (index == 1)
				shows = new int[] { index - 1, index, index + 1, index + 2 };
			else if (index == (lrcList.size() - 2))
				shows = new int[] { index - 2, index - 1, index, index + 1 };
			else if (index == (lrcList.size() - 1))
				shows = new int[] { index - 2, index - 1, index };
			else
				shows = new int[] { index - 2, index - 1, index, index + 1,
						index + 2 };

			for (int j = 0; j < shows.length; j++) {
				if (shows[j] >= lrcList.size())// 歌词 不到 五行
					break;
				if (shows[j] == index)
					sb.append("<h1><font color='white'>"
							+ lrcList.get(shows[j])[1] + "</font><h1>");
				else
					sb.append("<h4><font color='green'>"
							+ lrcList.get(shows[j])[1] + "</font><h4>");
			}
		}
		return sb.toString();
	}

	private void getNowLrcIndex(int nowTime) {
		for (int i = 0; i < lrcList.size(); i++) {
			int a = (Integer) lrcList.get(i)[0];
			if (i < lrcList.size() - 1) {
				int b = (Integer) lrcList.get(i + 1)[0];
				if (nowTime >= a && nowTime <= b)
					index = i;
			} else if (i == (lrcList.size() - 1)
					&& (nowTime >= a && nowTime <= player.getDuration()))
				index = i;
		}
	}

	private String readLRC(String filePath) {
		String show = "没有搜索到歌词";
		lrcContent = new LrcContent();

		File f = new File(filePath);
		if (f.exists()) {
			BufferedReader br = null;
			try {
				FileInputStream fis = new FileInputStream(f);

				InputStreamReader isr = new InputStreamReader(fis, "utf-8");

				br = new BufferedReader(isr);

				String s;
				while ((s = br.readLine()) != null) {
					// Splits each line on the closing bracket, so "[01:02.5]hello" gives key
					// "01:02.5" and text "hello". A bare tag such as "[ti:x]" has nothing after
					// it, splits into one piece and is skipped.
					String[] splitLrcData = s.replace("[", "").replace("]", "@")
							.split("@");
					if (splitLrcData.length > 1) {
						// 时间
						String key = splitLrcData[0].trim().toLowerCase();
						// 歌词
						String vlue = splitLrcData[1];
						// Metadata tags are matched by the letters their lower-cased key contains
						// and stored from the tag name onward; any other key is read as a
						// timestamp.
						if (key.indexOf("ai") >= 0)
							lrcContent.setAl(key.substring(key.indexOf("ai:")));
						else if (key.indexOf("ar") >= 0)
							lrcContent.setAr(key.substring(key.indexOf("ar:")));
						else if (key.indexOf("ti") >= 0)
							lrcContent.setTi(key.substring(key.indexOf("ti:")));
						else if (key.indexOf("by") >= 0)
							lrcContent.setBy(key.substring(key.indexOf("by:")));
						else if (key.indexOf("offset") >= 0)
							lrcContent.setOffset(Integer.parseInt(vlue));
						else {
							// Any timed line sets the sentinel that setLrc reads as success.
							show = "fuck";
							Object[] lrc = { Utils.getLrcTime(key), vlue };
							lrcList.add(lrc);
						}
					}
				}
			} catch (FileNotFoundException e) {
				show = "没有搜索到歌词!";
				init();
				e.printStackTrace();
			} catch (IOException | NumberFormatException | ArrayIndexOutOfBoundsException e) {
				// 读不了 或 不是 时间 的 标签
				show = "没有搜索到歌词!";
				// A read or parse failure drops every line gathered so far and returns the
				// no-lyrics message, so a file is used whole or not at all.
				init();
				e.printStackTrace();
			} finally {
				try {
					if (br != null)
						br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			show = "没有搜索到歌词!";
		}
		return show;
	}

}
