// Stand-in for React Native's ViewManager: only its type is used.
package com.facebook.react.uimanager

import android.view.View

abstract class ViewManager<T : View, C>
