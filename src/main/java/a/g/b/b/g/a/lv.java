/*
 * Wires a provider graph for one ad component from a parent graph, three modules (b, c and d) and
 * local helpers, and exposes the built objects through accessors. The constructor assigns each ld2
 * field only after the fields it reads. It gathers parent and local contributions into set
 * providers through gd2 builders and hands each set to the factory that consumes it. The accessors
 * read those fields after construction; f, g and h also fetch providers from the parent through
 * T0.
 */
package a.g.b.b.g.a;

import android.view.View;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.internal.overlay.zzp;
import com.google.android.gms.ads.internal.zza;

import java.util.Set;

import org.json.JSONObject;

// Component that builds its providers in dependency order and exposes the resulting objects.
public final class lv extends nz {
  /**
   * Kept for the accessors f, g and h, which read parent providers after construction; the
   * constructor itself uses its parent parameter.
   */
  public final iv T0;
  /**
   * One a40 instance shared by the providers i, d0 and m0.
   */
  public final a40 a_5 = new a40();
  public final u20 b;
  public final vd0 c;
  public final qz d;
  public final y30 e;
  public final w50 f;
  /**
   * Derived from module b and read by many later providers, so it is assigned first.
   */
  public ld2<mj1> g;
  public ld2 h;
  public ld2<tc0<v60>> i;
  public ld2<hb> j;
  public ld2<JSONObject> k;
  public ld2<kp2> l;
  public ld2<fy> m;
  public ld2<xx> n;
  public ld2<hy> o;
  public ld2<Set<tc0<v60>>> p;
  public ld2<Set<tc0<v60>>> q;
  public ld2<u60> r;
  public ld2<t80> s;
  public ld2<tc0<z50>> t;
  public ld2<xj1> u;
  public ld2<nj1> v;
  public ld2<ok1> w;
  public ld2<View> x;
  public ld2<tx> y;
  public ld2<tc0<z50>> z;
  public ld2<mp0> A;
  public ld2<tu0> B;
  public ld2<tc0<s60>> C;
  public ld2<tc0<s60>> D;
  public ld2<tc0<i80>> E;
  public ld2<Set<tc0<i80>>> F;
  public ld2<d80> G;
  public ld2<tc0<s60>> H;
  public ld2<tc0<s60>> I;
  public ld2<Set<tc0<s60>>> J;
  public ld2<Set<tc0<s60>>> K;
  public ld2<r60> L;
  public ld2<y40> M;
  public ld2<Set<tc0<z50>>> N;
  public ld2<gl> O;
  public ld2<View> P;
  public ld2<jf0> Q;
  public ld2<tc0<z50>> R;
  public ld2<Set<tc0<z50>>> S;
  public ld2<a70> T;
  public ld2<tc0<mu2>> U;
  public ld2<tc0<mu2>> V;
  public ld2<tc0<mu2>> W;
  public ld2<Set<tc0<mu2>>> X;
  public ld2<y50> Y;
  public ld2<bd0> Z;
  public ld2<tc0<yc0>> a0;
  public ld2<Set<tc0<yc0>>> b0;
  public ld2<xc0> c0;
  public ld2<tc0<q70>> d0;
  public ld2<tc0<q70>> e0;
  public ld2<is> f0;
  public ld2<ff0> g0;
  public ld2<tc0<q70>> h0;
  public ld2<tc0<q70>> i0;
  public ld2<Set<tc0<q70>>> j0;
  public ld2<l70> k0;
  public ld2<x20> l0;
  public ld2<tc0<zzp>> m0;
  public ld2<tc0<zzp>> n0;
  public ld2<tc0<zzp>> o0;
  public ld2<Set<tc0<zzp>>> p0;
  public ld2<y70> q0;
  public ld2<Set<tc0<VideoController.VideoLifecycleCallbacks>>> r0;
  public ld2<id0> s0;
  public ld2<tc0<ha0>> t0;
  public ld2<Set<tc0<ha0>>> u0;
  public ld2<Set<tc0<ha0>>> v0;
  public ld2<da0> w0;
  public ld2<tc0<o60>> x0;
  public ld2<tc0<o60>> y0;
  public ld2<Set<tc0<o60>>> z0;
  public ld2<Set<tc0<o60>>> A0;
  public ld2<l60> B0;
  public ld2<tc0<d60>> C0;
  public ld2<Set<tc0<d60>>> D0;
  public ld2<g60> E0;
  public ld2<Set<tc0<np2>>> F0;
  public ld2<Set<tc0<np2>>> G0;
  public ld2<sc0> H0;
  public ld2<cl> I0;
  public ld2<zza> J0;
  public ld2<tc0<ea0>> K0;
  public ld2<Set<tc0<ea0>>> L0;
  public ld2<z90> M0;
  public ld2<cn0> N0;
  public ld2<hf0> O0;
  public ld2<Set<tc0<mc0>>> P0;
  public ld2<Set<tc0<mc0>>> Q0;
  public ld2<pc0> R0;
  public ld2<te0> S0;

  public lv(iv parent, u20 b, vd0 c, qz d) {
    super();
    this.T0 = parent;
    this.b = b;
    this.c = c;
    this.d = d;
    this.e = new y30();
    this.f = new w50();

    // Assignment order is dependency order: a field read before it is assigned is still null, so
    // moving a line above the one that sets its inputs would pass null into that factory.
    this.g = t20.a(b);
    this.h = zc2.a(e50.a(iv.w(parent), g, av.K(parent.a2)));
    this.i = zc2.a(q40.a(a_5, h));
    this.j = zc2.a(my.a(av.L(parent.a2)));
    this.k = zc2.a(vy.a(g));
    this.l = zc2.a(ny.a(g, av.k0(parent.a2), k, tz.b()));
    this.m = zc2.a(ey.a(iv.x(parent), l));
    this.n = zc2.a(ly.a(l, j, (ld2) cn1.a()));
    this.o = zc2.a(iy.a(j, m, av.E(parent.a2), n, av.p0(parent.a2)));
    this.p = zc2.a(py.a(o, (ld2) en1.a(), k));

    // The two gd2.a arguments equal the number of a and b calls that follow, here 1 and 3. a adds
    // a provider of one tc0 element, b adds a provider of a whole set, and c closes the builder
    // into the set provider. Adding or removing a contribution means changing the matching count.
    jd2 setBuilder = gd2.a(1, 3);
    setBuilder.b(iv.z(parent));
    setBuilder.b(iv.y(parent));
    setBuilder.a(i);
    setBuilder.b(p);
    this.q = setBuilder.c();
    // r wraps the combined set q and is read by a(), h(), O0 and N0.
    this.r = zc2.a(b70.a(q));

    this.s = zc2.a(x90.a());
    this.t = zc2.a(c40.a(s, av.E(parent.a2)));
    this.u = y20.a(b);
    this.v = v20.a(b);
    this.w = zc2.a(nk1.a(av.M(parent.a2), av.a0(parent.a2), g, v));
    this.x = ne0.a(c);
    // y takes eleven inputs from the parent, the av helpers and modules b and c; z, I, W, e0 and
    // y0 are all derived from it together with en1.
    this.y = zc2.a(yx.a(iv.x(parent), (ld2) en1.a(), av.B(parent.a2), u, g, iv.A(parent), w, x, av.q0(parent.a2), iv.B(parent), av.N(parent.a2)));
    this.z = v30.a(y, (ld2) en1.a());
    this.A = zc2.a(pp0.a(iv.x(parent), av.s0(parent.a2), av.C(parent.a2), u, g, av.M(parent.a2)));
    this.B = zc2.a(wu0.a(iv.x(parent), av.s0(parent.a2), u, g, av.M(parent.a2), av.m0(parent.a2), iv.C(parent)));
    // A and B are combined again for U, t0 and C0, each through a different factory.
    this.C = zc2.a(n40.a(A, (ld2) en1.a(), B));
    this.D = zc2.a(i40.a(s, av.E(parent.a2)));
    this.E = zc2.a(m40.a(s, av.E(parent.a2)));

    setBuilder = gd2.a(1, 1);
    setBuilder.b(iv.D(parent));
    setBuilder.a(E);
    this.F = setBuilder.c();
    this.G = zc2.a(f80.a(F, g));
    this.H = z20.a(G, (ld2) en1.a());
    this.I = x30.a(y, (ld2) en1.a());
    this.J = zc2.a(ky.a(o, (ld2) en1.a(), k));

    setBuilder = gd2.a(6, 3);
    setBuilder.a(iv.H(parent));
    setBuilder.a(iv.G(parent));
    setBuilder.b(iv.F(parent));
    setBuilder.b(iv.E(parent));
    setBuilder.a(C);
    setBuilder.a(D);
    setBuilder.a(H);
    setBuilder.a(I);
    setBuilder.b(J);
    this.K = setBuilder.c();
    // L backs d() and the e21 and y11 built in f() and g().
    this.L = zc2.a(t60.a(K));
    this.M = zc2.a(z40.a(L, g, av.B(parent.a2), (ld2) en1.a()));
    // The single M feeds three separate contributions through module c: N, u0 and z0.
    this.N = ie0.a(c, M);
    this.O = he0.a(c, iv.x(parent), iv.I(parent));
    this.P = zd0.a(c);
    this.Q = zc2.a(if0.a(O, iv.x(parent), av.f0(parent.a2), P, rz.a()));
    this.R = je0.a(c, Q, (ld2) en1.a());

    setBuilder = gd2.a(4, 3);
    setBuilder.a(iv.L(parent));
    setBuilder.b(iv.K(parent));
    setBuilder.b(iv.J(parent));
    setBuilder.a(t);
    setBuilder.a(z);
    setBuilder.b(N);
    setBuilder.a(R);
    this.S = setBuilder.c();
    // T backs b(), f(), g(), l0 and N0.
    this.T = zc2.a(k70.a(S));
    this.U = zc2.a(o40.a(A, (ld2) en1.a(), B));
    this.V = zc2.a(d40.a(s, av.E(parent.a2)));
    this.W = s30.a(y, (ld2) en1.a());

    setBuilder = gd2.a(5, 2);
    setBuilder.a(iv.P(parent));
    setBuilder.a(iv.O(parent));
    setBuilder.b(iv.N(parent));
    setBuilder.b(iv.M(parent));
    setBuilder.a(U);
    setBuilder.a(V);
    setBuilder.a(W);
    this.X = setBuilder.c();
    // Y backs c(), f(), g() and N0.
    this.Y = zc2.a(a60.a(X));
    this.Z = zc2.a(ad0.a(g, av.a0(parent.a2)));
    this.a0 = t30.a(Z, (ld2) en1.a());

    setBuilder = gd2.a(1, 1);
    setBuilder.b(iv.Q(parent));
    setBuilder.a(a0);
    this.b0 = setBuilder.c();
    this.c0 = zc2.a(zc0.a(b0));
    this.d0 = zc2.a(p40.a(a_5, h));
    this.e0 = w30.b(y, (ld2) en1.a());
    this.f0 = qe0.a(c);
    this.g0 = zc2.a(ef0.a(iv.x(parent), f0, g, av.k0(parent.a2), rz.a()));
    this.h0 = de0.a(c, g0);
    this.i0 = be0.a(c, iv.w(parent), av.k0(parent.a2), g, iv.I(parent));

    setBuilder = gd2.a(8, 3);
    setBuilder.a(iv.j(parent));
    setBuilder.a(iv.i(parent));
    setBuilder.a(iv.h(parent));
    setBuilder.b(iv.g(parent));
    setBuilder.b(iv.T(parent));
    setBuilder.b(iv.S(parent));
    setBuilder.a(iv.R(parent));
    setBuilder.a(d0);
    setBuilder.a(e0);
    setBuilder.a(h0);
    setBuilder.a(i0);
    this.j0 = setBuilder.c();
    // k0 gathers eleven contributions, seven of them from the parent, and backs f(), g() and the
    // c20 built in h().
    this.k0 = zc2.a(n70.a(j0));
    this.l0 = zc2.a(a30.a(T));
    this.m0 = j40.a(a_5, l0);
    this.n0 = zc2.a(k40.a(s, av.E(parent.a2)));
    this.o0 = ge0.a(c, g0);

    setBuilder = gd2.a(3, 1);
    setBuilder.b(iv.k(parent));
    setBuilder.a(m0);
    setBuilder.a(n0);
    setBuilder.a(o0);
    this.p0 = setBuilder.c();
    this.q0 = zc2.a(e80.a(p0));

    // With counts 0 and 1 the set holds only the parent's contribution, yet it still goes through
    // gd2, so s0 receives a set provider.
    setBuilder = gd2.a(0, 1);
    setBuilder.b(iv.l(parent));
    this.r0 = setBuilder.c();
    this.s0 = zc2.a(rd0.a(r0));
    this.t0 = zc2.a(l40.a(A, (ld2) en1.a(), B));
    this.u0 = ce0.a(c, M);

    setBuilder = gd2.a(1, 1);
    setBuilder.a(t0);
    setBuilder.b(u0);
    this.v0 = setBuilder.c();
    this.w0 = zc2.a(ia0.a(v0));
    this.x0 = zc2.a(e40.a(s, av.E(parent.a2)));
    this.y0 = u30.a(y, (ld2) en1.a());
    this.z0 = ae0.a(c, M);

    setBuilder = gd2.a(2, 2);
    setBuilder.b(iv.m(parent));
    setBuilder.a(x0);
    setBuilder.a(y0);
    setBuilder.b(z0);
    this.A0 = setBuilder.c();
    this.B0 = m60.a(A0);
    this.C0 = zc2.a(f40.a(A, (ld2) en1.a(), B));

    // A one-element set of C0; D0 is then cast to gd2 and passed into p60.a together with B0.
    setBuilder = gd2.a(1, 0);
    setBuilder.a(C0);
    this.D0 = setBuilder.c();
    this.E0 = zc2.a(p60.a(B0, (gd2) D0, (ld2) en1.a()));
    this.F0 = zc2.a(oy.a(o, (ld2) en1.a(), k));

    setBuilder = gd2.a(0, 2);
    setBuilder.b(iv.r(parent));
    setBuilder.b(F0);
    this.G0 = setBuilder.c();
    this.H0 = zc2.a(uc0.a(iv.w(parent), G0, g));
    this.I0 = zc2.a(v50.a(f, iv.w(parent), av.k0(parent.a2), g, av.O(parent.a2)));
    // J0 reads I0, which is built with the local w50 f, so these two lines must stay in this
    // order.
    this.J0 = zc2.a(b40.a(e, iv.w(parent), I0));
    this.K0 = oe0.a(c, av.E(parent.a2));

    setBuilder = gd2.a(1, 1);
    setBuilder.b(iv.s(parent));
    setBuilder.a(K0);
    this.L0 = setBuilder.c();
    this.M0 = zc2.a(ba0.a(L0));
    // N0 takes seventeen inputs, among them Y, T, q0, H0, o, J0, r, I0 and M0, so it is assigned
    // after all of them; i() returns it.
    this.N0 = zc2.a(mn0.a(Y, T, iv.t(parent), q0, iv.u(parent), av.E(parent.a2), H0, o, J0, r, I0, av.q0(parent.a2), M0, av.M(parent.a2), av.a0(parent.a2), av.C(parent.a2), av.m0(parent.a2)));
    this.O0 = zc2.a(gf0.a(r));
    this.P0 = le0.a(O0);

    setBuilder = gd2.a(0, 1);
    setBuilder.b(P0);
    this.Q0 = setBuilder.c();
    this.R0 = zc2.a(qc0.a(Q0));
    // S0 joins q0 with R0, which is built from r through O0, P0 and the one-set builder Q0; j()
    // returns it.
    this.S0 = zc2.a(se0.a(q0, R0));
  }

  public lv(iv parent, u20 b, vd0 c, qz d, dv state) {
    this(parent, b, c, d);
  }

  @Override
  public final u60 a() {
    return r.get();
  }

  @Override
  public final a70 b() {
    return T.get();
  }

  @Override
  public final y50 c() {
    return Y.get();
  }

  @Override
  public final r60 d() {
    return L.get();
  }

  @Override
  public final xc0 e() {
    return c0.get();
  }

  @Override
  public final e21 f() {
    // Creates a new e21 on every call from nine provider values, the fifth taken from the parent's
    // iv.u provider and cast to ka0.
    return new e21(Y.get(), L.get(), T.get(), k0.get(), (ka0) iv.u(T0).get(), q0.get(), s0.get(), w0.get(), E0.get());
  }

  @Override
  public final y11 g() {
    // Takes the same nine values as f(), in the same order, but builds a y11.
    return new y11(Y.get(), L.get(), T.get(), k0.get(), (ka0) iv.u(T0).get(), q0.get(), s0.get(), w0.get(), E0.get());
  }

  @Override
  public final vz h() {
    // Builds new c20, u50 and ez objects on every call. c20 combines module b values, r, k0, the
    // parent's iv.v(...).n() value and s; ez reads two parent av providers and module b.
    return xz.a(
        new c20(
            y20.b(b),
            t20.b(b),
            r.get(),
            k0.get(),
            iv.v(T0).n(),
            new u50(
                t20.b(b),
                w20.b(b),
                (fx0) iv.f(T0).get()),
            s.get()),
        c.a(),
        d.a(),
        new ez(
            (yp0) av.C(T0.a2).get(),
            y20.b(b),
            (wo1) av.m0(T0.a2).get()),
        ee0.a(c));
  }

  @Override
  public final cn0 i() {
    return N0.get();
  }

  @Override
  public final te0 j() {
    return S0.get();
  }
}
