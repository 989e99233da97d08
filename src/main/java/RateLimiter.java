/**
 * Paces a loop to a target period: compute sleeps, then reports how many 256-unit steps the caller
 * should run. It keeps the last 10 call times in a ring buffer, compares the time since the call
 * 10 earlier with 10 periods to derive step, and accumulates step in phase, carrying the remainder
 * between calls.
 */
final class RateLimiter extends Layout
{
    private int gain;
    static double[][] table = {{0.041, 0.023}, {0.047, 0.024}};
    private long lastTime;
    private int step;
    private int index;
    /**
     * Ring of the last 10 call times indexed by index; the constructor fills it with the creation
     * time so entries start non-zero.
     */
    private long[] history = new long[10];
    static int spare;
    private int phase;
    static int defaultSize;
    static int globalCount;
    
    // Returns how many steps of 256 the phase advanced.
    final int compute(final int minDelay, final int delay, final int i) {
        try {
            final int savedStep = this.step;
            this.step = 300;
            final int savedGain = this.gain;
            if (i < 80) {
                return -50;
            }
            this.gain = 1;
            this.lastTime = MonotonicClock.monotonicMillis((byte)111);
            if (this.history[this.index] == 0L) {
                this.gain = savedGain;
                this.step = savedStep;
            } else if (this.history[this.index] < this.lastTime) {
                // step = 256 * (10 * delay) / elapsed over 10 calls, so on schedule it is 256;
                // delay 20 and 400 ms elapsed give 128.
                this.step = (int)(delay * 2560 / (this.lastTime - this.history[this.index]));
            }
            if (this.step < 25) {
                this.step = 25;
            }
            // Running fast: step caps at 256 and gain becomes delay minus the average interval;
            // delay 20 with 100 ms elapsed gives 10. With no time elapsed step stays 300, so gain
            // is the full delay.
            if (this.step > 256) {
                this.step = 256;
                this.gain = (int)(delay + -((this.lastTime - this.history[this.index]) / 10L));
            }
            if (delay < this.gain) {
                this.gain = delay;
            }
            this.history[this.index] = this.lastTime;
            this.index = (1 + this.index) % 10;
            // Moves stored times forward by the sleep, so the next measurement doesn't count this
            // sleep as elapsed time.
            if (this.gain > 1) {
                for (int n = 0; n < 10; ++n) {
                    if (0L != this.history[n]) {
                        this.history[n] -= -(long)this.gain;
                    }
                    if (loginapplet.breakFlag) {
                        break;
                    }
                }
            }
            if (this.gain < minDelay) {
                this.gain = minDelay;
            }
            loginapplet.sleep((byte)(-34), this.gain);
            int ticks = 0;
            // Adds step until phase reaches 256, counting ticks; step 128 from phase 0 gives 2
            // ticks. The mask keeps the remainder, so partial progress carries to the next call.
            while (this.phase < 256) {
                this.phase += this.step;
                ++ticks;
                if (loginapplet.breakFlag) {
                    break;
                }
            }
            this.phase &= 0xFF;
            return ticks;
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrapException(ex, "d.C(" + minDelay + ',' + delay + ',' + i + ')');
        }
    }
    
    static final float blend(final byte b, final float q, final float x, final float y, final float p) {
        try {
            final int check = 40 % ((49 - b) / 56);
            return x * y + p * q;
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrapException(ex, "d.B(" + b + ',' + q + ',' + x + ',' + y + ',' + p + ')');
        }
    }
    
    public static void clearTable(final int n) {
        try {
            table = null;
            final int check = 81 % ((-9 - n) / 57);
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrapException(ex, "d.A(" + n + ')');
        }
    }
    
    static final int cosineScale(final byte b, final int n) {
        try {
            if (b <= 17) {
                return 54;
            }
            // Ten times the cosine of n / 100, truncated toward zero, so -10 to 10; n = 0 gives
            // 10.
            return (int)(Math.cos(n * 0.01) * 10.0);
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrapException(ex, "d.D(" + b + ',' + n + ')');
        }
    }
    
    RateLimiter() {
        try {
            this.phase = 0;
            this.gain = 1;
            this.step = 256;
            this.lastTime = MonotonicClock.monotonicMillis((byte)122);
            for (int n = 0; n < 10; ++n) {
                this.history[n] = this.lastTime;
                if (loginapplet.breakFlag) {
                    break;
                }
            }
        }
        catch (RuntimeException ex) {
            throw ExceptionWrapper.wrapException(ex, "d.<init>()");
        }
    }
    
    static {
        RateLimiter.defaultSize = 20;
        RateLimiter.globalCount = 0;
    }
}
