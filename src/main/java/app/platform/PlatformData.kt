/*
 * An instance goes into the presentation controller and RequiredInfoPresenter.
 */
package app.platform

class PlatformData
