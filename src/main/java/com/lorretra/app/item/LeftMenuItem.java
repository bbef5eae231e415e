/*
 * An immutable menu row; MainActivity puts the version label in value for the update row and an
 * empty string in every other row.
 */
package com.lorretra.app.item;

/**
 * 左侧菜单的一行：名称与右侧的值
 */
public class LeftMenuItem {

	private String text;
	private String value;

	public LeftMenuItem(String text, String value) {
		this.text = text;
		this.value = value;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}
}
