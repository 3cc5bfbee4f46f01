/*
 * Sorts Double-keyed map entries by their comparable value, from smallest to largest, ignoring the
 * keys.
 */
package de.jalbezo.mcmmogui.menu

import java.util.Comparator

import kotlin.comparisons.compareValues

/** Orders entries ascending by value. */
class RatesValueComparator<T : Comparable<T>> : Comparator<Map.Entry<Double, T>> {
    override fun compare(a: Map.Entry<Double, T>, b: Map.Entry<Double, T>): Int =
        compareValues(a.value, b.value)
}
