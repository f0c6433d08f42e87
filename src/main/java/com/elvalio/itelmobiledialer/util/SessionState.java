/*
 * Declares no constants, so a SessionState variable can only hold null.
 */
package com.elvalio.itelmobiledialer.util;

public enum SessionState {
}
