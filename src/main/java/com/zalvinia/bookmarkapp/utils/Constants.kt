/*
 * Shared integer codes for requests and list menus, plus string keys used for backups.
 */
package com.zalvinia.bookmarkapp.utils

class Constants {
    companion object {
        // REQUEST_CODES
        val HOME_LIST = 0
        val START_TAGGING = 1
        val FILTER_LINKS = 2
        val SHARE_LINKS = 3
        val OPEN_URL = 4

        // MENU TITLES
        val FAV_LIST = 1
        val LATER_LIST = 2
        val ARCHIVED_LIST = 3
        val TRASH_LIST = 4
        val HASH_TAGS = 5

        // BACKUP CONSTANTS
        val USER_LINKS = "user_links"
        val TRASH_LINKS = "trash_links"
        val ARCHIVED_LINKS = "archived_links"
        val DELETED_LINKS = "deleted_links"
    }
}
