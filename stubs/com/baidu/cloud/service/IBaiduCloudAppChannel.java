package com.baidu.cloud.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the Baidu cloud-phone host service's AIDL interface (not available here): the
 * channel through which the game exchanges data with the cloud-phone host. Only in-process
 * services are supported: asInterface hands back a local Stub and has no proxy for a remote one.
 */
public interface IBaiduCloudAppChannel extends IInterface {

    void sendCloudAppData(byte[] data) throws RemoteException;

    void setOnCloudAppRecvDataListener(IBaiduCloudAppListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IBaiduCloudAppChannel {
        private static final String DESCRIPTOR = "com.baidu.cloud.service.IBaiduCloudAppChannel";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local Stub behind the binder, or null when there is none (a remote host). */
        public static IBaiduCloudAppChannel asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IBaiduCloudAppChannel) {
                return (IBaiduCloudAppChannel) local;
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
