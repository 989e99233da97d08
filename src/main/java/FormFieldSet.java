/*
 * Bundles nine caller-supplied images with four more, each built by joining a shared sprite with a
 * common suffix, and holds static listener and table helpers. The constructor reads
 * loginapplet.controlFlag on entry and, when it is set, raises Handler.counter, the value
 * LoginMessages.clearFields checks before flipping that flag. A RuntimeException in any routine or
 * the constructor is rethrown through ExceptionWrapper.wrapException with the arguments
 * summarized.
 */
import java.awt.Component;

final class FormFieldSet {

   static int[] specialChars = new int[]{'!', '\"', 163, '$', '%', '^', '&', '*', '(', ')', '-', '=', '+', '[', '{', ']', '}', ';', ':', '\'', '@', '#', '~', ',', '<', '>', '.', '/', '\\', '?', '|', ' ', '_'};
   Image thirdField;
   Image fourthField;
   Image fifthField;
   Image sixthField;
   Image secondField;
   Image ninthField;
   Image thirdFieldAlt;
   Image sixthFieldAlt;

   /**
    * Removes Handler.instance as both key and focus listener; guard 7 also resets
    * ArchiveLoader.pos to -1. A null component ends in a wrapped exception.
    */
   static final void detachListeners(int guard, Component component) {
      try {
         component.removeKeyListener(Handler.instance);
         component.removeFocusListener(Handler.instance);
         if(guard == 7) {
            ArchiveLoader.pos = -1;
         }

      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, "ka.A(" + guard + ',' + (component != null?"{...}":"null") + ')');
      }
   }

   static boolean ready = false;
   static int count;
   Image firstField;
   Image derivedField;
   Image seventhField;
   Image derivedFieldB;
   Image eighthField;

   /**
    * Any guard above -61 reaches detachListeners with a null component, whose exception propagates
    * before specialChars is cleared; only -61 or lower clears it.
    */
   public static void clearSpecialChars(byte guard) {
      try {
         if(guard > -61) {
            detachListeners(-49, (Component)null);
         }

         specialChars = null;
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, "ka.B(" + guard + ')');
      }
   }

   FormFieldSet(Image[] texts, Image suffix) {
      boolean controlFlag = loginapplet.controlFlag;

      try {
         // Exactly nine images are required; any other length, or a null array, ends in a wrapped
         // exception before any field is set.
         if(texts.length != 9) {
            throw new RuntimeException();
         } else {
            // Field names do not follow positions: texts[2] goes to thirdFieldAlt, texts[3] to
            // thirdField and texts[5] to sixthFieldAlt.
            this.sixthFieldAlt = texts[5];
            this.seventhField = texts[6];
            this.fourthField = texts[4];
            this.firstField = texts[0];
            this.thirdFieldAlt = texts[2];
            this.ninthField = texts[8];
            this.secondField = texts[1];
            this.eighthField = texts[7];
            this.thirdField = texts[3];
            // Each derived image joins a shared sprite followed by suffix, with the -3 argument in
            // all four calls.
            this.derivedFieldB = IntHashMap.concatBuffers(new Image[]{CanvasWrapper.submitKey, suffix}, -3);
            this.fifthField = IntHashMap.concatBuffers(new Image[]{PackedIndex.backLabel, suffix}, -3);
            this.sixthField = IntHashMap.concatBuffers(new Image[]{SubmitSprites.submitSprite, suffix}, -3);
            this.derivedField = IntHashMap.concatBuffers(new Image[]{ArchiveReader.expandedSprite, suffix}, -3);
         }
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, "ka.<init>(" + (texts != null?"{...}":"null") + ',' + (suffix != null?"{...}":"null") + ')');
      }

      if(controlFlag) {
         int counter = Handler.counter;
         ++counter;
         Handler.counter = counter;
      }

   }

}
