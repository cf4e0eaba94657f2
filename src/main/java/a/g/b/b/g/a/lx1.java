/*
 * Abstract base with a single method supplying a Throwable.
 */
package a.g.b.b.g.a;

public abstract class lx1 {
  public abstract Throwable a();
}
