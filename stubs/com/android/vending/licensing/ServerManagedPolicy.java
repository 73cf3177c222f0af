// Stand-in for the Play licensing library r1 (LVL, not served here): the policy that follows the licence server's answer.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	public ServerManagedPolicy(Context context, Obfuscator obfuscator) {
	}
}
