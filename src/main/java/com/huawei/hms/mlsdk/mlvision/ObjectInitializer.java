package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.object.IRemoteObjectCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * Lazy singleton: the JVM initializes the holder, and so the instance, thread-safely on the first
 * getInstance call.
 */
public class ObjectInitializer extends AbstractInitializer {
    public static ObjectInitializer getInstance() {
        return ObjectInitializerHolder.instance;
    }

    @Override
    public void release() {
    }

    @Override
    public final IInterface a(IBinder binder) throws RemoteException {
        // Each call asks the object creator behind the binder for a new decoder delegate; remote
        // errors propagate as RemoteException.
        return IRemoteObjectCreator.Stub.asInterface(binder).newRemoteObjectDecoderDelegate();
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }

    @Override
    public final String c() {
        return "huawei_module_mlkit_object";
    }

    @Override
    public final String getCreatorClass() {

            return "com.huawei.hms.mlkit.object.Creator";
    }

    // Holder for the single instance.
    public static final class ObjectInitializerHolder {
        public static final ObjectInitializer instance = new ObjectInitializer();
    }
}
