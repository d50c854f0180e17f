/*
 * Supplies ShareService lookups with a new ShareServiceImpl on every buildAxisPoint call.
 */
package com.ai.fly.base.service

import app.share.ShareServiceImpl
import axis.center.AxisBuilder

class `ShareService$$AxisBinder` : AxisBuilder<ShareService> {
    override fun buildAxisPoint(axisPoint: Class<ShareService>): ShareService {
        return ShareServiceImpl()
    }
}
