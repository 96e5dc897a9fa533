/*
 * Gson model of the user settings answer; every field may be null.
 */
package com.lanmenia.app.ui.login.domain.model

class UserSettingsResponse(val localization: Localization? = null) {
    class Localization(val language: String? = null, val timeFormat: String? = null)
}
