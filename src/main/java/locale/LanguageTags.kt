/*
 * Turns BCP 47 language tags into Locales.
 */
package locale

import java.util.Locale

object LanguageTags {
	fun toLocale(tag: String): Locale = Locale.forLanguageTag(tag)
}
