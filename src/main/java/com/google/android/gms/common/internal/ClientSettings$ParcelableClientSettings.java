package com.google.android.gms.common.internal;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.ArrayList;
import java.util.List;

public final class ClientSettings$ParcelableClientSettings
  implements SafeParcelable
{
  public static final a CREATOR = new a();
  private final String b;
  private final int d;
  private final String e;
  private final List c = new ArrayList();
  private final int a_2;

  ClientSettings$ParcelableClientSettings(int version, String accountName, List scopeList, int flags, String label)
  {
    this.a_2 = version;
    this.b = accountName;
    // Copies the elements into this object's own list, so later changes to the caller's list do
    // not show here; a null scopeList throws NullPointerException.
    this.c.addAll(scopeList);
    this.d = flags;
    this.e = label;
  }

  @Override
  public int describeContents()
  {
    // No file descriptors are held, so no special contents are reported.
    return 0;
  }

  public String a()
  {
    return this.b;
  }

  public int b()
  {
    return this.d;
  }

  public String c()
  {
    return this.e;
  }

  // Returns a copy so callers cannot modify the stored list
  public List d()
  {
    return new ArrayList(this.c);
  }

  public int e()
  {
    return this.a_2;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Serialization is handed to the CREATOR instance's class, which must write fields in the
    // order its reader expects.
    a.a(this, parcel, flags);
  }
}
