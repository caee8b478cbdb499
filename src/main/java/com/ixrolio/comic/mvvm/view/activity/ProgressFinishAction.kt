/*
 * Ends a progress drag: clears the update flag and jumps to the current chapter's page using the
 * stored readProgress, not its own argument.
 */
package com.ixrolio.comic.mvvm.view.activity

class ProgressFinishAction(private val readActivity: ComicReadActivity) : (Float) -> Unit {
    override fun invoke(progress: Float) {
        readActivity.isUpdateProgress = false
        readActivity.content?.let {
            // Start 40 plus progress 5 gives item 45; an unmapped chapter starts at 0.
            val chapterStart = readActivity.positionMap[it.id] ?: 0
            readActivity.linearLayoutManager.scrollToPosition(readActivity.readProgress + chapterStart)
        }
    }
}
