package com.huawei.hms.mlsdk.mlvision;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.huawei.hms.ml.common.ocr.IRemoteTextCreator;
import com.huawei.hms.mlsdk.dynamic.AbstractInitializer;

/**
 * Lazy singleton: the JVM initializes the holder, and so the instance, thread-safely on the first
 * getInstance call.
 */
public class TextInitializer extends AbstractInitializer {
    public static TextInitializer getInstance() {
        return TextInitializerHolder.instance;
    }

    @Override
    public void release() {
    }

    @Override
    public final IInterface a(IBinder binder) throws RemoteException {
        // Each call asks the text creator behind the binder for a new recognizer delegate; remote
        // errors propagate as RemoteException.
        return IRemoteTextCreator.Stub.asInterface(binder).newRemoteTextRecognizerDelegate();
    }

    @Override
    public synchronized IInterface getDynamicDelegate() {
        return super.getDynamicDelegate();
    }

    @Override
    public final String c() {
        return "huawei_module_mlkit_ocr";
    }

    @Override
    public String getCreatorClass() {

        return "com.huawei.hms.mlkit.ocr.Creator";
    }

    // Holder for the single instance.
    public static final class TextInitializerHolder {
        public static TextInitializer instance = new TextInitializer();
    }
}
