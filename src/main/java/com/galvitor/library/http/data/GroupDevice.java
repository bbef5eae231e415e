/*
 * An immutable pairing of a gateway's did and dname, both fixed at construction.
 */
package com.galvitor.library.http.data;

/**
 * 家庭组网关
 */
public class GroupDevice {

	private String did;
	private String dname;

	public GroupDevice(String did, String dname) {
		this.did = did;
		this.dname = dname;
	}

	public String getDid() {
		return did;
	}

	public String getDname() {
		return dname;
	}
}
