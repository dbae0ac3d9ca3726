/*
 * Lists the selectable languages, each with a language code, a Locale and a display name. fromCode
 * maps a stored code back to its constant and falls back to DEFAULT.
 */
package nl.gallafen.util;

import java.util.Locale;

public enum Language
{
   DEFAULT,
   ENGLISH("en", "English"),
   GERMAN("de", "Deutsch"),
   DUTCH("nl", "Nederlands"),
   FRENCH("fr", "Français"),
   SPANISH("es", "Español"),
   PORTUGUESE("pt", "Português"),
   ITALIAN("it", "Italiano"),
   POLISH("pl", "Polski"),
   DANISH("da", "Dansk"),
   SWEDISH("se", "Svenska");

   private final String code;
   private final Locale locale;
   private final String displayName;

   Language()
   {
      // DEFAULT takes the JVM default locale when the enum is initialised, and the empty code.
      code= "";
      locale= Locale.getDefault();
      displayName= "-";
   }

   Language(final String code)
   {
      this.code= code;
      locale= new Locale(code);
      displayName= locale.getDisplayName(locale);
   }

   Language(final String code, final String name)
   {
      // The lookup key is built from the constant's name, for example "language.german". This
      // makes Messages a dependency of enum initialisation, and the result is shown beside the
      // native name as "Deutsch (…)".
      final String enName= Messages.getMessage("language."+name().toLowerCase(Locale.ROOT));
      this.code= code;
      locale= new Locale(code);
      displayName= name+" ("+enName+")";
   }

   public String getCode()
   {
      return code;
   }

   public Locale getLocale()
   {
      return locale;
   }

   public String getDisplayName()
   {
      return displayName;
   }

   public boolean isDefault()
   {
      return this == DEFAULT;
   }

   public static Language fromCode(final String code)
   {
      // Null or unknown codes give DEFAULT. The empty string also yields DEFAULT, because that is
      // DEFAULT's own code.
      if (code != null)
         for (final Language lang : values())
            if (code.equals(lang.code))
               return lang;

      return Language.DEFAULT;
   }
}

// EOF
