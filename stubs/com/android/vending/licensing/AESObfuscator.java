// Stand-in for the Play licensing library r1 (LVL, not served here): the obfuscator for the policy's stored data; nothing is stored here.
package com.android.vending.licensing;

public class AESObfuscator implements Obfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
