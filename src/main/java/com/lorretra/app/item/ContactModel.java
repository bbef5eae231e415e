/*
 * A mutable contact holder filled through setters; ContactAdapter, PinyinComparator and
 * PinnedHeaderListView read its sort letters.
 */
package com.lorretra.app.item;

import android.graphics.Bitmap;

/**
 * A phone contact. A contact with several numbers appears once per number; phone is null for a
 * contact without a number. sortLetters is "A".."Z" or "#", set by ContactActivity.sortContact.
 */
public class ContactModel {
	private int id;
	private String name;
	private String phone;
	private String sortLetters;
	/**
	 * Null when the contact has no picture; ContactAdapter then shows a default image.
	 */
	private Bitmap photo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public Bitmap getPhoto() {
		return photo;
	}

	public void setPhoto(Bitmap photo) {
		this.photo = photo;
	}
}
