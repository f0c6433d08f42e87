package com.elvalio.itelmobiledialer.video;

/**
 * Writes the elapsed call time to the timer view once a second until cancelled. It is built before
 * onCreate, so it reaches the handler and the view only once running.
 */
final class CallTimerThread extends Thread {
    final VideoCallFrameActivity activity;
    private volatile boolean running = true;

    CallTimerThread(VideoCallFrameActivity activity) {
        this.activity = activity;
    }

    final void cancel() {
        running = false;
        interrupt();
    }

    public final void run() {
        long startTime = System.currentTimeMillis();
        while (running) {
            long seconds = (System.currentTimeMillis() - startTime) / 1000;
            final String duration = String.format("%02d:%02d", seconds / 60, seconds % 60);
            activity.mainHandler.post(new Runnable() {
                public void run() {
                    activity.timerTextView.setText(duration);
                }
            });
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
