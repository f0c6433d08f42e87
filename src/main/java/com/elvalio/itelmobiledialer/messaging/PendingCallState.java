/*
 * Plain holder of a number, a time and a type, as public fields.
 */
package com.elvalio.itelmobiledialer.messaging;

public class PendingCallState {

	public String number;
	public long time;
	public int type;
}
