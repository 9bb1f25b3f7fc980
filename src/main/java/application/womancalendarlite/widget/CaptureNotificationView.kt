/*
 * Collapses a text notification strip by animating its layout height from the
 * capture_notification_height dimension down to 0, then hides it and clears its text. collapse
 * clears pinned and drops any queued hideRunnable before animating. hideView, run when the
 * animation ends, leaves the view alone while pinned is true.
 */
package application.womancalendarlite.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.widget.AppCompatTextView
import android.animation.AnimatorListenerAdapter
import application.WomanCalendarLite.nature.R

class CaptureNotificationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    private val collapsedHeight = resources.getDimension(R.dimen.capture_notification_height).toInt()

    private var animatorSet = AnimatorSet()
    private var pinned = false
    /**
     * Posting this delays a collapse; collapse removes any pending copy.
     */
    private val hideRunnable = Runnable { collapseNow() }


    private fun hideView() {
        if (!pinned) {
            visibility = GONE
            text = null
        }
    }

    private fun collapseNow() {
        collapse()
    }

    private fun collapse() {
        pinned = false
        removeCallbacks(hideRunnable)
        animateHeight(collapsedHeight, 0)
    }

    private fun animateHeight(from: Int, to: Int) {
        // Cancelling a running set also fires its end listener, so the old run calls hideView
        // before the new one starts.
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }

        // Needs existing layoutParams; the height jumps to from before the first animation frame.
        layoutParams.height = from
        requestLayout()

        val animator = ValueAnimator.ofInt(from, to).apply {
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                this@CaptureNotificationView.layoutParams.height = value
                this@CaptureNotificationView.requestLayout()
            }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    hideView()
                }
            })
        }

        animatorSet = AnimatorSet().apply {
            interpolator = AccelerateDecelerateInterpolator()
            play(animator)
            start()
        }
    }

    companion object
}
