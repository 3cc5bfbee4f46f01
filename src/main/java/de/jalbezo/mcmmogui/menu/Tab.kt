package de.jalbezo.mcmmogui.menu

/** Ein Tab: ein Skill oder, mit skillId = null, eine andere Seite */
data class Tab(val skillId: String?, val label: String, val icon: String?, val title: String = label)
