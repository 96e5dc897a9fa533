package com.lanmenia.app.localisation

import android.content.res.Configuration
import android.widget.TextView
import com.lanmenia.app.app.App
import java.util.Locale

/** Shows the string named by the view's tag in the app's saved language; untagged views keep their text. */
fun TextView.localize() {
    val name = tag as? String ?: return
    val configuration = Configuration(resources.configuration)
    configuration.setLocale(Locale(App.instance.appSettings().language))
    text = context.createConfigurationContext(configuration).resources
            .getString(resources.getIdentifier(name, "string", context.packageName))
}
