/*
 * Holds an Android IBinder inside a minimal IInterface implementation whose only behaviour is
 * returning that same binder from asBinder.
 */
package net.vallara.trident.util;

import android.os.IBinder;
import android.os.IInterface;

@SuppressWarnings("WeakerAccess")
public class AdvertisingIdClient {

    static final class AdvertisingInterface implements IInterface {

        private IBinder binder;

        @Override
        public IBinder asBinder() {
            return binder;
        }
    }
}
