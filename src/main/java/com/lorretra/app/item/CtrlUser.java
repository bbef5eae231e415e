/*
 * A mutable holder for one family member, filled and read through plain accessors. Its natural
 * order is by numeric id only, so sorting members with ids 7, 2 and 5 gives 2, 5, 7.
 */
package com.lorretra.app.item;

/**
 * 家庭成员（ctrluser 表的一行）：tel 存成员在服务器上的 uid，otherinfo 存 "手机,邮箱"
 */
public class CtrlUser implements Comparable<CtrlUser> {

	private int id;
	private String groupId;
	private String userName;
	private String tel;
	private String addDate;
	private String otherInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(String otherInfo) {
		this.otherInfo = otherInfo;
	}

	@Override
	public int compareTo(CtrlUser another) {
		// Integer.compare avoids the overflow that subtracting the ids could give for large or
		// negative values.
		return Integer.compare(id, another.id);
	}
}
