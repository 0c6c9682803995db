package ir.gallalix.meow.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import java.util.Locale

class MyContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        /**
         * A context whose resources use that language and its layout direction. A null context
         * gives null.
         */
        fun wrap(context: Context?, language: String): Context? {
            if (context == null) return null
            val locale = Locale(language)
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            config.setLayoutDirection(locale)
            return MyContextWrapper(context.createConfigurationContext(config))
        }
    }
}
