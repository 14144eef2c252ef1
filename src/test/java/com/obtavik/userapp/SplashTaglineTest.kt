/*
 * Robolectric test that plays the system's side of the API 31 splash-screen hand-over to
 * MainActivity, then checks the tagline that appears under the icon and when the splash leaves the
 * window. The shadow makes getSplashScreen return a real SplashScreenImpl, so the exit listener
 * registered during setup receives the view that handOver builds. splashStart is read before the
 * activity is built, so every time is measured from one start, and the hand-over always happens
 * 200 ms after it.
 */
package com.obtavik.userapp

import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.window.SplashScreen
import android.window.SplashScreenView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.util.ReflectionHelpers

/** Android's splash screen for the activity, which registers its exit listener for the hand-over. */
@Implements(Activity::class)
class AndroidSplashScreenActivity : ShadowActivity() {
  /**
   * Robolectric injects the activity this shadow belongs to.
   */
  @RealObject private lateinit var activity: Activity

  /**
   * lazy gives the same SplashScreenImpl on every call, built only after the real activity has
   * been injected.
   */
  private val splashScreen by lazy { SplashScreen.SplashScreenImpl(activity) }

  @Implementation(minSdk = 31)
  override fun getSplashScreen(): Any = splashScreen
}

/** Plays Android's part in the splash hand-over; density 2. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi", shadows = [AndroidSplashScreenActivity::class])
class SplashTaglineTest {
  /**
   * Initialized before activity, so the time spent creating the activity counts toward the 200 ms
   * before hand-over.
   */
  private val splashStart = SystemClock.elapsedRealtime()
  private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

  /** Hands over, 200 ms after the splash started, a splash view with an unanimated icon (top 300, height 200). */
  private fun handOver(iconIsDirectChild: Boolean = true): SplashScreenView {
    val splash = SplashScreenView(activity)
    val icon = View(activity)
    splash.addView(if (iconIsDirectChild) icon else FrameLayout(activity).apply { addView(icon) })
    // The view is built by hand, so its private icon and branding fields are set through
    // reflection.
    ReflectionHelpers.setField(splash, "mIconView", icon)
    ReflectionHelpers.setField(splash, "mBrandingImageView", View(activity))
    splash.attachHostWindow(activity.window)
    (activity.window.decorView as ViewGroup).addView(splash)
    // Icon bottom at 500; the expected tagline top of 516 is 16 px, 8 dp at density 2, below it.
    icon.layout(0, 300, 200, 500)
    // Advances only what is left of the 200 ms, e.g. 165 ms if setup took 35 ms.
    ShadowSystemClock.advanceBy(Duration.ofMillis(200 - (SystemClock.elapsedRealtime() - splashStart)))
    SplashScreen.SplashScreenManagerGlobal.getInstance().handOverSplashScreenView(activity.activityToken, splash)
    return splash
  }

  /**
   * Gives null when the splash has no direct TextView child, and also when it has more than one.
   */
  private fun tagline(splash: SplashScreenView) =
    (0 until splash.childCount).map(splash::getChildAt).filterIsInstance<TextView>().singleOrNull()

  /**
   * Moves the clock on and runs every main-looper task and animation frame due by then.
   */
  private fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

  /** Advances past 3 s from the splash start; the time from that start at which the splash left the window. */
  private fun removedAt(splash: SplashScreenView): Long {
    var removedAt = -1L
    splash.addOnAttachStateChangeListener(
      object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(view: View) = Unit

        override fun onViewDetachedFromWindow(view: View) {
          removedAt = SystemClock.elapsedRealtime() - splashStart
        }
      },
    )
    advance(3000)
    return removedAt
  }

  @Test
  fun taglineFadesInUnderTheIconAndTheSplashFadesOutAtThreeSeconds() {
    val splash = handOver()
    val tagline = tagline(splash)!!
    assertEquals("멤버십 혜택 정보를 한곳에서", tagline.text)
    // At density 2 and font scale 1, 36 px is 18 sp and the 40 px side margins are 20 dp.
    assertEquals(36f, tagline.textSize)
    assertEquals(Color.rgb(0x68, 0x6b, 0x73), tagline.currentTextColor)
    assertEquals(activity.resources.getFont(R.font.noto_sans_kr_500), tagline.typeface)
    val params = tagline.layoutParams as FrameLayout.LayoutParams
    assertEquals(listOf(516, 40, 40), listOf(params.topMargin, params.leftMargin, params.rightMargin))
    assertEquals(0f, tagline.alpha)
    assertEquals(600L, tagline.animate().startDelay)
    // By 1400 ms from the start the delayed fade-in has finished.
    advance(1200)
    assertEquals(1f, tagline.alpha)
    // The 150 ms fade ends 3 s from the splash start, give or take a frame.
    assertTrue(removedAt(splash) in 3000L..3050L)
    assertEquals(0f, splash.alpha)
  }

  @Test
  fun withAnimationsOffTheTaglineShowsAtOnceAndTheSplashGoesAtThreeSecondsWithoutFade() {
    // The duration scale is global to ValueAnimator, so finally restores it for later tests.
    ValueAnimator.setDurationScale(0f)
    try {
      val splash = handOver()
      assertEquals(1f, tagline(splash)!!.alpha)
      assertTrue(removedAt(splash) in 3000L..3050L)
      assertEquals(1f, splash.alpha)
    } finally {
      ValueAnimator.setDurationScale(1f)
    }
  }

  @Test
  fun aFinishingActivityRemovesTheSplashAtTheNextStep() {
    val splash = handOver()
    activity.finish()
    // Finished at 200 ms, the splash goes at exactly 1400 ms instead of about 3000.
    assertEquals(1400L, removedAt(splash))
  }

  @Test
  fun anIconThatIsNotADirectChildGetsNoTaglineAndTheSplashStillGoesOnTime() {
    val splash = handOver(iconIsDirectChild = false)
    assertNull(tagline(splash))
    assertTrue(removedAt(splash) in 3000L..3050L)
  }
}
