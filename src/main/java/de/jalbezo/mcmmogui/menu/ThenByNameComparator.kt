package de.jalbezo.mcmmogui.menu

/** Falls back to the ability name when the given comparator finds a tie. */
class ThenByNameComparator(private val comparator: Comparator<Ability>) : Comparator<Ability> {
    override fun compare(a: Ability, b: Ability): Int {
        val previousCompare = comparator.compare(a, b)
        // The name is compared only when the wrapped comparator returns 0, so it never overrides
        // its order.
        return if (previousCompare != 0) previousCompare else compareValues(a.name, b.name)
    }
}
