/*
 * Retries by running the service's network check and registration again.
 */
package com.elvalio.itelmobiledialer.service;

final class PostRetryTask implements Runnable {

	final DialerService service;

	PostRetryTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.checkNetworkAndRegister();
	}
}
