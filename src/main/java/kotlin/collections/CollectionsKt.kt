/*
 * Top-level wrappers that each forward their arguments to one standard-library collection call
 * under a short JVM name in the CollectionsKt facade class, keeping no state.
 */
@file:JvmMultifileClass
@file:JvmName("CollectionsKt")

package kotlin.collections

import androidx.navigation.NavBackStackEntry

fun <T> a(collection: MutableCollection<in T>, list: List<T>) {
    collection.addAll(list)
}

/**
 * Returns the size when the iterable is a Collection, otherwise the fallback 10, as a capacity
 * hint.
 */
fun <T> b(iterable: Iterable<T>): Int = iterable.collectionSizeOrDefault(10)

/**
 * Throws NoSuchElementException on an empty collection.
 */
fun <T> c(collection: Collection<T>): T = collection.first()

fun <T> d(list: List<T>, other: List<T>): Set<T> = list.intersect(other)

fun <T> e(list: ArrayList<T>, builder: StringBuilder): Appendable = list.joinTo(builder, "\n")

// mask marks the arguments left at their defaults; bit 5 stands for the transform
fun <T> f(list: List<T>, s: String, function: ((T) -> CharSequence)?, mask: Int): String =
    list.joinToString(s, transform = if ((mask and 32) != 0) null else function)

fun <T : Comparable<T>> g(list: List<T>): T? = list.maxOrNull()

fun <T : Comparable<T>> h(list: ArrayList<T>): T? = list.minOrNull()

fun i(collection: Collection<NavBackStackEntry>, entry: NavBackStackEntry): List<NavBackStackEntry> =
    collection.plus(entry)

fun <T> j(collection: MutableCollection<T>, function: (T) -> Boolean) {
    collection.removeAll(function)
}

fun <T> k(list: MutableList<T>, function: (T) -> Boolean) {
    list.removeAll(function)
}

/**
 * Throws NoSuchElementException when the list is empty.
 */
fun <T> l(list: ArrayList<T>): T = list.removeFirst()

fun <T> m(set: MutableSet<T>, function: (T) -> Boolean) {
    set.retainAll(function)
}

/**
 * Throws when the collection is empty or holds more than one element.
 */
fun <T> n(collection: Collection<T>): T = collection.single()

fun <T : Comparable<T>> o(list: List<T>): List<T> = list.sorted()

fun <T> p(list: List<T>, count: Int): List<T> = list.take(count)

fun q(list: ArrayList<Int>): IntArray = list.toIntArray()

fun <T> r(list: ArrayList<T>): Set<T> = list.toSet()

fun <T, R> s(list: List<T>, other: ArrayList<R>): List<Pair<T, R>> = list.zip(other)
