/*
 * Robolectric tests that start MainActivity through the manifest's MainApplication and check the
 * window theme, the loaded "main" component, back handling on either side of API 31, and how the
 * ObtavikTheme module maps preferences to the application night mode. JUnit builds a new instance
 * for each test, so every test gets a fresh activity and host. atSdk fakes SDK_INT for one block,
 * and RecordingPromise captures how each setPreference call settles.
 */
package com.obtavik.userapp

import android.app.UiModeManager
import android.os.Build
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.bridge.Promise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/** Starts the app as Android does: the manifest's application, then MainActivity. */
@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
  /**
   * setup() takes the activity through create, start and resume, so the app is already loaded
   * before any test body runs.
   */
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
  private val host = (activity.application as MainApplication).reactNativeHost

  /**
   * Logs each settlement as "resolved" or as the reject code, so two entries would mean a call
   * settled twice.
   */
  private class RecordingPromise : Promise {
    val results = mutableListOf<String>()

    override fun resolve(value: Any?) {
      results += "resolved"
    }

    override fun reject(code: String, message: String) {
      results += code
    }

    override fun reject(code: String, throwable: Throwable) {
      results += code
    }
  }

  private fun setPreference(preference: String): List<String> {
    val promise = RecordingPromise()
    (host.getNativeModule("ObtavikTheme") as ObtavikThemeModule).setPreference(preference, promise)
    return promise.results
  }

  private fun applicationNightMode() =
    shadowOf(activity.application.getSystemService(UiModeManager::class.java)).applicationNightMode

  /**
   * SDK_INT is a static final field, so it is rewritten through reflection, and finally puts the
   * real value back even when the block throws.
   */
  private fun <T> atSdk(sdk: Int, block: () -> T): T {
    val actual = Build.VERSION.SDK_INT
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    try {
      return block()
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", actual)
    }
  }

  @Test
  fun startLoadsMainWithTheAppThemeAndRegistersObtavikTheme() {
    assertEquals(R.style.AppTheme, shadowOf(activity).callGetThemeResId())
    val content = activity.findViewById<ViewGroup>(android.R.id.content)
    assertEquals("main", (content.getChildAt(0) as FrameLayout).tag)
    assertTrue(host.getNativeModule("ObtavikTheme") is ObtavikThemeModule)
  }

  @Test
  fun backMovesTheTaskToBackUpToApi30() {
    atSdk(Build.VERSION_CODES.R) { activity.onBackPressed() }
    assertTrue(shadowOf(activity).isTaskMovedToBack)
    assertFalse(activity.isFinishing)
  }

  @Test
  fun backFromApi31IsTheActivitysOwn() {
    // Without atSdk the activity falls through to Activity's own back, which finishes it.
    activity.onBackPressed()
    assertFalse(shadowOf(activity).isTaskMovedToBack)
    assertTrue(activity.isFinishing)
  }

  @Test
  fun themePreferenceSetsTheApplicationNightMode() {
    assertEquals(listOf("resolved"), setPreference("dark"))
    assertEquals(UiModeManager.MODE_NIGHT_YES, applicationNightMode())
    assertEquals(listOf("resolved"), setPreference("light"))
    assertEquals(UiModeManager.MODE_NIGHT_NO, applicationNightMode())
    assertEquals(listOf("resolved"), setPreference("system"))
    assertEquals(UiModeManager.MODE_NIGHT_AUTO, applicationNightMode())
  }

  @Test
  fun unknownPreferenceRejectsAndOlderApisResolveWithoutChange() {
    // Dark comes first, so the last assertion shows that neither the rejected value nor the API 30
    // call changed the mode.
    setPreference("dark")
    assertEquals(listOf("E_THEME_PREFERENCE"), setPreference("sepia"))
    assertEquals(listOf("resolved"), atSdk(Build.VERSION_CODES.R) { setPreference("light") })
    assertEquals(UiModeManager.MODE_NIGHT_YES, applicationNightMode())
  }
}
