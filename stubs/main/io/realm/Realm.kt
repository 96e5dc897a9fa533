// Stand-in for the Realm database, whose Android build carries only Android native libraries: an
// in-memory store with the members that the app and its tests call.
package io.realm

open class RealmObject

class Realm private constructor() {

    fun <T : RealmObject> where(clazz: Class<T>): RealmQuery<T> = RealmQuery(clazz)

    fun <T : RealmObject> copyToRealm(record: T): T {
        records.add(record)
        return record
    }

    fun close() {
    }

    companion object {
        internal val records = mutableListOf<RealmObject>()

        fun getDefaultInstance(): Realm = Realm()
    }
}

class RealmQuery<T : RealmObject>(private val clazz: Class<T>) {
    fun findFirst(): T? = Realm.records.filterIsInstance(clazz).firstOrNull()
}
