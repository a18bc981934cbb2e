/*
 * Immutable pair of an account name and its password, set once by the constructor and only read
 * afterwards.
 */
package com.almevia.platform.bean;

public class AccountInfo {
	private String account;
	private String password;

	public AccountInfo(String account, String password) {
		this.account = account;
		this.password = password;
	}

	public String getAccount() {
		return account;
	}

	public String getPassword() {
		return password;
	}
}
