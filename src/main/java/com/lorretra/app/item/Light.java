/*
 * Subclass of BaseItem that adds only its own serialVersionUID.
 */
package com.lorretra.app.item;

public class Light extends BaseItem {
	
	private static final long serialVersionUID = 1L;
	
}
