/**
 * Adjusts entries of KeyCodes.table for the running VM, chosen by EventSource.clientId and
 * EventSource.focusTraversalMethod, and percent-encodes text. Both routines read
 * loginapplet.controlFlag once on entry, and that flag switches on extra branches. Failures are
 * rethrown through ExceptionWrapper.wrapException with the guard in the message.
 */
final class UrlEncoder extends Bzip2Tables {

   static int[] charTable = null;
   Image cachedText;
   static int pendingState;
   static int pendingLimit;

   /**
    * Without "microsoft" in the client id, nine entries are set, then 222 and 192 take values
    * depending on whether focusTraversalMethod is null, the non-null case also setting 520, and
    * the method returns; otherwise twelve entries from 186 to 223 are set. Entries not named keep
    * their earlier values.
    */
   static final void initEscapeTable(int guard) {
      boolean controlFlag = loginapplet.controlFlag;
      try {
         if (guard != 10979) {
            resetTable(98);
         }

         // the Microsoft VM reports other key codes than the other VMs
         if (EventSource.clientId.toLowerCase().indexOf("microsoft") == -1) {
            KeyCodes.table[44] = 71;
            KeyCodes.table[45] = 26;
            KeyCodes.table[61] = 27;
            KeyCodes.table[46] = 72;
            KeyCodes.table[91] = 42;
            KeyCodes.table[92] = 74;
            KeyCodes.table[47] = 73;
            KeyCodes.table[93] = 43;
            KeyCodes.table[59] = 57;
            if (EventSource.focusTraversalMethod == null) {
               KeyCodes.table[222] = 59;
               KeyCodes.table[192] = 58;
               // Only when controlFlag is set does control fall through to the later blocks,
               // overwriting 222 and 192 again.
               if (!controlFlag) {
                  return;
               }
            }

            KeyCodes.table[222] = 58;
            KeyCodes.table[192] = 28;
            KeyCodes.table[520] = 59;
            if (!controlFlag) {
               return;
            }
         }

         KeyCodes.table[188] = 71;
         KeyCodes.table[191] = 73;
         KeyCodes.table[223] = 28;
         KeyCodes.table[192] = 58;
         KeyCodes.table[189] = 26;
         KeyCodes.table[220] = 74;
         KeyCodes.table[190] = 72;
         KeyCodes.table[221] = 43;
         KeyCodes.table[186] = 57;
         KeyCodes.table[187] = 27;
         KeyCodes.table[219] = 42;
         KeyCodes.table[222] = 59;

      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, "ja.C(" + guard + ')');
      }
   }

   /**
    * Letters and digits pass through; every other character becomes % plus two uppercase hex
    * digits of its low eight bits, e.g. ' ' gives %20, '~' gives %7E and U+20AC gives %AC.
    */
   static final String urlEncode(int guard, String text) {
      boolean controlFlag = loginapplet.controlFlag;
      try {
         StringBuffer buffer = new StringBuffer(text.length());
         // Any guard other than -1981 also overwrites pendingState with -43.
         if (guard != -1981) {
            pendingState = -43;
         }

         int index = 0;
         while (index < text.length()) {
            char ch = text.charAt(index);
            if ((ch < '0' || ch > '9') && (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z')) {
               buffer.append("%");
               // the shift amount is masked to 4: high nibble
               int high = (ch & 255) >> -1367841180;
               if (high <= 9) {
                  // 48 is '0', and high + 65 - 10 maps 10 to 15 onto 'A' to 'F'.
                  buffer.append((char)(high + 48));
                  if (controlFlag) {
                     buffer.append((char)(high + 65 - 10));
                  }
               } else {
                  buffer.append((char)(high + 65 - 10));
               }

               int low = ch & 15;
               if (low > 9) {
                  buffer.append((char)(low + 65 - 10));
                  if (controlFlag) {
                     buffer.append((char)(low + 48));
                  }
               } else {
                  buffer.append((char)(low + 48));
               }

               if (controlFlag) {
                  buffer.append(ch);
               }
            } else {
               buffer.append(ch);
            }

            ++index;
            // With controlFlag set, extra digits and the raw character are also appended and the
            // loop stops after one character.
            if (controlFlag) {
               break;
            }
         }

         return buffer.toString();
      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, "ja.B(" + guard + ',' + (text != null?"{...}":"null") + ')');
      }
   }

   /**
    * Clears charTable only for guard 255; any other value leaves it as is.
    */
   public static void resetTable(int guard) {
      try {
         if (guard == 255) {
            charTable = null;
         }

      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, "ja.A(" + guard + ')');
      }
   }

   public UrlEncoder() {
   }

}
