package com.jallerel.network.connectivity;

/**
 * Callback for changes in network connectivity.
 */
public interface NetworkStateReceiverListener {

	/**
	 * will call if network is available
	 */
	public void onNetworkAvailable();

	/**
	 * If the device is no longer connected to the internet this event will
	 * trigger.
	 */
	public void onNetworkUnavailable();
}
