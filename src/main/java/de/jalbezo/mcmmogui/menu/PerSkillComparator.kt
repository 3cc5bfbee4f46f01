/*
 * Sorts Double-keyed map entries from the highest key to the lowest by passing b before a to
 * compareValues.
 */
package de.jalbezo.mcmmogui.menu

import java.util.Comparator

import kotlin.comparisons.compareValues

/** Orders entries descending by key. */
class PerSkillComparator<T> : Comparator<Map.Entry<Double, T>> {
    override fun compare(a: Map.Entry<Double, T>, b: Map.Entry<Double, T>): Int =
        compareValues(b.key, a.key)
}
