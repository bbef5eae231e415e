/*
 * Receives parsed image metadata, or null when the request or parsing failed.
 */
package com.galvitor.library.http.user.api;

import com.galvitor.library.http.data.ImageInfo;

public abstract class ImageCallback {	
	public abstract void callback(ImageInfo info);	
}
