// Stand-in for the theme library's AIDL interface com.themelab.launcher.ICustomizeService (not
// served): the binder that the customize screens use to reach the launcher process. Written as
// AIDL would generate it (Stub with onTransact, Proxy with transact), only the called methods.
package com.themelab.launcher;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICustomizeService extends IInterface {

    /** The wallpaper is about to be set by one of the customize screens. */
    void prepareWallpaperChange() throws RemoteException;

    /** Package name of the theme in use. */
    String getCurrentTheme() throws RemoteException;

    /** Applies the theme of that package. */
    void applyTheme(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements ICustomizeService {
        private static final String DESCRIPTOR = "com.themelab.launcher.ICustomizeService";
        static final int TRANSACTION_prepareWallpaperChange = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getCurrentTheme = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_applyTheme = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICustomizeService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ICustomizeService) {
                return (ICustomizeService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_prepareWallpaperChange:
                    data.enforceInterface(DESCRIPTOR);
                    prepareWallpaperChange();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getCurrentTheme:
                    data.enforceInterface(DESCRIPTOR);
                    String theme = getCurrentTheme();
                    reply.writeNoException();
                    reply.writeString(theme);
                    return true;
                case TRANSACTION_applyTheme:
                    data.enforceInterface(DESCRIPTOR);
                    applyTheme(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ICustomizeService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void prepareWallpaperChange() throws RemoteException {
                call(TRANSACTION_prepareWallpaperChange, null, false);
            }

            @Override
            public String getCurrentTheme() throws RemoteException {
                return call(TRANSACTION_getCurrentTheme, null, true);
            }

            @Override
            public void applyTheme(String packageName) throws RemoteException {
                call(TRANSACTION_applyTheme, packageName, false);
            }

            private String call(int code, String arg, boolean readResult) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null || code == TRANSACTION_applyTheme) {
                        data.writeString(arg);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return readResult ? reply.readString() : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
