/*
 * Builds an IMaterialResultService by returning a new MaterialResultService on each buildAxisPoint
 * call, without using the class argument.
 */
package com.bi.basesdk.localresult

import app.material.result.MaterialResultService
import axis.center.AxisBuilder

class `IMaterialResultService$$AxisBinder` : AxisBuilder<IMaterialResultService> {
    override fun buildAxisPoint(clazz: Class<IMaterialResultService>): IMaterialResultService {
        return MaterialResultService()
    }
}
