package com.baidu.hao123.global.download;

import com.baidu.hao123.global.R;

public final class DownloadManager
{
	private DownloadManager()
	{
	}

	/**
	 * Icon of a file by its MIME type, or by its name when the type says nothing: pictures, text,
	 * and the unknown-file icon for everything else.
	 */
	public static int getFileIconResId(String mimeType, String fileName)
	{
		String type = mimeType;
		if (type == null || type.equals("application/octet-stream"))
		{
			type = DownloadUtil.getMimeType(fileName);
		}
		if (type.startsWith("image/"))
		{
			return R.drawable.file_icon_pic;
		}
		if (type.startsWith("text/"))
		{
			return R.drawable.file_icon_txt;
		}
		return R.drawable.file_icon_unknow;
	}
}
