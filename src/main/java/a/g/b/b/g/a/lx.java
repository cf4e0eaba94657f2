package a.g.b.b.g.a;

import com.google.android.gms.ads.internal.util.zzf;

import java.util.Map;

/** Passes the content URL opt-out flag from the given values to a {@link zzf}. */
public final class lx implements mx {
  public zzf a;

  public lx(zzf zzfService) {
    this.a = zzfService;
  }

  @Override
  public final void a(Map<String, String> events) {
    // A missing key gives null, and parseBoolean(null) is false, so absence counts as not opted
    // out. Only "true", in any letter case, gives true.
    String contentUrlOptOut = events.get("content_url_opted_out");
    a.zzao(Boolean.parseBoolean(contentUrlOptOut));
  }
}
