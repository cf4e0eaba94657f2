/*
 * Unpacks binder transaction codes for the IAdLoaderBuilder descriptor into calls on mw2's
 * abstract methods, which subclasses implement. Each handled code reads its arguments from data in
 * a fixed order, calls one method, writes a no-exception header to reply and returns true. Codes
 * outside the handled set, including 11 and 12, return false.
 */
package a.g.b.b.g.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.ads.formats.AdManagerAdViewOptions;
import com.google.android.gms.ads.formats.PublisherAdViewOptions;
import com.google.android.gms.internal.ads.zzadz;
import com.google.android.gms.internal.ads.zzajh;
import com.google.android.gms.internal.ads.zzvp;

// Dispatches incoming IAdLoaderBuilder transactions to the abstract methods of mw2.
public abstract class lw2 extends sf2 implements mw2 {
  public lw2() {
    super("com.google.android.gms.ads.internal.client.IAdLoaderBuilder");
  }

  @Override
  public final boolean I6(int code, Parcel data, Parcel reply, int flags) {
    switch (code) {
      case 1: {
        // Only code 1 writes a result: the gw2 returned by o6 goes into reply after the
        // no-exception header.
        gw2 adLoader = o6();
        reply.writeNoException();
        uf2.c(reply, adLoader);
        return true;
      }

      case 2: {
        dw2 adListener = null;
        IBinder binder = data.readStrongBinder();
        // A null binder leaves adListener null; an object found in the same process through
        // queryLocalInterface is used directly, otherwise the binder is wrapped in fw2.
        if (binder != null) {
          IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IAdListener");
          adListener = localInterface instanceof dw2 ? (dw2) localInterface : new fw2(binder);
        }
        y2(adListener);
        reply.writeNoException();
        return true;
      }

      case 3: {
        v2(o4.J6(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }

      case 4: {
        I4(p4.J6(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }

      case 5: {
        // Arguments are read in order as a string followed by two binders; reading them in another
        // order would misparse the parcel.
        h5(data.readString(), v4.J6(data.readStrongBinder()), u4.J6(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }

      case 6: {
        C4(uf2.b(data, zzadz.CREATOR));
        reply.writeNoException();
        return true;
      }

      case 7: {
        dx2 correlationIdProvider = null;
        IBinder binder = data.readStrongBinder();
        // Same local-or-wrapped choice as code 2, with gx2 as the wrapper.
        if (binder != null) {
          IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.ICorrelationIdProvider");
          correlationIdProvider = localInterface instanceof dx2 ? (dx2) localInterface : new gx2(binder);
        }
        N5(correlationIdProvider);
        reply.writeNoException();
        return true;
      }

      case 8: {
        B6(d5.J6(data.readStrongBinder()), uf2.b(data, zzvp.CREATOR));
        reply.writeNoException();
        return true;
      }

      case 9: {
        o1(uf2.b(data, PublisherAdViewOptions.CREATOR));
        reply.writeNoException();
        return true;
      }

      case 10: {
        P2(e5.J6(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }

      case 13: {
        i6(uf2.b(data, zzajh.CREATOR));
        reply.writeNoException();
        return true;
      }

      case 14: {
        H0(t8.J6(data.readStrongBinder()));
        reply.writeNoException();
        return true;
      }

      case 15: {
        O0(uf2.b(data, AdManagerAdViewOptions.CREATOR));
        reply.writeNoException();
        return true;
      }

    }
    return false;
  }
}
