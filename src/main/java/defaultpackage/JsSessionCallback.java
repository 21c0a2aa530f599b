/*
 * For each result it logs, casts the result to zzc, and passes that value's zzlh() to the stored
 * zzab through zzj.
 */
package defaultpackage;

import com.google.android.gms.ads.internal.js.zzab;
import com.google.android.gms.ads.internal.js.zzaf;
import com.google.android.gms.ads.internal.js.zzc;
import com.google.android.gms.internal.zzafj;
import com.google.android.gms.internal.zzakd;

public final class JsSessionCallback implements zzakd {

  private zzab engine;

  public JsSessionCallback(zzaf engineFactory, zzab jsEngine) {
    engine = jsEngine;
  }

  @Override
  public final void zzf(Object result) {
    // A result of any other type throws ClassCastException.
    zzc engineReference = (zzc) result;
    zzafj.v("Getting a new session for JS Engine.");
    engine.zzj(engineReference.zzlh());
  }

}
