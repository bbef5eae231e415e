/*
 * An immutable member record holding uid, tel, mail and name exactly as given to the constructor,
 * which checks none of them, so any may be null.
 */
package com.galvitor.library.http.data;

/**
 * 家庭组成员
 */
public class GroupMember {

	private String uid;
	private String tel;
	private String mail;
	private String name;

	public GroupMember(String uid, String tel, String mail, String name) {
		this.uid = uid;
		this.tel = tel;
		this.mail = mail;
		this.name = name;
	}

	public String getUid() {
		return uid;
	}

	public String getTel() {
		return tel;
	}

	public String getMail() {
		return mail;
	}

	public String getName() {
		return name;
	}
}
