package com.elvalio.itelmobiledialer.util;

public class Emoticon {

	public String text;
}
