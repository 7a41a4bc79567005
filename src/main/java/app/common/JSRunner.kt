/*
 * Groups two helpers under nested objects. evaluate passes a script straight to the given
 * JSEngine, and createOfferEventBridge packs the engine, scope, user id and ad type into a new
 * OfferEventBridge.
 */
package app.common

import app.core.JSEngine
import kotlinx.coroutines.CoroutineScope

object JSRunner {
    object Engine {
        object Scripts {
            fun evaluate(jsEngine: JSEngine, script: String) {
                jsEngine.evaluate(script)
            }

            fun createOfferEventBridge(
                jsEngine: JSEngine,
                scope: CoroutineScope,
                userId: String,
                adType: String
            ) = OfferEventBridge(jsEngine, scope, userId, adType)
        }
    }
}

/**
 * Carries an offer's events to the page.
 */
class OfferEventBridge(
    val jsEngine: JSEngine,
    val scope: CoroutineScope,
    val userId: String,
    val adType: String
)
