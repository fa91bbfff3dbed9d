/*
 * Builds the file browser UI: a FrameLayout holding a BdFileExplorerView list with a
 * BdPopMenuLayout overlay on top, plus the dialogs for acting on one file. showItemMenu records a
 * directory and file name in currentPath and fileName and shows a three-entry popup. The popup
 * reports the picked id to onItemSelected, which opens a delete, rename or detail dialog whose
 * listener objects read those two fields when clicked. showCreateFolderDialog proposes an unused
 * folder name in the current directory, and the confirm listeners call back into fileView to
 * change the file system.
 */
package com.baidu.hao123.global.fileexplorer;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.download.BdPopMenuLayout;
import com.baidu.hao123.global.download.ItemSelectedListener;
import com.baidu.hao123.global.download.MenuItem;
import com.baidu.hao123.global.download.PopupPanel;
import com.baidu.hao123.global.util.CustomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileExplorerPanel implements ItemSelectedListener
{
	private Context context;
	/**
	 * Package-visible so the rename and folder confirm listeners can call renameItem and
	 * createFolder on it directly.
	 */
	BdFileExplorerView fileView;
	private FrameLayout container;
	private BdPopMenuLayout popMenu;
	@SuppressWarnings("unused")
	private FileExplorerListener listener;
	/**
	 * Directory of the file whose menu was opened last; listeners read it at click time, not when
	 * they are built, so opening another menu changes their target.
	 */
	String currentPath;
	/**
	 * Name of that file within currentPath, set together with it by showItemMenu.
	 */
	String fileName;

	public FileExplorerPanel(Context context)
	{
		this.context = context;
		container = new FrameLayout(context);

		fileView = new BdFileExplorerView(context);
		fileView.setListener(this);
		popMenu = new BdPopMenuLayout(context);

		// popMenu is added second, so the FrameLayout draws it above the list.
		container.addView(fileView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		container.addView(popMenu, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		popMenu.hide();
	}

	public final String getPath()
	{
		// Returns "" instead of null when the view has no path, so showCreateFolderDialog builds
		// paths such as "/name" rather than "null/name".
		return fileView.getCurrentPath() != null ? fileView.getCurrentPath() : "";
	}

	public final void setListener(FileExplorerListener listener)
	{
		this.listener = listener;
	}

	public final void navigateTo(String path)
	{
		fileView.setPath(path);
	}

	public final void showItemMenu(String fileName, String path)
	{
		currentPath = path;
		this.fileName = fileName;
		int[] labels = new int[] { R.string.download_delete,
				R.string.rename, R.string.file_detail };
		int[] icons = new int[] { R.drawable.icon,
				R.drawable.icon, R.drawable.icon };
		// Ids 0, 1 and 2 are the switch cases in onItemSelected (delete, rename, detail); the
		// three arrays are read by the same index, so they must keep the same length and order.
		int[] ids = new int[] { 0, 1, 2 };

		PopupPanel fileMenu = new PopupPanel(context);
		fileMenu.setListener(this);
		for (int index = 0; index < ids.length; index++)
		{
			MenuItem menuItem = new MenuItem(context, icons[index], labels[index], ids[index]);
			fileMenu.addItem(menuItem);
		}
		popMenu.showChild(fileMenu);
	}

	@Override
	public final void onItemSelected(int id)
	{
		CustomDialog dialog;
		switch (id)
		{
		// Delete only shows a confirm dialog naming the file; the file is removed only when its
		// positive button runs DeleteClickListener.
		case 0:
			String msg = context.getString(R.string.common_delete);
			StringBuilder stringBuilder = new StringBuilder(String.valueOf(msg));
			msg = stringBuilder.append(" : ").append(fileName).append("<br>").toString();

			Spanned spanned = Html.fromHtml(msg);
			dialog = new CustomDialog(context);
			dialog.setButtons(R.string.common_delete, R.string.btn_ok, R.string.btn_ok, new DeleteClickListener(this), R.string.btn_cancel, null);
			// The HTML is parsed and then flattened with toString, so the dialog gets plain text
			// with the <br> turned into a line break.
			dialog.setMessage(spanned.toString());
			break;
		case 1:
			View contentView = null;
			LayoutInflater inflater = LayoutInflater.from(context);
			// Rename reuses the create-folder layout; the field starts with the current name fully
			// selected, so typing replaces it.
			contentView = inflater.inflate(R.layout.dialog_download_create_folder, null);

			TextView title = (TextView) contentView.findViewById(R.id.alertTitle);
			title.setText(context.getString(R.string.rename));
			final EditText nameInput = (EditText) contentView.findViewById(R.id.rename_name);
			final Button okButton = (Button) contentView.findViewById(R.id.rename_ok);

			nameInput.setHint(context.getString(R.string.browser_fileexplorer_filename));
			nameInput.setText(fileName);

			nameInput.selectAll();
			nameInput.addTextChangedListener(new RenameNameWatcher(this, okButton, nameInput));

			Button cancelButton = (Button) contentView.findViewById(R.id.rename_cancel);

			final Dialog renameDialog = new Dialog(context, R.style.BdDialogTheme);

			okButton.setOnClickListener(new RenameConfirmListener(this, nameInput, renameDialog));

			cancelButton.setOnClickListener(new RenameCancelListener(this, renameDialog));

			renameDialog.setContentView(contentView);

			renameDialog.show();

			break;
		case 2:
			// Both lookups use the same path, currentPath + "/" + fileName; the size is printed
			// with a "KB" suffix exactly as sizeOf returns it.
			long size = fileView.sizeOf(currentPath + "/" + fileName);
			long modifyDate = BdFileExplorerView.lastModified(currentPath + "/" + fileName);

			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// SimpleDateFormat here uses the device's default time zone and locale.
			String date = formatter.format(new Date(modifyDate));

			String text = context.getString(R.string.download_file_name) + this.fileName +
							"<br>" + context.getString(R.string.download_file_path) + currentPath +
							"<br>" + context.getString(R.string.download_file_size) + size + "KB<br>" +
							context.getString(R.string.download_file_modify_time) + date;
			spanned = Html.fromHtml(text);

			dialog = new CustomDialog(context);
			dialog.setButtons(R.string.file_detail, R.string.btn_ok, R.string.btn_ok, new DetailConfirmListener(this), R.string.btn_cancel, null);
			dialog.setMessage(spanned.toString());
			// Only the positive button remains, and it is wired to DetailConfirmListener.
			dialog.hideNegativeButton();

			break;
		}

		// Runs after every id, including ids outside 0 to 2, so the popup overlay always closes
		// once an item is picked.
		popMenu.hide();
	}

	public final void refresh()
	{
		fileView.showAll();
	}

	public final void deleteFile(String filePath)
	{
		fileView.deleteItem(filePath);
	}

	public final void notifyListener()
	{
		if (listener != null)
		{
		}
	}

	public final void showCreateFolderDialog()
	{
		View contentView = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.dialog_download_create_folder, null);

		TextView title = (TextView) contentView.findViewById(R.id.alertTitle);
		title.setText(context.getString(R.string.browser_fileexplorer_create_folder));
		final EditText nameInput = (EditText) contentView.findViewById(R.id.rename_name);
		final Button okButton = (Button) contentView.findViewById(R.id.rename_ok);

		nameInput.setHint(context.getString(R.string.browser_fileexplorer_filename));

		String name = context.getString(R.string.browser_fileexplorer_dialog_title);
		int i = 0;
		File file;

		// find the first folder name that does not exist yet: name, name1, name2, ...
		do {
			if (i == 0)
			{
				file = new File(getPath() + "/" + name);
			}
			else
			{
				file = new File(getPath() + "/" + name + i);
			}
			i++;
		} while (file.exists());
		// Worked example: if name and name1 exist but name2 does not, the loop checks name (i
		// becomes 1), name1 (2), name2 (3) and stops, so i - 1 = 2 yields name2; if name is free,
		// i ends at 1 and name is kept.
		if (i != 1)
		{
			name = name + (i - 1);
		}
		nameInput.setText(name);
		nameInput.getText();
		nameInput.selectAll();
		// The watcher disables OK while the field is empty and strips characters not allowed in
		// names.
		nameInput.addTextChangedListener(new FolderNameWatcher(this, okButton, nameInput));

		Button cancelButton = (Button) contentView.findViewById(R.id.rename_cancel);

		final Dialog folderDialog = new Dialog(context, R.style.BdDialogTheme);

		okButton.setOnClickListener(new FolderConfirmListener(this, nameInput, folderDialog));

		cancelButton.setOnClickListener(new FolderCancelListener(this, folderDialog));

		// Unlike the rename dialog, which uses the same layout, this dialog wires the close
		// button; both close and cancel only dismiss.
		Button closeButton = (Button) contentView.findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new FolderCloseListener(this, folderDialog));

		folderDialog.setContentView(contentView);

		folderDialog.show();
	}

	public final View getView()
	{
		// Callers embed this container, which holds both the list and the popup overlay.
		return container;
	}
}
