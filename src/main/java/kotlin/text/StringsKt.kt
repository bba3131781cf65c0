/*
 * Wrappers that each make one standard string call under a short JVM name in the StringsKt facade.
 */
@file:JvmMultifileClass
@file:JvmName("StringsKt")

package kotlin.text

fun a(sequence: CharSequence, s: String): Boolean = sequence.contains(s)

fun b(s: String, suffix: String): Boolean = s.endsWith(suffix)

/**
 * True when both are null, otherwise a case-insensitive comparison.
 */
fun c(s: String?, other: String?): Boolean = s.equals(other, ignoreCase = true)

fun d(builder: StringBuilder): Char = builder.last()

fun e(s: String): String = s.replace('.', '_')

fun f(s: String, oldValue: String, newValue: String): String = s.replace(oldValue, newValue)

fun g(s: String, delimiters: Array<String>): List<String> = s.split(*delimiters)

fun h(s: String, prefix: String): Boolean = s.startsWith(prefix)

/**
 * Returns the whole string when it has no '$'; for example "Outer$Inner" gives "Inner".
 */
fun i(s: String): String = s.substringAfter('$')

fun j(s: String, delimiter: String): String = s.substringAfter(delimiter)

fun k(s: String): String = s.substringAfterLast('.')

fun l(s: String): CharSequence = (s as CharSequence).trim()
