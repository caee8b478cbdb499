package com.ixrolio.comic.mvvm.model.bean

/** status 1 = the coupon was issued by this request; couponType 0 or 1 picks the dialog. */
class CouponInfo(
    val title: String? = null,
    val status: Int? = null,
    val couponType: Int? = null,
    val coupon: Coupon? = null,
) {
    /** amount in yuan, remainTime in milliseconds. */
    class Coupon(val amount: Int? = null, val remainTime: Long? = null)
}
