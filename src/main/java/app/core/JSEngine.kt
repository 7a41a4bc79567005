package app.core

/**
 * Runs JavaScript in the ad page.
 */
interface JSEngine {
    fun evaluate(script: String)
}
