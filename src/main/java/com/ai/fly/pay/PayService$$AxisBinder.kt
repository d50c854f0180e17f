/*
 * Binds PayService lookups to PayServiceImp, creating a new instance on every buildAxisPoint call.
 */
package com.ai.fly.pay

import com.ai.fly.pay.inapp.PayServiceImp
import axis.center.AxisBuilder

class `PayService$$AxisBinder` : AxisBuilder<PayService> {
    override fun buildAxisPoint(axisPoint: Class<PayService>): PayService {
        return PayServiceImp()
    }
}
