/*
 * Bundles a download's destination path, its open output stream and an int offset in
 * package-private fields.
 */
package com.baidu.hao123.global.download;

import java.io.FileOutputStream;

public final class DownloadFile
{
	FileOutputStream stream;
	int offset;
	String path;

	public DownloadFile(String path, FileOutputStream stream, int offset)
	{
		this.path = path;
		this.stream = stream;
		this.offset = offset;
	}
}
