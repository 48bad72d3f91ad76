/*
 * Drives a folder browser that starts at a virtual home listing the given roots and moves down
 * into their subfolders. Each navigation call launches a coroutine in viewModelScope and updates
 * the current folder (null at home), its sorted children, and previousChild, which holds the
 * folder just left or just created. goToParent and createNewFolder set previousChild, and
 * goToDirectory clears it.
 */
package com.obdatec.utility.android.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.obdatec.utility.folder.model.FolderCreator
import com.obdatec.utility.folder.model.FolderNode
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FolderNavigatorViewModel(
    val roots: List<FolderNode>,
    private val folderCreator: FolderCreator? = null,
) : ViewModel() {

    /**
     * Null stands for the virtual home, where children holds roots.
     */
    private val _currentFolder = MutableStateFlow<FolderNode?>(null)
    val currentFolder: StateFlow<FolderNode?> = _currentFolder
    private val _previousChild = MutableStateFlow<FolderNode?>(null)
    val previousChild: StateFlow<FolderNode?> = _previousChild

    private val _children = MutableStateFlow(roots)
    val children: StateFlow<List<FolderNode>> = _children

    /**
     * Eager sharing keeps the value current even with no collectors, and it is false at home.
     */
    val canGoUp: StateFlow<Boolean> =
        currentFolder
            .map { it != null }
            .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun goToDirectory(directory: FolderNode) {
        // Files are ignored and leave every flow unchanged.
        if (!directory.isDirectory) return
        viewModelScope.launch {
            _previousChild.value = null
            _currentFolder.value = directory
            _children.value = loadChildrenSorted(directory)
        }
    }

    fun goToParent() {
        viewModelScope.launch {

            // At home there is no level above, so the call does nothing.
            val current = _currentFolder.value ?: return@launch

            // Se current è uno dei roots, torniamo alla home virtuale
            if (roots.any { it.absolutePath == current.absolutePath }) {
                // When leaving a root, previousChild keeps whatever value it already had.
                _currentFolder.value = null
                _children.value = roots
                return@launch
            }

            _previousChild.value = current // prima del goToParent
            val parent = current.parent()

            // A node with no parent also leads back to home.
            if (parent == null) {
                _currentFolder.value = null
                _children.value = roots
            } else {
                _currentFolder.value = parent
                _children.value = loadChildrenSorted(parent)
            }
        }
    }

    fun reloadChildren() {
        viewModelScope.launch {
            val folder = _currentFolder.value
            _children.value =
                if (folder == null) roots
                else loadChildrenSorted(folder)
        }
    }

    fun isAtRoots(): Boolean = _currentFolder.value == null

    fun createNewFolder(name: String) {
        val creator = folderCreator ?: return
        // Nothing is created at home, since the roots have no parent here.
        val parent = _currentFolder.value ?: return

        viewModelScope.launch {
            val created = creator.createFolder(parent, name)
            // The user may have navigated away while createFolder was suspended, so state is
            // touched only if parent is still shown.
            if (created != null && _currentFolder.value?.absolutePath == parent.absolutePath) {
                _previousChild.value=created
                // ricarica children con ordine atteso
                val sorted = loadChildrenSorted(parent)
                // Checked again because loading the children also suspends.
                if (_currentFolder.value?.absolutePath == parent.absolutePath) _children.value = sorted
            }
        }
    }

    /**
     * Directories sort first because false orders before true, then names compare
     * case-insensitively, so b.txt, Docs, apps becomes apps, Docs, b.txt.
     */
    private suspend fun loadChildrenSorted(parent: FolderNode): List<FolderNode> =
        parent.children().sortedWith(
            compareBy<FolderNode> { !it.isDirectory }
                .thenBy { it.name.lowercase() }
        )
}
