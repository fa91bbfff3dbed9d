/*
 * Built-in feedback endpoint, returned by getFeedbackUrl until parseConfig replaces it.
 */
package com.baidu.hao123.global;

import java.util.HashMap;

final class FeedbackUrlMap extends HashMap<String, String> {

	FeedbackUrlMap() {
		put("", "http://203.0.113.10/portal/feedback/send_feedback.php");
	}

}
