package com.bi.basesdk.localresult

import app.material.result.MaterialResultService
import axis.center.AxisBuilder as d

class `IMaterialResultService$$AxisBinder` : d<IMaterialResultService> {
    /**
     * Ignores clazz and builds a new MaterialResultService on every call.
     */
    override fun buildAxisPoint(clazz: Class<IMaterialResultService>): IMaterialResultService {
        return MaterialResultService()
    }
}
