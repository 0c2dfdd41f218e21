// Stand-in for the Huawei scan kit (camera device): the scanner view. The camera is a device that is not here: a caller hands in each
// frame with onFrame, ZXing decodes it, and a code found goes to the result callback.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    private OnResultCallback callback;

    public RemoteView(Context context) {
        super(context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onFrame(Bitmap frame) {
        int width = frame.getWidth(), height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            if (callback != null) {
                callback.onResult(new HmsScan[]{new HmsScan(text)});
            }
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        }
    }

    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }
}
