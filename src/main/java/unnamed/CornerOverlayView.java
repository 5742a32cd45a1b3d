/*
 * Paints three layers in order: the bitmap, the border quad and, once the delay has passed, the
 * corner quad, all shifted by one shared offset. The setters only store references. They must be
 * called before show() so that the repaints it triggers have data.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.velvalia.hcicloudui.ocr.CaptureVCState;
import com.velvalia.hcicloudui.ocr.OCRCameraActivity;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;

/**
 * Shows the captured card while it is being recognised: the picture at its offset, its outer
 * border, then the detected corners. show() plays this for ANIMATION_MS; at its end the
 * controller's state becomes ANIMATION_END and, if the result has already come in (recogDone),
 * the camera screen closes with it. Otherwise onCaptureEventRecogFinish closes it on arrival.
 */
public final class CornerOverlayView extends View {
    /**
     * Also how long the controller stays in SHOWING_ANIMATION, since only the delayed task sets
     * ANIMATION_END.
     */
    static final long ANIMATION_MS = 800;

    private final Paint borderPaint = new Paint();
    private final Paint cornerPaint = new Paint();
    /**
     * Bound to the main looper so the delayed task touches the view and the screen on the UI
     * thread, whichever thread calls show().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ResourceHelper resourceHelper;
    private Bitmap bitmap;
    /**
     * Added to every x and y drawn. setOffset keeps the caller's array itself, which must hold at
     * least two values.
     */
    private float[] offset = {0, 0};
    /**
     * Four {x, y} pairs in the order left-top, right-top, right-bottom, left-bottom; while null,
     * that layer is skipped.
     */
    private float[][] border;
    private float[][] corners;
    private boolean showCorners;

    public CornerOverlayView(Context context) {
        super(context);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Widths are in dp turned into pixels; at density 2.0, dpToPx gives (int)(2*2+0.5) = 4 px
        // here and (int)(3*2+0.5) = 6 px below.
        borderPaint.setStrokeWidth(ResourceHelper.dpToPx(context, 2));
        cornerPaint.setColor(0xFF0776D4);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(ResourceHelper.dpToPx(context, 3));
    }

    public final void setResourceHelper(ResourceHelper resourceHelper) {
        this.resourceHelper = resourceHelper;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final void setOffset(float[] offset) {
        this.offset = offset;
    }

    public final void setBorderCorners(float[] leftTop, float[] rightTop, float[] rightBottom, float[] leftBottom) {
        border = new float[][] {leftTop, rightTop, rightBottom, leftBottom};
    }

    public final void setCorners(float[] leftTop, float[] rightTop, float[] rightBottom, float[] leftBottom) {
        corners = new float[][] {leftTop, rightTop, rightBottom, leftBottom};
    }

    public final void show() {
        // Reset first so a repeated show() hides corners left visible by the previous run until
        // its own delay passes.
        showCorners = false;
        final OcrCaptureVC vc = OcrCaptureVC.getInstance();
        vc.setState(CaptureVCState.CAPTURE_VC_STATE_SHOWING_ANIMATION);
        invalidate();
        handler.postDelayed(new Runnable() {
            public void run() {
                showCorners = true;
                invalidate();
                OCRCameraActivity activity = OcrCaptureVC.getCameraActivity(vc);
                // With the screen gone, the corners still appear, but the state stays
                // SHOWING_ANIMATION and nothing closes.
                if (activity == null) {
                    return;
                }
                vc.setState(CaptureVCState.CAPTURE_VC_STATE_ANIMATION_END);
                if (activity.recogDone) {
                    activity.recogDone = false;
                    activity.closeCurrActivity();
                }
            }
        }, ANIMATION_MS);
    }

    /**
     * Builds a closed path through points 0 to 3, each shifted by offset; each point needs two
     * values, or indexing throws.
     */
    private Path quad(float[][] points) {
        Path path = new Path();
        path.moveTo(points[0][0] + offset[0], points[0][1] + offset[1]);
        for (int i = 1; i < 4; i++) {
            path.lineTo(points[i][0] + offset[0], points[i][1] + offset[1]);
        }
        path.close();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, offset[0], offset[1], null);
        }
        if (border != null) {
            canvas.drawPath(quad(border), borderPaint);
        }
        if (showCorners && corners != null) {
            canvas.drawPath(quad(corners), cornerPaint);
        }
    }
}
