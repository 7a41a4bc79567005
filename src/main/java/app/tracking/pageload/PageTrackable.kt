package app.tracking.pageload

/**
 * Times how a page loads and how long it is shown.
 */
interface PageTrackable {
    fun stop(reason: CloseReason)
    fun onForegroundChanged(foreground: Boolean)
    fun report()

    enum class CloseReason(val value: String) {
        LOADED("loaded"),
        CLOSED("closed")
    }
}
