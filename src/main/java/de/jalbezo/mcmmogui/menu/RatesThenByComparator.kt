/*
 * Wraps another comparator of Double-keyed entries and, only when it reports a tie, orders entries
 * whose key equals the neutral rate after all others.
 */
package de.jalbezo.mcmmogui.menu

import java.util.Comparator

import kotlin.comparisons.compareValues

/** Breaks ties of the previous comparator so that entries keyed by the neutral rate come last. */
class RatesThenByComparator<T>(private val previous: Comparator<Map.Entry<Double, T>>, private val neutral: Double) :
    Comparator<Map.Entry<Double, T>> {
    override fun compare(a: Map.Entry<Double, T>, b: Map.Entry<Double, T>): Int {
        val previousCompare = previous.compare(a, b)
        if (previousCompare != 0) return previousCompare
        // A neutral key maps to 1 and any other to 0, so with neutral 1.0 a tie between keys 1.0
        // and 2.0 compares 1 to 0 and puts 1.0 last.
        return compareValues(if (a.key == neutral) 1 else 0, if (b.key == neutral) 1 else 0)
    }
}
