package com.elvalio.itelmobiledialer.topup;

import java.util.List;

/**
 * The top-up server's country names with their dialling prefixes (same order), and the prefix of the chosen
 * country, sent with a submit.
 */
public class TopUpCountryList {
    public List countries;
    public List prefixes;
    public String prefix;
}
