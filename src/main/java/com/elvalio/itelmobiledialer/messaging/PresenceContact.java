/*
 * Plain holder of an id, a number, a presence state and a presence note.
 */
package com.elvalio.itelmobiledialer.messaging;

public class PresenceContact {

	public int id;
	public String number;
	public int presenceState;
	public String presenceNote;
}
