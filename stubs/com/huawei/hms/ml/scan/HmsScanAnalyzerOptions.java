// Stand-in for com.huawei.hms.ml.scan.HmsScanAnalyzerOptions of Huawei HMS Scan Kit: which code
// types a decode looks for (HmsScan.*_SCAN_TYPE bits, 0 = all) and whether it reads a photo.
package com.huawei.hms.ml.scan;

public class HmsScanAnalyzerOptions {
    public final int mode;
    public final boolean photoMode;

    private HmsScanAnalyzerOptions(int mode, boolean photoMode) {
        this.mode = mode;
        this.photoMode = photoMode;
    }

    public static class Creator {
        private int mode = HmsScan.ALL_SCAN_TYPE;
        private boolean photoMode = false;

        public Creator setHmsScanTypes(int type, int... moreTypes) {
            int m = type;
            if (moreTypes != null) {
                for (int t : moreTypes) m |= t;
            }
            mode = m;
            return this;
        }

        public Creator setPhotoMode(boolean photoMode) {
            this.photoMode = photoMode;
            return this;
        }

        public HmsScanAnalyzerOptions create() {
            return new HmsScanAnalyzerOptions(mode, photoMode);
        }
    }
}
