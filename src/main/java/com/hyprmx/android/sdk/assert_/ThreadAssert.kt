/*
 * The presentation controller takes an instance as a constructor argument.
 */
package com.hyprmx.android.sdk.assert_

class ThreadAssert
