package com.baidu.hao123.global.fileexplorer;

import java.util.Comparator;

/**
 * Orders directories before files, then by String.compareTo, which is case-sensitive, so "B" sorts
 * before "a".
 */
final class FileItemComparator
  implements Comparator
{
  final FileListAdapter adapter;

  FileItemComparator(FileListAdapter paramFileListAdapter)
  {
    this.adapter = paramFileListAdapter;
  }

  @Override
  public final int compare(Object paramObject1, Object paramObject2)
  {
    FileItemView localFileItemView1 = (FileItemView)paramObject1;
    FileItemView localFileItemView2 = (FileItemView)paramObject2;
    if ((localFileItemView1.isDirectory()) && (!localFileItemView2.isDirectory()))
      return -1;
    if ((!localFileItemView1.isDirectory()) && (localFileItemView2.isDirectory()))
      return 1;
    // getName never returns null, so this cannot throw on unnamed items.
    return localFileItemView1.getName().compareTo(localFileItemView2.getName());
  }
}
