// Stand-in for the Play licensing library r1 (LVL, not served here): the access policy type a checker takes.
package com.android.vending.licensing;

public interface Policy {
}
