/*
 * Runnable that calls a() on the given qn0 each time it runs.
 */
package a.g.b.b.g.a;

public final class lx0 implements Runnable {
  public final qn0 b;

  public lx0(qn0 delegate) {
    this.b = delegate;
  }

  @Override
  public final void run() {
    b.a();
  }

  public static Runnable a(qn0 delegate) {
    return new lx0(delegate);
  }
}
