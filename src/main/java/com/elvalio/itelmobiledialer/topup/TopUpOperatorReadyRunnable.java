package com.elvalio.itelmobiledialer.topup;

/**
 * Stand-in: posted once the client is connected after the operator step; asks the server for the
 * amount of the chosen operator, service and number (answered by TOP_UP_AMOUNT).
 */
class TopUpOperatorReadyRunnable implements Runnable {

    final TopUpOperatorLoadTask task;

    public void run() {
        // TODO(topup)
    }

    TopUpOperatorReadyRunnable(TopUpOperatorLoadTask topUpoperatorloadtask) {
        super();
        task = topUpoperatorloadtask;
    }
}
