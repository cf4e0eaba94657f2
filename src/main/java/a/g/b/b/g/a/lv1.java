package a.g.b.b.g.a;

// Forwards the outcome of the future at the given index to its owner.
public final class lv1 implements Runnable {
  public final iv1 d;

  public final rw1 b;

  public final int c;

  public lv1(
      iv1 owner,
      rw1 future,
      int index) {
    d = owner;
    b = future;
    c = index;
  }

  @Override
  public final void run() {
    try {
      if (b.isCancelled()) {
        iv1.J(d, null);
        d.cancel(false);
      } else {
        iv1.N(d, c, b);
      }
    } finally {
      // In finally, so iv1.R runs whether forwarding completes or throws.
      iv1.R(d, null);
    }
  }
}
