/*
 * Measures elapsed time on SSActivity's running clock, minus paused spans; stop freezes the end
 * point until start clears it.
 */
package common;

import engine.SSActivity;

public class Timer {

    private long startTimeMillis = 0;
    private long endTimeMillis = 0;
    private long pauseTimeMillis = 0;
    private long pauseDuration = 0;

    public Timer(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public Timer() {
        this(SSActivity.getTimePassedMillis());
    }

    public synchronized void start() {
        startTimeMillis = SSActivity.getTimePassedMillis();
        pauseDuration = 0;
        pauseTimeMillis = 0;
        endTimeMillis = 0;
    }

    public synchronized void stop() {
        endTimeMillis = SSActivity.getTimePassedMillis();
    }

    public synchronized void pause() {
        pauseTimeMillis = SSActivity.getTimePassedMillis();
    }

    public synchronized void resume() {
        // Zero means not paused, so resume without pause adds nothing; pausing twice restarts the
        // span from the second call.
        if (pauseTimeMillis > 0) pauseDuration = pauseDuration + (SSActivity.getTimePassedMillis() - pauseTimeMillis);
        pauseTimeMillis = 0;
    }

    public synchronized long getProgressMillis() {
        long progressEnd = (endTimeMillis > 0) ? endTimeMillis : SSActivity.getTimePassedMillis();
        long pause = pauseDuration + ((pauseTimeMillis > 0) ? SSActivity.getTimePassedMillis()-pauseTimeMillis : 0);
        // Example: started at 1000, paused at 5000 and read at 8000 gives 8000 - 1000 - 3000 =
        // 4000.
        return progressEnd - startTimeMillis - pause;
    }

    public synchronized long getProgressSeconds() {
        return getProgressMillis()/1000;
    }
}
