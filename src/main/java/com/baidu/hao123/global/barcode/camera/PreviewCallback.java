package com.baidu.hao123.global.barcode.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import com.baidu.hao123.global.R;

/**
 * Hands one preview frame to the handler set by CameraManager.requestPreviewFrame, then forgets
 * the handler until the next request.
 */
final class PreviewCallback implements Camera.PreviewCallback {

    private Handler handler;

    void setHandler(final Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        final Handler theHandler = handler;
        if (theHandler != null) {
            final Camera.Size size = camera.getParameters().getPreviewSize();
            final Message message = theHandler.obtainMessage(R.id.decode, size.width,
                    size.height, data);
            message.sendToTarget();
            handler = null;
        }
    }
}
