// Stand-in for React Native's ReactActivityDelegate: loads the component through the application's
// ReactNativeHost and shows its root view as the activity's content.
package com.facebook.react

import android.app.Activity
import android.os.Bundle

/**
 * React Native's delegate also handles resume and pause; this has only onCreate.
 */
open class ReactActivityDelegate(private val activity: Activity, private val mainComponentName: String?) {
  open fun onCreate(savedInstanceState: Bundle?) {
    val host = (activity.application as ReactApplication).reactNativeHost
    activity.setContentView(host.createRootView(activity, mainComponentName!!))
  }
}
