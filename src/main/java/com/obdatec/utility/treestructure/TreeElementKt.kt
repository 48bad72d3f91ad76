@file:JvmName("TreeElementKt")

package com.obdatec.utility.treestructure

/**
 * True when there are no children, whatever the content.
 */
fun TreeElement<*>.isEmpty() = getChildren().isEmpty()
