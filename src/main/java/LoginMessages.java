import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds login texts in English, German, French and Portuguese, loaded once when the class
 * initializes and grouped by language in textGroups.
 */
abstract class LoginMessages {

   private static TextBuffer offlineFrMessage;
   private static TextBuffer autoLoginHintDe;
   static TextBuffer[][] textGroups;

   /**
    * Replaces every occurrence of token with replacement. Example: text "a%b%", token "%",
    * replacement "xy" gives "axybxy".
    */
   static final String replaceToken(String text, String replacement, int guard, String token) {
      boolean controlFlag = loginapplet.controlFlag;
      try {
         int position = text.indexOf(token);

         // ~position is 0 only when position is -1, meaning no further match.
         while(~position != 0) {
            text = new StringBuffer().append(text.substring(0, position)).append(replacement).append(text.substring(position + token.length())).toString();
            // The search resumes after the inserted replacement, so a replacement that contains
            // the token is not replaced again.
            position = text.indexOf(token, position + replacement.length());
            if(controlFlag) {
               break;
            }
         }

         // A guard below 59 discards the result and returns null.
         return guard >= 59?text:(String)null;
      } catch (RuntimeException ex) {
         throw ex;
      }
   }

   abstract byte[] encodeBytes(boolean flag);

   /**
    * Writes the first length bytes of data to file, replacing its contents; length must lie within
    * data. A guard of 112 or less also clears usernameLabelFr.
    */
   static final void writeFile(int length, File file, byte guard, byte[] data) throws IOException {
      try {
         FileOutputStream stream = new FileOutputStream(file);
         stream.write(data, 0, length);
         stream.close();
         if(guard <= 112) {
            usernameLabelFr = (TextBuffer)null;
         }

      } catch (RuntimeException ex) {
         throw ExceptionUtil.wrapException(ex, "k.D(" + length + ',' + (file != null?"{...}":"null") + ',' + guard + ',' + (data != null?"{...}":"null") + ')');
      }
   }

   abstract void writeBlock(int position, byte[] data);

   /**
    * Drops every text reference, textGroups included.
    */
   public static void clearFields(int guard) {
      boolean controlFlag = loginapplet.controlFlag;
      try {
         redirectDe = null;
         passwordLabelDe = null;
         redirectingPt = null;
         errorFr = null;
         redirectFr = null;
         passwordLabelFr = null;
         passwordLabelPt2 = null;
         errorEn = null;
         usernameLabelFr = null;
         rememberDe = null;
         incorrectFr = null;
         offlineFrMessage = null;
         errorPt = null;
         loginFailedDe = null;
         textGroups = (TextBuffer[][])null;
         invalidUsernamePt = null;
         usernameLabel = null;
         checkingDe = null;
         offlinePt = null;
         checkingFr = null;
         if(guard >= -84) {
            clearFields(40);
         }

         offlineDe = null;
         usernameLabelPt = null;
         incorrectEn = null;
         autoLoginHintDe = null;
         incorrectPt = null;
         checkingDetailsEn = null;
         passwordLabel = null;
         checkingPt = null;
         redirectEn = null;
         invalidUsernameEn = null;
         rememberFr = null;
         offlineEn = null;
         incorrectDe = null;
         rememberPt = null;
         usernameLabelDe = null;
         rememberEn = null;
         invalidUsernameFr = null;
      } catch (RuntimeException ex) {
         throw ExceptionUtil.wrapException(ex, "k.E(" + guard + ')');
      }

      // Runs after the clearing, outside the try; a nonzero KeyboardHandler.counter sets the
      // global controlFlag to the opposite of the value read on entry.
      if(KeyboardHandler.counter != 0) {
         loginapplet.controlFlag = !controlFlag;
      }

   }

   /**
    * Static field initializers and the static block run in textual order, so usernameLabel is
    * already set when textGroups is built below.
    */
   private static TextBuffer usernameLabel = TextFactory.loadSprite("Username:", -7087);
   private static TextBuffer usernameLabelPt;
   private static TextBuffer passwordLabel;
   private static TextBuffer checkingDetailsEn;
   private static TextBuffer passwordLabelFr;
   private static TextBuffer invalidUsernameFr;
   private static TextBuffer offlineEn;
   private static TextBuffer loginFailedDe;
   private static TextBuffer redirectingPt;
   private static TextBuffer errorFr;
   private static TextBuffer usernameLabelFr;
   private static TextBuffer checkingDe;
   private static TextBuffer offlineDe;
   private static TextBuffer incorrectFr;
   private static TextBuffer rememberPt;
   private static TextBuffer redirectEn;
   private static TextBuffer redirectFr;
   private static TextBuffer checkingPt;
   private static TextBuffer offlinePt;
   private static TextBuffer passwordLabelPt2;
   private static TextBuffer usernameLabelDe;
   private static TextBuffer rememberDe;
   private static TextBuffer redirectDe;
   private static TextBuffer incorrectPt;
   private static TextBuffer rememberFr;
   private static TextBuffer errorPt;
   static volatile boolean initialized;
   private static TextBuffer checkingFr;
   private static TextBuffer invalidUsernamePt;
   private static TextBuffer rememberEn;
   private static TextBuffer invalidUsernameEn;
   private static TextBuffer incorrectDe;
   private static TextBuffer incorrectEn;
   private static TextBuffer errorEn;
   private static TextBuffer passwordLabelDe;

   static {
      // Every text passes through TextFactory.loadSprite with the same second argument; the
      // strings must be kept exactly as written.
      offlineEn = TextFactory.loadSprite("The part of the website you are trying to connect to is offline at the moment)3 Please try again later)3", -7087);
      passwordLabel = TextFactory.loadSprite("Password:", -7087);
      checkingDetailsEn = TextFactory.loadSprite("Please wait while we check your details)3", -7087);
      passwordLabelFr = TextFactory.loadSprite("Mot de passe :", -7087);
      invalidUsernameFr = TextFactory.loadSprite("Pour continuer)1 vous devez saisir un nom d(Wutilisateur valide)3 Veuillez r-Bessayer)3", -7087);
      loginFailedDe = TextFactory.loadSprite("Leider ist das Einloggen in diesen Teil der Webseite fehlgeschlagen)3 Bitte versuchen Sie es sp-=ter erneut)3", -7087);
      usernameLabelPt = TextFactory.loadSprite("Nome de usu-:rio:", -7087);
      redirectingPt = TextFactory.loadSprite("Aguarde enquanto redirecionamos seu navegador)3", -7087);
      errorFr = TextFactory.loadSprite("Une erreur s(West produite lors de votre connexion -9 cette partie du site Web)3 Veuillez r-Bessayer ult-Brieurement)3", -7087);
      usernameLabelFr = TextFactory.loadSprite("Nom d(Wutilisateur :", -7087);
      checkingDe = TextFactory.loadSprite("Bitte warten Sie)1 w-=hrend wir Ihre Daten -Uberpr-Ufen)3", -7087);
      offlineDe = TextFactory.loadSprite("Der Teil der Webseite)1 mit dem Sie sich zu verbinden versuchen)1 ist gerade offline)3 Bitte versuchen Sie es sp-=ter erneut)3", -7087);
      incorrectFr = TextFactory.loadSprite("Les informations saisies sont incorrectes)3 Veuillez r-Bessayer ou contacter le service d(Wassistance de mot de passe)3", -7087);
      rememberPt = TextFactory.loadSprite("Lembrar)2me neste computador", -7087);
      redirectEn = TextFactory.loadSprite("Please wait while we redirect your browser)3", -7087);
      redirectFr = TextFactory.loadSprite("Veuillez patienter pendant que nous redirigeons votre navigateur)3", -7087);
      checkingPt = TextFactory.loadSprite("Aguarde enquanto verificamos seus dados)3", -7087);
      offlinePt = TextFactory.loadSprite("Esta parte do website a que voc-C est-: tentando se conectar est-: off)2line)3 Tente novamente mais tarde)3", -7087);
      passwordLabelPt2 = TextFactory.loadSprite("Senha:", -7087);
      usernameLabelDe = TextFactory.loadSprite("Benutzername:", -7087);
      rememberDe = TextFactory.loadSprite("Benutzernamen merken", -7087);
      redirectDe = TextFactory.loadSprite("Bitte warten Sie einen Moment)1 w-=hrend wir Sie weiterleiten)3", -7087);
      incorrectPt = TextFactory.loadSprite("As informa-@-Nes fornecidas est-<o incorretas)3 Tente novamente ou contate o suporte de senhas)3", -7087);
      rememberFr = TextFactory.loadSprite("Me m-Bmoriser sur ce poste", -7087);
      errorPt = TextFactory.loadSprite("Desculpe)3 Houve um erro na tentativa de login nesta parte do website)3 Tente novamente mais tarde)3", -7087);
      // initialized becomes true before the last texts are loaded; code running later in this
      // block already sees it set.
      initialized = true;
      checkingFr = TextFactory.loadSprite("Veuillez patienter pendant que nous v-Brifions vos informations)3", -7087);
      invalidUsernamePt = TextFactory.loadSprite("Digite um nome de usu-:rio v-:lido para continuar)3 Tente novamente)3", -7087);
      rememberEn = TextFactory.loadSprite("Remember me on this computer", -7087);
      invalidUsernameEn = TextFactory.loadSprite("You must enter a valid username to proceed)3 Please try again)3", -7087);
      incorrectDe = TextFactory.loadSprite("Die von Ihnen angegebene Information ist ung-Ultig)3 Bitte versuchen Sie es erneut oder setzen Sie sich mit dem Passwort)2Team in Verbindung)3", -7087);
      incorrectEn = TextFactory.loadSprite("The information you entered is incorrect)3 Please try again or contact password support)3", -7087);
      errorEn = TextFactory.loadSprite("Sorry)1 there was an error trying to log you in to this part of the website)3 Please try again later)3", -7087);
      passwordLabelDe = TextFactory.loadSprite("Passwort:", -7087);
      autoLoginHintDe = TextFactory.loadSprite("Um fortzufahren)1 m-Ussen Sie einen g-Ultigen Benutzernamen eingeben)3 Bitte versuchen Sie es erneut)3", -7087);
      offlineFrMessage = TextFactory.loadSprite("La partie du site Web -9 laquelle vous essayez de vous connecter est hors ligne)3 Veuillez r-Bessayer ult-Brieurement)3", -7087);
      // Four rows of nine, all in one slot order: redirect, invalid username, incorrect details,
      // checking, offline, error, password label, username label, remember me. By their text the
      // rows are English, German, French and Portuguese. The German row uses autoLoginHintDe and
      // loginFailedDe, whose texts fit the invalid-username and error slots. FormFieldSet's
      // constructor accepts exactly nine texts, the length of each row.
      textGroups = new TextBuffer[][]{{redirectEn, invalidUsernameEn, incorrectEn, checkingDetailsEn, offlineEn, errorEn, passwordLabel, usernameLabel, rememberEn}, {redirectDe, autoLoginHintDe, incorrectDe, checkingDe, offlineDe, loginFailedDe, passwordLabelDe, usernameLabelDe, rememberDe}, {redirectFr, invalidUsernameFr, incorrectFr, checkingFr, offlineFrMessage, errorFr, passwordLabelFr, usernameLabelFr, rememberFr}, {redirectingPt, invalidUsernamePt, incorrectPt, checkingPt, offlinePt, errorPt, passwordLabelPt2, usernameLabelPt, rememberPt}};
   }
}
