/*
 * Binder interface with two calls, start and stop, both carrying an optional Bundle. Stub is the
 * receiving side: asInterface picks a local object or a Proxy, and onTransact unpacks incoming
 * parcels and calls the abstract start or stop. Proxy is the calling side: it writes the interface
 * token, a Bundle-present marker, the Bundle and the last argument in the same order that
 * onTransact reads them. Both sides use code 1 for start and code 2 for stop.
 */
package defaultpackage;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteJobService
        extends IInterface {

    public static abstract class Stub extends Binder
            implements RemoteJobService {

        /**
         * Null binder gives null. When queryLocalInterface finds a RemoteJobService in this
         * process it is returned directly, with no parceling. Otherwise the binder is wrapped in a
         * Proxy that sends transactions.
         */
        public static RemoteJobService asInterface(IBinder ibinder) {
            if (ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface("com.firebase.jobdispatcher.IRemoteJobService");
            if (iinterface != null && (iinterface instanceof RemoteJobService))
                return (RemoteJobService) iinterface;
            else
                return new Proxy(ibinder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * The handled codes are 1598968902, 1 and 2; any other code goes to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
                throws RemoteException {
            boolean flag = true;
            switch (i) {
                // Writes the descriptor string into the reply and reads nothing from the request.
                case 1598968902:
                    parcel1.writeString("com.firebase.jobdispatcher.IRemoteJobService");
                    break;
                case 1:
                    // enforceInterface checks the token that Proxy writes first, before any
                    // argument is read.
                    parcel.enforceInterface("com.firebase.jobdispatcher.IRemoteJobService");
                    Bundle bundle;
                    // Reads the marker int Proxy writes: non-zero means a Bundle follows, 0 means
                    // the Bundle is null. The callback binder is read only after this, matching
                    // Proxy's write order.
                    if (parcel.readInt() != 0) {
                        bundle = android.os.Bundle.CREATOR.createFromParcel(parcel);
                    } else {
                        bundle = null;
                    }
                    start(bundle, JobCallback.Stub.asInterface(parcel.readStrongBinder()));
                    break;
                case 2:
                    parcel.enforceInterface("com.firebase.jobdispatcher.IRemoteJobService");
                    Bundle bundle2;
                    if (parcel.readInt() != 0) {
                        bundle2 = android.os.Bundle.CREATOR.createFromParcel(parcel);
                    } else {
                        bundle2 = null;
                    }
                    // The second int is the stop argument: 0 gives false, any other value gives
                    // true.
                    if (parcel.readInt() == 0) {
                        flag = false;
                    }
                    stop(bundle2, flag);
                    break;
                default:
                    flag = super.onTransact(i, parcel, parcel1, j);
                    break;
            }
            return flag;
        }

        /**
         * Registers this object under the descriptor, so that asInterface finds it through
         * queryLocalInterface.
         */
        public Stub() {
            attachInterface(this, "com.firebase.jobdispatcher.IRemoteJobService");
        }

        /**
         * Client-side implementation that turns start and stop into transactions on the wrapped
         * binder.
         */
        static class Proxy implements RemoteJobService {

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void start(Bundle bundle, JobCallback jobcallback)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.firebase.jobdispatcher.IRemoteJobService");
                    // Writes marker 1 and then the Bundle, or marker 0 alone, so the receiver
                    // knows whether to read a Bundle.
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    IBinder ibinder = null;
                    // A null callback is sent as a null binder.
                    if (jobcallback != null) {
                        IBinder ibinder1 = jobcallback.asBinder();
                        ibinder = ibinder1;
                    }
                    parcel.writeStrongBinder(ibinder);
                    // Code 1 selects start on the receiving side; transaction flag 1 is used with
                    // a null reply parcel, so nothing is read back.
                    remote.transact(1, parcel, null, 1);
                } finally {
                    // The parcel is recycled even when transact throws.
                    parcel.recycle();
                }
            }

            @Override
            public void stop(Bundle bundle, boolean flag)
                    throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.firebase.jobdispatcher.IRemoteJobService");
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    int i;
                    // The boolean travels as 1 or 0, which the receiver turns back with a readInt
                    // check.
                    if (flag) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    parcel.writeInt(i);
                    // Code 2 selects stop; as in start, there is no reply parcel.
                    remote.transact(2, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            private IBinder remote;

            Proxy(IBinder ibinder) {
                remote = ibinder;
            }
        }

    }


    public abstract void stop(Bundle bundle, boolean flag)
            throws RemoteException;

    public abstract void start(Bundle bundle, JobCallback jobcallback)
            throws RemoteException;
}
