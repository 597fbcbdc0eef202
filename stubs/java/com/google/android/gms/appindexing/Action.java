// Stand-in for Play services App Indexing's com.google.android.gms.appindexing.Action: a plain value,
// nothing is indexed or sent.
package com.google.android.gms.appindexing;

import android.net.Uri;

public final class Action {

	public static final String TYPE_VIEW = "http://schema.org/ViewAction";

	private Action() {
	}

	public static Action newAction(String type, String name, Uri webUrl, Uri appUri) {
		return new Action();
	}
}
