/*
 * Runs the barcode scanning screen and keeps the camera preview, decode loop and result dialog in
 * step with the activity lifecycle. onResume builds a fresh CameraManager, then either opens the
 * camera at once or waits for surfaceCreated. initCamera2 then creates the CaptureHandler that
 * starts the preview and the decode thread. Decoded results come back through handleDecodeResult,
 * which stops the viewfinder animation and shows a dialog whose listeners either restart scanning
 * or finish with a URL result. onPause must stop the handler before closing the camera; handler,
 * hasSurface and resultUrl are the state shared with the helper classes.
 */
package com.baidu.hao123.global.barcode;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.global.R;
import com.baidu.hao123.global.activity.BaseActivity;
import com.baidu.hao123.global.barcode.camera.CameraManager;
import com.baidu.hao123.global.util.CustomDialog;
import com.baidu.hao123.global.util.Logger;
import com.baidu.hao123.global.util.ResourceUtil;
import com.baidu.hao123.global.util.ScreenUtil;

import java.io.IOException;

/**
 * Activity that shows the camera preview, scans barcodes and shows the
 * decoded result in a dialog.
 */
public final class CaptureActivity extends BaseActivity implements
        SurfaceHolder.Callback {

    /**
     * Package-private so CancelListener and UrlClickSpan log under the same tag.
     */
    static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Null whenever no preview loop is running: initCamera2 sets it, and onResume and onPause
     * clear it. DecodeHandler reads it through getHandler and drops its result when it is null.
     */
    private CaptureHandler handler;

    /**
     * True while the preview surface exists. surfaceCreated and surfaceDestroyed maintain it, and
     * onResume and onPause use it to decide whether the SurfaceHolder callback is still needed.
     */
    private boolean hasSurface;
    private boolean vibrateEnabled;
    private boolean resumed;
    private InactivityTimer inactivityTimer;
    private ViewfinderView viewfinderView;
    private TextView statusView;
    private CameraManager cameraManager;
    private ImageView laserView;
    private SurfaceView surfaceView;
	/**
	 * The single link found in a result text, assigned only by handleDecodeResult when exactly one
	 * URL span exists; OpenUrlListener reads it to return the link to the caller.
	 */
	String resultUrl = null;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        Logger.info(TAG,"onCreate...");
        
    
        Window window = this.getWindow();
        // Keeps the display on while this window is showing, so the screen doesn't sleep during a
        // long scan.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        setContentView(R.layout.activity_capture);
        laserView = (ImageView) findViewById(R.id.img_laser);
        setMainTitle(getString(R.string.capture_result_title));
        showCancelButton();

        hasSurface = false;
        // Created once per activity instance and shut down in onDestroy; onPause and onResume
        // pause and resume it in between.
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onDestroy() {
    	Logger.info(TAG,"onDestroy...");
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Returning true consumes the key. Volume keys switch the torch instead of changing the
        // volume, camera and focus keys are consumed with no action, and every other key goes to
        // the superclass.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            finish();
            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            cameraManager.setTorch(false);
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            cameraManager.setTorch(true);
            break;
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_FOCUS:
            break;
        default:
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
    
    @Override
    protected void onPause() {
    	Logger.info(TAG,"onPause...");
        // The handler is shut down first because quitSynchronously stops the preview and waits up
        // to 500 ms for the decode thread, so the decode loop has ended before closeDriver
        // releases the camera.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        cameraManager.closeDriver();

        // The callback is removed only when no surface exists. Otherwise it stays registered so
        // surfaceDestroyed can still reset hasSurface when the surface goes away.
        if (!hasSurface) {
            surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            final SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG,"onResume...");
        
        // A new CameraManager is built on every resume because onPause closed the previous driver.
        // The viewfinder must get the same instance so both read one framing rect.
        cameraManager = new CameraManager(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);

        statusView = (TextView) findViewById(R.id.status_view);
        
        // initCamera2 creates a handler only when this is null, so clearing it here forces a fresh
        // CaptureHandler for this resume.
        handler = null;
        showHelpText();
        

        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        final SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // The surface still exists, so surfaceCreated() won't be called;
            // init the camera here.
            initCamera2(surfaceHolder);
        } else {
            // Wait for surfaceCreated() to init the camera.
            surfaceHolder.addCallback(this);
            // Push buffers is the surface type the camera preview needed on old platform versions;
            // later versions set it automatically.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        resumed = true;

        vibrateEnabled = true;
        inactivityTimer.onResume();
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        // A null holder is only logged here; initCamera2 then throws IllegalStateException for it.
        if (holder == null) {
            Logger.error(TAG,
                    "WARNING：surfaceCreated() gave us a null surface!");
        }
        // The hasSurface guard stops a repeated surfaceCreated from initialising the camera a
        // second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera2(holder);
        }
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder holder) {
        // Clearing the flag makes the next onResume wait for surfaceCreated instead of using a
        // surface that is gone.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format,
            final int width, final int height) {

        Logger.info(TAG, "after ..surfaceChanged...width = " + width
                + ", height = " + height);

    }

    /**
     * Opens the camera on the given surface and starts the capture loop. Preconditions: a non-null
     * holder, and a cameraManager already created by onResume. A call while the driver is already
     * open only logs a warning. Any IOException or RuntimeException ends in the error dialog,
     * which finishes the activity.
     */
    private void initCamera2(final SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Logger.warn(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        
        try {
            cameraManager.openDriver(surfaceHolder);
            // Creating the handler starts the preview, which can also throw a
            // RuntimeException.
            if (handler == null) {
                handler = new CaptureHandler(this, cameraManager);
            }
            
            // The laser starts 500 ms after the camera opens, through the handler's img_laser
            // case. startLaserAnimation reposts the message every second while the framing rect is
            // still null.
            handler.sendEmptyMessageDelayed(R.id.img_laser, 500L);
        } catch (final IOException ioe) {
            Logger.error(TAG, ioe.getMessage());
            showCameraErrorDialog();
        } catch (final RuntimeException e) {
            Logger.error(TAG,
                    "Unexpected error initializing camera ," + e.getMessage());
            showCameraErrorDialog();
        }
    }

    /**
     * Every button, click and cancel path of this dialog finishes the activity, so a camera that
     * failed to open ends the scan screen.
     */
    private void showCameraErrorDialog() {
    	CustomDialog dialog = new CustomDialog(this);
        FinishClickListener finishListener = new FinishClickListener(this);
        FinishCancelListener finishDialogListener = new FinishCancelListener(this);
        dialog.showFullDialog(R.string.app_name,
                ResourceUtil.getString(R.string.capture_when_camera_runtime_error),
                R.string.btn_ok, finishListener,
                R.string.btn_cancel, finishListener,
                finishDialogListener, finishListener);
        dialog.hideButtonAndDivider();
    }
    
    private void showHelpText() {
        statusView.setText(R.string.capture_help);
        statusView.setVisibility(View.VISIBLE);
        if (viewfinderView != null) {
            viewfinderView.setVisibility(View.VISIBLE);
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * CaptureHandler calls this on the main thread after a successful decode. Its state is then
     * SUCCESS, so no further frames are decoded until restartPreview. The method vibrates, freezes
     * the viewfinder animation and shows the text in a dialog whose Copy and Open buttons act on
     * it; cancelling the dialog restarts scanning through CancelListener.
     */
    public void handleDecodeResult(final Result rawResult) {
        inactivityTimer.onActivity();

        // Vibration failures are caught and printed so they don't stop the dialog from showing.
        try {
            if (vibrateEnabled) {
                final Vibrator vibrator = (Vibrator) getSystemService(Activity.VIBRATOR_SERVICE);
                vibrator.vibrate(200);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        final String resultString = rawResult.toString();
        if (viewfinderView != null) {
            // Stops the 50 ms redraw loop in ViewfinderView.onDraw while the result is shown;
            // drawViewfinder turns it back on.
            viewfinderView.setAnimating(false);
        }
        final CustomDialog dialog = new CustomDialog(this);
        final CopyResultListener copyListener = new CopyResultListener(this,
                resultString, dialog);
        final OpenUrlListener openurlListener = new OpenUrlListener(this, dialog);
        DismissListener dismissListener = new DismissListener(this, dialog);
        dialog.showFullDialog(R.string.capture_result_title, resultString,
                R.string.btn_capture_result_copy, copyListener,
                R.string.btn_capture_result_openurl, openurlListener,
                new CancelListener(this), dismissListener);
        // If the dialog's message view holds spanned text, each URLSpan in it is replaced by a
        // UrlClickSpan over the same range. Tapping a link then returns it to the caller instead
        // of opening a browser.
        final TextView contentView = dialog.getMessageView();
        final CharSequence text = contentView.getText();
        if (text instanceof Spannable) {
            final int end = text.length();
            final Spannable spannable = (Spannable) contentView.getText();
            final URLSpan[] urls = spannable.getSpans(0, end, URLSpan.class);
            // The builder copies the text together with its spans, and clearSpans drops those
            // copies so only the new UrlClickSpans remain. Span positions are read from the
            // original spannable, which still holds the URLSpans.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                UrlClickSpan clickSpan = new UrlClickSpan(this, url.getURL());
                style.setSpan(clickSpan, spannable.getSpanStart(url),
                        spannable.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            // Example: spanned text with two links hides the buttons; one link stores its URL in
            // resultUrl for the Open button; spanned text with no links leaves the buttons
            // visible. Unspanned text always hides them.
            if (urls.length > 1) {// 多个连接不能打开
                dialog.hideButtonAndDivider();
            } else if (urls.length == 1) {
            	resultUrl = urls[0].getURL();
            }
            contentView.setText(style);
        } else {
            dialog.hideButtonAndDivider();
        }
    }

    final CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * Posts restart_preview to the handler after 10 ms; CaptureHandler ignores it unless its state
     * is SUCCESS. With no handler, as after onPause, only the help text is reset.
     */
    public void restartPreview() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(R.id.restart_preview, 10L);
        }
        showHelpText();
    }

    /**
     * Called from CaptureHandler.restartPreviewAndDecode; turning animation back on lets onDraw
     * resume its delayed self-invalidation.
     */
    public void drawViewfinder() {
        if (viewfinderView != null) {
            viewfinderView.setAnimating(true);
            viewfinderView.refresh();
        }
    }

    /**
     * Sizes the laser line and starts it looping over the framing rect. Rect takes left, top,
     * right, bottom, so laserBounds uses frame.top and frame.bottom as its x edges and frame.left
     * and frame.right as its y edges. Example: a frame with left 120, top 400, right 600 and
     * bottom 880, a 4 px stroke, and dpToPx(30) giving 60 yields laserBounds (400, 116, 880, 544).
     * The view is then 480 px wide and slides from y offset 116 to 544 and back every 4 s, with x
     * fixed at 400.
     */
    public void startLaserAnimation() {
        try {
            Rect frame = cameraManager.getFramingRect();
            if (frame != null) {
                int endOfBottom = (int) ScreenUtil.dpToPx(30);
                int boundStroke = getResources().getDimensionPixelSize(
                        R.dimen.barcode_boundmark_stroke_size);

                Rect laserBounds = new Rect(frame.top, frame.left - boundStroke,
                        frame.bottom, frame.right - endOfBottom + boundStroke);
                ViewGroup.LayoutParams params = laserView.getLayoutParams();

                params.width = laserBounds.width();
                laserView.setLayoutParams(params);

                laserView.clearAnimation();
                Animation animation = new TranslateAnimation(laserBounds.left, laserBounds.left,
                        laserBounds.top, laserBounds.bottom);
                animation.setRepeatMode(Animation.REVERSE);
                animation.setDuration(4000);
                animation.setRepeatCount(Animation.INFINITE);
                laserView.setAnimation(animation);
                animation.startNow();
                laserView.setVisibility(View.VISIBLE);
            } else {
                handler.sendEmptyMessageDelayed(R.id.img_laser, 1000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
