/*
 * Reflection helpers that look up classes, static fields and public methods by name. A missing
 * class or field gives the caller's default or null instead of throwing.
 */
package com.motorola.motcameradesktop

import android.util.Log
import java.lang.reflect.Method

private const val LOG_TAG = "ReflectionUtil"

fun classForNameOrNull(name: String): Class<*>? = try {
    Class.forName(name)
} catch (e: ClassNotFoundException) {
    Log.w(LOG_TAG, "Failed to find class $name, returning null", e)
    null
}

fun <T> Class<T>.getDeclaredString(field: String, defaultValue: String): String? = try {
    val keyField = getDeclaredField(field)
    // get(null) reads a static field; a value that is not a String throws ClassCastException,
    // which is rethrown by the filter below.
    val value = keyField.get(null) as String
    if (Util.DEBUG) Log.d(LOG_TAG, "Got $field through reflection from $name")
    value
} catch (e: Exception) {
    // Only a missing or inaccessible field falls back to the default; any other exception reaches
    // the caller.
    if (e !is NoSuchFieldException && e !is IllegalAccessException) throw e
    Log.w(LOG_TAG, "Using default value for $field from $name", e)
    defaultValue
}

fun <T> Class<T>.getDeclaredInt(field: String, defValue: Int): Int = try {
    val keyField = getDeclaredField(field)
    val keyInt = keyField.getInt(null)
    if (Util.DEBUG) Log.d(LOG_TAG, "Got $field through reflection from $name")
    keyInt
} catch (e: Exception) {
    if (e !is NoSuchFieldException && e !is IllegalAccessException) throw e
    Log.w(LOG_TAG, "Using default value for $field from $name", e)
    defValue
}

fun getDeclaredIntFromClass(clazz: String, field: String, defValue: Int): Int =
        classForNameOrNull(clazz)?.getDeclaredInt(field, defValue) ?: defValue

fun getDeclaredStringFromClass(clazz: String, field: String, defaultValue: String) =
        classForNameOrNull(clazz)?.getDeclaredString(field, defaultValue) ?: defaultValue

/**
 * A null methodName, a missing class or any Throwable thrown during lookup gives null.
 */
fun getDeclaredMethodFromClass(clazz: String, methodName: String?, vararg parameterTypes: Class<*>?) = try {
    var method : Method? = null
    if (methodName != null) {
        method = classForNameOrNull(clazz)?.getMethod(methodName, *parameterTypes)
    }
    if (Util.DEBUG) Log.d(LOG_TAG, "Got method $method through reflection from " + clazz)
    method
} catch (t: Throwable) {
    null
}
