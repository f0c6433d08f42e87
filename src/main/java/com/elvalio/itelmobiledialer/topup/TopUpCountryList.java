package com.elvalio.itelmobiledialer.topup;

import java.util.List;

/**
 * The top-up server's country list and the country prefix sent with a submit.
 */
public class TopUpCountryList {
    public List countries;
    public String prefix;
}
