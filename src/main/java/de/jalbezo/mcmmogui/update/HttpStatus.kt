package de.jalbezo.mcmmogui.update

import java.net.URI

/**
 * Carries the HTTP status that a release server answered [uri] with.
 */
internal class HttpStatus(val uri: URI, val status: Int) : IllegalStateException("$uri answered $status")
