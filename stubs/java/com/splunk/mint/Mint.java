// Stand-in for Splunk MINT's com.splunk.mint.Mint crash reporter: starts nothing and sends nothing.
package com.splunk.mint;

import android.content.Context;

public final class Mint {

	private Mint() {
	}

	public static void initAndStartSession(Context context, String apiKey) {
	}
}
