/*
 * Builds the treasure tables a menu shows. byLevel picks the treasures each block can drop at a
 * level and turns their per-try chances into the percentages shown, then merges blocks whose
 * resulting lists are equal into one group. firstSuccess turns ordered chances into first-success
 * shares, and shake counts hits over 100 whole-number rolls. The other functions are small helpers
 * for totals, flags, shared droppers and the shortest name, and nothing keeps state between calls.
 */
package de.jalbezo.mcmmogui.menu

object TreasureMath {

    /** One treasure for a block: what it drops, the level it unlocks at and the per-try chance (%). */
    data class Entry<T>(val item: T, val dropLevel: Int, val chance: Double)

    /**
     * Blocks that roll the same treasures. [blocks] holds the block keys and [items] the treasures
     * they offer, each with its chance (%).
     */
    data class Group<T>(
        val blocks: List<String>,
        val items: List<Pair<T, Double>>,
    )

    /**
     * The treasures for a level, grouped by the set of blocks that roll identical results.
     * Blocks without any treasure to show are left out.
     *
     * @property groups blocks sharing identical treasure sets, each with its active treasures.
     * @property unlockLevel level at which treasures first unlock when the given level is below it, else null.
     * @property nextLevel first drop level or gate above the shown level, null if there is nothing later.
     */
    data class Levels<T>(
        val groups: List<Group<T>>,
        val unlockLevel: Int?,
        val nextLevel: Int?,
    )

    /** Chance multiplier for lucky players. */
    const val LUCKY_MODIFIER = 1.333

    /** Scales [percent] by the [lucky] modifier (+33.3%), capped at 100%. */
    fun lucky(percent: Double, lucky: Boolean): Double =
        if (lucky) minOf(100.0, percent * LUCKY_MODIFIER) else percent

    /**
     * Treasures shown at [level], grouped by blocks with identical results; null if there are none.
     * When [sequential], the entries of a block are rolled in order and share the chance of a
     * successful drop: entry i only gets the odds that the earlier ones failed. Otherwise each
     * treasure has its own independent chance.
     */
    fun <T> byLevel(
        map: Map<String, List<Entry<T>>>,
        level: Int,
        gate: Int,
        sequential: Boolean,
        lucky: Boolean,
    ): Levels<T>? {
        val levels = map.values.flatMap { list -> list.map { it.dropLevel } }
        if (levels.isEmpty()) return null
        // first is the earliest level anything can show and is never below gate. shown lifts the
        // level to it, so a low player still sees the first unlock. With gate 10, drop levels 5
        // and 20 and level 3: first is 10, shown is 10, unlock is 10 and next is 20.
        val first = maxOf(gate, levels.min())
        val shown = maxOf(level, first)

        // Whole item-and-chance lists are the keys, so blocks share a group only when items, order
        // and chances all match. The group keeps the map's block order.
        val groups = LinkedHashMap<List<Pair<T, Double>>, MutableList<String>>()
        for ((block, list) in map) {
            val eligible = list.filter { it.dropLevel <= shown }
            // Chances are clamped to 0–100 before lucky scaling, which also caps at 100.
            val chances = eligible.map { TreasureMath.lucky(it.chance.coerceIn(0.0, 100.0), lucky) }

            // With sequential chances 50 and 50, the shares become 50 and 25.
            val p = if (sequential) firstSuccess(chances) else chances
            // Zero shares are dropped only after the sequential step, so they never shift the
            // shares of later entries.
            val items = eligible.zip(p).filter { it.second > 0.0 }.map { it.first.item to it.second }
            if (items.isNotEmpty()) groups.getOrPut(items) { mutableListOf() }.add(block)
        }

        if (groups.isEmpty()) return null
        val result = groups.map { (items, blocks) -> Group(blocks, items) }
        val unlock = if (level < first) first else null
        // gate is included, so a gate above the shown level also counts as the next level.
        val next = levels.plus(gate).filter { it > shown }.minOrNull()
        return Levels(result, unlock, next)
    }

    /**
     * Counts, over the rolls 0 to 99, how often each treasure is hit when the roll falls into the
     * first cumulative chance that exceeds it.
     */
    fun shake(chances: List<Double>): List<Double> {
        val counts = IntArray(chances.size)
        repeat(100) { roll ->
            var sum = 0.0
            for ((i, c) in chances.withIndex()) {
                sum += c
                // With chances 30 and 50, rolls 0–29 hit the first, 30–79 the second and 80–99
                // nothing.
                if (roll < sum) { counts[i]++; break }
            }
        }
        return counts.map { it.toDouble() }
    }

    /** Chance of exactly this entry dropping when the first success ends the roll (in %). */
    fun firstSuccess(chances: List<Double>): List<Double> {
        var miss = 1.0
        return chances.map { chance ->
            val p = chance.coerceIn(0.0, 100.0) / 100.0
            val share = miss * p
            // miss is the chance that every entry so far has failed.
            miss *= 1.0 - p
            share * 100.0
        }
    }

    /** Sum of the rates whose flag is set. */
    fun total(rates: List<Pair<Double, Boolean>>): Double =
        rates.filter { it.second }.sumOf { it.first }

    /** Whether any of [nonChild] is not in [disabled]. */
    fun <S> barsOn(disabled: Set<S>, nonChild: Collection<S>): Boolean =
        nonChild.any { it !in disabled }

    /** The droppers listed for every one of [items]. */
    fun sharedDroppers(items: List<String>, droppers: Map<String, List<String>>): List<String> {
        if (items.isEmpty()) return emptyList()
        val sets = items.map { droppers[it].orEmpty() }
        // The result keeps the order of the first item's droppers. An item missing from the map
        // makes the result empty.
        return sets.first().filter { word -> sets.all { word in it } }
    }

    /** Index of the shortest name; the first one wins on ties. */
    fun shortest(names: List<String>): Int = names.indices.minBy { names[it].length }
}
