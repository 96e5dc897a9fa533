/*
 * Supported language codes, en and de, each with its name string resource; en is the default.
 * nameResId throws for a code that is not in the map.
 */
package locale

import ideabits.fmc.R

object Languages {
    private val names = mapOf("en" to R.string.language_en, "de" to R.string.language_de)

    fun isSupported(language: String): Boolean = language in names

    fun nameResId(language: String): Int = names.getValue(language)

    fun defaultLanguage(): String = "en"
}
