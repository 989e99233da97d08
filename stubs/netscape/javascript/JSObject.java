// Stand-in for the browser's JavaScript link (the plug-in's netscape.javascript.JSObject).
// There is no browser here: the window's eval prints the script it is given.
package netscape.javascript;

import java.applet.Applet;

public class JSObject {

   public static JSObject getWindow(Applet applet) {
      return new JSObject();
   }

   public Object eval(String script) {
      System.out.println("JSObject.eval: " + script);
      return null;
   }
}
