package defaultpackage;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zzar;
import com.google.android.gms.common.api.internal.zzbk;

/**
 * Deferred task that reports a connection result using the client's context when delivered.
 */
final class ResolveCallback extends ConnectionTask {
	private ConnectionResult result;
	private GoogleClient client;

	ResolveCallback(GoogleClient client, zzbk callback, ConnectionResult result) {
		super(callback);
		this.client = client;
		this.result = result;
	}

	@Override
	public final void deliver() {
		zzar.zza(this.client.context, this.result);
	}
}
