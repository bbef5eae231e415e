/*
 * Holds one device event: its numeric id, the object it concerns by id and name, its date, its
 * event type by id and name, a group id, a parent id and free content. Each field keeps its Java
 * default, 0 or null, until its setter runs, and no setter checks its argument.
 */
package com.galvitor.library.http.data;

/**
 * 设备事件记录
 */
public class DeviceInfo {

	private int id;
	private String objectId;
	private String objectName;
	private String eventDate;
	private int eventTypeId;
	private String eventTypeName;
	private int groupId;
	private String parentId;
	private String content;

	public void setId(int id) {
		this.id = id;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}

	public void setEventDate(String eventDate) {
		this.eventDate = eventDate;
	}

	public void setEventTypeId(int eventTypeId) {
		this.eventTypeId = eventTypeId;
	}

	public void setEventTypeName(String eventTypeName) {
		this.eventTypeName = eventTypeName;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
