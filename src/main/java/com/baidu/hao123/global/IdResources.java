/*
 * Holder class with no members.
 */
package com.baidu.hao123.global;

public final class IdResources {
}
