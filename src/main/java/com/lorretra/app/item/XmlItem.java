/*
 * Two mutable strings filled through setters; both stay null until set.
 */
package com.lorretra.app.item;

/**
 * 用户 XML 文件中的一个元素：元素名与文本
 */
public class XmlItem {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
