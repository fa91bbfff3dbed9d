/*
 * Orders FileItemView rows with directories before files, and within each group by
 * String.compareTo on names, which is case-sensitive and compares UTF-16 code units, so "B" sorts
 * before "a".
 */
package com.baidu.hao123.global.fileexplorer;

import java.util.Comparator;

final class FileItemComparator
  implements Comparator
{
  final FileListAdapter adapter;

  FileItemComparator(FileListAdapter paramFileListAdapter)
  {
    this.adapter = paramFileListAdapter;
  }

  @Override
  public final int compare(Object first, Object second)
  {
    FileItemView firstItem = (FileItemView)first;
    FileItemView secondItem = (FileItemView)second;
    if ((firstItem.isDirectory()) && (!secondItem.isDirectory()))
      return -1;
    if ((!firstItem.isDirectory()) && (secondItem.isDirectory()))
      return 1;
    return firstItem.getName().compareTo(secondItem.getName());
  }
}
