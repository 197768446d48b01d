/*
 * Data holder for one link: its URLs, domain, title, description, tags, boolean flags and an
 * optional pin value; Serializable, so instances can go through Java serialization.
 */
package com.zalvinia.bookmarkapp.vo

import java.io.Serializable

/**
 * createDt takes the current epoch milliseconds when each instance is constructed, unless one is
 * passed in.
 */
data class Link(
    var id: String? = null,
    var originalUrl : String? = null,
    var url: String,
    var domain: String?=null,
    var imageUrl: String? = null,
    val faviconUrl: String? = null,
    var title: String,
    var description: String? = null,
    var tags: ArrayList<String> = arrayListOf(),
    var contentType: String? = null,
    var justAdded: Boolean = false,
    var selected: Boolean = false,
    var loaded: Boolean = false,
    var createDt: Long = System.currentTimeMillis(),
    var starred: Boolean = false,
    var alaramed: Boolean = false,
    var pinned: Long? = null,
    var responseUrl : String? = null

):Serializable{
    /**
     * Positional no-arg constructor: id becomes "ID", originalUrl, url, faviconUrl and title are
     * empty, domain and imageUrl are null, and later fields keep their defaults.
     */
    constructor():this("ID","","",null,null,  "","" )
}
