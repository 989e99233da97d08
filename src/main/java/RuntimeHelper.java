/*
 * Static helpers for the applet runtime: joining several Images into one, probing maximum memory
 * through reflection, decoding one archive block, and hooking the shared Handler to a component's
 * key and focus events. loaderClass caches the Runtime class for probeMaxMemory, and classForName
 * turns a missing class into NoClassDefFoundError.
 */
import java.awt.Component;
import java.lang.reflect.Method;

final class RuntimeHelper {
    static Image cachedImage = Image.allocate(20, (byte) -9);
    static int[] table = new int[128];
    static EventSource eventSource;
    static int limit = 0;
    static boolean loaded = false;
    /**
     * Filled on the first probeMaxMemory call and reused after that.
     */
    static Class loaderClass;

    /**
     * Joins i entries of resources, starting at index start, into one new Image. Null entries
     * are replaced in the caller's array by AppletLoader.nullResource. Example: entries of lengths 3
     * and 5 give a total of 8, with the second copied at offset 3. An i of zero or less gives an
     * empty result.
     */
    static final Image concat(byte b, int i, Image[] resources, int start) {
        boolean breakLoops = loginapplet.breakLoops;
        try {
            int total = 0;
            // Callers pass a b of 61 or more; smaller values make a nested call with a null array.
            if (b < 61) {
                concat((byte) 27, -73, (Image[]) null, 99);
            }
            // The first pass sums lengths and swaps null entries for the placeholder, so the
            // second pass never sees a null.
            for (int k = 0; ~i < ~k; k++) {
                if (resources[start + k] == null) {
                    resources[start + k] = AppletLoader.nullResource;
                }
                total += resources[start + k].length;
                if (breakLoops) {
                    break;
                }
            }
            int pos = 0;
            byte[] bytes = new byte[total];
            for (int k = 0; i > k; k++) {
                Image res = resources[k + start];
                // Uses res.length and not data.length, so only the used part of each entry is
                // copied.
                ArrayUtil.copyBytes(res.data, 0, bytes, pos, res.length);
                pos += res.length;
                if (breakLoops) {
                    break;
                }
            }
            Image result = new Image();
            result.data = bytes;
            result.length = total;
            return result;
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrapException(ex,
                    new StringBuffer().append("t.A(").append(b).append(',').append(i).append(',')
                    .append(resources != null ? "{...}" : "null").append(',').append(start).append(')').toString());
        }
    }

    /**
     * Callers pass 32131; any other i first runs concat with a null array. Every failure in the
     * reflective lookup or call is swallowed.
     */
    static final void probeMaxMemory(int i) {
        try {
            if (i != 32131) {
                concat((byte) -36, 33, (Image[]) null, -23);
            }
            // Queries Runtime.maxMemory() reflectively; the result is discarded.
            try {
                Class cls = loaderClass == null ? (loaderClass = classForName("java.lang.Runtime")) : loaderClass;
                Method method = cls.getMethod("maxMemory");
                if (null != method) {
                    try {
                        Object result = method.invoke(Runtime.getRuntime(), (Object[]) null);
                        // The unboxing casts to Long because maxMemory returns a long.
                        long value = ((Long) result).longValue();
                    } catch (Throwable e) {
                        /* empty */
                    }
                }
            } catch (Exception ex) {
                /* empty */
            }
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("t.E(").append(i).append(')').toString());
        }
    }

    /**
     * Returns false only when the block for group and file is missing. Otherwise the data goes
     * through ArchiveReader.decodeArchive and the result is true for every key.
     */
    static final boolean decodeBlock(int group, int file, ArchiveLoader b, byte key) {
        try {
            byte[] data = b.readBlock(group, file, (byte) -128);
            if (data == null) {
                return false;
            }
            ArchiveReader.decodeArchive(data, key ^ 0xffffff94);
            if (key == 26) {
                return true;
            }
            return true;
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrapException(ex,
                    new StringBuffer().append("t.C(").append(group).append(',').append(file).append(',')
                    .append(b != null ? "{...}" : "null").append(',').append(key).append(')').toString());
        }
    }

    /**
     * Callers pass an i below -121. If EventSource found a focus traversal method, it is called
     * with FALSE and any failure is ignored; Handler.instance is then added as both key and focus
     * listener, so a null component fails there.
     */
    static final void installListeners(Component component, byte i) {
        try {
            if (i >= -121) {
                installListeners((Component) null, (byte) -60);
            }
            Method method = EventSource.focusTraversalMethod;
            if (method != null) {
                try {
                    method.invoke(component, new Object[]{Boolean.FALSE});
                } catch (Throwable ex) {
                    /* empty */
                }
            }
            component.addKeyListener(Handler.instance);
            component.addFocusListener(Handler.instance);
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrapException(ex,
                    new StringBuffer().append("t.D(").append(component != null ? "{...}" : "null").append(',')
                    .append(i).append(')').toString());
        }
    }

    /**
     * Nulls the cached image, table and eventSource; a non-zero i also sets limit to 100.
     */
    public static void clearStatics(int i) {
        try {
            cachedImage = null;
            if (i != 0) {
                limit = 100;
            }
            table = null;
            eventSource = null;
        } catch (RuntimeException ex) {
            throw ExceptionWrapper.wrapException(ex, new StringBuffer().append("t.B(").append(i).append(')').toString());
        }
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the same message, so callers
     * need no checked exception handling.
     */
    static Class classForName(String string) {
        Class cls;
        try {
            cls = Class.forName(string);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return cls;
    }
}
