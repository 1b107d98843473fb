/*
 * Serializable holder for a user's name, id, display name and email. userName has no setter in
 * this class.
 */
package com.zendanor.client.account.data.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private String userName;
	private String uId;
	private String displayName;
	private String email;
	public UserInfo() {
		super();
	}
	public String getUId() {
		return uId;
	}
	public void setUId(String id) {
		uId = id;
	}
	public void setDisplayName(String dispname) {
		displayName = dispname;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	@Override
	public String toString() {

		StringBuilder strBuilder = new StringBuilder();
		// No separator is added after the userName value, so a null name and uId 42 print as
		// "Username=nulluId =42".
		strBuilder.append("Username="+userName+""+"uId ="+uId);
		return strBuilder.toString();
	}

}
