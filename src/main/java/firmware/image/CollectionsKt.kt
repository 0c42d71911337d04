/*
 * Offers list helpers on ArrayList and Iterable: a reversed copy, a sorted copy, read-only and
 * mutable copies, a membership test and first-element access. toMutableList is the shared copying
 * step for reversedList and toList, and it falls back to collectTo for iterables that are not
 * collections. The JvmName annotation lets Java callers reach these top-level functions as static
 * methods of CollectionsKt.
 */
@file:JvmName("CollectionsKt")

package firmware.image

import java.util.AbstractCollection
import java.util.Arrays
import java.util.Collections
import java.util.Comparator
import java.util.NoSuchElementException

fun <T> reversedList(list: ArrayList<T>): List<T> {
    // Lists of size 0 or 1 come back as a plain copy, since reversing them changes nothing.
    return if (list.size <= 1) {
        list.toList()
    } else {
        toMutableList(list).also { Collections.reverse(it) }
    }
}

@JvmName("sortedWith")
fun <T> sortedList(list: ArrayList<T>, comparator: Comparator<in T>): List<T> {
    if (list.size <= 1) {
        return list.toList()
    }
    @Suppress("UNCHECKED_CAST")
    val sortedArray = list.toTypedArray<Any?>() as Array<T>
    if (sortedArray.size > 1) {
        Arrays.sort(sortedArray, comparator)
    }
    return Arrays.asList(*sortedArray)
}

fun <T> toList(iterable: Iterable<T>): List<T> {
    if (iterable is Collection<*>) {
        when (iterable.size) {
            0 -> return emptyList<T>()
            1 -> {
                val single: T = if (iterable is List<*>) (iterable as List<T>)[0] else (iterable as Collection<T>).iterator().next()
                return Collections.singletonList<T>(single)
            }
            else -> return (iterable as Collection<T>).toList()
        }
    }
    return toMutableList(iterable).toList()
}

fun <T> containsElement(list: ArrayList<T>, element: T): Boolean {
    return list.contains(element)
}

fun <T> toMutableList(iterable: Iterable<T>): MutableList<T> {
    if (iterable is Collection<*>) {
        return (iterable as Collection<T>).toMutableList()
    }
    val destination = ArrayList<T>()
    iterable.collectTo(destination)
    return destination
}

fun <T> firstOrNull(list: ArrayList<T>): T? {
    if (list.isEmpty()) {
        return null
    }
    return list[0]
}

fun <T> first(list: ArrayList<T>): T {
    if (list.isEmpty()) {
        throw NoSuchElementException("List is empty.")
    }
    return list[0]
}

fun <T> Iterable<T>.collectTo(destination: AbstractCollection<in T>) {
    for (item in this) {
        destination.add(item)
    }
}
