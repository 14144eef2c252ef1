/*
 * Shows the launch splash and, on Android 12 and later, takes over its exit. A tagline is added
 * under the splash icon and fades in when the icon animation should end. The whole splash then
 * fades out and is removed about three seconds after the splash started. Delayed steps run through
 * one main-thread handler. The removed flag, the pending runnables and the fade animator are
 * shared by every cleanup path so teardown happens once.
 */
package com.obtavik.userapp

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import kotlin.math.ceil

import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate

import expo.modules.ReactActivityDelegateWrapper

class MainActivity : ReactActivity() {
  // 메인 컴포넌트 이름 반환
  override fun getMainComponentName(): String = "main"
  /**
   * Set when the activity object is constructed, on the elapsedRealtime clock. It is the fallback
   * start time when the splash reports no icon animation start.
   */
  private val obtavikSplashCreatedAt = SystemClock.elapsedRealtime()

  override fun onCreate(savedInstanceState: Bundle?) {
    setTheme(R.style.AppTheme)
    super.onCreate(null)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      // Only API 31 and later get this exit listener; on older versions none of the tagline or
      // timed fade runs.
      splashScreen.setOnExitAnimationListener { splashScreenView ->
        // 네이티브 스플래시 아이콘 애니메이션 시작 이후 경과 시간
        val splashStartedAt = splashScreenView.iconAnimationStart
        // iconAnimationStart is a wall-clock instant, so it is compared with currentTimeMillis,
        // while the fallback pairs elapsedRealtime with the field. A negative result from a clock
        // change clamps to 0.
        val elapsedSinceSplashStart =
          if (splashStartedAt != null) {
            (System.currentTimeMillis() - splashStartedAt.toEpochMilli()).coerceAtLeast(0L)
          } else {
            (SystemClock.elapsedRealtime() - obtavikSplashCreatedAt).coerceAtLeast(0L)
          }
        // A scale of 0 means the user turned animations off. Below API 33 the global setting is
        // read, with 1 when it is unset.
        val durationScale =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ValueAnimator.getDurationScale()
          } else {
            Settings.Global.getFloat(
              contentResolver,
              Settings.Global.ANIMATOR_DURATION_SCALE,
              1f,
            )
          }.coerceAtLeast(0f)

        // 아이콘 애니메이션 시간 (없으면 800ms)
        val iconDuration =
          splashScreenView.iconAnimationDuration?.toMillis()
            ?: 800L

        // 기기 animator duration scale 배율
        val adjustedScale = durationScale.toDouble()

        // 아이콘 애니메이션이 끝나기까지 남은 시간
        val remaining = (ceil(iconDuration * adjustedScale).toLong() - elapsedSinceSplashStart).coerceAtLeast(0L)
        // Example with scale 1 and 200 ms elapsed: remaining is 600, fadeDuration 150,
        // taglineDuration 600 and totalExit 1200. The second step waits 3000 - 200 - 1200 - 150 =
        // 1450 ms, so the fade ends about 3000 ms after the splash start.
        val fadeDuration = ceil(150L * adjustedScale).toLong()
        val taglineDuration = ceil(600L * adjustedScale).toLong()
        // 애니메이터 지연에는 시스템 배율이 다시 적용되므로 미리 나눠 둔다.
        val taglineStartDelay =
          if (durationScale > 0f) ceil(remaining / adjustedScale).toLong() else 0L
        // Handler delays are not scaled, so this sum uses the already scaled values. Example with
        // scale 2 and 300 ms elapsed: remaining is 1300 and taglineStartDelay is 650, which the
        // animator doubles back to 1300. totalExit is 1300 + 1200 = 2500.
        val totalExit = remaining + taglineDuration
        val animationsEnabled = ValueAnimator.areAnimatorsEnabled()

        val handler = Handler(Looper.getMainLooper())
        var removed = false
        val pendingSteps = mutableListOf<Runnable>()
        val fadeOut = ObjectAnimator.ofFloat(splashScreenView, View.ALPHA, 1f, 0f)
        var taglineView: TextView? = null

        // Returns at once after the first call. Listeners are removed before the fade is cancelled
        // so its cancel callback does not fire, and then the view is removed.
        fun removeSplashScreen() {
          if (removed) return
          removed = true
          pendingSteps.forEach(handler::removeCallbacks)
          pendingSteps.clear()
          taglineView?.animate()?.cancel()
          fadeOut.removeAllListeners()
          fadeOut.cancel()
          splashScreenView.remove()
        }

        fun postSplashStep(delayMs: Long, action: () -> Unit) {
          // 액티비티가 끝났거나 splashScreenView가 detached된 경우 다음 단계 대신 스플래시를 제거한다.
          val step =
            Runnable {
              // Cleared before action() runs, so a step that the action posts stays tracked for
              // cancellation.
              pendingSteps.clear()
              if (!isFinishing && !isDestroyed && splashScreenView.isAttachedToWindow) {
                action()
              } else {
                removeSplashScreen()
              }
            }

          pendingSteps.add(step)
          handler.postDelayed(step, delayMs)
        }

        splashScreenView.addOnAttachStateChangeListener(
          object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(view: View) = Unit

            // The view is already off the window here, so only timers and animations are stopped
            // and remove() is not called.
            override fun onViewDetachedFromWindow(view: View) {
              pendingSteps.forEach(handler::removeCallbacks)
              pendingSteps.clear()
              if (!removed) {
                removed = true
                taglineView?.animate()?.cancel()
                fadeOut.removeAllListeners()
                fadeOut.cancel()
              }
            }
          },
        )

        fun showTagline() {
          val iconView = splashScreenView.iconView ?: return
          // The margin below is measured from iconView.top, which only matches the tagline's frame
          // when the icon is a direct child of the splash view.
          if (iconView.parent !== splashScreenView) return
          val density = resources.displayMetrics.density
          val horizontalMarginDp = 20
          val verticalAfterLogoDp = 24

          val tagline =
            TextView(this).apply {
              text = "멤버십 혜택 정보를 한곳에서"
              setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
              setTextColor(
                if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                  Configuration.UI_MODE_NIGHT_YES
                ) {
                  Color.rgb(0xaa, 0xa9, 0xa1)
                } else {
                  Color.rgb(0x68, 0x6b, 0x73)
                },
              )
              typeface = resources.getFont(R.font.noto_sans_kr_500)
              gravity = Gravity.CENTER
              textAlignment = View.TEXT_ALIGNMENT_CENTER
              includeFontPadding = false
            }

          val taglineParams =
            FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.WRAP_CONTENT,
              Gravity.TOP or Gravity.CENTER_HORIZONTAL,
            ).apply {
              // Example at density 3 with the icon at top 900 and height 480: the side margins are
              // 60 px, logoBottom is 900 + 403 = 1303, and topMargin is 1303 + 72 = 1375.
              leftMargin = (horizontalMarginDp * density).toInt()
              rightMargin = leftMargin
              // 로고 이미지 높이의 84% 지점 아래에 배치
              val logoBottom =
                iconView.top +
                  (iconView.height * 0.84f).toInt()
              topMargin = logoBottom + (verticalAfterLogoDp * density).toInt()
            }
          tagline.layoutParams = taglineParams
          taglineView = tagline
          if (animationsEnabled) {
            tagline.alpha = 0f
            tagline.translationY = 8f * density
          }
          splashScreenView.addView(tagline)

          if (animationsEnabled) {
            tagline
              .animate()
              .alpha(1f)
              .translationY(0f)
              .setStartDelay(taglineStartDelay)
              .setDuration(600L)
              .setInterpolator(DecelerateInterpolator())
              .start()
          }
        }

        showTagline()

        // 태그라인 등장 후 시작부터 약 3초가 되면 스플래시를 fade out 한 뒤 제거
        if (animationsEnabled) {
          // Two chained waits: first until the tagline has finished, then the rest of the roughly
          // 3000 ms, but never less than 100 ms, before the fade starts.
          postSplashStep(totalExit) {
            postSplashStep(maxOf(100L, 3000L - elapsedSinceSplashStart - totalExit - fadeDuration)) {
              fadeOut.duration = 150L
              // Both ending and cancelling tear the splash down, so an interrupted fade still
              // removes it.
              fadeOut.addListener(
                object : AnimatorListenerAdapter() {
                  override fun onAnimationEnd(animation: Animator) {
                    removeSplashScreen()
                  }

                  override fun onAnimationCancel(animation: Animator) {
                    removeSplashScreen()
                  }
                },
              )
              fadeOut.start()
            }
          }
        } else {
          // With animations off, there is no fade: the splash goes 3000 ms after its start, or at
          // once if that time has already passed.
          postSplashStep(maxOf(3000L - elapsedSinceSplashStart, 0L)) { removeSplashScreen() }
        }
      }
    }
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}. We use {@link
   * DefaultReactActivityDelegate} which allows you to enable New Architecture with a single boolean
   * flags {@link DefaultNewArchitectureEntryPoint#getFabricEnabled()}
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate {
    return ReactActivityDelegateWrapper(
          this,
          true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          ){})
  }

  override fun invokeDefaultOnBackPressed() {
    // Up to API 30, back sends the root activity's task to the background instead of finishing it.
    // moveTaskToBack(false) returns false when this activity is not the task root.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
      if (!moveTaskToBack(false)) {
        // For non-root activities, use the default implementation to finish them.
        super.invokeDefaultOnBackPressed()
      }
      return
    }

    super.invokeDefaultOnBackPressed()
  }

}
