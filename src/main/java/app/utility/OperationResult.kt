/*
 * Outcome of an operation: Success carries the value, Failure just a message.
 */
package app.utility

sealed class OperationResult<out T> {
    data class Success<out T>(val value: T) : OperationResult<T>()
    data class Failure(val message: String) : OperationResult<Nothing>()
}
