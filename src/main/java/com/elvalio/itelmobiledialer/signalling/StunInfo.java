package com.elvalio.itelmobiledialer.signalling;

import java.util.ArrayList;
import java.util.List;

// The server settings handed out by the switch: feature flags, signup numbers and ports.
public class StunInfo {

	public boolean IM;
	public boolean VOIP;
	public boolean VIDEO;
	public boolean CALLTHROUGH;
	public boolean AUTO_PROVISION;
	public List<String> signupNumbers = new ArrayList<String>();
	public int mobileTopUpServerPort;
	public int moneyTransferServerPort;
}
