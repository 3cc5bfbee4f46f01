/*
 * Holds one skill's guide page: its id, title and content blocks.
 */
package de.jalbezo.mcmmogui.menu

import de.jalbezo.mcmmogui.text.Guide

data class GuidePage(
    val skillId:    String,
    val title:      String,
    val blocks:     List<Guide.Block>,
)
