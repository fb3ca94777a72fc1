package com.jalvador.converged.util

import com.jalvador.android.youraccount.R

object FamilyPlanUtils {
    /**
     * Each list has five entries for indices 0 to 4, and all four lists stay the same length so
     * any can go to assignCorrectItem.
     */
    val avatarList = listOf(
        R.drawable.ic_family_member_red,
        R.drawable.ic_family_member_red,
        R.drawable.ic_family_member_red,
        R.drawable.ic_family_member_red,
        R.drawable.ic_family_member_red
    )

    val avatarAdminList = listOf(
        R.drawable.ic_admin_member_red,
        R.drawable.ic_admin_member_red,
        R.drawable.ic_admin_member_red,
        R.drawable.ic_admin_member_red,
        R.drawable.ic_admin_member_red
    )

    val avatarContentDescriptionList = listOf(
        R.string.content_desc_family_avatar,
        R.string.content_desc_family_avatar,
        R.string.content_desc_family_avatar,
        R.string.content_desc_family_avatar,
        R.string.content_desc_family_avatar
    )

    val avatarAdminContentDescriptionList = listOf(
        R.string.content_desc_admin_avatar,
        R.string.content_desc_admin_avatar,
        R.string.content_desc_admin_avatar,
        R.string.content_desc_admin_avatar,
        R.string.content_desc_admin_avatar
    )

    /**
     * Returns the item for the user from the list provided
     *
     * @param  list is the list of the avatar items
     * @param  index is the index of the user
     * @return the item to set
     */
    fun assignCorrectItem(list: List<Int>, index: Int): Int {
        var itemIndex = index
        // Indices 5 to 9 wrap back to 0 to 4. For example, 7 uses entry 2.
        if (index > 4) {
            itemIndex = index - 5
        }
        return list[itemIndex]
    }

}
