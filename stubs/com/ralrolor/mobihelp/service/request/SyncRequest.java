// Stand-in for the help-desk SDK (not served here): a request to sync with the help-desk server; a(true) forces it.
package com.ralrolor.mobihelp.service.request;

public class SyncRequest {
	private boolean force;

	public void a(boolean force) {
		this.force = force;
	}
}
