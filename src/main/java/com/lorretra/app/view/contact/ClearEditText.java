/*
 * Adds nothing to EditText; only the two-argument constructor used when inflating from layout XML
 * is provided.
 */
package com.lorretra.app.view.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The contact search box. Only plain EditText behaviour is used.
 */
public class ClearEditText extends EditText {

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
