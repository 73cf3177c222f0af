// Stand-in for the Play licensing library r1 (LVL, not served here): the obfuscator type a policy takes.
package com.android.vending.licensing;

public interface Obfuscator {
}
