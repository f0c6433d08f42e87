package com.elvalio.itelmobiledialer.mobilemoney;

import java.util.ArrayList;

/**
 * The services of the chosen country. accountTypeLists runs parallel to serviceTypes: the list at index k holds
 * the account types of service k.
 */
public class ServiceData {
	public ArrayList serviceTypes = new ArrayList();
	public ArrayList accountTypeLists = new ArrayList();
}
