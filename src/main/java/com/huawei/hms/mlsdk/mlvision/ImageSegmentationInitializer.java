package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.imgseg.IRemoteImageSegmentationCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * Lazy singleton: the holder class, and so the instance, is initialized by the JVM thread-safely
 * on the first getInstance call.
 */
public class ImageSegmentationInitializer extends AbstractInitializer {
    public static ImageSegmentationInitializer getInstance() {
        return ImageSegmentationInitializerHolder.instance;
    }

    @Override
    public void release() {
    }

    @Override
    public final IInterface a(IBinder binder) throws RemoteException {
        // The binder must come from the segmentation creator; each call requests a new remote
        // decoder delegate, and remote errors propagate as RemoteException.
        return IRemoteImageSegmentationCreator.Stub.asInterface(binder).newRemoteImageSegmentationDecoderDelegate();
    }

    @Override
    public final String c() {
        return "huawei_module_mlkit_imgseg";
    }

    @Override
    public final String getCreatorClass() {
                return "com.huawei.hms.mlkit.imgseg.Creator";
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }

    public static final class ImageSegmentationInitializerHolder {
        /**
         * single instance
         */
        public static ImageSegmentationInitializer instance = new ImageSegmentationInitializer();
    }
}
