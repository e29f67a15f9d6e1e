package ctrip.android.pay.business.task

/**
 * The kinds of pay task; NULL is no task.
 */
enum class TaskEnum {
    NULL,
    DISCOUNT_SHOW
}
