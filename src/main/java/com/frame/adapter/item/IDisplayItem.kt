package com.frame.adapter.item

/**
 * An item shown in a material list.
 */
interface IDisplayItem {
    fun actionUrl(): String?
    fun cateType(): String?
    fun imgDesc(): String?
    fun imgUrl(): String?
    fun keywords(): List<String>?
    fun subscript(): Int
    fun iconUrl(): String?
    fun iconType(): Int
}
