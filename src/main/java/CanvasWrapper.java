/*
 * Canvas that passes its paint and update calls straight to a wrapped AWT component. Its static
 * fields, the images table and the submitKey sprite, are released by reset and, for images, by
 * ArchiveLoader.releaseStatics.
 */
import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;

final class CanvasWrapper extends Canvas {

    /**
     * Forwarding update replaces Canvas's default update, which clears the background before it
     * calls paint, with the component's own update.
     */
    public final void update(Graphics g) {
        try {
            component.update(g);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "ab.update(" + (g != null ? "{...}" : "null") + ')');
        }
    }

    public final void paint(Graphics g) {
        try {
            component.paint(g);
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "ab.paint(" + (g != null ? "{...}" : "null") + ')');
        }
    }    

    static int seq = 0;
    /**
     * Releases the static sprite and image table; callers pass 0.
     */
    public static void reset(int dummy) {
        try {
            if (dummy != 0) {
               reset(-96);
            }
            submitKey = null;
            images = (byte[][])null;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception, "ab.A(" + dummy + ')');
        }
    }

    /**
     * Loaded once, when the class is initialised.
     */
    static Image submitKey = ResourceLoader.loadSprite("submit_", -7087);
    static byte[][] images; 
    private Component component;
    static int counter = 0;
    static int total;
    CanvasWrapper(Component component) {
        try {
            this.component = component;
        } catch (RuntimeException runtimeexception) {
            throw ExceptionWrapper.wrapException(runtimeexception,
                      "ab.<init>(" + (component != null ? "{...}" : "null") + ')');
        }
    }

}
