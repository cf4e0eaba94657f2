/*
 * a() calls the given creator's zzb and d() calls h(); both pass the context wrapped by b_2.G0,
 * the xb options and the same constant, while c() supplies null.
 */
package a.g.b.b.g.a;

import android.content.Context;
import android.os.RemoteException;

import a.g.b.b.e.a_2;
import a.g.b.b.e.b_2;

/** Creates the signal generator, either through the given creator or from the dynamite module. */
public final class lv2 extends xv2 {
  public final Context b;
  public final xb c;

  public lv2(gv2 proxyApiVersioner, Context context,
      xb clientOptions) {
    super();
    b = context;
    c = clientOptions;
  }

  @Override
  public final Object a(cx2 creator) {
    return creator.zzb(b_2.G0(b), c, 204102000);
  }

  @Override
  public final Object d() {
    return h();
  }

  public final cm h() {
    a_2 wrappedContext = b_2.G0(b);
    try {
      return ((hm) pn.a(b,
          "com.google.android.gms.ads.DynamiteSignalGeneratorCreatorImpl",
          gm::J6))
          .w1(wrappedContext, c, 204102000);
    } catch (rn | RemoteException | NullPointerException e) {
      // Load, remote-call and null failures all make h() return null rather than throw.
      return null;
    }
  }

  @Override
  public final Object c() {
    return null;
  }
}
