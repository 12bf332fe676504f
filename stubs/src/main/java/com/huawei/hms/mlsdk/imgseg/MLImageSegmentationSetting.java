/*
 * Stand-in for Huawei ML Kit image segmentation, which is not served: a plain stand-in. The
 * stand-in has one rule for every setting, so the factory keeps no options.
 */
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    public static final int BODY_SEG = 0;

    public static class Factory {
        public Factory setAnalyzerType(int analyzerType) {
            return this;
        }

        public Factory setExact(boolean exact) {
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting();
        }
    }
}
