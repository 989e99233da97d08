/*
 * Starts the login applet and holds static state shared with other classes. run builds the
 * EventSource and attaches random.dat before it calls applet.start, so if either step throws, the
 * applet is never started. The static helpers reset or null shared fields. reportError sends a
 * client error report to a clienterror.ws URL under the applet's code base and swallows any
 * Exception on the way.
 */
import java.io.DataInputStream;
import java.math.BigInteger;
import java.net.URL;

final class AppletLoader implements Runnable
{
	private loginapplet applet;
	
	static final void resetState(boolean r)
	{
		try
		{
			synchronized(Monitors.lock)
			{
				PacketBuffer.width = Flags.value;
				if(r)
					nullResource = (Image)null;
				CanvasWrapper.counter = Drawable.defaultState;
				ArchiveBase.state = LoadState.pending;
				LoadState.slot = ArchiveLoader.loadCount;
				PoolCache.counter = Cursor.counter;
				LoadState.pending = 0;
			}
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "i.D(" + r + ')');
		}
	}
	
	static final void clearCache(byte b)
	{
		try
		{
			// For b of -99 or more this calls shiftValue(-37, -43), which calls reportError(-26,
			// null, null); that returns before printing or sending anything.
			if(b >= -99)
				shiftValue(-37, -43);
			if(null != Handler.instance)
				synchronized(Handler.instance)
				{
					Handler.instance = null;
				}
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "i.C(" + b + ')');
		}
	}
	
	public static void clearState(byte b)
	{
		try
		{
			nullResource = null;
			modulus = null;
			if(b != 101)
				clearState((byte)40);
			scratch = null;
			exponent = null;
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "i.A(" + b + ')');
		}
	}
	
	static final int shiftValue(int i, int fraction)
	{
		try
		{
			if(i <= 124)
				reportError((byte)-26, (String)null, (Throwable)null);
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "i.E(" + i + ',' + fraction + ')');
		}
		// Truncates fraction / 4 toward zero and then shifts left by 8, since Java keeps only the
		// low five bits of an int shift distance (140437416 & 31 = 8); fraction 40 gives 10 << 8 =
		// 2560, and -43 gives -10 << 8 = -2560.
		int total = (int)(fraction * 0.25);
		return total << 140437416;
	}
	
	static final void reportError(byte b, String msg, Throwable e)
	{
		boolean stopped = loginapplet.stopped;
		try {
			String text = "";
			if(e != null)
				text = ResourceLoader.formatStackTrace(e, (byte)-19);
			// Only b == -53 goes on; every other value returns here after the stack trace is
			// formatted, with nothing printed or sent.
			if(b != -53)
				return;
			if(null != msg)
			{
				if(null != e)
					text += " | ";
				text += msg;
			}
			RateTable.printError(text, -4310);
			text = LoginMessages.replaceToken(text, "%3a", 101, ":");
			text = LoginMessages.replaceToken(text, "%40", 73, "@");
			text = LoginMessages.replaceToken(text, "%26", 81, "&");
			// b is -53 here, so the count passed is b + 171 = 118.
			text = LoginMessages.replaceToken(text, "%23", b + 171, "#");
			if(null != Config.source.applet)
			{
				URL url = new URL(Config.source.applet.getCodeBase(), "clienterror.ws?c=" + Version.number + "&u=" + Bzip2Tables.user + "&v1=" + EventSource.clientId + "&v2=" + EventSource.clientVersion + "&e=" + text);
				Slot req = Config.source.open((byte)26, url);
				// Waits in 1 ms steps while req.count is 0.
				while(~req.count == -1) {
					loginapplet.sleep((byte)-34, 1L);
					if(stopped) break;
				}
				// Goes on only when req.count is 1, reading one byte of the reply before closing;
				// a stop that ended the wait at 0, or any other count, returns without reading.
				if(-2 != ~req.count)
					return;
				DataInputStream in = (DataInputStream)req.data;
				in.read();
				in.close();
			}
		}
		catch(Exception e2) {}
	}
	
	AppletLoader(loginapplet applet)
	{
		try
		{
			this.applet = applet;
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "i.<init>(" + (applet != null ? "{...}" : "null") + ')');
		}
	}
	
	static BigInteger modulus = new BigInteger("7237300117305667488707183861728052766358166655052137727439795191253340127955075499635575104901523446809299097934591732635674173519120047404024393881551683");
	static int[] scratch;
	
	public final void run()
	{
		try
		{
			try
			{
				// Any exception while creating the EventSource or opening random.dat returns
				// before applet.start.
				Config.source = new EventSource(applet, applet.world, "loginapplet", 0);
				Config.source.randomFile = new RandomAccess(EventSource.openFile(null, "random.dat", true, applet.world), "r", 25L);
			}
			catch(Exception e)
			{
				return;
			}
			applet.start(2, 89, 400, 200, 32);
		}
		catch(RuntimeException e)
		{
			throw ExceptionWrapper.wrapException(e, "i.run()");
		}
	}
	
	static BigInteger exponent = new BigInteger("80782894952180643741752986186714059433953886149239752893425047584684715842049");
	static float timeScale;
	static Image nullResource = ResourceLoader.loadSprite("null", -7087);
}
