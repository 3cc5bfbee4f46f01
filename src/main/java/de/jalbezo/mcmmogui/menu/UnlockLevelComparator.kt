package de.jalbezo.mcmmogui.menu

/** Orders abilities by their unlock level. */
class UnlockLevelComparator : Comparator<Ability> {
    /**
     * Ascending order: a lower unlock level sorts first, and equal levels give 0.
     */
    override fun compare(a: Ability, b: Ability) = compareValues(a.unlockLevel, b.unlockLevel)
}
