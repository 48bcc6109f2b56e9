// Stand-in for com.huawei.hms.hmsscankit.ScanUtil of Huawei HMS Scan Kit (not served by Maven
// Central, native engine): decodes a bitmap with ZXing instead.
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ScanUtil {
    /** Result key of the kit's own scanning screen. */
    public static final String RESULT = "SCAN_RESULT";

    private static final int[] TYPES = {HmsScan.QRCODE_SCAN_TYPE, HmsScan.AZTEC_SCAN_TYPE,
            HmsScan.DATAMATRIX_SCAN_TYPE, HmsScan.PDF417_SCAN_TYPE, HmsScan.CODE39_SCAN_TYPE,
            HmsScan.CODE93_SCAN_TYPE, HmsScan.CODE128_SCAN_TYPE, HmsScan.EAN13_SCAN_TYPE,
            HmsScan.EAN8_SCAN_TYPE, HmsScan.ITF14_SCAN_TYPE, HmsScan.UPCCODE_A_SCAN_TYPE,
            HmsScan.UPCCODE_E_SCAN_TYPE, HmsScan.CODABAR_SCAN_TYPE};
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.QR_CODE, BarcodeFormat.AZTEC,
            BarcodeFormat.DATA_MATRIX, BarcodeFormat.PDF_417, BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13,
            BarcodeFormat.EAN_8, BarcodeFormat.ITF, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.CODABAR};

    /** The codes found in the bitmap; an empty array when there is none. */
    public static HmsScan[] decodeWithBitmap(Context context, Bitmap bitmap, HmsScanAnalyzerOptions options) {
        if (bitmap == null) return new HmsScan[0];
        int mode = options == null ? HmsScan.ALL_SCAN_TYPE : options.mode;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int i = 0; i < TYPES.length; i++) {
            if (mode == HmsScan.ALL_SCAN_TYPE || (mode & TYPES[i]) != 0) formats.add(FORMATS[i]);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (options != null && options.photoMode) hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
        Result[] found;
        try {
            found = new Result[]{new MultiFormatReader().decode(image, hints)};
        } catch (Exception e) {
            // The single reader takes one triple of finder patterns and misreads some dense QR codes
            // (about one share code in fifty); the multi-code reader tries every plausible triple.
            try {
                found = formats.contains(BarcodeFormat.QR_CODE) ? new QRCodeMultiReader().decodeMultiple(image, hints) : new Result[0];
            } catch (Exception e2) {
                found = new Result[0];
            }
        }
        HmsScan[] scans = new HmsScan[found.length];
        for (int j = 0; j < found.length; j++) {
            int type = HmsScan.ALL_SCAN_TYPE;
            for (int i = 0; i < FORMATS.length; i++) {
                if (FORMATS[i] == found[j].getBarcodeFormat()) type = TYPES[i];
            }
            scans[j] = new HmsScan(found[j].getText(), type);
        }
        return scans;
    }
}
