/*
 * Callback that receives a finished call's tag, its output and a follow-up handler.
 */
package com.ralrero.interfaces;

public interface IAsyncResponse {
	 void backgroundProcessFinish(String from,String output, ICustomResponse customResponse);
	}
