/*
 * Shows pictures full screen in a gallery, starting from the position passed as "image_index" in
 * the merged list of ImageListActivity. The images list is built as a tail of that list, and each
 * item's load state is set to its position in images. onItemLoaded matches finished loads against
 * currentIndex using that position. Selecting an item preloads the selected image and the next one
 * when neither is cached. The hidden title bar slides in and out with animations, and its save
 * button drives saveBitmap. Saving goes through a notification and a 3000 ms timeout task. The
 * static flags saving and visible are shared across instances and reset in onCreate.
 */
package com.baidu.hao123.global.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baidu.hao123.global.AppConstants;
import com.baidu.hao123.global.Hao123App;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.lib.bitmap.CacheStore;
import com.baidu.hao123.global.lib.bitmap.FinalBitmap;
import com.baidu.hao123.global.lib.bitmap.ItemCallback;
import com.baidu.hao123.global.model.PictureItem;
import com.baidu.hao123.global.util.BitmapUtils;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.MessageUtils;
import com.baidu.hao123.global.network.NetworkClient;
import com.baidu.hao123.global.view.waterfall.CustomGallery;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class ImageDetailActivity extends BaseActivity implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener, ItemCallback {
	/**
	 * A value of -1 means the intent carried no index, and onCreate then finishes. The value is
	 * also put back into the notification intent, so tapping the notification reopens at the same
	 * start.
	 */
	int imageIndex = -1; // 图片编号，从0开始，在图片列表中的位置
	private CustomGallery gallery = null; // 图片展示控件
	ImageDetailAdapter galleryAdapter = null;
	/**
	 * A raw list of PictureItem. Index 0 is list entry imageIndex, so positions here are offset
	 * from the source list.
	 */
	List images = new ArrayList(); // 所有图片的信息
	int currentIndex = -1; // 当前正在显示的图片，在images中的位置
	int selectedIndex = -1; // 当前被选中的图片，在images中的位置
	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,
			long id) {
		Logger.debug("ImageDetailActivity", "item " + pos + " long clicked");
		return false;
	}

	/**
	 * 保存图片后的存放目录
	 */
	final static String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.extraDir;
	/**
	 * Static, so the flag outlives a single activity. onCreate resets both flags to false.
	 */
	static boolean saving = false;
	static boolean visible; // 标题栏是否显示
	FrameLayout titleBar = null;
	ImageButton closeButton = null;
	ImageButton saveButton = null;
	Animation loadingAnimation = null; // 图片加载中的动画

	boolean networkUnavailable = false; // 当前网络是否不可用

	private MediaScanReceiver scanReceiver = null; // 媒体扫描广播接收对象
	NotificationManager notificationManager = null; // 图片保存通知栏的管理对象
	String savedPath = ""; // 图片保存的绝对路径

	/**
	 * The handler is handed to the gallery in onCreate and also receives message 1 from
	 * onItemLoaded.
	 */
	protected Handler handler = new ImageDetailHandler(this);

	/**
	 * 保存指定的图片到指定目录
	 * 
	 * @return 是否保存成功
	 */
	final boolean saveBitmap(Bitmap bitmap, String folderPath) {
		// A null bitmap is rejected before any storage check or toast.
		if (bitmap == null) {
			Logger.warn("ImageDetailActivity", "null bitmap can't be saved");
			return false;
		}

		// 先判断是否有sdcard，没有做处理
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			// 剩余空间，单位MB

			long availableSpare = (availableBlocks * blockSize) / 1024 / 1024;
			// Free space is availableBlocks times blockSize, divided down to whole MB. For
			// example, 5000 free blocks of 4096 bytes give 20480000 bytes, which is 19 MB, so the
			// save proceeds. Ten MB or less stops it with a toast.
			if (availableSpare <= 10) {
				Toast.makeText(
						this,
						this.getResources().getString(
								R.string.pictures_no_enough_space),
						Toast.LENGTH_SHORT).show();
				return false;
			}
		} else {
			Toast.makeText(this,
					this.getResources().getString(R.string.pictures_no_sdcard),
					Toast.LENGTH_SHORT).show();
			return false;
		}

		File folder = new File(folderPath);

		// mkdirs also creates any missing parent directories; its result is not checked.
		if (!folder.exists()) {
			Logger.warn("ImageDetailActivity", "folder NOT exists, create it");
			folder.mkdirs();
		}

		String filename = "";
		String date = "hao123image";

		/*
		 * hao123image+年月日时分秒 如hao123image20120109170000.jpg
		 */
		Date now = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		String timestamp = df.format(now);
		Logger.debug("ImageDetailActivity", "date: " + timestamp);
		date += timestamp;

		// No separator is inserted, so folderPath must already end with one.
		filename = folderPath + date + ".jpg";

		Logger.debug("ImageDetailActivity", "path=" + filename);

		File imageFile = new File(filename);
		imageFile.exists();
		FileOutputStream out = null;
		try {
			imageFile.createNewFile();
			out = new FileOutputStream(imageFile);
			// Quality 100 asks for the highest JPEG quality.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		// 保存长期保存的绝对路径
		savedPath = filename;
		// 取消保存超时任务
		handler.removeCallbacks(timeoutTask);

		// The MediaStore row carries only the MIME type and the file name.
		ContentValues values = new ContentValues(2);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// From API 29 the media provider refuses a written DATA path; the row is named after the file instead.
		values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(savedPath).getName());
		try {
			getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (Exception e) {
			Logger.error("ImageDetailActivity", e.toString());
			// A failed insert returns false even though the JPEG is already on disk.
			return false;
		}

		// The directory broadcast targets saveDir, not the folderPath argument.
		sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR"
				, Uri.fromFile(new File(saveDir))));

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不显示系统标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.waterfall_detail_layout);
		// 设置图片加载完成的回调接口
		FinalBitmap.getInstance(Hao123App.appContext)
				.setImageDisplayer(this);
		ImageDetailActivity.saving = false;
		ImageDetailActivity.visible = false;

		// 接收参数信息
		imageIndex = this.getIntent().getIntExtra("image_index", -1);
		if (imageIndex == -1) {
			finish();
			return;
		}
		// For example, imageIndex 3 in a list of 10 gives seven images, with load states 0 to 6.
		List list = ImageListActivity.mergePictures();
		if (list != null) {
			Logger.debug("ImageDetailActivity", "get " + list.size() + " pictures from list");
			for (int i = imageIndex; i < list.size(); i++) {
				images.add((PictureItem) list.get(i));
			}
			for (int j = 0; j < images.size(); j++) {
				((PictureItem) images.get(j)).setLoadState(j);
			}
		} else {
			finish();
			return;
		}

		// 加载loading图片的动画
		loadingAnimation = AnimationUtils
				.loadAnimation(this, R.anim.loading_rotate);

		gallery = (CustomGallery) findViewById(R.id.gallery_view);
		gallery.setHandler(handler);

		BitmapUtils.setRepeatBackground(gallery);
		try {
			gallery.setOnItemSelectedListener(this); /* 设置gallery item选择监听 */
			// If the adapter setup throws, the activity finishes before the receiver is
			// registered, so scanReceiver stays null.
			galleryAdapter = new ImageDetailAdapter(this, this);
			gallery.setAdapter(galleryAdapter);
		} catch (Exception ex) {
			Logger.error("ImageDetailActivity", ex.toString());
			finish();
			return;
		}

		this.setMainTitle("");
		showDefaultOkButton();

		// 注册广播监听，监听媒体服务扫描
		scanReceiver = new MediaScanReceiver(this, (byte) 0);
		IntentFilter scanFilter = new IntentFilter();
		scanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
		scanFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		scanFilter.addDataScheme("file");
		this.registerReceiver(scanReceiver, scanFilter);

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

	}

	@Override
	protected void onDestroy() {
		Logger.info("ImageDetailActivity", "onDestroy");
		super.onDestroy();
		if (scanReceiver != null) {
			this.unregisterReceiver(scanReceiver);
		}
	}

	@Override
	protected void onPause() {
		Logger.info("ImageDetailActivity", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.info("ImageDetailActivity", "onResume");
		super.onResume();
		// The flag is recomputed on every resume. Preloading runs only when the network is up and
		// currentIndex is non-negative.
		networkUnavailable = false;
		if (!NetworkClient.isNetworkAvailable(Hao123App.appContext)) {
			MessageUtils.showNetworkDialog(this);
			networkUnavailable = true;
		} else if (currentIndex >= 0) {
			preloadNeighbors(currentIndex);
		}
	}

	private void preloadNeighbors(int index) {
		// Both index and index + 1 are loaded only when the next position exists. On the last item
		// nothing is loaded and a warning is logged instead.
		if (index + 1 < images.size()) {
			// A load starts only when the URL is missing from both the memory cache and the disk
			// cache.
			if (null == FinalBitmap.getMemoryCache().getFromMemory(((PictureItem) images.get(index)).getImageUrl())
					&& null == FinalBitmap.getMemoryCache().getFromDisk(((PictureItem) images.get(index))
							.getImageUrl())) {
				FinalBitmap.getInstance(Hao123App.appContext).loadImage(
					(PictureItem) images.get(index));
			}
			if (null == FinalBitmap.getMemoryCache().getFromMemory(((PictureItem) images.get(index + 1)).getImageUrl())
					&& null == FinalBitmap.getMemoryCache().getFromDisk(((PictureItem) images.get(index + 1))
							.getImageUrl())) {
				FinalBitmap.getInstance(Hao123App.appContext).loadImage(
					(PictureItem) images.get(index + 1));
			}
		} else {
			Logger.warn("ImageDetailActivity", "index out of bounds");
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		Logger.warn("ImageDetailActivity", "selected item: " + pos);
		selectedIndex = pos;

		preloadNeighbors(selectedIndex);

		// Reaching the last position of images shows the no-more-pictures toast.
		if (selectedIndex == images.size() - 1) {
			Toast.makeText(this, R.string.pictures_no_more, Toast.LENGTH_LONG)
					.show();
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}


	/* 保存图片耗时任务回调对象 */
	Runnable timeoutTask = new SaveImageRunnable(this);

	public static boolean isSaving() {
		return saving;
	}

	public static void setSaving() {
		saving = true;
	}

	public static boolean isVisible() {
		return visible;
	}

	/* 网络不可用时弹出提示框 */
	static void showNetworkDialogIfUnavailable(ImageDetailActivity activity) {
		// This sets networkUnavailable but never clears it; onResume does the clearing.
		if (!NetworkClient.isNetworkAvailable(Hao123App.appContext)) {
			MessageUtils.showNetworkDialog(activity);
			activity.networkUnavailable = true;
		}
	}

	static void resetSaving() {
		saving = false;
	}

	/* 开始保存图片：禁用保存按钮，显示通知栏提示，并启动超时任务 */
	static void showSavingNotification(ImageDetailActivity activity) {
		// Does nothing unless the button, the handler and the manager all exist.
		if (activity.saveButton != null && activity.handler != null
				&& activity.notificationManager != null) {
			activity.saveButton.setEnabled(false);
			// Any earlier timeout is removed and all notifications are cancelled, so only the
			// newest save shows and times out.
			activity.handler.removeCallbacks(activity.timeoutTask);
			activity.notificationManager.cancelAll();
			Notification notification = new Notification();
			notification.icon = R.drawable.icon;
			notification.when = System.currentTimeMillis();
			notification.tickerText = activity.getResources().getString(
					R.string.pictures_notify_saving);
			Intent intent = new Intent(activity, ImageDetailActivity.class);
			intent.putExtra("image_index", activity.imageIndex);
			PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentIntent = pendingIntent;
			notification.extras.putCharSequence(Notification.EXTRA_TITLE, activity.getResources()
					.getString(R.string.pictures_notify_saving));
			// Seeding with notification.when gives the notification id; because cancelAll runs
			// first, old ids do not pile up.
			Random random = new Random(notification.when);
			activity.notificationManager.notify(random.nextInt(), notification);
			// timeoutTask runs after 3000 ms unless saveBitmap removes it first.
			activity.handler.postDelayed(activity.timeoutTask, 3000);
		}
	}

	public final void showTitleBar() {
		int height = this.getResources().getDimensionPixelSize(
			R.dimen.titlebar_main_height);
		// Slides the bar from -height down to 0 over 600 ms. setFillAfter keeps it at the end
		// position.
		TranslateAnimation anim = new TranslateAnimation(0, 0, -height, 0);
		anim.setDuration(600);
		anim.setFillAfter(true);
		anim.setAnimationListener(new ShowAnimationListener(this));
		titleBar.setAnimation(anim);
		titleBar.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.VISIBLE);
		saveButton.setVisibility(View.VISIBLE);
		titleBar.startAnimation(anim);
	}

	@Override
	public final void onItemLoaded(PictureItem item) {
		// getLoadState returns the position in images that onCreate assigned.
		int index = item.getLoadState();
		Logger.debug("ImageDetailActivity", "index: " + index + " load completed");
		// A low-space report shows a toast, sends message 1 and resets the flag, so each report is
		// shown only once.
		if (CacheStore.notEnoughSpace == true) {
			Toast.makeText(
					ImageDetailActivity.this,
					getResources().getString(
							R.string.common_not_enough_system_space),
					Toast.LENGTH_LONG).show();
			Message message = handler.obtainMessage(1);
			handler.sendMessage(message);
			CacheStore.notEnoughSpace = false;
		} else {
			// Only a load for the displayed position refreshes the adapter; other loads just log.
			if (index == currentIndex) {
				galleryAdapter.notifyDataSetChanged(); // 重新显示图片
			}
		}
	}

	@Override
	protected final void showDefaultOkButton() {
		// 初始化标题栏及按钮，默认隐藏
		titleBar = this.getTitleBar();
		// The bar and both buttons start GONE, and showTitleBar makes them visible.
		titleBar.setVisibility(View.GONE);

		closeButton = (ImageButton) findViewById(R.id.btn_cancel);
		closeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(new CloseClickListener(this));

		saveButton = (ImageButton) findViewById(R.id.btn_ok);
		saveButton.setImageResource(R.drawable.btn_pictures_title_save_selector);
		saveButton.setVisibility(View.GONE);
		saveButton
				.setOnClickListener(new ToggleClickListener(this));
	}

	public final void hideTitleBar() {
		int height = this.getResources().getDimensionPixelSize(
			R.dimen.titlebar_main_height);
		// Slides from 0 up to -height. Unlike showTitleBar, it does not change any view's
		// visibility here.
		TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -height);
		anim.setDuration(600);
		anim.setFillAfter(true);
		anim.setAnimationListener(new HideAnimationListener(this));
		titleBar.setAnimation(anim);
		titleBar.startAnimation(anim);
	}
}
