/*
 * Realm-stored user row holding only an email; the class is open and has a default so Realm can
 * create it.
 */
package storage

import io.realm.RealmObject

open class UserRecord(var email: String? = null) : RealmObject()
