/*
 * Extends the m0_2 builder for w_2, and both constructors seed the base with w_2.s().
 */
package app.analytics;

import com.google.android.gms.internal.measurement.g0_2;
import com.google.android.gms.internal.measurement.m0_2;
import com.google.android.gms.internal.measurement.w_2;

public final class RequestBuilder
  extends m0_2<w_2, RequestBuilder>
{
  public RequestBuilder()
  {
    super(w_2.s());
  }
  
  public RequestBuilder(g0_2 paramTag)
  {
    super(w_2.s());
  }
}
