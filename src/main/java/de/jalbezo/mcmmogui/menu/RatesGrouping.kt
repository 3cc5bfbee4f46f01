/*
 * Groups Doubles by themselves, so with eachCount, [2.0, 2.0, 1.0] gives {2.0=2, 1.0=1}.
 */
package de.jalbezo.mcmmogui.menu

import kotlin.collections.Grouping

class RatesGrouping(private val source: Iterable<Double>) : Grouping<Double, Double> {
    override fun sourceIterator() = source.iterator()
    override fun keyOf(element: Double) = element
}
