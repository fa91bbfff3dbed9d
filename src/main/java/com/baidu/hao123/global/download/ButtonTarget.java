package com.baidu.hao123.global.download;

/**
 * Anything a button can report to. setTarget casts it to the click listener type of the button.
 */
public interface ButtonTarget
{
}
