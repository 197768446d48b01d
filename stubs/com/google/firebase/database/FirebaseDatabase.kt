// Stand-in for the Firebase Realtime Database (firebase-database), because it is not served and its
// server can't be reached. A small in-memory replacement: one tree of nodes shared by every
// reference, addressed by slash paths. Maps are kept sorted by key, objects are stored as the map of
// their getter properties (nulls kept, so they read back as null), and reads answer on the main thread.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.TreeMap
import kotlin.reflect.KClass

/** Never raised: the in-memory tree has no failures to report. */
class DatabaseError private constructor()

interface ValueEventListener {
    fun onDataChange(snapshot: DataSnapshot)
    fun onCancelled(error: DatabaseError)
}

class FirebaseDatabase internal constructor() {

    private var root: Any? = null

    /**
     * Ignores its argument in this stub, unlike Firebase, where it turns on disk caching and must
     * come before any other use of the database.
     */
    fun setPersistenceEnabled(enabled: Boolean) {}

    fun getReference(path: String) = DatabaseReference(this, segments(path))

    /** Test hook: empties the tree. */
    @Synchronized
    fun reset() {
        root = null
    }

    @Synchronized
    internal fun read(path: List<String>): Any? =
        copy(path.fold(root) { node, key -> (node as? Map<*, *>)?.get(key) })

    @Synchronized
    internal fun write(path: List<String>, value: Any?) {
        root = put(root, path, copy(value))
    }

    // Returns the node after the write; an emptied map becomes null, so empty parents are pruned.
    private fun put(node: Any?, path: List<String>, value: Any?): Any? {
        if (path.isEmpty()) return value
        @Suppress("UNCHECKED_CAST")
        val map = node as? TreeMap<String, Any?> ?: TreeMap()
        val child = put(map[path[0]], path.subList(1, path.size), value)
        if (child == null) map.remove(path[0]) else map[path[0]] = child
        return map.ifEmpty { null }
    }
}

class DatabaseReference internal constructor(private val db: FirebaseDatabase, private val path: List<String>) {

    fun child(path: String) = DatabaseReference(db, this.path + segments(path))

    /**
     * The write lands at once and the Task is already complete, unlike Firebase, whose Task
     * completes only once the server accepts the write.
     */
    fun setValue(value: Any?): Task<Void> {
        db.write(path, value)
        return Tasks.forResult(null)
    }

    fun removeValue(): Task<Void> = setValue(null)

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        Handler(Looper.getMainLooper()).post {
            listener.onDataChange(DataSnapshot(path.lastOrNull(), db.read(path)))
        }
    }
}

class DataSnapshot internal constructor(val key: String?, private val value: Any?) {

    /**
     * A list node has no children here, unlike Firebase, which stores a list as a map keyed 0, 1,
     * 2 and yields its items as children.
     */
    val children: Iterable<DataSnapshot>
        get() = (value as? Map<*, *>).orEmpty().filterValues { it != null }
            .map { DataSnapshot(it.key as String, it.value) }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? = convert(value, valueType) as T?
}

private fun segments(path: String) = path.split('/').filter { it.isNotEmpty() }

// What the tree stores for a value: numbers, strings and booleans as they are, lists as lists,
// maps as sorted maps, any other object as the sorted map of its getters (getX / isX).
private fun copy(value: Any?): Any? = when (value) {
    // Numbers keep their own type, so an Int read back as Any stays Int, unlike Firebase, which
    // returns whole numbers as Long.
    null, is String, is Number, is Boolean -> value
    is Map<*, *> -> value.entries.associateTo(TreeMap<String, Any?>()) { it.key.toString() to copy(it.value) }
    is Collection<*> -> value.map(::copy)
    else -> value.javaClass.methods
        .filter { !Modifier.isStatic(it.modifiers) && it.parameterCount == 0 && propertyName(it.name) != null }
        .associateTo(TreeMap<String, Any?>()) { propertyName(it.name)!! to copy(it.invoke(value)) }
}

private fun propertyName(getter: String) = when {
    getter == "getClass" -> null
    getter.startsWith("get") && getter.length > 3 -> getter.substring(3)
    getter.startsWith("is") && getter.length > 2 -> getter.substring(2)
    else -> null
}?.replaceFirstChar { it.lowercaseChar() }

// Builds a value of the given type from what the tree stores.
private fun convert(value: Any?, type: Type): Any? {
    if (value == null) return null
    val cls = when (type) {
        is ParameterizedType -> type.rawType
        is WildcardType -> return convert(value, type.upperBounds[0])
        else -> type
    } as Class<*>
    fun isOf(k: KClass<*>) = cls == k.javaObjectType || cls == k.javaPrimitiveType
    return when {
        cls == String::class.java -> value.toString()
        isOf(Long::class) -> (value as Number).toLong()
        isOf(Int::class) -> (value as Number).toInt()
        isOf(Double::class) -> (value as Number).toDouble()
        isOf(Float::class) -> (value as Number).toFloat()
        isOf(Boolean::class) -> value as Boolean
        Collection::class.java.isAssignableFrom(cls) -> {
            val item = (type as? ParameterizedType)?.actualTypeArguments?.get(0) ?: Any::class.java
            (value as Collection<*>).mapTo(ArrayList()) { convert(it, item) }
        }
        cls == Any::class.java || Map::class.java.isAssignableFrom(cls) -> copy(value)
        else -> {
            // A bean: its no-arg constructor, then each stored property through its setter, or
            // through its field when it has none (a Kotlin val). Unknown keys are ignored.
            val bean = cls.getDeclaredConstructor().newInstance()
            for ((key, v) in value as Map<*, *>) {
                val name = "set" + key.toString().replaceFirstChar { it.uppercaseChar() }
                val setter = cls.methods.find { it.name == name && it.parameterCount == 1 }
                if (setter != null) setter.invoke(bean, convert(v, setter.genericParameterTypes[0]))
                else cls.declaredFields.find { it.name == key && !Modifier.isStatic(it.modifiers) }
                    ?.apply { isAccessible = true }?.let { it.set(bean, convert(v, it.genericType)) }
            }
            bean
        }
    }
}
