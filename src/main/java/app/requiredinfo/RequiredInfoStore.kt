/*
 * ApplicationModule keeps one instance of each class and shares it through getters.
 */
package app.requiredinfo

class RequiredInfoStore

class RequiredInfoValidator
