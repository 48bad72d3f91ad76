/*
 * Helpers for "-%"-separated element paths, in which the first name is the root: splitting into
 * names, taking the last name or the parent path, resolving a path against a root, and picking a
 * free child name. TreeStructureModifier relies on these for all of its path handling. At most one
 * trailing separator is removed before each split.
 */
package com.obdatec.utility.treestructure

object Utility {

    /**
     * The helper tries the name itself, then "name(1)", "name(2)" and so on, until no child of the
     * parent has that name. For example, with "x" and "x(1)" taken, it returns "x(2)".
     */
    fun <T> getTreeElementAvailableName(startingName: String, parent: TreeElement<T>): String {
        var counter = 1
        var name: String = startingName
        var elementWithNameAlreadyPresent = parent.getChildByName(name)
        while (elementWithNameAlreadyPresent != null) {
            name = startingName + "(${counter})"
            elementWithNameAlreadyPresent = parent.getChildByName(name)
            counter++
        }
        return name
    }

    fun isChildWithSameNameAlreadyPresent(parent: TreeElement<*>, child: TreeElement<*>): Boolean =
        parent.getChildByName(child.name) != null

    fun getElementNamesFromPath(path: String): List<String> {
        val correctPath = removeEventualPathSeparatorAtTheEndOfThePath(path)
        // An empty path yields a single empty name, not an empty list.
        return correctPath.split("-%")
    }

    fun getNameFromPath(path: String): String {
        val correctPath = removeEventualPathSeparatorAtTheEndOfThePath(path)
        val elementNames = getElementNamesFromPath(correctPath)
        return elementNames[elementNames.size - 1]
    }

    private fun removeEventualPathSeparatorAtTheEndOfThePath(path: String): String {
        return path.removeSuffix("-%")
    }

    fun getParentPathFromPath(path: String): String {
        val correctPath = removeEventualPathSeparatorAtTheEndOfThePath(path)
        val elementNames = getElementNamesFromPath(correctPath)
        // For example, "root-%a-%b" gives "root-%a", and a single name such as "root" gives the
        // empty string.
        return elementNames.subList(0, elementNames.size - 1).joinToString(separator = "-%")
    }

    @Throws(IllegalArgumentException::class, ElementNotFoundException::class)
    fun <T> getTreeElementFromPath(path: String, root: TreeElement<T>): TreeElement<T> {
        val correctPath = removeEventualPathSeparatorAtTheEndOfThePath(path)
        val elementNames = getElementNamesFromPath(correctPath)
        if (root.name != elementNames[0]) throw IllegalArgumentException("The path $path is not compatible with the root ${root.name}")
        val relativeChildrenPath = elementNames.drop(1)
        var element = root
        for (elementName in relativeChildrenPath) {
            element = element.getChildByName(elementName) ?: throw ElementNotFoundException("Can't find element with $path in the root ${root.name}")
        }
        return element
    }

    @Throws(ElementNotFoundException::class)
    fun <T> getAvailablePath(startingPath: String, root: TreeElement<T>): String {
        val parentElement = getTreeElementFromPath(getParentPathFromPath(startingPath), root)
        val name = getNameFromPath(startingPath)
        val availableName = getTreeElementAvailableName(name, parentElement)
        return parentElement.path + "-%" + availableName
    }

    /**
     * It climbs parent links to the topmost ancestor and compares that element's path with the
     * root's path.
     */
    fun <T> isElementAttachedToRoot(treeElement: TreeElement<T>, root: TreeElement<T>): Boolean {
        var currentElement = treeElement
        while (currentElement.parent != null) {
            currentElement = currentElement.parent!!
        }
        return currentElement.path == root.path
    }
}
