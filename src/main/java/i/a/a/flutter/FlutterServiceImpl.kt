/*
 * Implements FlutterBizService: init delegates engine setup to TeamFlutterManager.initFlutter, and
 * toFlutter opens FlutterBizActivity for a route, doing nothing when context or route is null.
 */
package i.a.a.flutter

import android.content.Context
import com.ai.fly.flutter.FlutterBizActivity
import com.ai.fly.flutter.FlutterBizService

class FlutterServiceImpl : FlutterBizService {

    override fun init() {
        TeamFlutterManager.initFlutter()
    }

    override fun toFlutter(context: Context?, route: String?) {
        if (context != null && route != null) {
            context.startActivity(FlutterBizActivity.createIntent(context, route))
        }
    }
}
