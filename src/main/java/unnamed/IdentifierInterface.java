/*
 * Binder interface with three string queries: vendor name, signature and identifier. Each can fail
 * with RemoteException across the process boundary.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface IdentifierInterface extends IInterface {
	String getVendorName() throws RemoteException;
	
	String getSignature() throws RemoteException;
	
	String getIdentifier() throws RemoteException;
}
