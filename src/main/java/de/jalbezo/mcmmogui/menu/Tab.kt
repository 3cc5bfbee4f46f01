package de.jalbezo.mcmmogui.menu

/** A tab: a skill or, with skillId = null, another page. */
data class Tab(val skillId: String?, val label: String, val icon: String?, val title: String = label)
