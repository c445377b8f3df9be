/*
 * Displays a camera's preview inside a view group by pairing an android.hardware.Camera with a
 * wrapped SurfaceView's holder. setCamera takes ownership of a camera, releasing any earlier one,
 * reads its supported sizes, enables auto focus when offered and starts the preview. requestLayout
 * then leads to onMeasure choosing a size close to the view's shape, and onLayout centres child 0
 * at that aspect ratio. The holder callbacks bind the surface when it is created, switch to the
 * widest size when it changes and stop the preview when it is destroyed.
 */
package app.live.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends ViewGroup implements SurfaceHolder.Callback {
    private final String TAG = "CameraPreView";

    Camera camera;
    SurfaceView surfaceView;
    SurfaceHolder surfaceHolder;

    List<Camera.Size> previewSizes;
    Camera.Size previewSize;

    public CameraPreview(Context context, SurfaceView surfaceView) {
        super(context);
        this.surfaceView = surfaceView;

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
        //noinspection deprecation
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Returns the supported size whose width/height ratio is within 0.1 of the target and whose
     * height is closest to the target height; if none passes the ratio test, the closest height
     * wins whatever its shape. Comparisons are strict, so ties keep the earlier entry. Example:
     * target 1280x720 (1.78) with 640x480 (1.33, rejected) and 1280x720 (difference 0) returns
     * 1280x720.
     */
    private Camera.Size chooseOptimalSize(List<Camera.Size> previewSizes, int width, int height) {
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) width / height;
        if (previewSizes == null) return null;

        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;

        int targetHeight = height;

        // Try to find a size matching both the aspect ratio and the height
        for (Camera.Size size : previewSizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : previewSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    public SurfaceHolder getHolder() {
        return surfaceHolder;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (changed && getChildCount() > 0) {
            final View view = getChildAt(0);

            final int width = r - l;
            final int height = b - t;

            int previewWidth = width;
            int previewHeight = height;
            if (previewSize != null) {
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;
            }

            // Center the first child within the parent.
            if (width * previewHeight > height * previewWidth) {
                final int scaledChildWidth = previewWidth * height / previewHeight;
                view.layout((width - scaledChildWidth) / 2, 0,
                        (width + scaledChildWidth) / 2, height);
            } else {
                final int scaledChildHeight = previewHeight * width / previewWidth;
                view.layout(0, (height - scaledChildHeight) / 2,
                        width, (height + scaledChildHeight) / 2);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize can handle MeasureSpec.EXACTLY, AT_MOST and UNSPECIFIED.
        final int width = resolveSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        final int height = resolveSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
        // previewSizes is set only by setCamera, whose requestLayout call brings measuring back
        // here so the measured size becomes the target.
        if (previewSizes != null)
            previewSize = chooseOptimalSize(previewSizes, width, height);
    }

    /**
     * Passing null just releases the current camera; the old one is stopped and released before
     * the new one is stored, so this view holds only one camera.
     */
    public void setCamera(Camera camera) {
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
        this.camera = camera;
        if (this.camera != null) {
            previewSizes = this.camera.getParameters().getSupportedPreviewSizes();
            requestLayout();

            Camera.Parameters param = this.camera.getParameters();
            List<String> focusModes = param.getSupportedFocusModes();
            if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                this.camera.setParameters(param);
            }

            try {
                this.camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }

            this.camera.startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // pick the widest supported preview size and begin the preview.
        if (null != camera) {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            // Chooses the size with the largest width, keeping the first on ties; the size
            // onMeasure stored in previewSize is not used here.
            Camera.Size optimalSize = sizes.get(0);

            for (int i = 0; i < sizes.size(); i++) {
                if (sizes.get(i).width > optimalSize.width)
                    optimalSize = sizes.get(i);
            }

            parameters.setPreviewSize(optimalSize.width,
                    optimalSize.height);
            // The preview is stopped before setParameters because a running preview cannot change
            // its size, then restarted at the new size.
            camera.stopPreview();
            camera.setParameters(parameters);
            camera.startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d("@@@", "surfaceCreated");

        // the Surface has been created, tell the camera where to draw.
        try {
            // With no camera yet, nothing is bound here; setCamera later binds the same holder
            // itself.
            if (null != camera) {
                camera.setPreviewDisplay(holder);
            }
        } catch (IOException exception) {
            Log.e(TAG, "IOException caused by setPreviewDisplay()", exception);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // stop the preview
        if (null != camera) {
            // Only stops the preview; the camera stays held until setCamera replaces or releases
            // it.
            camera.stopPreview();
        }
    }
}
