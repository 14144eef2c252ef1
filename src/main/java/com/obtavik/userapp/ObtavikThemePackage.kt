/*
 * Registers the theme module with React Native so JavaScript can reach it as ObtavikTheme; each
 * call to createNativeModules builds a new module for the given context.
 */
package com.obtavik.userapp

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Exposes ObtavikThemeModule to React Native and supplies no view managers.
 */
class ObtavikThemePackage : ReactPackage {
  override fun createNativeModules(context: ReactApplicationContext): List<NativeModule> {
    return listOf(ObtavikThemeModule(context))
  }

  override fun createViewManagers(context: ReactApplicationContext): List<ViewManager<*, *>> {
    return emptyList()
  }
}
