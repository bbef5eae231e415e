/*
 * Single-method callback receiving each parsed GenItem from Fjsmthlib.GenCallbkFn.
 */
package com.rensabex;

public interface FjsmthlibListener {
	public abstract void GenCallbkFn(GenItem pGenItem);
}
