/*
 * Binds rows of a downloads cursor to list item views, picking the icon, title, button label and a
 * progress or completion line from each row's status, control and byte counts. Column indexes are
 * resolved once in the constructor, so any cursor bound later must have the same columns at the
 * same indexes. getView adds striped backgrounds and registers this adapter on each row's button.
 * Taps and row-count changes go to a DownloadListener2, paired with the stored selected position.
 */
package com.baidu.hao123.global.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.baidu.hao123.global.R;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;

public final class DownloadAdapter extends ResourceCursorAdapter implements ItemTapListener
{
	/**
	 * Stays -1 until setSelectedPosition is called, and is passed unchanged as the first argument
	 * of every listener callback.
	 */
	private int selectedPosition = -1;

	private DownloadListener2 listener;

	private int dataColumn;
	private int titleColumn;
	private int mimeTypeColumn;
	private int statusColumn;
	private int totalBytesColumn;
	private int currentBytesColumn;
	private int lastModColumn;
	private int controlColumn;
	private int isPictureColumn;

	private Context context;

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException for a missing name, so the cursor must
	 * hold all nine columns.
	 */
	public DownloadAdapter(Context context, Cursor c)
	{
		super(context, R.layout.download_item, c);
		this.context = context;
		dataColumn = c.getColumnIndexOrThrow("_data");
		titleColumn = c.getColumnIndexOrThrow("title");
		statusColumn = c.getColumnIndexOrThrow("status");
		totalBytesColumn = c.getColumnIndexOrThrow("total_bytes");
		currentBytesColumn = c.getColumnIndexOrThrow("current_bytes");
		mimeTypeColumn = c.getColumnIndexOrThrow("mimetype");
		lastModColumn = c.getColumnIndexOrThrow("lastmod");
		controlColumn = c.getColumnIndexOrThrow("control");
		isPictureColumn = c.getColumnIndexOrThrow("is_pictrue");
	}

	public final void setSelectedPosition(int selectedPosition)
	{
		this.selectedPosition = selectedPosition;
	}

	public final void setListener(DownloadListener2 listener)
	{
		this.listener = listener;
	}

	/**
	 * The received id becomes the listener's action argument, paired with selectedPosition; with
	 * no listener the tap is dropped.
	 */
	@Override
	public final void onItemTapped(int id)
	{
		if (this.listener != null)
		{
			listener.onItemAction(this.selectedPosition, id);
		}
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor)
	{
		Resources res = context.getResources();

		String mimeType = cursor.getString(mimeTypeColumn);
		ImageView icon = (ImageView) view.findViewById(R.id.download_icon);
		int status = cursor.getInt(statusColumn);
		int control = cursor.getInt(controlColumn);
		String path = cursor.getString(dataColumn);
		int isPicture = cursor.getInt(isPictureColumn);
		String title = cursor.getString(titleColumn);

		// An error status takes priority over the picture flag and the MIME type when the icon is
		// chosen.
		if (DownloadStatus.isStatusError(status))
		{
			icon.setImageResource(R.drawable.file_icon_error);
		}
		else
		{
			icon.setImageResource(R.drawable.file_icon_unknow);
			if (isPicture == 1)
			{
				icon.setImageResource(R.drawable.file_icon_pic);
			}
			else
			{
				icon.setImageResource(DownloadManager.getFileIconResId(mimeType, path));
			}
		}

		TextView textView = (TextView) view.findViewById(R.id.download_title);
		// A missing title falls back to the file name from the path, and that name is stored so
		// later binds read it from the cursor; with no path a localized placeholder is shown and
		// nothing is stored.
		if (title == null)
		{
			if (path == null)
			{
				title = res.getString(R.string.download_unknown_filename);
			}
			else
			{
				title = new File(path).getName();

				ContentValues values = new ContentValues();
				values.put("title", title);
				DownloadDatabase provider = DownloadDatabase.getInstance(context);
				// cursor.getLong(0) is used as the row id, so the id must be the cursor's first
				// column.
				provider.update(ContentUris.withAppendedId(DownloadStatus.CONTENT_URI, cursor.getLong(0)), values);
			}
		}

		// Strips a trailing .tmp for display only, e.g. "setup.apk.tmp" shows as "setup.apk".
		if (title != null && title.endsWith(".tmp"))
		{
			title = title.substring(0, title.length() - 4);
		}
		textView.setText(title);

		TextView btn = (TextView) view.findViewById(R.id.download_btn);
		btn.setText(R.string.download_open);

		// APK downloads, recognised by MIME type or by a .apk path, get the install label instead
		// of open.
		if ((mimeType != null && mimeType.equals("application/vnd.android.package-archive"))
			|| (path != null && path.endsWith(".apk")))
		{
			btn.setText(R.string.install);
		}

		long totalBytes = cursor.getLong(totalBytesColumn);
		((BdDownloadItem) view).setProgress(0);

		// The error test nested inside this branch means error statuses also count as completed.
		if (DownloadStatus.isStatusCompleted(status))
		{
			TextView progressText = (TextView) view.findViewById(R.id.progress_text);

			if (DownloadStatus.isStatusError(status))
			{
				int msg = R.string.download_error;
				// Codes without a case here keep the generic download_error message.
				switch (status)
				{
				case 412:
					msg = R.string.download_precondition_failed;
					break;
				case 411:
					msg = R.string.download_length_required;
					break;
				case 406:
					msg = R.string.download_not_acceptable;
					break;
				case 490:
					msg = R.string.download_canceled;
					break;
				case DownloadStatus.STATUS_FILE_ERROR:
					msg = R.string.download_file_error;
					break;
				}
				progressText.setText(msg);
				btn.setText(R.string.download_delete);
			}
			else
			{
				progressText.setText(Formatter.formatFileSize(this.context, totalBytes));
			}

			// lastmod is read as epoch milliseconds and formatted as a medium date in the default
			// locale.
			long lastMod = cursor.getLong(lastModColumn);
			Date date = new Date(lastMod);
			DateFormat formater = DateFormat.getDateInstance(DateFormat.MEDIUM);
			TextView date_text = (TextView) view.findViewById(R.id.complete_date);
			date_text.setVisibility(View.VISIBLE);
			date_text.setText(formater.format(date));
			btn.setVisibility(View.GONE);
		}
		else
		{
			// Rows still in progress carry no label; the pause or start background set below shows
			// the control state.
			btn.setText("");

			TextView progressText = (TextView) view.findViewById(R.id.progress_text);
			progressText.setVisibility(View.VISIBLE);

			TextView date_text = (TextView) view.findViewById(R.id.complete_date);
			date_text.setVisibility(View.GONE);

			// Pending states show a fixed message and leave the progress bar at the zero set
			// above.
			if (status == DownloadStatus.STATUS_PENDING)
			{
				progressText.setText(res.getText(R.string.download_pending));
			}
			else if (status == DownloadStatus.STATUS_PENDING_NETWORK)
			{
				progressText.setText(res.getText(R.string.download_pending_network));
			}
			else
			{
				StringBuilder sb = new StringBuilder();
				// CONTROL_RUN shows the pause image; any other control value shows the start
				// image.
				if (control == DownloadStatus.CONTROL_RUN)
				{
					btn.setBackgroundResource(R.drawable.ic_download_pause);
				}
				else
				{
					btn.setBackgroundResource(R.drawable.ic_download_start);
				}

				// A percentage needs a positive total, e.g. 1,500,000 of 3,000,000 bytes gives
				// 150,000,000 / 3,000,000 = 50 and the text "1.50 MB/3.00 MB  50%" in a typical
				// locale. The product is taken in long, and integer division truncates, so 99.9%
				// shows as 99.
				if (0 < totalBytes)
				{
					long currentBytes = cursor.getLong(currentBytesColumn);
					int progress = (int) ((currentBytes * 100) / totalBytes);
					sb.append(Formatter.formatFileSize(this.context, currentBytes));
					sb.append('/');
					sb.append(Formatter.formatFileSize(this.context, totalBytes));
					sb.append("  ");
					sb.append(progress);
					sb.append('%');
					((BdDownloadItem) view).setProgress(progress);
				}
				else
				{
					((BdDownloadItem) view).setProgress(0);
				}

				// Stays empty when the total size is unknown.
				progressText.setText(sb.toString());
			}
		}
	}

	/**
	 * Even positions get one selector and odd positions the other, striping the list.
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// The base call binds through bindView; the button's position and listener are set on
		// every call because reused views move between positions.
		View view = super.getView(position, convertView, parent);

		if (position % 2 == 0)
		{
			view.setBackgroundResource(R.drawable.download_item_bg_selector);
		}
		else
		{
			view.setBackgroundResource(R.drawable.download_item_bg2_selector);
		}

		((DownButton) view.findViewById(R.id.download_btn)).setPosition(position);
		((DownButton) view.findViewById(R.id.download_btn)).setListener(this);

		return view;
	}

	/**
	 * After the base class handles the change, the listener receives the current row count with
	 * the selected position.
	 */
	@Override
	protected final void onContentChanged()
	{
		super.onContentChanged();
		if (listener != null)
		{
			listener.onCountChanged(this.selectedPosition, getCount());
		}
	}
}
