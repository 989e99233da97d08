/*
 * Loads the login messages as sprites in four languages and arranges them in textGroups, one row
 * per language and one column per message kind; it also offers token replacement in strings and a
 * file writer. Static initialization runs in textual order: usernameLabel is loaded by its own
 * initializer, then the static block loads the rest and builds textGroups last. clearFields drops
 * all these references later and ties into Handler.counter and loginapplet.controlFlag, which
 * FormFieldSet's constructor also touches. Subclasses supply the byte encoding and block writing.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Abstract only for encodeBytes and writeBlock; every other member is static and usable without an
 * instance.
 */
abstract class LoginMessages {

   private static Image offlineFrMessage;
   private static Image autoLoginHintDe;
   /**
    * Four rows of nine, English, German, French and Portuguese, each ordered redirect,
    * valid-username prompt, incorrect details, checking, offline, login error, password label,
    * username label, remember-me, so one column index picks the same message in every language.
    */
   static Image[][] textGroups;

   /**
    * Replaces each occurrence of token with replacement and resumes the search just past the
    * inserted text, so a replacement containing the token is not rescanned; e.g. "x{n}y{n}" with
    * token "{n}" and replacement "5" finds 1, then 3, and gives "x5y5".
    */
   static final String replaceToken(String text, String replacement, int guard, String token) {
      boolean controlFlag = loginapplet.controlFlag;
      try {
         int position = text.indexOf(token);

         // ~position is zero only for -1, the value indexOf returns on a miss.
         while(~position != 0) {
            text = new StringBuffer().append(text.substring(0, position)).append(replacement).append(text.substring(position + token.length())).toString();
            position = text.indexOf(token, position + replacement.length());
            // When controlFlag was set on entry, only the first occurrence is replaced.
            if(controlFlag) {
               break;
            }
         }

         // A guard below 59 discards the work and returns null.
         return guard >= 59?text:(String)null;
      } catch (RuntimeException ex) {
         // Unlike the other routines here, a failure such as a null text or token is rethrown
         // without wrapping.
         throw ex;
      }
   }

   abstract byte[] encodeBytes(boolean flag);

   /**
    * Writes the first length bytes of data to file, replacing earlier contents; an IOException
    * passes through unwrapped since only RuntimeException is caught, while a length beyond data
    * raises an IndexOutOfBoundsException that is wrapped.
    */
   static final void writeFile(int length, File file, byte guard, byte[] data) throws IOException {
      try {
         FileOutputStream stream = new FileOutputStream(file);
         stream.write(data, 0, length);
         stream.close();
         // Nulling usernameLabelFr leaves textGroups untouched, because the array holds its own
         // reference to that sprite.
         if(guard <= 112) {
            usernameLabelFr = (Image)null;
         }

      } catch (RuntimeException ex) {
         throw ExceptionWrapper.wrapException(ex, "k.D(" + length + ',' + (file != null?"{...}":"null") + ',' + guard + ',' + (data != null?"{...}":"null") + ')');
      }
   }

   abstract void writeBlock(int position, byte[] data);

   /**
    * Drops every message sprite and textGroups so they can be collected; the static block never
    * runs again, so later readers find null.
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
         textGroups = (Image[][])null;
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
         throw ExceptionWrapper.wrapException(ex, "k.E(" + guard + ')');
      }

      // Runs after the clearing, outside the try; a nonzero Handler.counter sets the
      // global controlFlag to the opposite of the value read on entry.
      if(Handler.counter != 0) {
         loginapplet.controlFlag = !controlFlag;
      }

   }

   /**
    * This initializer runs before the static block that follows it in the source, so the sprite is
    * ready when textGroups is built.
    */
   private static Image usernameLabel = ResourceLoader.loadSprite("Username:", -7087);
   private static Image usernameLabelPt;
   private static Image passwordLabel;
   private static Image checkingDetailsEn;
   private static Image passwordLabelFr;
   private static Image invalidUsernameFr;
   private static Image offlineEn;
   private static Image loginFailedDe;
   private static Image redirectingPt;
   private static Image errorFr;
   private static Image usernameLabelFr;
   private static Image checkingDe;
   private static Image offlineDe;
   private static Image incorrectFr;
   private static Image rememberPt;
   private static Image redirectEn;
   private static Image redirectFr;
   private static Image checkingPt;
   private static Image offlinePt;
   private static Image passwordLabelPt2;
   private static Image usernameLabelDe;
   private static Image rememberDe;
   private static Image redirectDe;
   private static Image incorrectPt;
   private static Image rememberFr;
   private static Image errorPt;
   /**
    * Written only by the static block, which sets it partway through, before checkingFr and the
    * later sprites are loaded.
    */
   static volatile boolean initialized;
   private static Image checkingFr;
   private static Image invalidUsernamePt;
   private static Image rememberEn;
   private static Image invalidUsernameEn;
   private static Image incorrectDe;
   private static Image incorrectEn;
   private static Image errorEn;
   private static Image passwordLabelDe;

   static {
      // Each message goes through ResourceLoader.loadSprite with the same -7087 argument, and its
      // result sits in its own field until textGroups collects it.
      offlineEn = ResourceLoader.loadSprite("The part of the website you are trying to connect to is offline at the moment)3 Please try again later)3", -7087);
      passwordLabel = ResourceLoader.loadSprite("Password:", -7087);
      checkingDetailsEn = ResourceLoader.loadSprite("Please wait while we check your details)3", -7087);
      passwordLabelFr = ResourceLoader.loadSprite("Mot de passe :", -7087);
      invalidUsernameFr = ResourceLoader.loadSprite("Pour continuer)1 vous devez saisir un nom d(Wutilisateur valide)3 Veuillez r-Bessayer)3", -7087);
      loginFailedDe = ResourceLoader.loadSprite("Leider ist das Einloggen in diesen Teil der Webseite fehlgeschlagen)3 Bitte versuchen Sie es sp-=ter erneut)3", -7087);
      usernameLabelPt = ResourceLoader.loadSprite("Nome de usu-:rio:", -7087);
      redirectingPt = ResourceLoader.loadSprite("Aguarde enquanto redirecionamos seu navegador)3", -7087);
      errorFr = ResourceLoader.loadSprite("Une erreur s(West produite lors de votre connexion -9 cette partie du site Web)3 Veuillez r-Bessayer ult-Brieurement)3", -7087);
      usernameLabelFr = ResourceLoader.loadSprite("Nom d(Wutilisateur :", -7087);
      checkingDe = ResourceLoader.loadSprite("Bitte warten Sie)1 w-=hrend wir Ihre Daten -Uberpr-Ufen)3", -7087);
      offlineDe = ResourceLoader.loadSprite("Der Teil der Webseite)1 mit dem Sie sich zu verbinden versuchen)1 ist gerade offline)3 Bitte versuchen Sie es sp-=ter erneut)3", -7087);
      incorrectFr = ResourceLoader.loadSprite("Les informations saisies sont incorrectes)3 Veuillez r-Bessayer ou contacter le service d(Wassistance de mot de passe)3", -7087);
      rememberPt = ResourceLoader.loadSprite("Lembrar)2me neste computador", -7087);
      redirectEn = ResourceLoader.loadSprite("Please wait while we redirect your browser)3", -7087);
      redirectFr = ResourceLoader.loadSprite("Veuillez patienter pendant que nous redirigeons votre navigateur)3", -7087);
      checkingPt = ResourceLoader.loadSprite("Aguarde enquanto verificamos seus dados)3", -7087);
      offlinePt = ResourceLoader.loadSprite("Esta parte do website a que voc-C est-: tentando se conectar est-: off)2line)3 Tente novamente mais tarde)3", -7087);
      passwordLabelPt2 = ResourceLoader.loadSprite("Senha:", -7087);
      usernameLabelDe = ResourceLoader.loadSprite("Benutzername:", -7087);
      rememberDe = ResourceLoader.loadSprite("Benutzernamen merken", -7087);
      redirectDe = ResourceLoader.loadSprite("Bitte warten Sie einen Moment)1 w-=hrend wir Sie weiterleiten)3", -7087);
      incorrectPt = ResourceLoader.loadSprite("As informa-@-Nes fornecidas est-<o incorretas)3 Tente novamente ou contate o suporte de senhas)3", -7087);
      rememberFr = ResourceLoader.loadSprite("Me m-Bmoriser sur ce poste", -7087);
      errorPt = ResourceLoader.loadSprite("Desculpe)3 Houve um erro na tentativa de login nesta parte do website)3 Tente novamente mais tarde)3", -7087);
      initialized = true;
      checkingFr = ResourceLoader.loadSprite("Veuillez patienter pendant que nous v-Brifions vos informations)3", -7087);
      invalidUsernamePt = ResourceLoader.loadSprite("Digite um nome de usu-:rio v-:lido para continuar)3 Tente novamente)3", -7087);
      rememberEn = ResourceLoader.loadSprite("Remember me on this computer", -7087);
      invalidUsernameEn = ResourceLoader.loadSprite("You must enter a valid username to proceed)3 Please try again)3", -7087);
      incorrectDe = ResourceLoader.loadSprite("Die von Ihnen angegebene Information ist ung-Ultig)3 Bitte versuchen Sie es erneut oder setzen Sie sich mit dem Passwort)2Team in Verbindung)3", -7087);
      incorrectEn = ResourceLoader.loadSprite("The information you entered is incorrect)3 Please try again or contact password support)3", -7087);
      errorEn = ResourceLoader.loadSprite("Sorry)1 there was an error trying to log you in to this part of the website)3 Please try again later)3", -7087);
      passwordLabelDe = ResourceLoader.loadSprite("Passwort:", -7087);
      autoLoginHintDe = ResourceLoader.loadSprite("Um fortzufahren)1 m-Ussen Sie einen g-Ultigen Benutzernamen eingeben)3 Bitte versuchen Sie es erneut)3", -7087);
      offlineFrMessage = ResourceLoader.loadSprite("La partie du site Web -9 laquelle vous essayez de vous connecter est hors ligne)3 Veuillez r-Bessayer ult-Brieurement)3", -7087);
      // Built last because the array copies the field values current at this point; moving it
      // earlier would store null for each sprite not yet loaded. The German row puts
      // autoLoginHintDe and loginFailedDe where the other rows hold the invalid-username and error
      // sprites.
      textGroups = new Image[][]{{redirectEn, invalidUsernameEn, incorrectEn, checkingDetailsEn, offlineEn, errorEn, passwordLabel, usernameLabel, rememberEn}, {redirectDe, autoLoginHintDe, incorrectDe, checkingDe, offlineDe, loginFailedDe, passwordLabelDe, usernameLabelDe, rememberDe}, {redirectFr, invalidUsernameFr, incorrectFr, checkingFr, offlineFrMessage, errorFr, passwordLabelFr, usernameLabelFr, rememberFr}, {redirectingPt, invalidUsernamePt, incorrectPt, checkingPt, offlinePt, errorPt, passwordLabelPt2, usernameLabelPt, rememberPt}};
   }
}
