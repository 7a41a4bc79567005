/*
 * Player states; only VideoPaused carries data, a seek position.
 */
package app.tracking.state

sealed class PlayerState {
    object Initial : PlayerState()
    object Ready : PlayerState()
    data class VideoPaused(val seekPosition: Int) : PlayerState()
    object Finished : PlayerState()
    object Dismissed : PlayerState()

    object Error : PlayerState()
}
