package com.baidu.hao123.global.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns a Serializable object into a Base64 string for the card data column, and back.
 */
public final class SerializeUtil {

	/**
	 * Returns null when the object is null or cannot be serialized.
	 */
	public static String serialize(Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			Logger.error("SerializeUtil", "serialize..." + e.getMessage());
			return null;
		}
	}

	/**
	 * Returns null when the text is empty or does not hold a serialized object.
	 */
	public static Object deserialize(String data) {
		if (StringUtils.isEmpty(data)) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(data, Base64.NO_WRAP)));
			Object obj = in.readObject();
			in.close();
			return obj;
		} catch (Exception e) {
			Logger.error("SerializeUtil", "deserialize..." + e.getMessage());
			return null;
		}
	}
}
