// Stand-in for the dm7 ZBar scanner: ZBarScannerView loads libzbarjni.so (Android-only native code) when its class loads.
package me.dm7.barcodescanner.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.util.Log;
import android.widget.FrameLayout;

/** Opens the device's camera (only with the CAMERA permission, as the device requires) and takes its preview frames. */
public abstract class BarcodeScannerView extends FrameLayout implements Camera.PreviewCallback {
    protected Camera camera;

    public BarcodeScannerView(Context context) {
        super(context);
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        if (getContext().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e("BarcodeScannerView", "Fail to connect to camera service: no CAMERA permission");
            return;
        }
        camera = Camera.open();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
