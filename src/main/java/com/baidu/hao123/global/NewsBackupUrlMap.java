/*
 * Built-in backup news map for getNewsBackupUrl until parseConfig replaces it.
 */
package com.baidu.hao123.global;

import java.util.HashMap;

final class NewsBackupUrlMap extends HashMap<String, String> {
	
	NewsBackupUrlMap() {
		put("", "");
	}

}
