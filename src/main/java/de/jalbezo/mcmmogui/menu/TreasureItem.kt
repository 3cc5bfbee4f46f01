package de.jalbezo.mcmmogui.menu

/**
 * One treasure entry: the item [id] and its [translationKey], the [amount] (1 by default), an optional
 * [customName], drop [chance] and [tint].
 */
data class TreasureItem(
    val id: String,
    val translationKey: String,
    val amount: Int = 1,
    val customName: String? = null,
    val chance: Double? = null,
    val tint: Int? = null
)
