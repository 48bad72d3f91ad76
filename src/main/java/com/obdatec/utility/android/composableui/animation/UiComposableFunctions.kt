@file:OptIn(ExperimentalSharedTransitionApi::class)

package com.obdatec.utility.android.composableui.animation

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.obdatec.utility.android.composableui.Utility

/**
 * This is null outside SharedTransitionLayoutCompositionLocalProvider, and readers check for null
 * before using shared transitions.
 */
val LocalSharedTransitionScope = staticCompositionLocalOf<SharedTransitionScope?> {
    null
}

/**
 * Maps a shared content key to the expanded flag used by both the expandable and the expanded
 * element with that key.
 */
val LocalSharedTransitionAnimationExpandedElementsMap = staticCompositionLocalOf<SnapshotStateMap<String, MutableState<Boolean>>?> {
    null
}

@Composable
fun ScaleAnimationComposableSubstitution(composable1 : @Composable (modifier : Modifier) -> Unit,
                               composable2 : @Composable (modifier : Modifier) -> Unit,
                               boolean: Boolean,
                               sideLength: Dp,
                               durationMillis : Int = 200) {

    var composable1Visible by remember { mutableStateOf(boolean) }

    val halfDuration = durationMillis / 2

    //animation used to hide visible composable and show the other to upadte the scale animation
    /**
    *  first scale animation:
     *  if boolean == true shows composable1 and animates to scale 1 (takes size 0 to sideLength)
     *  else  reduce composable1 scale animating to 0
     * */
    val composable1Dp by animateDpAsState(
        targetValue = if (boolean) sideLength else 0.dp,
        animationSpec = tween(halfDuration, delayMillis = if(boolean) halfDuration else 0),
        label = "first size animation",
        finishedListener = remember(boolean) {{
            // The shrinking side starts at once and the growing side waits halfDuration. With 200
            // ms, the shrink runs 0–100 ms and the grow runs 100–200 ms. When composable1 finishes
            // shrinking, composable2 is shown while it grows. An odd duration loses a millisecond
            // to integer division (201 gives 100 per half).
            if(!boolean) composable1Visible = false }}
    )

    val composable2Dp by animateDpAsState(
        targetValue = if (!boolean) sideLength else 0.dp,
        animationSpec = tween(halfDuration, delayMillis = if(!boolean) halfDuration else 0),
        label = "second size animation",
        finishedListener = remember(boolean) {{
            // When boolean is true, composable1 is shown only after composable2 has shrunk to 0,
            // so the two are never drawn together.
            if(boolean) composable1Visible = true }}
    )

    Box(modifier = Modifier.size(sideLength),  contentAlignment = Alignment.Center){
        if(composable1Visible) composable1(Modifier.size(composable1Dp)) else composable2(Modifier.size(composable2Dp))
    }
}

@Composable
fun ShrinkVerticallyComposable(state: MutableTransitionState<Boolean> = MutableTransitionState(true), onNoMoreVisible : () -> Unit, content: @Composable (AnimatedVisibilityScope.() -> Unit)){
    // This runs in an effect keyed on the idle hidden condition, so it fires once each time the
    // state becomes idle and hidden.
    val noMoreVisible = state.isIdle && !state.currentState
    LaunchedEffect(noMoreVisible) { if(noMoreVisible) onNoMoreVisible() }
    AnimatedVisibility(visibleState = state, exit = shrinkVertically()){
        content()
    }
}

@Composable
fun CircularVisibility(centerX : Float = 0f, centerY : Float = 0f, maxRadius : Float = 3000f, animationSpec: AnimationSpec<Float> = tween(3000), content : @Composable BoxScope.((Boolean) -> Unit) -> Unit){
    // The flag is saved across configuration changes. Content starts clipped to a zero radius and
    // appears only when it calls the callback with true.
    val visible = rememberSaveable { mutableStateOf(false) }

    val onVisibleStateChange = remember(visible) {{ value : Boolean ->
        visible.value = value
    }}

    val radius: Float by animateFloatAsState(targetValue = if (visible.value) maxRadius else 0f, animationSpec = animationSpec)

    Box(Modifier.fillMaxSize().clip(CircleShape(centerX,centerY, radius)), contentAlignment = Alignment.TopStart) {
        content(onVisibleStateChange)
    }
}


@Composable
fun TranslateAndScaleAnimation(offsetPivotToZoom : Offset, animationSpec: AnimationSpec<Float> = spring(dampingRatio = Spring.DampingRatioLowBouncy, stiffness = Spring.StiffnessLow), expandedState : MutableState<Boolean> = rememberSaveable { mutableStateOf(false) }, content: @Composable (motion : Modifier, onVisibleStateChange : (Boolean) -> Unit) -> Unit){
    var composableXCoordinate by remember { mutableStateOf(0f) }
    var composableYCoordinate by remember { mutableStateOf(0f) }

    val startAnimation = remember { mutableStateOf(0) }

    val onVisibleStateChange = remember<(Boolean) -> Unit>(expandedState, startAnimation) {{ value : Boolean ->
        expandedState.value = value
        startAnimation.value++
    }}

    // The start value follows expandedState, so an expanded state composes at full scale.
    val zoomAnimatable = remember { Animatable(if(expandedState.value) 1f else 0f) }

    // A count of 0 means the state was never toggled, so nothing animates on first composition.
    // Each toggle increments the counter, which restarts the effect even when the same value is
    // set twice.
    if(startAnimation.value != 0) {
        LaunchedEffect(startAnimation.value) {
            if(!expandedState.value){
                // Snapping to the start value makes every toggle play the full range, even if the
                // previous run was cut off midway.
                zoomAnimatable.snapTo(targetValue = 1f)
                zoomAnimatable.animateTo(targetValue = 0f, animationSpec, initialVelocity = 1f)
            } else {
                zoomAnimatable.snapTo(targetValue = 0f)
                zoomAnimatable.animateTo(targetValue = 1f, animationSpec, initialVelocity = 0f)
            }
        }
    }

    val onCenterGot = remember {{ offset: Offset ->
        composableXCoordinate = offset.x
        composableYCoordinate = offset.y
    }}

    with(Utility) { Modifier.getCenter(onCenterGot) }.let{
        content(it.graphicsLayer {
            val scaleValue = zoomAnimatable.value
            scaleX = scaleValue
            scaleY = scaleValue
            transformOrigin = TransformOrigin(0.5f, 0.5f)
            // Translation is (pivot − own center) × (1 − scale). At scale 0 the element sits on
            // offsetPivotToZoom, and at scale 1 it sits at its laid-out place. For example, pivot
            // x 100, center x 300 and scale 0.25 give −200 × 0.75 = −150 px. Because the
            // animatable is read inside the layer block, changes redraw without recomposing.
            translationX = ((offsetPivotToZoom.x - composableXCoordinate) * (1- zoomAnimatable.value))
            translationY = ((offsetPivotToZoom.y - composableYCoordinate) * (1- zoomAnimatable.value))
        },onVisibleStateChange)
    }
}

@Composable
fun SharedTransitionLayoutCompositionLocalProvider(content : @Composable () -> Unit){
    val expandedMap = remember { mutableStateMapOf<String, MutableState<Boolean>>() }
    val value = remember { mutableStateOf(false) }
    SharedTransitionLayout {
        CompositionLocalProvider(LocalSharedTransitionScope provides this,){
            CompositionLocalProvider(LocalSharedTransitionAnimationExpandedElementsMap provides expandedMap) {
                content()
            }
        }
    }
}

/**
 * This composable is usually used inside a sharedTransitionContainer
 * It creates an element that will toggle its size between to values using the function expand.
 * To determine if element has to be shown as expanded or not a boolean flag is passed and is the user responsibility to relate this flag to the onClick function.
 * the element composable takes a modifier as argument and has to use it as parentMOdifier of the element component.
 * param sharedContentKey is used by the shared transition animation to determine if to animate or not an element.
 * The key must be the same of the ExpandedElement that uses as expanded element the same element of this composable
 * */
@Composable
fun SharedTransitionScope.ExpandableElement(modifier: Modifier = Modifier, element: @Composable (modifier: Modifier) -> Unit, sharedContentKey : String, expanded : Boolean, expand : () -> Unit, animatedVisibilityScope: AnimatedVisibilityScope, keepNotExpandedElementWhenExpanded : Boolean = true){
    Box(contentAlignment = Alignment.TopStart) {
        // This plain copy keeps the original slot filled while the shared copy moves to the
        // expanded container.
        if(keepNotExpandedElementWhenExpanded) element(modifier)
        if(!expanded) {
            element(modifier.sharedElement(
                    rememberSharedContentState(key = sharedContentKey),
                    animatedVisibilityScope = animatedVisibilityScope
                ).clickable(remember { MutableInteractionSource() }, null, onClick = expand))
        }
    }
}

@Composable
fun WithLocalProviderExpandableElement(modifier: Modifier = Modifier, key : String, shrinkOtherExpandedElements : Boolean = true,  onElementExpanded : (String) -> Unit = {}, element: @Composable (modifier: Modifier) -> Unit, keepNotExpandedElementWhenExpanded: Boolean = true){
    val sharedTransitionScope = LocalSharedTransitionScope.current
    val map = LocalSharedTransitionAnimationExpandedElementsMap.current
    if (sharedTransitionScope != null && map != null) {
        // Reusing the map's state ties this element to the WithLocalProviderExpandedElement with
        // the same key. The entry is written back so the other side finds it.
        val expanded = map[key] ?: remember { mutableStateOf(false) }
        map[key] = expanded
        // There are no enter or exit transitions. AnimatedContent here only supplies the
        // AnimatedVisibilityScope, and the motion comes from the shared element bounds.
        AnimatedContent(targetState = expanded.value, modifier = modifier, label = "basic transition", transitionSpec = { EnterTransition.None togetherWith ExitTransition.None }) { isExpanded ->
            sharedTransitionScope.ExpandableElement(modifier = Modifier.fillMaxSize(), element = element, sharedContentKey = key, expanded = isExpanded, expand = remember(map, key, onElementExpanded, shrinkOtherExpandedElements) {{
                if(map[key] != null) map[key]?.value = true else map[key] = mutableStateOf(true)
                onElementExpanded(key)
                // With shrinkOtherExpandedElements, every entry is set to whether its key equals
                // this one, so only this element stays expanded. onElementExpanded runs before the
                // others are collapsed.
                if(shrinkOtherExpandedElements) map.forEach { (elementKey, mutableState) -> mutableState.value = key == elementKey }
            } }, animatedVisibilityScope = this, keepNotExpandedElementWhenExpanded = keepNotExpandedElementWhenExpanded)
        }
    } else element(modifier)
}

@Composable
fun WithLocalProviderExpandedElement(modifier: Modifier = Modifier, container : @Composable (modifier: Modifier, shrinkFunction : () -> Unit, element : @Composable (modifier : Modifier) -> Unit) -> Unit, element: @Composable (modifier: Modifier) -> Unit, key : String){
    // If either local is missing, nothing is rendered. The expandable side instead falls back to
    // the plain element.
    LocalSharedTransitionScope.current?.also { sharedTransitionScope ->
        LocalSharedTransitionAnimationExpandedElementsMap.current?.also { map ->
            val expanded = map[key] ?: remember { mutableStateOf(false) }
            map[key] = expanded
            // Expanded content fades in over 1000 ms while the old content leaves in 20 ms.
            AnimatedContent(targetState = expanded.value, label = "basic transition", transitionSpec = { fadeIn(tween(1000)).togetherWith(fadeOut(tween(20))) }) { isExpanded ->
                sharedTransitionScope.ExpandedElement(modifier = modifier, container, element = element, sharedContentKey = key, expanded = isExpanded, shrink = remember(map, key ) {{ map[key]?.value = false } }, animatedVisibilityScope = this)
            }
        }
    }
}

/**
 * This composable is usually used inside a sharedTransitionContainer
 * It creates an element that will be showed only if expunded is true.
 * To determine if element has to be shown as expanded or not a boolean flag is passed and is the user responsibility to relate this flag to the onClick function.
 * the element composable takes a modifier as argument and has to use it as parentMOdifier of the element component.
 * param sharedContentKey is used by the shared transition animation to determine if to animate or not an element.
 * The key must be the same of the ExpandableElement that uses as not expanded element the same element of this composable
 * */
@Composable
fun SharedTransitionScope.ExpandedElement(modifier: Modifier = Modifier, container : @Composable (modifier: Modifier, shrinkFunction : () -> Unit, element : @Composable (modifier : Modifier) -> Unit) -> Unit, element: @Composable (modifier: Modifier) -> Unit, sharedContentKey: String, expanded: Boolean, shrink : () -> Unit, animatedVisibilityScope: AnimatedVisibilityScope){
    if(expanded) {
        // The container places the element and receives shrink to collapse it. The element's
        // modifier carries the shared element, so its bounds animate from the expandable side.
        container(modifier, shrink) { sharedModifier ->
            element(sharedModifier.sharedElement(rememberSharedContentState(key = sharedContentKey), animatedVisibilityScope = animatedVisibilityScope))
        }
    }
}
