// Stand-in for Huawei ML Kit's MLImageSegmentationAnalyzer (com.huawei.hms ml-computer-vision, not served): plain,
// no real segmentation: the whole photo (a mutable ARGB_8888 copy of the same size) is the foreground.
package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.mlsdk.common.MLFrame;

public class MLImageSegmentationAnalyzer {
    private final MLImageSegmentationSetting setting;

    public MLImageSegmentationAnalyzer(MLImageSegmentationSetting setting) {
        this.setting = setting;
    }

    public Task<MLImageSegmentation> asyncAnalyseFrame(MLFrame frame) {
        Task<MLImageSegmentation> task = new Task<>();
        Bitmap bitmap = frame.readBitmap();
        if (bitmap == null) {
            task.setException(new IllegalArgumentException("frame has no bitmap"));
        } else {
            task.setResult(new MLImageSegmentation(bitmap.copy(Bitmap.Config.ARGB_8888, true)));
        }
        return task;
    }
}
