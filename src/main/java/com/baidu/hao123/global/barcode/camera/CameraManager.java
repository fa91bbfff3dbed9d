package com.baidu.hao123.global.barcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.baidu.hao123.global.util.Logger;

import java.io.IOException;
import java.util.List;

/**
 * Owns the camera for the scanner. The preview runs in landscape, the camera's own orientation, and
 * is shown turned by 90 degrees on the portrait screen. The framing rect is given in those
 * landscape coordinates at screen size, so x runs down the screen and y across it.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    private final Context context;
    private final PreviewCallback previewCallback;
    private Camera camera;
    private Rect framingRect;
    private Rect framingRectInPreview;
    /**
     * The screen size in landscape: x is the long side.
     */
    private Point screenResolution;
    private Point previewSize;
    private boolean previewing;

    public CameraManager(final Context context) {
        this.context = context;
        previewCallback = new PreviewCallback();
    }

    public boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the camera, shows its preview on the holder's surface and picks the preview size
     * nearest to the screen.
     */
    public void openDriver(final SurfaceHolder holder) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            if (theCamera == null) {
                throw new IOException("No camera");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        theCamera.setDisplayOrientation(90);

        final Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        screenResolution = new Point(Math.max(size.x, size.y), Math.min(size.x, size.y));

        final Camera.Parameters parameters = theCamera.getParameters();
        final List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = sizes.get(0);
            for (Camera.Size s : sizes) {
                if (Math.abs(s.width - screenResolution.x) + Math.abs(s.height - screenResolution.y)
                        < Math.abs(best.width - screenResolution.x) + Math.abs(best.height - screenResolution.y)) {
                    best = s;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }
        final List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        theCamera.setParameters(parameters);

        final Camera.Size previewSizeSet = theCamera.getParameters().getPreviewSize();
        previewSize = new Point(previewSizeSet.width, previewSizeSet.height);
        Logger.info(TAG, "screen " + screenResolution + ", preview " + previewSize);
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        final Camera theCamera = camera;
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewCallback.setHandler(null);
            previewing = false;
        }
    }

    /**
     * The next preview frame goes to the handler as R.id.decode, with the preview width and height
     * in arg1 and arg2 and the frame bytes in obj.
     */
    public void requestPreviewFrame(final Handler handler) {
        final Camera theCamera = camera;
        if (theCamera != null && previewing) {
            previewCallback.setHandler(handler);
            theCamera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * A square centred on the screen, three fifths of its short side, in landscape coordinates.
     * Null until the camera is open.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null || screenResolution == null) {
                return null;
            }
            final int side = screenResolution.y * 3 / 5;
            final int left = (screenResolution.x - side) / 2;
            final int top = (screenResolution.y - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The framing rect scaled from screen to preview frame coordinates.
     */
    public Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            final Rect frame = getFramingRect();
            if (frame == null || previewSize == null) {
                return null;
            }
            final Rect rect = new Rect(frame);
            rect.left = rect.left * previewSize.x / screenResolution.x;
            rect.right = rect.right * previewSize.x / screenResolution.x;
            rect.top = rect.top * previewSize.y / screenResolution.y;
            rect.bottom = rect.bottom * previewSize.y / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    public void setTorch(final boolean on) {
        final Camera theCamera = camera;
        if (theCamera == null) {
            return;
        }
        final Camera.Parameters parameters = theCamera.getParameters();
        final List<String> flashModes = parameters.getSupportedFlashModes();
        final String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        if (flashModes != null && flashModes.contains(mode)) {
            parameters.setFlashMode(mode);
            theCamera.setParameters(parameters);
        }
    }
}
