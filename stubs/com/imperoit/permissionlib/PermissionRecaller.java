/*
 * Stand-in for the permission library's callback (not served by any registry), written from its
 * callers in this app.
 */
package com.imperoit.permissionlib;

import java.util.HashMap;

public interface PermissionRecaller {

	/** Runs once every permission asked for is held. */
	void executeTask();

	/** The permissions to ask for, each with the reason shown when it is denied for good. */
	HashMap<String, String> getPermissions();

	/** Gets the permissions that were denied for good, with their reasons. */
	void onCompletelyDenyForPermission(HashMap<String, String> permissions);
}
