/*
 * Runs a script in the browser window of the given applet through JSObject, and does nothing
 * unless code is exactly 23229.
 */
import java.applet.Applet;

import netscape.javascript.JSObject;

final class JavaScriptBridge
{

   static final void evalScript(String script, int code, Applet host) throws Throwable {
      if (code != 23229) {
         return;
      } else {
         JSObject.getWindow(host).eval(script);
      }
   }
}
