package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.label.IRemoteLabelCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * Lazy singleton: the JVM initializes the holder, and so the instance, thread-safely on the first
 * getInstance call.
 */
public class LabelInitializer extends AbstractInitializer {
    public static LabelInitializer getInstance() {
        return LabelInitializerHolder.instance;
    }

    @Override
    public void release() {
    }

    @Override
    public final IInterface a(IBinder binder) throws RemoteException {
        // Each call asks the label creator behind the binder for a new labeler delegate; remote
        // errors propagate as RemoteException.
        return IRemoteLabelCreator.Stub.asInterface(binder).newRemoteImageLabelerDelegate();
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }

    @Override
    public final String c() {
        return "huawei_module_mlkit_label";
    }

    @Override
    public String getCreatorClass() {
        return "com.huawei.hms.mlkit.label.LabelCreator";
    }

    // Holder for the single instance.
    public static final class LabelInitializerHolder {
        public static final LabelInitializer instance = new LabelInitializer();
    }
}
