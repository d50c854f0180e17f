/*
 * Checks the purchase channel while FlutterBizActivity is open. Product queries and purchases must
 * answer empty or unpaid, and isPurchased must follow the flag stored in PayServiceImp's shared
 * preferences. The subscription check must still answer false, and getGoogleBillingCodeDesc must
 * map each billing code to its string.
 */
package app.flutter.channel

import android.app.Activity
import android.content.Context
import com.ai.fly.flutter.FlutterBizActivity
import com.ai.fly.pay.R
import com.ai.fly.pay.inapp.PayServiceImp
import com.talrovex.edit.DartSide
import com.talrovex.edit.DartSide.Reply
import i.a.a.flutter.TeamFlutterManager
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** There is no Play Store under Robolectric: billing answers unpaid on every path. */
@RunWith(RobolectricTestRunner::class)
class PayChannelTest {
    private val channel = "com.ai.fly/purchase"
    private lateinit var activity: Activity
    private lateinit var dart: DartSide

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        activity = Robolectric.buildActivity(FlutterBizActivity::class.java,
            FlutterBizActivity.createIntent(app, "media_pick")).setup().get()
        dart = DartSide(TeamFlutterManager.engine!!.dartExecutor)
    }

    @Test
    fun productsAndPurchaseAnswerUnpaid() {
        // An empty product id list answers an empty list; a purchase answers result false with an
        // empty orderId.
        assertEquals(Reply.Success(emptyList<Any>()), dart.call(channel, "getProductInfo", mapOf("productIds" to emptyList<String>())))
        assertEquals(Reply.Success(mapOf("result" to false, "orderId" to "")),
            dart.call(channel, "purchaseProduct", mapOf("sku" to "com.talrovex.edit.m2")))
    }

    @Test
    fun isPurchasedReadsStoredFlagAndBillingAnswersUnpaid() {
        // Before anything is written, the flag reads false.
        assertEquals(Reply.Success(false), dart.call(channel, "isPurchased"))
        // Test code alone may set paid.
        activity.getSharedPreferences(PayServiceImp.DEFAULT_SP, Context.MODE_PRIVATE).edit()
            .putBoolean(PayServiceImp.KEY_IS_PURCHASED, true).commit()
        // isPurchased now answers true, so it reads the stored flag at call time rather than a
        // value cached at start.
        assertEquals(Reply.Success(true), dart.call(channel, "isPurchased"))
        // checkSubcribeStatus does not follow the stored flag and stays false.
        assertEquals(Reply.Success(false), dart.call(channel, "checkSubcribeStatus"))
    }

    @Test
    fun billingCodesMapToTheirStrings() {
        // Codes -3 through 8 each have their own string; 42, outside that range, falls back to
        // pay_gb_known_error.
        val codes = mapOf(-3 to R.string.pay_gb_service_timeout, -2 to R.string.pay_gb_feature_not_supported,
            -1 to R.string.pay_gb_service_disconnected, 0 to R.string.pay_gb_ok, 1 to R.string.pay_gb_user_canceled,
            2 to R.string.pay_gb_service_unavailable, 3 to R.string.pay_gb_billing_unavailable,
            4 to R.string.pay_gb_item_unavailable, 5 to R.string.pay_gb_developer_error, 6 to R.string.pay_gb_error,
            7 to R.string.pay_gb_item_already_owned, 8 to R.string.pay_gb_item_not_owned, 42 to R.string.pay_gb_known_error)
        val service = PayServiceImp()
        // The code goes into the assertion message, so a failure names the code that did not
        // match.
        codes.forEach { (code, id) -> assertEquals("code $code", activity.getString(id), service.getGoogleBillingCodeDesc(code)) }
    }
}
