/*
 * The system's current locales, in order of preference; the first is the default.
 */
package locale

import android.os.LocaleList

object SystemLocales {
	fun interface Provider {
		fun current(): List<LocaleTag>
	}

	private val system = Provider {
		val list = LocaleList.getDefault()
		(0 until list.size()).map { LocaleTag(list.get(it)) }
	}

	fun provider(): Provider = system
}
