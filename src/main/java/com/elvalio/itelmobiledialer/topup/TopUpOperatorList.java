package com.elvalio.itelmobiledialer.topup;

import java.util.List;

/**
 * The operators (TopUpOperator) of the chosen country, and its top-up values (the services).
 */
public class TopUpOperatorList {
    public List operators;
    public List services;
}
