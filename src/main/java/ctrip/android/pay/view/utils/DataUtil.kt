package ctrip.android.pay.view.utils

/**
 * Which recommendation category answers a selected pay type when no bank card is selected: the
 * take-spend pay type (bit 512) is recommended under category 12.
 */
object DataUtil {
    private val recommendMatchMap = HashMap<Int, Int>()

    @JvmStatic
    fun initRecommendMatchMap() {
        recommendMatchMap.clear()
        recommendMatchMap[512] = 12
    }

    @JvmStatic
    fun getRecommendMatchMap(): Map<Int, Int> = recommendMatchMap
}
