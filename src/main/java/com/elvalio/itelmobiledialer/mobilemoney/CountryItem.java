package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * One country of the money server's list.
 */
public class CountryItem {
	int id;
	String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
