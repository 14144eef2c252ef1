// Stand-in for React Native's ReactNativeHost: from the app's package list it creates, once, the
// context with every package's native modules, reachable by name as JavaScript reaches them. No
// JavaScript runs; a component is loaded as an empty root view that carries its name as its tag.
package com.facebook.react

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.FrameLayout
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

abstract class ReactNativeHost(private val application: Application) {
  protected abstract fun getPackages(): List<ReactPackage>

  private val nativeModules: Map<String, NativeModule> by lazy {
    val context = ReactApplicationContext(application)
    getPackages().flatMap { it.createNativeModules(context) }.associateBy { it.getName() }
  }

  fun getNativeModule(name: String): NativeModule? = nativeModules[name]

  fun createRootView(activity: Activity, mainComponentName: String): View {
    nativeModules // Loading the app creates the native modules.
    return FrameLayout(activity).apply { tag = mainComponentName }
  }
}
