/*
 * Decodes preview frames on the decode thread's looper. For each decode message it crops the
 * framing rect out of the frame, reading one gray byte per pixel from the start of the data, and
 * expands it into opaque gray ARGB ints. It passes those to the barcode library and turns any
 * returned bytes into text by choosing between GBK and UTF-8. Each frame ends with either
 * decode_succeeded carrying a Result or decode_failed, posted to CaptureActivity's handler, which
 * keeps the loop going. A quit message stops it.
 */
package com.baidu.hao123.global.barcode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.android.barcode;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.util.Logger;

import java.io.UnsupportedEncodingException;

final class DecodeHandler extends Handler {
	
    private static final String TAG = DecodeHandler.class.getSimpleName();

    private final CaptureActivity activity;
    /**
     * Allocated on the first frame that has a framing rect and reused for every later frame, so
     * its length is the width times height of that first rect.
     */
    private int[] decodeBuffer;

    /**
     * Cleared by quit so that messages still queued afterwards are ignored.
     */
    private boolean running = true;

    DecodeHandler(final CaptureActivity activity) {
        this.activity = activity;
    }
    
	/**
	 * Decodes the bytes both as GBK and as UTF-8, re-encodes each result to GBK and counts suspect
	 * bytes. A byte above 160 is taken as the first of a two-byte character: it counts when above
	 * 215, and the next byte is skipped. A byte below 32, or equal to 63 ('?', the substitute for
	 * characters GBK can't encode), also counts. GBK wins only with strictly fewer suspects, so a
	 * tie picks UTF-8; ASCII input scores 0 both ways. The winner is trimmed and stripped of
	 * carriage returns. On an exception the text falls back to the platform charset, and null data
	 * returns null.
	 */
	private static String decodeBytesToString(byte data[]) {
		String decodeString = null;
		if (data == null) {
			return null;
		}
		try {
			String gbkString = new String(data, "GBK");
			String utf8String = new String(data, "UTF-8");

			int gbkSuspectCount = 0;
			byte[] encoded = gbkString.getBytes("GBK");
			for (int i = 0; i < encoded.length; i++) {
				if ((encoded[i] & 0x00FF) > 160) {
					if ((encoded[i] & 0x00FF) > 215) {
						gbkSuspectCount++;
					}
					i++;
					continue;
				} else if ((encoded[i] & 0x00FF) < 32 || (encoded[i] & 0x00FF) == 63) {
					gbkSuspectCount++;
					continue;
				}
			}

			int utf8SuspectCount = 0;
			encoded = utf8String.getBytes("GBK");
			for (int i = 0; i < encoded.length; i++) {

				if ((encoded[i] & 0x00FF) > 160) {
					if ((encoded[i] & 0x00FF) > 215) {
						utf8SuspectCount++;
					}
					i++;
					continue;
				} else if ((encoded[i] & 0x00FF) < 32 || (encoded[i] & 0x00FF) == 63) {
					utf8SuspectCount++;
					continue;
				}
			}

			if (gbkSuspectCount < utf8SuspectCount) {
				decodeString = gbkString;
			} else {
				decodeString = utf8String;
			}

			decodeString = decodeString.trim();
			decodeString = decodeString.replace("\r", "");
		} catch (UnsupportedEncodingException e) {
			Logger.error(TAG, "getEncodedString..error.." + e.getMessage());
		} catch (Exception e) {
			Logger.error(TAG, "getEncodedString..error.." + e.getMessage());
		}

		if (decodeString == null) {
			decodeString = new String(data);
		}

		return decodeString;

	}

    @Override
    public void handleMessage(final Message message) {
        if (!running) {
            return;
        }
        switch (message.what) {

        case R.id.decode:
            // arg1 and arg2 carry the preview width and height.
            byte[] frameData = (byte[]) message.obj;
            int previewWidth = message.arg1;
            int previewHeight = message.arg2;
            long start = System.currentTimeMillis();
            Result rawResult = null;
            // Convert the framing area of the preview to gray ARGB pixels
            // before decoding
            Rect rect = activity.getCameraManager().getFramingRectInPreview();
            
            if (rect != null) {
                int width = rect.width();
				int height = rect.height();
                if (decodeBuffer == null) {
                    decodeBuffer = new int[width * height];
                }
                int bufferPos = 0;
                // Walks the crop row by row: it starts at the rect's top-left byte and, after each
                // row, skips the part of the preview row outside the rect. Example: previewWidth
                // 640 and rect (100, 50, 300, 250) start at 50 * 640 + 100 = 32100 and skip 440
                // bytes after each 200-byte row.
                int bufferIndex = rect.top * previewWidth + rect.left;
                int delta = previewWidth - width;
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++, bufferPos++, bufferIndex++) {
                        int color = frameData[bufferIndex] & 255;
                        // Copies the gray byte into red, green and blue with full alpha. The +
                        // binds tighter than |, but the sum fits in 24 bits, so the result equals
                        // an OR. Example: 0x80 gives 0xFF808080.
                        decodeBuffer[bufferPos] = 0xFF000000 | (color << 16) + (color << 8) + color;
                    }
                    bufferIndex += delta;
                }

                if (decodeBuffer != null && decodeBuffer.length > 0 && previewWidth > 0 && previewHeight > 0) {
                	 // A null or empty array from the library counts as no barcode found.
                	 byte[] decodedBytes = barcode.decode(decodeBuffer, width, height);
                	 String result=null;
                     if (decodedBytes != null && decodedBytes.length > 0) {
                         result = decodeBytesToString(decodedBytes);
                         rawResult=new Result(result,decodedBytes);
                     }
                     
                }
            }
            // A missing framing rect also reports failure, so the main thread keeps requesting
            // frames until the rect is known. A null handler means the activity has paused, and
            // the message is dropped.
            final Handler handler = activity.getHandler();
            if (rawResult != null) {
                // Don't log the barcode contents for security.
                final long end = System.currentTimeMillis();
                Logger.debug(TAG, "Found barcode in " + (end - start) + " ms");
                if (handler != null) {
                    final Message msg = Message.obtain(handler,
                            R.id.decode_succeeded, rawResult);
                    msg.sendToTarget();
                }
            } else {
                if (handler != null) {
                    final Message msg = Message.obtain(handler,
                            R.id.decode_failed);
                    msg.sendToTarget();
                }
            }

            break;
        case R.id.quit:
            // Quitting the looper lets DecodeThread.run return, which is what the 500 ms join in
            // quitSynchronously waits for.
            running = false;
            Looper.myLooper().quit();
            break;
        default:
            break;
        }
    }

}
