/*
 * Drives the capture loop on the main thread. The constructor starts a DecodeThread and the camera
 * preview, then requests the first frame for that thread. DecodeHandler answers each frame in one
 * of two ways. decode_failed immediately requests another frame. decode_succeeded hands the result
 * to CaptureActivity and leaves the loop idle until a restart_preview message. quitSynchronously
 * must run before the camera is closed, and afterwards the DONE state blocks any restart.
 */
package com.baidu.hao123.global.barcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.barcode.camera.CameraManager;
import com.baidu.hao123.global.util.Logger;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 */
public final class CaptureHandler extends Handler {

    private static final String TAG = CaptureHandler.class.getSimpleName();

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    /**
     * PREVIEW while a frame is requested or being decoded, SUCCESS while waiting for a restart,
     * DONE after quitSynchronously.
     */
    private DecodeState state;
    private final CameraManager cameraManager;

    CaptureHandler(final CaptureActivity activity,
            final CameraManager cameraManager) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // Starting in SUCCESS lets the restartPreviewAndDecode call below pass its guard and
        // request the first frame.
        state = DecodeState.SUCCESS;

        this.cameraManager = cameraManager;

        // Start ourselves capturing previews and decoding.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(final Message message) {
        switch (message.what) {
        case R.id.restart_preview:
            Logger.debug(TAG, "Got restart preview message");
            restartPreviewAndDecode();
            break;
        case R.id.decode_succeeded:
        	Logger.debug(TAG,"Got decode succeeded message");
            // Leaving the state at SUCCESS is what pauses decoding while the result dialog is
            // open.
            state = DecodeState.SUCCESS;
            activity.handleDecodeResult((Result) message.obj);
            break;
        case R.id.decode_failed:
            // We're decoding as fast as possible, so when one decode fails,
            // start another.
            state = DecodeState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler());
            break;
        case R.id.return_scan_result:
            Logger.debug(TAG,"Got return scan result message");
            activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
            activity.finish();
            break;
        case R.id.img_laser:
            activity.startLaserAnimation();
            break;
        default:
            break;
        }
    }

    /**
     * Ends the loop. DONE blocks further restarts, and the quit message makes DecodeHandler ignore
     * later frames and stop its looper. The join waits at most 500 ms, and an interrupt just ends
     * the wait early.
     */
    public void quitSynchronously() {
        state = DecodeState.DONE;
        cameraManager.stopPreview();
        final Message quit = Message
                .obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Wait at most half a second for the decode thread to finish
            decodeThread.join(500L);
        } catch (final InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    /**
     * Requests a frame only from SUCCESS, so repeated restart messages produce a single request,
     * and none are sent after quit.
     */
    private void restartPreviewAndDecode() {
        if (state == DecodeState.SUCCESS) {
            state = DecodeState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler());
            activity.drawViewfinder();
        }
    }

}
