/*
 * A mutable holder for one family group, set and read through plain accessors. Every field starts
 * at 0 or null and nothing here checks or links them, so groupId and createUser are plain strings.
 */
package com.lorretra.app.item;

/**
 * 家庭组（devgroup 表的一行），createUser 为创建者的 userid
 */
public class GroupItem {

	private int id;
	private String groupId;
	private String groupName;
	private String createDate;
	private String createUser;
	private String otherInfo;

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}
}
