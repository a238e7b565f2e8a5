/*
 * Fetches a song's lyric text over HTTP, parses it into an LrcContent and writes it to external
 * storage as a .lrc file. fetchLyric runs the steps in order: read the body, parse it, then save
 * it. A file and its path in the preferences therefore exist only after a successful download and
 * parse.
 */
package com.ch.musiccolor.service;

import android.content.Context;
import android.os.Environment;

import com.ch.musiccolor.R;
import com.ch.musiccolor.view.LrcContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从 歌词服务器 搜索 歌词，保存为 .lrc 文件
 */
public class SearchLRC {

	/**
	 * Matches a whole header line such as "[ar:Cid]"; group 1 is the key and group 2 is its value.
	 */
	private static final Pattern TAG = Pattern
			.compile("\\[(ti|ar|al|by|offset):(.*)\\]");
	/**
	 * Matches one time tag, with or without hundredths, such as "[00:02]" or "[00:02.00]"; group 1
	 * is the text inside the brackets.
	 */
	private static final Pattern TIME = Pattern
			.compile("\\[(\\d+:\\d+(\\.\\d+)?)\\]");

	private String title;
	private String singer;
	private Context context;

	public SearchLRC(String title, String singer, Context context) {
		this.title = title;
		this.singer = singer;
		this.context = context;
	}

	// 获得 歌词，服务器 没有时 返回 null；连接不到 服务器 时 抛出异常
	public LrcContent fetchLyric() throws IOException {
		URL url = new URL(context.getString(R.string.lrc_server) + "?title="
				+ URLEncoder.encode(title, "utf-8") + "&singer="
				+ URLEncoder.encode(singer, "utf-8"));
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		String lrc;
		try {
			// Any status other than 200 gives null, and nothing is parsed or saved.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			lrc = read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
		// Parsing and saving happen after the connection is closed; if saving throws, the caller
		// gets the exception and no content.
		LrcContent content = parse(lrc);
		save(content);
		return content;
	}

	private String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("utf-8");
	}

	// 保存到 SD卡，一个时间 一行 "[mm:ss.xx]歌词"，路径 记在 "MusicColor" 的 "歌手-歌名" 下；
	// 文件名 里 不能 有的 字符 换成 "_"
	private void save(LrcContent content) throws IOException {
		StringBuilder lrc = new StringBuilder();
		for (Object[] line : content.getLrc()) {
			int time = (Integer) line[0];
			// Times are in milliseconds: 62345 gives 62345/60000=1, 62345/1000%60=2 and
			// 62345%1000/10=34, which is written as "[01:02.34]".
			lrc.append(String.format("[%02d:%02d.%02d]", time / 60000,
					time / 1000 % 60, time % 1000 / 10));
			lrc.append(line[1]).append("\n");
		}
		File dir = new File(Environment.getExternalStorageDirectory(),
				"MusicColor");
		dir.mkdirs();
		// Only the file name is cleaned: the singer "AC/DC" gives "AC_DC-Song.lrc", while the
		// preference key below keeps "AC/DC-Song".
		File file = new File(dir, (singer + "-" + title).replaceAll(
				"[\\\\/:*?\"<>|]", "_") + ".lrc");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(lrc.toString().getBytes("utf-8"));
		} finally {
			out.close();
		}
		context.getSharedPreferences(Utils.SP_MAIN, Context.MODE_PRIVATE)
				.edit().putString(singer + "-" + title, file.getPath())
				.commit();
	}

	private LrcContent parse(String lrc) {
		LrcContent content = new LrcContent();
		for (String line : lrc.split("\n")) {
			line = line.trim();
			Matcher tag = TAG.matcher(line);
			if (tag.matches()) {
				String value = tag.group(2).trim();
				switch (tag.group(1)) {
				case "ti":
					content.setTi(value);
					break;
				case "ar":
					content.setAr(value);
					break;
				case "al":
					content.setAl(value);
					break;
				case "by":
					content.setBy(value);
					break;
				// TAG allows only five keys, so reaching the default branch means the key is
				// offset.
				default:
					content.setOffset(Integer.parseInt(value));
					break;
				}
				continue;
			}
			// 一行 可有 多个时间
			String words = line.substring(line.lastIndexOf(']') + 1);
			Matcher time = TIME.matcher(line);
			while (time.find()) {
				content.getLrc().add(
						new Object[] { Utils.getLrcTime(time.group(1)), words });
			}
		}
		// Sorting puts entries from repeated tags into time order, for example 1000, 2000, 3000 in
		// the search test.
		Collections.sort(content.getLrc(), new Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				return ((Integer) a[0]).compareTo((Integer) b[0]);
			}
		});
		return content;
	}
}
