/*
 * Main player screen, which keeps the one MediaPlayer and hands it to a bound music service before
 * each track, then binds the progress, time, lyric and visualizer views to that same player.
 * Songs, artists and albums load through async content queries, and two full-screen popups let the
 * user pick a list (all, favourites, a singer or an album) from the shared songsAdapter. Shared
 * state includes nowindex (position in the adapter's current list), nowPlayMode and playSP, which
 * together drive next, previous, auto-advance and the restore-on-start path. onCreate must read
 * the screen size before building the popups, and must build the views before initSP writes saved
 * values into them.
 */
package com.ch.musiccolor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore.Audio.Albums;
import android.provider.MediaStore.Audio.Artists;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ch.musiccolor.adapter.FragmentPagerAdapter;
import com.ch.musiccolor.adapter.SongsAdapter;
import com.ch.musiccolor.adapter.SongsTypeAdapter;
import com.ch.musiccolor.adapter.SongsTypeItemAdapter;
import com.ch.musiccolor.fragment.ImgFragment;
import com.ch.musiccolor.fragment.LrcFragment;
import com.ch.musiccolor.handler.ArtistAndAlbum;
import com.ch.musiccolor.handler.ListMode;
import com.ch.musiccolor.handler.Music;
import com.ch.musiccolor.handler.MyHandler;
import com.ch.musiccolor.inner.MC_Binder;
import com.ch.musiccolor.service.Utils;
import com.ch.musiccolor.view.ButtonLeftView;
import com.ch.musiccolor.view.ButtonRightView;
import com.ch.musiccolor.view.LeftSliderLayout;
import com.ch.musiccolor.view.LeftSliderLayout.OnLeftSliderLayoutStateListener;
import com.ch.musiccolor.view.ProcessBar;
import com.ch.musiccolor.view.TimeTextView;
import com.ch.musiccolor.view.VisualizerPillarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * onClick dispatches on the clicked view's id; the slider callbacks decide whether the left panel
 * may intercept a touch and animate the exit button while the panel is open.
 */
public class IndexActivity extends FragmentActivity implements
		OnLeftSliderLayoutStateListener, OnClickListener {

	/**
	 * List inside the songs popup; it stays bound to songsAdapter, whose content is switched in
	 * place by showAllSong, showLikes, showSinger and showAlbum.
	 */
	private ListView lv;

	private ButtonRightView playModeBt;// 播放模式
	private ButtonLeftView playbt;// 播放开始/暂停

	private SongsAdapter songsAdapter;// 歌曲列表

	private SongsTypeAdapter songsTypeAdapter;// 歌曲所属 列表

	private TextView song_now;// 歌名，当前播放歌曲
	private TimeTextView song_time;// 歌曲时间 音量

	private TextView songListName;// 歌曲列表名称
	private TextView songsTypeListName;// 歌曲所属 列表名称

	private VisualizerPillarView mVisualizerView;// 音频 动画

	private Visualizer mVisualizer;// 音频获得类

	private ViewPager showpages;// 歌词 所在 底部

	private SlidingDrawer sd;

	private Random random;

	private ProcessBar processBar;// 音量调节/歌曲进度显示
	private FragmentPagerAdapter pagerAdapter;// 底部 碎片页
	private ImgFragment imgFragment;// 底部 信息碎片

	private LrcFragment lrcFragment;// 底部 歌词碎片

	// connection 链接
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The only place mc_Binder is set; until binding completes it stays null, so binder
			// calls from clicks depend on the service already being connected.
			mc_Binder = (MC_Binder) service;
		}
	};

	private Intent intent;// 启动服务的 intent

	private MC_Binder mc_Binder;// 服务 binder

	private Uri uri;// SD卡 歌曲 的 地址

	private MyHandler handler;// handler 的 查询线程 异步

	/**
	 * Created with the activity and never replaced: its audio session feeds the Visualizer, it is
	 * passed to initData before each playMusic, and progress views are bound to it.
	 */
	private MediaPlayer mp = new MediaPlayer();

	private SharedPreferences sp;// 获得 标记读取|保存
	private ListView songsTypeList;// men 下的 大标题
	
	private FrameLayout them_img;
	private PowerManager powerManager = null;
	private WakeLock wakeLock = null;

	private Button bt_exit;// 退出按钮

	private NotificationManager notificationManager;
	private Intent mySelf;
	private Notification notification;
	private static final int NOTIFICATION = 99;

	private PopupWindow songsType;// 歌曲所属 栏目
	private PopupWindow songslist;// 歌曲列表弹窗

	/**
	 * True while the type popup shows the top-level menu, false while it shows the entries of one
	 * chosen group; back_songTypes uses it to decide between closing and going up a level.
	 */
	private boolean isSongsTypes;// 是不是要显示 下面的显示
	/**
	 * Remembers the last top-level list choice so back_allsongs can restore favourites or all
	 * songs after a singer or album filter.
	 */
	private boolean likeSongsOrAllSongs;// 显示 喜爱|所有歌曲。true 喜爱
	/**
	 * True while the saved song and position from preferences have not yet been played; the first
	 * start click then resumes them, and playSong clears the flag.
	 */
	private boolean playSP;// 是不是从 标准产生

	/**
	 * Width and height become the size of both popups, so they must be read before getSongslist
	 * and getSongsTypelist run.
	 */
	private int phoneheight;// 屏幕 高度
	private int phonewidth;// 屏幕 宽度
	/**
	 * Index into songsAdapter's current list, recomputed by playSong through getPosition, so next
	 * and previous step relative to whatever list is shown.
	 */
	private int nowindex;// 当前序号
	private int nowPlayMode;// 当前播放模式

	SongsTypeItemAdapter songsTypeItemAdapter;

	private LeftSliderLayout leftSliderLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);

		// 获得 根 视图
		leftSliderLayout = (LeftSliderLayout) findViewById(R.id.control_panel);
		leftSliderLayout.setOnLeftSliderLayoutListener(this);// 设置 左导航监听
		// Async query handler; allSongs starts its three queries using the tokens from Utils.
		handler = new MyHandler(getContentResolver(), this);
		uri = Media.EXTERNAL_CONTENT_URI;

		// //////////////////////////////////////////////

		// 服务 包名
		intent = new Intent("com.ch.musiccolor.service.MusicService");
		// Limiting the action intent to this app's package makes the bind target explicit.
		intent.setPackage(getPackageName());

		// Binding is asynchronous, so mc_Binder is still null when onCreate returns.
		bindService(intent, conn, BIND_AUTO_CREATE);// 绑定 服务

		getShowView();// 获得 显示的 view
		setViewListeners();// 设置点击 事件
		setupVisualizerFxAndUI();// 获得 音频 的
		// Capture starts at once and is turned off only in onDestroy.
		mVisualizer.setEnabled(true);// 使能

		// //////////////////////////////////////////////

		TelephonyManager telephonyMag = (TelephonyManager) this
				.getSystemService(Service.TELEPHONY_SERVICE);
		// Calls pause and resume the music through MyPhoneListener.
		telephonyMag.listen(new MyPhoneListener(),
				PhoneStateListener.LISTEN_CALL_STATE);

		// 获得 屏幕 宽高
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 赋值宽高
		phonewidth = dm.widthPixels;
		phoneheight = dm.heightPixels;

		powerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// Acquired in onResume and released in onPause, so the screen stays on only while this
		// activity is in front.
		wakeLock = powerManager.newWakeLock(
				PowerManager.FULL_WAKE_LOCK, "My Lock");

		songsAdapter = new SongsAdapter(this);// 新建 歌曲适配器

		// Songs popup is built here because phonewidth and phoneheight are set now.
		getSongslist();// 获得 大列表

		allSongs();// 获得 所有歌曲

		// 获得 通知管理
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Launcher intent for this activity; the notification's PendingIntent uses it to bring the
		// player back.
		mySelf = new Intent(Intent.ACTION_MAIN);
		mySelf.addCategory(Intent.CATEGORY_LAUNCHER);
		// 设置启动本类的方法,包名+.包名+.(类名或其父类)
		mySelf.setComponent(new ComponentName(getPackageName(), getPackageName()
				+ "." + getLocalClassName()));

		// Must come after getShowView, since it writes saved values into song_now, song_time,
		// processBar and the mode button.
		initSP();// 初始化 保存的数据

		songsTypeAdapter = new SongsTypeAdapter(this);

		getSongsTypelist();// 获得 men

	}

	// 制作通知
	@SuppressWarnings("deprecation")
	private void sendNotification(int index) {

		// Index refers to the adapter's current list; playSong passes nowindex right after
		// recomputing it.
		Music music = (Music) songsAdapter.getItem(index);

		// 获得 歌名|歌手
		String singer = music.getSinger();
		String songName = music.getSongName();

		notification = new Notification(
				android.R.drawable.stat_notify_chat, songName + "-" + singer,
				System.currentTimeMillis());

		notification.setLatestEventInfo(
				this,
				songName,
				singer,
				PendingIntent.getActivity(this, 0, mySelf, 0));

		// Plain assignment replaces any other flags, leaving only the ongoing flag so the
		// notification cannot be swiped away.
		notification.flags = Notification.FLAG_ONGOING_EVENT;// 正在运行常驻

		// Fixed id means each new song replaces the previous notification; onDestroy removes it
		// with cancelAll.
		notificationManager.notify(NOTIFICATION, notification);

	}

	// 获得 视图
	public void getShowView() {

		them_img = (FrameLayout) findViewById(R.id.img_show);

		// 播放/暂停
		playbt = (ButtonLeftView) findViewById(R.id.bt_start);

		// 获得 歌曲,歌曲时间
		song_now = (TextView) findViewById(R.id.nowsong_txt);
		song_time = (TimeTextView) findViewById(R.id.song_time);

		// 显示歌词/图片
		showpages = (ViewPager) findViewById(R.id.showPages);

		// 歌曲进度
		processBar = (ProcessBar) findViewById(R.id.song_loding);

		// 播放模式
		playModeBt = (ButtonRightView) findViewById(R.id.bt_palymode);

		bt_exit = (Button) findViewById(R.id.exit);

		// 抽屉
		sd = (SlidingDrawer) findViewById(R.id.sd);

		// 新建 碎片集合
		List<Fragment> list = new ArrayList<Fragment>();

		// Pager order is lyrics page first, image page second.
		lrcFragment = new LrcFragment();
		list.add(lrcFragment);

		imgFragment = new ImgFragment();
		list.add(imgFragment);

		// 新建 适配器
		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(),
				list);

		// 设置 适配器
		showpages.setAdapter(pagerAdapter);

	}

	// 初始化 保存的数据
	private void initSP() {

		// Defaults when nothing is saved: playSP false, a dash line as the song name, loop mode,
		// duration 100, progress 0, index 0.
		sp = this.getSharedPreferences(Utils.SP_MAIN, Context.MODE_PRIVATE);

		playSP = sp.getBoolean("playSP", false);

		song_now.setText(sp.getString("songName", "——————"));

		nowPlayMode = sp.getInt("playMode", Utils.PLAY_MODE_LOOP);
		// Passing true only labels the button with the restored mode instead of advancing it.
		palyModeSet(true);// 播放模式设置

		song_time.setText(Utils.getTime(sp.getInt("songProcess", 0)));
		// Max is set before progress so the saved position is not clamped to the bar's earlier
		// maximum.
		processBar.setMax(sp.getInt("songTime", 100));
		processBar.setProgress(sp.getInt("songProcess", 0));

		nowindex = sp.getInt("songIndex", 0);

	}

	// 保存数据
	private void setSP() {

		// Marks playSP true so the next launch resumes the saved song on the first start click.
		SharedPreferences.Editor edit = sp.edit();

		edit.putBoolean("playSP", true);

		edit.putString("songName", song_now.getText().toString());
		edit.putInt("playMode", nowPlayMode);
		edit.putInt("songIndex", nowindex);
		// Position and duration come from the live player, in the same millisecond units the
		// restore path later passes to seekTo.
		edit.putInt("songProcess", mp.getCurrentPosition());
		edit.putInt("songTime", mp.getDuration());

		edit.commit();

		// Lyrics fragment stores its own state alongside these values.
		lrcFragment.setSP();

	}

	// 添加 点击事件
	public void setViewListeners() {
		playbt.setOnClickListener(this);

		// Single-loop mode replays the item at nowindex; every other mode advances with nextSong
		// in that mode.
		mp.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {

				// 播放完毕后
				// nowPlayMode 最近一次 播放模式，2 为单曲循环
				if (nowPlayMode == Utils.PLAY_MODE_ONE) {
					playSong((Music) songsAdapter.getItem(nowindex));
				} else {
					nextSong(nowPlayMode);
				}

			}
		});

		sd.setOnDrawerOpenListener(new OnDrawerOpenListener() {

			@Override
			public void onDrawerOpened() {
				song_now.setBackgroundResource(R.color.bgcolors);
			}
		});
		sd.setOnDrawerCloseListener(new OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				song_now.setBackgroundResource(R.color.T_white_bg);
			}
		});

		// Dragging pauses playback, and releasing resumes it; each time songProgress updates the
		// button and running flags.
		processBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			// 停止滑动
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				mc_Binder.resumeOrPauseMusic(Utils.PLAY_RESUME);

				songProgress();

			}

			// 开始滑动
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mc_Binder.resumeOrPauseMusic(Utils.PLAY_PAUSE);

				songProgress();

			}

			// 滑动中
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Only user drags seek; the progress value goes straight to seekTo, so the bar's
				// scale must match the player's milliseconds, as setMax(duration) provides.
				if (fromUser && mp != null) {
					int dest = seekBar.getProgress();
					mp.seekTo(dest);

				}

			}
		});

	}

	// men
	@SuppressWarnings("deprecation")
	private void getSongsTypelist() {

		// If the popup already exists this only dismisses it; otherwise it builds the window and
		// its list once.
		if (songsType != null) {
			songsType.dismiss();
		} else {

			View songsType_View = View.inflate(this, R.layout.songtypelist,
					null);

			songsTypeListName = (TextView) songsType_View
					.findViewById(R.id.songTypeList_name);

			// Popup covers the whole screen.
			songsType = new PopupWindow(songsType_View, phonewidth, phoneheight);

			// 必须 设置
			songsType.setBackgroundDrawable(new BitmapDrawable());

			// Together with the background drawable and focusability, a touch outside or the back
			// key dismisses the popup.
			songsType.setOutsideTouchable(true);

			// 设置 可焦点
			songsType.setFocusable(true);

			songsType.setAnimationStyle(R.style.popu_Y);

			songsTypeList = (ListView) songsType_View
					.findViewById(R.id.songsTypeList);

		}

	}

	// men 显示
	private void showSongsTypelist() {
		// Acts as a toggle; each time it opens, the top-level menu is restored (adapter, data,
		// title and listener), even if a group was open before.
		if (songsType != null && songsType.isShowing()) {
			songsType.dismiss();
		} else {

			songsTypeList.setAdapter(songsTypeAdapter);

			songsTypeAdapter.showData();// 显示 men

			songsTypeListName.setText("我的歌单");// 设置名字
			songsTypeList.setOnItemClickListener(new OnMianItemClick());

			songsType.showAtLocation(findViewById(R.id.ll), Gravity.CENTER, 0,
					0);

		}

	}

	// 获得 列表 所有歌
	@SuppressWarnings("deprecation")
	private void getSongslist() {
		// Same build-once pattern as getSongsTypelist, but the list is bound to songsAdapter and
		// plays on tap.
		if (songslist != null) {
			songslist.dismiss();
		} else {

			View songlist_view = View.inflate(this, R.layout.songlist, null);

			songListName = (TextView) songlist_view
					.findViewById(R.id.songList_name);

			songslist = new PopupWindow(songlist_view, phonewidth, phoneheight);

			// 必须 设置
			songslist.setBackgroundDrawable(new BitmapDrawable());

			songslist.setOutsideTouchable(true);

			// 设置 可焦点
			songslist.setFocusable(true);

			songslist.setAnimationStyle(R.style.popu_Y);

			lv = (ListView) songlist_view.findViewById(R.id.songslist);

			lv.setAdapter(songsAdapter);

			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					((CheckBox) view.findViewById(R.id.isPlayingSong))
							.setChecked(true);

					playSong((Music) songsAdapter.getItem(position));

				}
			});

		}
	}

	// 显示歌曲列表 选中，所有歌曲（默认），我最爱
	private void showSongsList(int tag, ArtistAndAlbum aaa) {

		// Acts as a toggle: if the popup is showing it closes and the tag is ignored; aaa is read
		// only for the singer and album cases.
		if (songslist.isShowing() && songslist != null) {
			songslist.dismiss();
		} else {

			switch (tag) {
			case Utils.LIST_ALLSONGS:// 所有歌曲
				songsAdapter.showAllSong();
				songListName.setText("所有歌曲");
				break;

			case Utils.LIST_LIKES:// 我的最爱
				songsAdapter.showLikes();
				songListName.setText("我的最爱");
				break;

			case Utils.LIST_SINGER:// 歌手
				songsAdapter.showSinger(aaa);
				songListName.setText(aaa.getName());
				break;

			case Utils.LIST_ALBUM:// 专辑
				songsAdapter.showAlbum(aaa);
				songListName.setText(aaa.getName());
				break;

			// Unknown tags keep the adapter's content but still open the popup.
			default:
				break;
			}

			songslist.showAtLocation(findViewById(R.id.ll), Gravity.CENTER, 0,
					0);

		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 所有歌曲
		case R.id.bt_allsongs:
			likeSongsOrAllSongs = false;
			showSongsList(Utils.LIST_ALLSONGS, null);
			break;

		// 我的最爱
		case R.id.bt_favorite:
			likeSongsOrAllSongs = true;
			showSongsList(Utils.LIST_LIKES, null);
			break;
		// 上一首
		case R.id.bt_last:

			lastSong();

			break;

		// 下一首
		case R.id.bt_next:

			nextSong(nowPlayMode);

			break;

		// 播放/暂停
		case R.id.bt_start:

			// Restore path; for example, with saved index 3, ten songs and playSP true, it plays
			// item 3 and seeks to the saved position. playSong clears playSP, so the next click
			// toggles pause instead.
			if (playSP && nowindex >= 0 && nowindex < songsAdapter.getCount()) {
				playSong((Music) songsAdapter.getItem(nowindex));
				mp.seekTo(sp.getInt("songProcess", 0));
			} else {

				mc_Binder.resumeOrPauseMusic();

				songProgress();

			}

			break;

		// 切换 场景
		case R.id.vpv:
			// Toggles the visualizer style and switches the matching background with it.
			if (mVisualizerView.isPillar()) {
				mVisualizerView.setPillar(false);
				them_img.setBackgroundResource(R.drawable.them_bg_8);
			} else {
				mVisualizerView.setPillar(true);
				them_img.setBackgroundResource(R.drawable.them_bg_12);
			}
			break;

		// 播放模式
		case R.id.bt_palymode:

			// Passing false advances the mode cycle.
			palyModeSet(false);

			break;

		// 退出
		case R.id.exit:

			// Preferences are written only if something played this session; while playSP is still
			// true the saved values stay as they were.
			if (!playSP) {
				setSP();
			}

			// 关闭活动
			IndexActivity.this.finish();
			break;

		// men
		case R.id.bt_playlist:
			isSongsTypes = true;
			showSongsTypelist();
			break;
		
			//返回全部歌曲
		case R.id.back_allsongs:
			
			// Drops any singer or album filter by reloading favourites or all songs, based on the
			// last top-level choice.
			songslist.dismiss();
			
			if(likeSongsOrAllSongs){
				
				songsAdapter.showLikes();
				
			}else{
				songsAdapter.showAllSong();
			}
			break;

		// 从 指定 men 查找
		// 返回 men
		case R.id.back_songTypes:

			if (isSongsTypes) {// 访问 Men

				// 关闭 type men
				songsType.dismiss();

			} else {// 访问 音乐显示列表

				// Goes from a group's entries back up to the top-level menu inside the same popup.
				isSongsTypes = true;

				songsTypeList.setAdapter(songsTypeAdapter);

				songsTypeAdapter.showData();// 显示 men

				songsTypeListName.setText("我的歌单");// 设置名字
				songsTypeList.setOnItemClickListener(new OnMianItemClick());

			}
			break;

		default:
			break;
		}

	}

	// 播放模式设置
	private void palyModeSet(boolean isSP) {
		// With isSP false the mode cycles one → loop → random → one; with isSP true it only sets
		// the label. An unknown mode leaves the label empty.
		String nowMode_txt = "";
		// 设置 模式
		switch (nowPlayMode) {

		// 单曲循环
		case Utils.PLAY_MODE_ONE:

			if (isSP) {
				nowMode_txt = "单曲循环";
			} else {
				// 变换为 列表循环
				nowPlayMode = Utils.PLAY_MODE_LOOP;
				nowMode_txt = "列表循环";
			}

			break;

		// 列表循环
		case Utils.PLAY_MODE_LOOP:

			if (isSP) {
				nowMode_txt = "列表循环";
			} else {
				// 变换为 随机播放
				nowPlayMode = Utils.PLAY_MODE_RANDOM;
				nowMode_txt = "随机播放";
			}

			break;

		// 随机播放
		case Utils.PLAY_MODE_RANDOM:

			if (isSP) {
				nowMode_txt = "随机播放";
			} else {
				// 变换为 单曲循环
				nowPlayMode = Utils.PLAY_MODE_ONE;
				nowMode_txt = "单曲循环";
			}
			break;

		default:
			break;
		}

		playModeBt.setTxt(nowMode_txt);

	}

	// 播放歌曲
	private void playSong(Music nowPlaySong) {

		if (nowPlaySong != null) {

			try {

				// Shared static holding the current song.
				Utils.nowPlayMusic = nowPlaySong;// 最近播放的 歌

				playSP = false;

				// 初始化数据
				mc_Binder.initData(mp);

				mc_Binder.playMusic(nowPlaySong.getSongUrl());

				// 其他 显示的文本播放值

				song_now.setText(nowPlaySong.getSongName());
				song_time.bindMediaPlayer(mp);

				/** 进度绑定 */
				processBar.bindMediaPlayer(mp);

				lrcFragment.setLrc(nowPlaySong.getSongName(),
						nowPlaySong.getSinger());// 设置 歌词显示

				// Recomputed from the adapter so later next and previous follow the list the song
				// was picked from.
				nowindex = songsAdapter.getPosition(nowPlaySong);

				// 歌曲进度
				songProgress();

				// 发送通知
				sendNotification(nowindex);

				imgFragment.setImg(nowPlaySong);

				// 刷新 开始标记位
				songsAdapter.notifyDataSetChanged();

			} catch (Exception e) {
				// On failure the button is reset to match the player's real state, and a toast
				// names the song.
				e.printStackTrace();
				// 播放 不了：显示 停止，并 提示
				songProgress();
				Toast.makeText(this, "不能播放:" + nowPlaySong.getSongName(),
						Toast.LENGTH_SHORT).show();
			}

		} else {
			// 没有歌曲时 随机再选
			System.out.println("IndexActivity.playSong()---NULL");
			// Null song falls back to a random pick; with an empty list nextSong does nothing, so
			// the recursion stops.
			nextSong(Utils.PLAY_MODE_RANDOM);
		}

	}

	// 歌曲进度显示
	private void songProgress() {

		// Reads mp.isPlaying and pushes the same running flag to the button, progress bar, time
		// view, visualizer and lyrics; call it after any play or pause change.
		boolean isRun;

		if (!mp.isPlaying()) {

			isRun = false;

			playbt.setTxt(R.string.bt_start);
			playbt.setBackground(R.drawable.button2);

		} else {

			isRun = true;

			playbt.setTxt(R.string.bt_stop);
			playbt.setBackground(R.drawable.button2s);

		}

		processBar.setRun(isRun);// 进度条设置
		song_time.setRun(isRun);// 音符旋转设置
		mVisualizerView.setChangeColor(isRun);// 音频 设置
		lrcFragment.setRun(isRun);//歌词 设置

	}

	// 循环指定 播放模式
	private void nextSong(int mode) {

		// 循环 模式
		int SongsNumber = songsAdapter.getCount();

		// Empty list makes this a no-op.
		if (SongsNumber > 0) {

			Music nextPlaySong = null;

			switch (mode) {

			// 单曲循环，下使用 列表
			case Utils.PLAY_MODE_ONE:

				// Single-loop mode is treated as list loop when moving on.
				nextSong(Utils.PLAY_MODE_LOOP);

				return;

			// 列表,默认
			case Utils.PLAY_MODE_LOOP:

				// Wraps around: with 5 songs, index 2 gives item 3 and index 4 gives item 0.
				if (nowindex < SongsNumber - 1) {
					nextPlaySong = (Music) songsAdapter.getItem(nowindex + 1);
				} else {
					nextPlaySong = (Music) songsAdapter.getItem(0);// 0
				}

				break;

			// 随机
			case Utils.PLAY_MODE_RANDOM:

				random = new Random();
				// Uniform pick in 0..count-1, which may repeat the current song.
				int songindex = random.nextInt(SongsNumber);

				nextPlaySong = (Music) songsAdapter.getItem(songindex);

				break;

			// Unknown mode leaves nextPlaySong null, and playSong then picks at random.
			default:
				break;
			}

			playSong(nextPlaySong);//播放

		}

	}

	// 上一首
	private void lastSong() {

		// Single and loop modes step back with wrap-around, while random mode just picks another
		// random song.
		if (nowPlayMode == Utils.PLAY_MODE_ONE || nowPlayMode == Utils.PLAY_MODE_LOOP) {

			int SongsNumber = songsAdapter.getCount();

			Music lastPlaySong;

			// With 5 songs, index 0 gives item 4 and index 3 gives item 2; an index past the end,
			// after the list shrank, also gives the last item.
			if (nowindex < SongsNumber) {

				if (nowindex >= 1) {
					lastPlaySong = (Music) songsAdapter.getItem(nowindex - 1);
				} else {
					lastPlaySong = (Music) songsAdapter
							.getItem(SongsNumber - 1);
				}

			} else {
				lastPlaySong = (Music) songsAdapter.getItem(SongsNumber - 1);
			}

			playSong(lastPlaySong);
		} else {
			nextSong(Utils.PLAY_MODE_RANDOM);
		}

	}

	private void allSongs() {

		// Songs are sorted newest-added first, and the adapter is passed as the cookie; the artist
		// and album queries pass no cookie and differ only by token.
		handler.startQuery(Utils.FIND_ALLSONGS, songsAdapter, uri, null, null, null,
				Media.DATE_ADDED + " desc");

		handler.startQuery(Utils.FIND_SINGER, null,
				Artists.EXTERNAL_CONTENT_URI, null, null, null, null);

		handler.startQuery(Utils.FIND_ALBUM, null, Albums.EXTERNAL_CONTENT_URI, null,
				null, null, null);
	}

	// 绑定 音频 也就是音量（0~1）
	private void setupVisualizerFxAndUI() {

		mVisualizerView = (VisualizerPillarView) findViewById(R.id.vpv);

		// Capture follows the player's audio session, so it reflects only this player's output.
		mVisualizer = new Visualizer(mp.getAudioSessionId());

		// 设置 捕获大小
		mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

		// Capture size is the largest supported value and the rate is half the maximum; waveform
		// capture is on and FFT is off, so only onWaveFormDataCapture is called.
		mVisualizer.setDataCaptureListener(
				new Visualizer.OnDataCaptureListener() {

					@Override
					public void onWaveFormDataCapture(Visualizer visualizer,
							byte[] bytes, int samplingRate) {

						mVisualizerView.updateVisualizer(bytes);
					}

					@Override
					public void onFftDataCapture(Visualizer visualizer,
							byte[] bytes, int samplingRate) {

						mVisualizerView.updateVisualizer(bytes);
					}
				}, Visualizer.getMaxCaptureRate() / 2, true, false);
	}

	// 按 返回键 回到桌面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// Back sends the user to the home screen; the event is still passed to super
			// afterwards.
			Intent selfIntent = new Intent(Intent.ACTION_MAIN);
			selfIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(selfIntent);

			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		wakeLock.acquire();
	}

	@Override
	protected void onPause() {
		super.onPause();
		wakeLock.release();
	}

	@Override
	protected void onDestroy() {

		System.out.println("IndexActivity.onDestroy()");

		// Tears down in order: notification, pause if playing, visualizer off, unbind, then the
		// process is ended after super.onDestroy.
		notificationManager.cancelAll();

		if (mp != null && mp.isPlaying()) {
			mc_Binder.resumeOrPauseMusic(Utils.PLAY_PAUSE);
			songProgress();
		}

		// 关闭 音频捕获
		mVisualizer.setEnabled(false);

		unbindService(conn);

		super.onDestroy();

		System.exit(0);

	}

	// 左导航栏，滑动状态监听(true 打开 false 关闭)
	@Override
	public void OnLeftSliderLayoutStateChanged(boolean bIsOpen) {

		if (bIsOpen) {

			// Exit button pulses while the left panel is open, and the animation is cleared when
			// it closes.
			bt_exit.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.alpha));

		} else {
			bt_exit.clearAnimation();
		}

	}

	// 触摸在 歌词页 上时 不拦截
	@Override
	public boolean OnLeftSliderLayoutInterceptTouch(MotionEvent ev) {

		boolean isCalldrawer = true;

		// A touch inside the lyrics or image pager returns false, so the pager keeps its
		// horizontal swipes and the slider does not take them.
		if (isViewTouched(showpages, ev.getRawX(), ev.getRawY())) {

			isCalldrawer = false;

		}

		return isCalldrawer;
	}

	// 该 位置是不是 view 的
	private boolean isViewTouched(View view, float fX, float fY) {

		// Uses screen coordinates to match getRawX and getRawY; for a 720x400 view at (0,800), y
		// must fall in [800,1200) and x strictly between 0 and 720.
		int nStartX, nStartY, nEndX, nEndY;
		int location[] = new int[2];

		view.getLocationOnScreen(location);

		nStartY = location[1];
		nEndY = location[1] + view.getHeight();
		nStartX = location[0];
		nEndX = location[0] + view.getWidth();

		boolean result;

		if ((fY >= nStartY && fY < nEndY) && (fX > nStartX && fX < nEndX)) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Opens one group from the top-level menu: it replaces the list's adapter with that group's
	 * entries, swaps the click listener and marks isSongsTypes false.
	 */
	class OnMianItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

			isSongsTypes = false;// men 不显示

			ListMode lm = (ListMode) songsTypeAdapter.getItem(index);
			songsTypeListName.setText(lm.getName());

			// 新建 适配器
			songsTypeItemAdapter = new SongsTypeItemAdapter(IndexActivity.this,
					lm);

			songsTypeList.setAdapter(songsTypeItemAdapter);
			songsTypeList.setOnItemClickListener(new OnTypeItemClick());

		}

	}

	/**
	 * An entry of type 0 opens the album list; any other type opens the singer list, passing the
	 * chosen entry as the filter.
	 */
	class OnTypeItemClick implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int index,
				long id) {

			ArtistAndAlbum artistAndAlbum = (ArtistAndAlbum) songsTypeItemAdapter
					.getItem(index);

			int tag = songsTypeItemAdapter.getType();

			if (tag == 0) {// 专辑
				showSongsList(Utils.LIST_ALBUM, artistAndAlbum);
			} else {// 歌手
				showSongsList(Utils.LIST_SINGER, artistAndAlbum);
			}

		}

	}

	class MyPhoneListener extends PhoneStateListener {

		/**
		 * @param state
		 *            : 电话当前的状态
		 * @param incomingNumber
		 *            : 来电电话号码
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {

			super.onCallStateChanged(state, incomingNumber);

			int playTag_nowState = 100;

			// Off-hook falls through to ringing, so both pause; idle always requests resume,
			// whether or not music was playing before the call.
			switch (state) {

			case TelephonyManager.CALL_STATE_OFFHOOK: // 来电接通 或者 去电至

			case TelephonyManager.CALL_STATE_RINGING:
				playTag_nowState = Utils.PLAY_PAUSE;
				break;

			case TelephonyManager.CALL_STATE_IDLE: // 电话无活动/ 挂断
				playTag_nowState = Utils.PLAY_RESUME;
				break;

			default:
				break;

			}

			// 100 is the "no action" marker for states not handled above; nothing happens before
			// the service is bound.
			if (mc_Binder != null && mp != null && playTag_nowState != 100) {
				mc_Binder.resumeOrPauseMusic(playTag_nowState);
				songProgress();
			}

		}
	}

	/**
	 * Exposes the one shared player instance.
	 */
	public MediaPlayer getMediaPlayer() {
		return mp;
	}

	public Visualizer getVisualizer() {
		return mVisualizer;
	}


}
