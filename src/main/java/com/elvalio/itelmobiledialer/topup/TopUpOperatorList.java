package com.elvalio.itelmobiledialer.topup;

import java.util.List;

/**
 * The operators (TopUpOperator) of the chosen country.
 */
public class TopUpOperatorList {
    public List operators;
}
