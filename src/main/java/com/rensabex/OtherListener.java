/*
 * Adds nothing to FjsmthlibListener; implementers supply only GenCallbkFn.
 */
package com.rensabex;

public interface OtherListener extends FjsmthlibListener{
}
