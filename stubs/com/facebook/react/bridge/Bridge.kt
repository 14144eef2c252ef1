// Stand-in for React Native's bridge types: the context, native module base and promise that
// native modules use.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

class ReactApplicationContext(base: Context) : ContextWrapper(base)

interface NativeModule {
  fun getName(): String
}

abstract class ReactContextBaseJavaModule(val reactApplicationContext: ReactApplicationContext) : NativeModule

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class ReactMethod

/**
 * React Native's Promise declares many more reject overloads than these three.
 */
interface Promise {
  fun resolve(value: Any?)

  fun reject(code: String, message: String)

  fun reject(code: String, throwable: Throwable)
}
