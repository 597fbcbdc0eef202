/*
 * Callback interface declaring a single no-argument onDismiss method.
 */
package com.ralrero.interfaces;

public interface IDialogDismiss {
	public void onDismiss();

}
