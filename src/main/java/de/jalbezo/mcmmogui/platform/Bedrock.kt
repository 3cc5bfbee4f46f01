package de.jalbezo.mcmmogui.platform

import java.lang.reflect.Method
import java.util.UUID

/**
 * Whether a player is connecting from Bedrock.
 *
 * Floodgate is asked first, then Geyser, both through reflection so that neither is needed
 * to build or run. The check is resolved once. Without an answer from either, the UUID's
 * upper half being zero is taken as the sign of a Bedrock player.
 */
internal object Bedrock {
    /**
     * Resolved on first use and kept, null included. Floodgate wins whenever both are present.
     */
    private val check: ((UUID) -> Boolean)? by lazy {
        floodgate() ?: geyser()
    }

    fun isBedrock(id: UUID): Boolean {
        // Any exception from the bridge, such as an API not yet set up, counts as no answer.
        val reply = check?.runCatching { invoke(id) }?.getOrNull()
        if (reply != null) return reply

        // No answer from the bridge: fall back on the shape of the UUID
        return id.mostSignificantBits == 0L
    }

    private fun floodgate() = api(
        type = "org.geysermc.floodgate.api.FloodgateApi",
        instance = "getInstance",
        query = "isFloodgatePlayer",
    )

    private fun geyser() = api(
        type = "org.geysermc.geyser.api.GeyserApi",
        instance = "api",
        query = "isBedrockPlayer",
    )

    private fun api(type: String, instance: String, query: String): ((UUID) -> Boolean)? = try {
        val api = Class.forName(type)
        val get: Method = api.getMethod(instance)
        val ask: Method = api.getMethod(query, UUID::class.java)
        // The instance is fetched on every call, not captured here.
        val check: (UUID) -> Boolean = { id -> ask.invoke(get.invoke(null), id) as Boolean }
        check
    } catch (_: ReflectiveOperationException) {
        null
    } catch (error: LinkageError) {
        // A class that is found but fails to link counts as absent, like a missing one.
        null
    }
}
