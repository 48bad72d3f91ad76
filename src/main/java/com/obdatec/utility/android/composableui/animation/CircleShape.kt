package com.obdatec.utility.android.composableui.animation

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Shape for circle.
 *
 * @param xCentre Centre x-coordinate of the circle.
 * @param yCentre Centre y-coordinate of the circle.
 * @param radius Radius of the circle in pixels.
 */
class CircleShape(
    val xCentre: Float = 0f,
    val yCentre: Float = 0f,
    val radius: Float = 100f
) : Shape {
    /**
     * Size, layout direction and density are ignored, so the circle sits at fixed pixel
     * coordinates inside the shape's bounds and can spill past them. A corner radius equal to the
     * half-width turns the square into a circle: centre (50, 50), radius 100 gives bounds -50 to
     * 150.
     */
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline =
        Outline.Rounded(
            RoundRect(
                left = xCentre - radius,
                top = yCentre - radius,
                right = xCentre + radius,
                bottom = yCentre + radius,
                cornerRadius = CornerRadius(radius)
            )
        )
}
