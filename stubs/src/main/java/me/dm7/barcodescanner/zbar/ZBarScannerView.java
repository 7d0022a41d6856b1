// Stand-in for the dm7 ZBar scanner: ZBarScannerView loads libzbarjni.so (Android-only native code) when its class loads.
package me.dm7.barcodescanner.zbar;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

import me.dm7.barcodescanner.core.BarcodeScannerView;

/**
 * Without the ZBar decoder, a preview frame is read as the symbol it shows: its bytes are the code's text (a test
 * feeds one through onPreviewFrame). As in the real view, one result goes to the handler, which is then dropped.
 */
public class ZBarScannerView extends BarcodeScannerView {
    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private ResultHandler resultHandler;

    public ZBarScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (resultHandler == null || camera == null || data == null || data.length == 0) {
            return;
        }
        final Result result = new Result();
        result.setContents(new String(data, StandardCharsets.UTF_8));
        new Handler(Looper.getMainLooper()).post(() -> {
            ResultHandler handler = resultHandler;
            resultHandler = null;
            if (handler != null) {
                handler.handleResult(result);
            }
        });
    }
}
