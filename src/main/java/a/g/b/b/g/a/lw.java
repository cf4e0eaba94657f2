/*
 * Provider whose get() returns the module's d() result after checking it with ed2.b against null.
 */
package a.g.b.b.g.a;

import com.google.android.gms.ads.internal.zzb;

public final class lw implements yc2 {
  public final jw a_5;

  public lw(jw module) {
    this.a_5 = module;
  }

  @Override
  public final Object get() {
    zzb result = a_5.d();
    ed2.b(result, "Cannot return null from a non-@Nullable @Provides method");
    return result;
  }
}
