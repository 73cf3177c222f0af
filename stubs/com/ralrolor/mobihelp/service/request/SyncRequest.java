// Stand-in for the help-desk SDK (not served here): a request to sync with the help-desk server; setForce(true)
// forces it.
package com.ralrolor.mobihelp.service.request;

public class SyncRequest {
	private boolean force;

	public void setForce(boolean force) {
		this.force = force;
	}
}
