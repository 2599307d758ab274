package com.baidu.cloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Baidu cloud-phone host service's AIDL callback interface (not available here):
 * receives the data the cloud-phone host sends to the game. Only in-process use is supported:
 * asInterface hands back a local Stub and has no proxy for a remote one.
 */
public interface IBaiduCloudAppListener extends IInterface {

    void onCloudAppRecvData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IBaiduCloudAppListener {
        private static final String DESCRIPTOR = "com.baidu.cloud.service.IBaiduCloudAppListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local Stub behind the binder, or null when there is none (a remote host). */
        public static IBaiduCloudAppListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBaiduCloudAppListener) {
                return (IBaiduCloudAppListener) local;
            }
            // A remote binder gives null in this stub; generated AIDL code returns a Proxy.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
