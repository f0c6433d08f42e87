package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * One country of the money server's list.
 */
public class CountryItem {
	int id;
	String code;
	String name;

	public int getId() {
		return id;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}
}
