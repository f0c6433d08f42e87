package com.elvalio.itelmobiledialer.topup;

/**
 * Posted once the client is connected after the operator step; asks the server for the amount of the chosen
 * operator, service and number (answered by TOP_UP_AMOUNT).
 */
class TopUpOperatorReadyRunnable implements Runnable {

    final TopUpOperatorLoadTask task;

    public void run() {
        MobileTopUpActivity activity = task.listener.activity;
        activity.operatorIndex = activity.operatorSpinner.getSelectedItemPosition();
        TopUpRequests.requestAmount(activity.client.getSession(),
                ((TopUpOperator) activity.client.operatorList.operators.get(activity.operatorIndex)).getCode(),
                (String) activity.serviceSpinner.getSelectedItem(), activity.mobileInput.getText().toString(),
                TopUpClient.fieldSeparator);
    }

    TopUpOperatorReadyRunnable(TopUpOperatorLoadTask task) {
        super();
        this.task = task;
    }
}
