/*
 * Provider factory that reads a Context from the given provider on each get() call and wraps it in
 * a new iv0.
 */
package a.g.b.b.g.a;

import android.content.Context;

public final class lv0 implements yc2 {
  public final ld2<Context> a;

  public lv0(ld2<Context> contextProvider) {
    a = contextProvider;
  }

  public static lv0 a(ld2<Context> contextProvider) {
    return new lv0(contextProvider);
  }

  @Override
  public final Object get() {
    Context context = a.get();
    return new iv0(context);
  }
}
