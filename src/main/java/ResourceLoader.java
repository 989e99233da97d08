/*
 * Holds shared sprite, handler and particle references and loads two sprites when the class
 * initializes. It also provides an error-reporting helper that turns a stack trace into one line,
 * a numeric curve term built from RateLimiter.blend, and a decoder that turns a string's bytes
 * into Image data. The curve term, decoder and reset rethrow runtime failures through
 * ExceptionWrapper.wrapException, with a tag that lists the call's arguments.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;

final class ResourceLoader {

    static SpriteRenderer activeHandler;
    static ClippedSprite gameHandle;
    static Particle[] entities;
    static Image backgroundSprite;
    static Image rightBoxSprite;

    /**
     * "magical" formula
     */
    static final float computeCurveTerm(int check, float register10, float register9, float register8, float register7, float register6, float register5) {
	try {
	    float register11 = register5 - register6;
	    if (check != -362) {
		computeCurveTerm(-96, 1.2706951F, 1.4330807F, -1.4628367F, 1.1862031F, 1.3145154F, 0.2661302F);
	    }
	    float register12 = RateLimiter.blend((byte) 124, register10, register7, register7, register10);
	    float register13 = RateLimiter.blend((byte) 123, register11, -register8+register9, -register8+register9, register11);
	    float register14 = RateLimiter.blend((byte) 127, register11, -register8+register9, register7, register10);
	    // The result is the second blend minus the square of the third divided by the first; a
	    // first blend of zero gives infinity or NaN from float division rather than an exception.
	    return -(register14 * register14 / register12) + register13;
	} catch (RuntimeException e) {
	    throw ExceptionWrapper.wrapException(e,
		    new StringBuffer().append("ra.A(").append(check).append(',').append(register10).append(',').append(register9)
		    .append(',').append(register8).append(',').append(register7).append(',').append(register6).append(',')
		    .append(register5).append(')').toString());
	}
    }

    /**
     * Formats a stack trace into one line of frame names with their line numbers
     * @param b check value, -19
     */
    static final String formatStackTrace(Throwable e, byte b) throws IOException {
	String padding = "";
	// A ChainedException contributes its message as a prefix, and the trace is taken from its
	// cause.
	if (e instanceof ChainedException) {
	    ChainedException configurableException = (ChainedException) e;
	    padding = new StringBuffer().append(configurableException.message).append(" | ").toString();
	    e = configurableException.cause;
	}
	StringWriter sw = new StringWriter();
	PrintWriter printWriter = new PrintWriter(sw);
	e.printStackTrace(printWriter);
	printWriter.close(); // just assure writer is closed
	String traceContent = sw.toString();
	// split trace
	BufferedReader bufferedreader = new BufferedReader(new StringReader(traceContent));
	// The first line, holding the exception and its message, goes at the end of the result.
	String firstTraceLine = bufferedreader.readLine(); // exception type
	// reduce each frame to its name and line number
	String next;
	// A frame line such as "at a.B.c(B.java:42)" is cut to its last word before '(' plus the text
	// from ':' to ')', giving "a.B.c:42"; frames without ".java:" keep only the name. The parts
	// are joined by spaces, so the result reads like "msg | a.B.c:42 a.D.e:7 | java.lang.X: text".
	while ((next = bufferedreader.readLine()) != null) {
	    String newName;
	    int lPB = next.indexOf('(');
	    int rPB = next.indexOf(')', lPB + 1);
	    if (-1 == lPB) newName = next; // line didn't contain (
	    else newName = next.substring(0, lPB); // removes from the ( to the end
	    // remove at を消す
	    newName = newName.trim();
	    newName = newName.substring(newName.lastIndexOf(' ')+1);
	    // tab
	    newName = newName.substring(newName.lastIndexOf('\t') + 1);
	    // append previous content
	    newName = new StringBuffer().append(padding).append(newName).toString();
	    if(-1 != lPB &&  rPB != -1 ) {
		int colon = next.indexOf(".java:", lPB);
		if(-1 < colon) {
		    // contains filename
		    newName = new StringBuffer().append(newName).append(next.substring(colon + 5, rPB)).toString();
		}
	    }
	    padding = new StringBuffer().append(newName).append(' ').toString(); // next iteration
	    // A set loginapplet.haltFlag ends the scan and leaves later frames out.
	    if(loginapplet.haltFlag) break;
	}
	if(b != -19) computeCurveTerm(-44, 2.1161845f, -1.5979948f, -0.83877105f, -0.72896266f, 0.5411656f, -1.1156162f);
	return new StringBuffer().append(padding).append("| ").append(firstTraceLine).toString();
    }

    /**
     * Returns the bitwise AND of both values
     */
    static int bitAnd(int i, int mask) {
	return i & mask;
    }

    /**
     * Decodes a string; characters 40..45 start a two-character escape
     *
     * @see SpriteRenderer
     */
    static final Image loadSprite(String s, int check) {
	try {
	    byte[] bytes ;
	    int offset = 0;
	    // getBytes with no charset uses the platform default.
	    int length =(bytes = s.getBytes()).length;
	    Image image = new Image();
	    // Any check other than -7087 also clears activeHandler.
	    if (check  !=   -7087) {
		ResourceLoader.activeHandler = (SpriteRenderer) null;
	    }
	    // Each input byte yields at most one output byte, so the input length bounds the data.
	    image.data = new byte[length];
	    while (length > offset) {
		int c = bytes[offset++] & 0xff;

		// Bytes 40..45 combine with the next byte as c*43 + next - 48 - 1720; for example, 40 then
		// '0' gives 0, and 41 then '0' gives 43. An escape byte at the end of the string is
		// dropped.
		if (c <= 45 && 40 <= c) {
		    if (offset < length) {
			c = -1720 + (c * 43 + (-48 + (bytes[offset++] & 0xff)));
			image.data[image.length++] = (byte) c;
		    }
		} else if (0 != c) {
		    image.data[image.length++] = (byte) c;
		}
	    }
	    image.compact(false);
	    return image.intern(15437);
	} catch (RuntimeException e) {
	    throw ExceptionWrapper.wrapException(e,
		    new StringBuffer().append("ra.B(").append(s != null ? "{...}" : "null").append(',').append(check)
		    .append(')').toString());
	}
    }

    static {
	// Runs at class load; check -7087 leaves activeHandler alone.
	rightBoxSprite = ResourceLoader.loadSprite("box_right_plain", -7087);
	backgroundSprite = ResourceLoader.loadSprite("background_blue", -7087);
    }

    public static void resetStatics(int b) {
	try {
	    activeHandler = null;
	    gameHandle = null;
	    backgroundSprite = null;
	    rightBoxSprite = null;
	    entities = null;
	    if(b != 0) {
		loadSprite((String)null, 96);
	    }
	} catch (RuntimeException e) {
	    throw ExceptionWrapper.wrapException(e, new StringBuffer().append("ra.D(").append(b).append(')').toString());
	}
    }
}
