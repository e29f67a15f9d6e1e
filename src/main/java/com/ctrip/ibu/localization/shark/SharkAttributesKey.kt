package com.ctrip.ibu.localization.shark

// 语文请求参数Key
enum class SharkAttributesKey {
    Locale,             // e.g. zh_CN
    LanguageCode,       // e.g. zh
    AppID,
    /**
     * May be a single value or an array. SharkDataModel wraps a single value into an array.
     */
    Arguments,
    TempContent
}
