/*
 * Wraps a Locale so that equality, hashing and printing all go through its language tag, letting
 * distinct Locale instances with the same tag act as one key.
 */
package locale

import java.util.Locale

/** A wrapper for `java.util.Locale`, compared and printed by its language tag. */
class LocaleTag(val locale: Locale) {
	constructor(tag: String): this(LanguageTags.toLocale(tag))

	val languageTag: String get() = locale.toLanguageTag()

	/**
	 * Equal tags mean equal objects, matching hashCode below.
	 */
	override fun equals(other: Any?): Boolean {
		if (other == null) return false
		if (other !is LocaleTag) return false
		if (this === other) return true
		return languageTag == other.languageTag
	}

	override fun hashCode(): Int = languageTag.hashCode()

	override fun toString(): String = languageTag

	companion object {
		val default: LocaleTag get() = SystemLocales.provider().current().get(0)
	}
}
