/*
 * Callback interface with one no-argument method, passed through the async task to its delegate.
 */
package com.ralrero.interfaces;

public interface ICustomResponse {
	public void onSuccess();
}
