/**
 * Returns System.currentTimeMillis plus an offset that grows by however far the clock steps back,
 * so results never decrease; for example, a jump from 1000 to 900 adds 100 to the offset. The
 * method is synchronized so lastTime and timeOffset stay consistent across threads.
 */
public final class MonotonicClock {

    private static long timeOffset;
    private static long lastTime;

    private MonotonicClock() {
        //hide default public constructor
    }

    public static final synchronized long monotonicMillis(byte check) {
        // throws ArithmeticException unless check is outside -8..108
        int ignored = -117 % ((50 - check) / 59);
        final long currentTime = System.currentTimeMillis();
        if (currentTime < lastTime) {
            timeOffset += -currentTime + lastTime;
        }
        lastTime = currentTime;
        return currentTime + timeOffset;
    }

}
