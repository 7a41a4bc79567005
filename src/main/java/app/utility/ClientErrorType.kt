/*
 * Kinds of client error; ClientErrorController sends each by its enum name.
 */
package app.utility

enum class ClientErrorType {
    HYPRErrorAdDisplay,
    HYPRErrorInvalidAd
}
