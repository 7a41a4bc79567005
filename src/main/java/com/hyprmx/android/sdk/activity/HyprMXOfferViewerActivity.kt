/*
 * The tests expect every readable offer kind to start this activity.
 */
package com.hyprmx.android.sdk.activity

import android.app.Activity

class HyprMXOfferViewerActivity : Activity()
