/*
 * Callbacks reporting a link preview's response code, resulting Link, or failure.
 */
package com.zalvinia.bookmarkapp.listeners

import com.zalvinia.bookmarkapp.vo.Link

interface OnLinkPreviewListener {
    fun onComplete(responseCode: Int)
    fun onSuccess(link: Link)
    fun onFailed(e: Exception)
}
