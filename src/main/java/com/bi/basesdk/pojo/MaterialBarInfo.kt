/*
 * Serializable holder for the title and action URL that MaterialItem exposes through barInfo().
 */
package com.bi.basesdk.pojo

import java.io.Serializable

class MaterialBarInfo : Serializable {
    var title: String? = null
    var actionurl: String?=null
}
