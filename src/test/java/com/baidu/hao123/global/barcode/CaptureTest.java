/*
 * Drives the barcode scanner end to end under Robolectric. The search key on the main screen
 * brings up a QR button, and clicking it requests CaptureActivity for a result; scan() builds that
 * activity, fires the preview surface callbacks so the camera starts, and feeds the camera one
 * NV21 frame that qrFrame draws. scan() returns once the result dialog shows the decoded text. The
 * tests then press dialog buttons and check the result code 103 and its url extra, the clipboard,
 * torch switching by volume keys, and camera release on pause.
 */
package com.baidu.hao123.global.barcode;

import static com.baidu.hao123.global.activity.SettingsTest.clickDialogButton;
import static com.baidu.hao123.global.activity.SettingsTest.dialogMessage;
import static com.baidu.hao123.global.activity.SettingsTest.lastLoadedUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.baidu.hao123.global.AppStartTest;
import com.baidu.hao123.global.AppTestBase;
import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.CardMainActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The barcode scanner, with the camera fed frames of a QR image. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest extends AppTestBase {

    @After
    public void reset() {
        // Clears any default uncaught-exception handler set during the test, so that it does not
        // carry over into later tests in the same JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** An NV21 preview frame: white, with the QR code of the text in its middle. */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code asks for a square half the shorter side long: a 640x480 preview asks for
        // 240x240.
        int side = Math.min(width, height) / 2;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luminance plane of width*height bytes, followed by interleaved
        // chroma at a quarter of the resolution, so the total is 1.5 times that. For 640x480 that
        // is 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Luminance 255 makes the whole picture white before the code is drawn.
        Arrays.fill(frame, 0, width * height, (byte) 255);
        // Chroma 128 is neutral, so the frame carries no colour.
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // Centring uses the matrix's actual size: 640-240 gives a left of 200, and 480-240 gives a
        // top of 120.
        int left = (width - code.getWidth()) / 2;
        int top = (height - code.getHeight()) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Only the luminance plane is written. Each dark module goes to 0 at row-major
                    // index (top+y)*width+left+x.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    /** Opens the scanner from the search bar's QR button and shows it the code. */
    private static ActivityController<CaptureActivity> scan(CardMainActivity main, String code) throws Exception {
        // The main looper is idled after the key, so whatever the key posted runs before the QR
        // button is looked up.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.btn_qrcode).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // 102 is the request code the main screen uses for the scanner.
        assertEquals(102, request.requestCode);
        ActivityController<CaptureActivity> controller =
                Robolectric.buildActivity(CaptureActivity.class, request.intent).setup();
        SurfaceView preview = (SurfaceView) controller.get().findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Robolectric makes no real surface, so the test calls surfaceCreated on every callback
        // the view registered. The assertion below shows that this is what starts the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = camera(controller.get());
        assertTrue(shadowOf(camera).isPreviewing());
        // The frame is sized to whatever preview size the activity chose, so the layout in qrFrame
        // matches what the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(qrFrame(code, size.width, size.height));
        // The condition is polled until the dialog text equals the encoded string.
        waitFor("the result dialog", () -> dialogMessage().equals(code));
        return controller;
    }

    private static Camera camera(CaptureActivity capture) {
        // Reads the private field camera of the private field cameraManager. Both names must match
        // the activity's fields, or the lookup fails.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(capture, "cameraManager"), "camera");
    }

    @Test
    public void aScannedLinkIsOpenedOnTheMainScreen() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        String link = "http://www.example.com/qr/offer";
        ActivityController<CaptureActivity> controller = scan(main, link);
        CaptureActivity capture = controller.get();
        // button1 is the dialog's open button for a link.
        clickDialogButton(R.id.button1);
        // Opening a link finishes the scanner with result code 103 and the link in the "url"
        // extra.
        assertEquals(103, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(link, result.getStringExtra("url"));
        assertTrue(capture.isFinishing());
        controller.pause();

        // Hands the same result intent back to the main screen, as Android would when the scanner
        // returns.
        shadowOf(main).receiveResult(new Intent(main, CaptureActivity.class), 103, result);
        waitFor("the main screen opens the link", () -> link.equals(lastLoadedUrl()));
    }

    @Test
    public void scannedTextIsCopiedAndVolumeKeysSwitchTheTorch() throws Exception {
        CardMainActivity main = AppStartTest.startApp();
        String text = "Table 12, Wi-Fi code 4711";
        ActivityController<CaptureActivity> controller = scan(main, text);
        CaptureActivity capture = controller.get();
        View open = ShadowDialog.getLatestDialog().findViewById(R.id.button1);
        // For plain text, which is not a link, the open button is hidden.
        assertEquals(View.GONE, open.getVisibility());
        // button2 copies the text to the clipboard.
        clickDialogButton(R.id.button2);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("", dialogMessage());

        Camera camera = camera(capture);
        // Torch is listed as supported on the camera's parameters before the volume keys are sent.
        shadowOf(camera.getParameters()).setSupportedFlashModes(
                Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        // Volume up turns the torch on, and volume down turns it off again.
        capture.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        capture.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        controller.pause();
        // Pausing the activity must release the camera.
        assertTrue(shadowOf(camera).isReleased());
    }

}
