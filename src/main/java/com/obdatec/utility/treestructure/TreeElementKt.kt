@file:JvmName("TreeElementKt")

package com.obdatec.utility.treestructure

/**
 * True when there are no children, whatever the content.
 */
fun TreeElement<*>.isEmpty() = getChildren().isEmpty()

/**
 * Hash over name, content and children. The parent is left out, since it links back to this
 * element through its children.
 */
internal fun TreeElement<*>.hashCodeWithoutParent(): Int =
    31 * (31 * name.hashCode() + (content?.hashCode() ?: 0)) + getChildren().hashCode()

/**
 * Names the parent instead of printing it, for the same reason.
 */
internal fun TreeElement<*>.toStringWithParentName(): String =
    "${javaClass.simpleName}(name=$name, content=$content, parent=${parent?.name}, children=${getChildren()})"
