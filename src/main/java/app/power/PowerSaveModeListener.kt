/*
 * The presentation controller takes an instance of this as a constructor argument.
 */
package app.power

class PowerSaveModeListener
