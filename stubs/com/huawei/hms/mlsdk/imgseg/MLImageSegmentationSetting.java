// Stand-in for Huawei ML Kit's MLImageSegmentationSetting (com.huawei.hms ml-computer-vision, not served): the
// settings are only kept; the plain stand-in analyzer does not use them.
package com.huawei.hms.mlsdk.imgseg;

public class MLImageSegmentationSetting {
    private final int analyzerType, scene;
    private final boolean exact;

    private MLImageSegmentationSetting(int analyzerType, int scene, boolean exact) {
        this.analyzerType = analyzerType;
        this.scene = scene;
        this.exact = exact;
    }

    public static class Factory {
        private int analyzerType, scene;
        private boolean exact;

        public Factory setAnalyzerType(int analyzerType) {
            this.analyzerType = analyzerType;
            return this;
        }

        public Factory setScene(int scene) {
            this.scene = scene;
            return this;
        }

        public Factory setExact(boolean exact) {
            this.exact = exact;
            return this;
        }

        public MLImageSegmentationSetting create() {
            return new MLImageSegmentationSetting(analyzerType, scene, exact);
        }
    }
}
