/*
 * Lets JavaScript set the app's light, dark or system night mode through UiModeManager and reports
 * the outcome through the promise.
 */
package com.obtavik.userapp

import android.app.UiModeManager
import android.os.Build
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class ObtavikThemeModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
  override fun getName(): String {
    return "ObtavikTheme"
  }

  @ReactMethod
  fun setPreference(preference: String, promise: Promise) {
    // setApplicationNightMode needs API 31, so older devices resolve without any change.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
      promise.resolve(null)
      return
    }

    val mode =
      when (preference) {
        "light" -> UiModeManager.MODE_NIGHT_NO
        "dark" -> UiModeManager.MODE_NIGHT_YES
        "system" -> UiModeManager.MODE_NIGHT_AUTO
        else -> {
          // Returns from setPreference, so no mode is applied for an unknown value.
          promise.reject("E_THEME_PREFERENCE", "Unknown theme preference")
          return
        }
      }

    // A failure from the system service rejects the promise instead of throwing across the bridge.
    try {
      reactApplicationContext
        .getSystemService(UiModeManager::class.java)
        .setApplicationNightMode(mode)
      promise.resolve(null)
    } catch (error: Exception) {
      promise.reject("E_THEME_MODE", error)
    }
  }
}
