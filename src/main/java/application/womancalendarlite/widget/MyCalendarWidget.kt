/*
 * Provides a home-screen widget that draws a clock border and face, with a circular calendar
 * overlay, into RemoteViews. Update and enable broadcasts go to
 * MyCalendarWidgetActivity.refreshWidgets, and deletes remove each widget's stored preferences.
 * updateWidget builds one widget's views from the stored border, alpha and click settings.
 * WidgetRenderer decodes the artwork, fades and scales the face, lets CircularCalendarDrawer paint
 * onto it and copies the results into the image views. When clicks are enabled, a tap sends
 * ACTION_WIDGET_CLICK back here, which opens PassActivity.
 */
package application.womancalendarlite.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.RemoteViews
import application.WomanCalendarLite.nature.R
import application.womancalendarlite.android.activities.app.PassActivity
import app.cycle.CycleDayResolver

/**
 * Home-screen clock widget.
 */
class MyCalendarWidget : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        when (intent.action) {
            "ACTION_WIDGET_CLICK" -> {
                val launch = Intent(context, PassActivity::class.java)
                // NEW_TASK is needed because a broadcast receiver context has no activity task to
                // start into.
                launch.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(launch)
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        MyCalendarWidgetActivity.refreshWidgets(context)
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        for (widgetId in appWidgetIds) {
            MyCalendarWidgetActivity.removeWidgetPref(context, widgetId)
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        MyCalendarWidgetActivity.refreshWidgets(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
    }

    /** Draws the clock artwork + calendar overlay into a [RemoteViews]. */
    class WidgetRenderer {
        private var screenWidth: Int = 0

        /**
         * Sets the visibility of the text labels and the clock face for the
         * given mode, then draws the clock.
         */
        fun render(
            context: Context,
            remoteViews: RemoteViews,
            alpha: Int,
            clockFaceMode: Int,
            borderResId: Int,
            calendarDrawer: CircularCalendarDrawer?
        ) {
            // Only 0 and 1 are named: 0 hides the t1 to t4 labels and keeps the face, 1 hides both
            // labels and face, and any other value, such as 2, shows the labels with the face.
            val hideFace = when {
                clockFaceMode == 0 -> {
                    setTextVisibility(remoteViews, true)
                    false
                }
                clockFaceMode == 1 -> {
                    setTextVisibility(remoteViews, true)
                    true
                }
                else -> {
                    setTextVisibility(remoteViews, false)
                    false
                }
            }
            drawClock(context, remoteViews, hideFace, alpha, borderResId, calendarDrawer)
        }

        /** Draws the clock artwork — border plus face bitmap with the calendar overlay. */
        private fun drawClock(
            context: Context,
            remoteViews: RemoteViews,
            hideFace: Boolean,
            alpha: Int,
            borderResId: Int,
            calendarDrawer: CircularCalendarDrawer?
        ) {
            try {
                // -1 means no border resource was given; the default then comes from
                // clock_border_drawables at defaultBorderPosition, and is -1 again if that slot
                // holds no resource.
                var borderDrawableId = borderResId
                if (borderDrawableId == -1) {
                    val borders = context.resources.obtainTypedArray(R.array.clock_border_drawables)
                    borderDrawableId = borders.getResourceId(
                        MyCalendarWidgetActivity.defaultBorderPosition(context),
                        -1
                    )
                    borders.recycle()
                }

                val borderBitmap = BitmapFactory.decodeResource(context.resources, borderDrawableId)
                setImageBitmapCopy(remoteViews, R.id.border, borderBitmap)

                // Hiding the face only makes its pixels transparent; the calendar overlay is still
                // drawn on top at full opacity.
                val faceAlpha = if (hideFace) 0 else 255
                val clockFace = MyCalendarWidgetActivity.loadClockFace(context)
                val faces = context.resources.obtainTypedArray(R.array.clock_face_drawables)
                // A stored clockFace index with no resource in clock_face_drawables falls back to
                // the face at the default position.
                val faceResId = faces.getResourceId(
                    clockFace,
                    faces.getResourceId(MyCalendarWidgetActivity.defaultClockFacePosition(context), -1)
                )
                faces.recycle()
                val faceBitmap = BitmapFactory.decodeResource(context.resources, faceResId)
                val scaledFace = applyAlphaAndScale(faceBitmap, faceAlpha, context)

                // A null drawer is replaced by a fresh CircularCalendarDrawer, so the overlay is
                // drawn either way.
                val drawer = calendarDrawer ?: CircularCalendarDrawer(context)
                drawer.draw(scaledFace, 255)
                setImageBitmapCopy(remoteViews, R.id.imageViewClock, scaledFace)

                // The user alpha is applied to the whole image views here, separately from the
                // faceAlpha baked into the bitmap.
                remoteViews.setInt(R.id.border, "setAlpha", alpha)
                remoteViews.setInt(R.id.imageViewClock, "setAlpha", alpha)
            } catch (e: Exception) {
                // A failure is only printed; the RemoteViews keep whatever was set before it, and
                // updateWidget still pushes them.
                e.printStackTrace()
            }
        }

        /**
         * Redraws [source] with the given [alpha] and scales it to a square
         * matching the device width.
         */
        private fun applyAlphaAndScale(source: Bitmap, alpha: Int, context: Context): Bitmap {
            // Copy into an ARGB_8888 bitmap drawn with the given alpha.
            val overlay = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(overlay)
            // Paint alpha 0 yields a fully transparent copy and 255 an unchanged one.
            canvas.drawBitmap(source, 0f, 0f, Paint().apply { this.alpha = alpha })

            // Scale to a square whose size matches the device width.
            if (screenWidth == 0) {
                screenWidth = getScreenWidth(context)
            }
            return Bitmap.createScaledBitmap(overlay, screenWidth, screenWidth, true)
        }

        private fun setImageBitmapCopy(remoteViews: RemoteViews, viewId: Int, source: Bitmap) {
            try {
                // Draws the source into a fresh ARGB_8888 bitmap with an identity Matrix, so the
                // view gets a same-sized copy; a failure is printed and that view keeps its old
                // image.
                val copy = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
                Canvas(copy).drawBitmap(source, Matrix(), null)
                remoteViews.setImageViewBitmap(viewId, copy)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun setTextVisibility(remoteViews: RemoteViews, gone: Boolean) {
            val visibility = if (gone) View.GONE else View.VISIBLE
            remoteViews.setViewVisibility(R.id.t1, visibility)
            remoteViews.setViewVisibility(R.id.t2, visibility)
            remoteViews.setViewVisibility(R.id.t3, visibility)
            remoteViews.setViewVisibility(R.id.t4, visibility)
        }

        private fun getScreenWidth(context: Context): Int {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            wm.defaultDisplay.getMetrics(metrics)
            return metrics.widthPixels
        }
    }

    companion object {
        private var cachedHelper: CycleDayResolver? = null

        fun getHelper(): CycleDayResolver? = cachedHelper

        fun setHelper(helper: CycleDayResolver?) {
            cachedHelper = helper
        }

        /** Updates a single widget instance. */
        @JvmStatic
        fun updateWidget(context: Context, appWidgetManager: AppWidgetManager, widgetId: Int) {
            try {
                val calendarDrawer = CircularCalendarDrawer.Companion.build(context)

                val remoteViews = RemoteViews(context.packageName, R.layout.widget_clock_layout)
                // The stored border value is passed both to borderResourceId and as clockFaceMode,
                // so it also decides which labels and face render shows.
                val border = MyCalendarWidgetActivity.loadBorder(context)
                val borderResId = MyCalendarWidgetActivity.borderResourceId(context, border)
                WidgetRenderer().render(
                    context,
                    remoteViews,
                    MyCalendarWidgetActivity.loadAlpha(context),
                    border,
                    borderResId,
                    calendarDrawer
                )

                if (MyCalendarWidgetActivity.loadClickEnabled(context)) {
                    // The broadcast targets this provider explicitly with the action onReceive
                    // matches; onReceive does not read EXTRA_APPWIDGET_ID, so every widget opens
                    // the same PassActivity.
                    val clickIntent = Intent(context, MyCalendarWidget::class.java)
                    clickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                    clickIntent.action = "ACTION_WIDGET_CLICK"
                    // Request code 0 and the same action make every widget's click intent equal
                    // under PendingIntent matching, which ignores extras, so all widgets share one
                    // PendingIntent.
                    val pendingIntent = PendingIntent.getBroadcast(
                        context,
                        0,
                        clickIntent,
                        0
                    )
                    remoteViews.setOnClickPendingIntent(R.id.main_clk_layout, pendingIntent)
                } else {
                    remoteViews.setOnClickPendingIntent(R.id.main_clk_layout, null as PendingIntent?)
                }

                // Nothing reaches the widget until this call; an exception earlier skips it and
                // the widget keeps its previous views.
                appWidgetManager.updateAppWidget(widgetId, remoteViews)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
