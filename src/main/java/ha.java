/**
 * Paces a loop on System.nanoTime: compute sleeps for the larger of millis and the time left to
 * the next tick, then advances the schedule by interval ms per due tick and returns 1 to 10 ticks.
 */
final class ha extends Layout
{
	private long nextTickNanos;
	
	final int compute(int millis, int interval, int threshold)
	{
		long targetInterval = millis * 1000000L;
		long waitTime = nextTickNanos - System.nanoTime();
		if(~waitTime > ~targetInterval)
			waitTime = targetInterval;
		loginapplet.sleep((byte)-34, waitTime / 1000000L);
		if(threshold <= 80)
			nextTickNanos = 126L;
		long now = System.nanoTime();
		int ticks;
		// With interval 20 and the schedule 50 ms behind now, this gives 3 ticks; the clamp below
		// then stops the schedule from trailing now.
		for(ticks = 0; ticks < 10 && (ticks < 1 || nextTickNanos < now); ticks++)
			nextTickNanos += 1000000L * interval;
		if(~nextTickNanos > ~now)
			nextTickNanos = now;
		return ticks;
	}
	
	ha()
	{
		nextTickNanos = System.nanoTime();
	}
}
