package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.face.IRemoteFaceCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * Lazy singleton: the JVM builds the holder, and so the instance, thread-safely on the first
 * getInstance call.
 */
public class FaceInitializer extends AbstractInitializer {
    public static FaceInitializer getInstance() {
        return FaceInitializerHolder.instance;
    }

    @Override
    public void release() {
    }

    @Override
    public final IInterface a(IBinder binder) throws RemoteException {
        // Wraps the binder as a face creator proxy and asks it for a new detector delegate; remote
        // failures surface as RemoteException.
        return IRemoteFaceCreator.Stub.asInterface(binder).newRemoteFaceDetectorDelegate();
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }

    @Override
    public final String c() {
        return "huawei_module_mlkit_face";
    }

    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.mlkit.face.FaceCreator";
    }

    // Holder for the single instance.
    public static final class FaceInitializerHolder {
        public static final FaceInitializer instance = new FaceInitializer();
    }
}
