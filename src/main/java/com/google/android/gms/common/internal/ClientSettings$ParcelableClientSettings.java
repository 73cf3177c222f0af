/*
 * Holds one set of client settings (account name, scope list, flags, label and version) for
 * passing through an Android Parcel; every field is set once in the constructor and read back
 * through the accessors.
 */
package com.google.android.gms.common.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class ClientSettings$ParcelableClientSettings
  implements SafeParcelable
{
  public static final a CREATOR = new a();
  private final String accountName;
  private final int flags;
  private final String label;
  private final List scopes = new ArrayList();
  private final int version;

  ClientSettings$ParcelableClientSettings(int version, String accountName, List scopeList, int flags, String label)
  {
    this.version = version;
    this.accountName = accountName;
    // Copies the elements into this object's own list, so later changes to scopeList don't reach
    // it; a null scopeList throws NullPointerException.
    this.scopes.addAll(scopeList);
    this.flags = flags;
    this.label = label;
  }

  @Override
  public int describeContents()
  {
    // Zero means no special contents such as file descriptors.
    return 0;
  }

  public String a()
  {
    return this.accountName;
  }

  public int b()
  {
    return this.flags;
  }

  public String c()
  {
    return this.label;
  }

  // Returns a copy so callers cannot modify the stored list
  public List d()
  {
    return new ArrayList(this.scopes);
  }

  public int e()
  {
    return this.version;
  }

  /**
   * The flags argument here is the Parcel write flags, not the stored flags field that b()
   * returns.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    a.a(this, parcel, flags);
  }
}
