package de.jalbezo.mcmmogui.update

/**
 * Carries the HTTP status that Modrinth answered with.
 */
internal class ModrinthStatus(val status: Int) : IllegalStateException("Modrinth answered $status")
