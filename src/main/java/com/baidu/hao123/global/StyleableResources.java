/*
 * Constant int arrays, one per named group, exposed as public static fields; emptyAttrs is a
 * zero-length array. The arrays can still be changed by any caller that holds one.
 */
package com.baidu.hao123.global;

public final class StyleableResources {
	public static final int[] sliderAttrs = { 2130771975, 2130771976,
			2130771977 };
	public static final int[] emptyAttrs = new int[0];
	public static final int[] tabAttrs = { 2130771978 };
	public static final int[] androidAttrs = { 16842828 };
	public static final int[] progressAttrs = { 2130771996, 2130771997,
			2130771998, 2130771999, 2130772000, 2130772001, 2130772002,
			2130772003, 2130772004, 2130772005, 2130772006, 2130772007,
			2130772008 };

	public static final int[] pullAttrs = { 2130771968, 2130771969, 2130771970,
			2130771971, 2130771972, 2130771973, 2130771974};
}
