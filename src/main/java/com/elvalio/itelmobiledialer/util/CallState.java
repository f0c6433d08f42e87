/*
 * Call state enum whose only value is READY.
 */
package com.elvalio.itelmobiledialer.util;

public enum CallState {
	READY
}
