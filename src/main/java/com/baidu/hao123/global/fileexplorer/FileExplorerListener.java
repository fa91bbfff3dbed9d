/*
 * Empty listener type that FileExplorerPanel stores through setListener; it declares no callbacks.
 */
package com.baidu.hao123.global.fileexplorer;

public interface FileExplorerListener
{
}
