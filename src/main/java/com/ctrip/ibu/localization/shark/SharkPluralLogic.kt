package com.ctrip.ibu.localization.shark

enum class SharkPluralLogic(private val logic: ((number: Number) -> SharkPluralType)) {

    en({
        // 1 and 0 or -1
        if (it.i == 1 && it.v == 0) SharkPluralType.One else SharkPluralType.Other
    }),

    de({
        // 1 and 0 or -1
        if (it.i == 1 && it.v == 0) SharkPluralType.One else SharkPluralType.Other
    }),

    /**
     * With v = 0, i = 21 gives One and 22 gives Few. 12 gives Many because i % 100 is 12, and 25
     * gives Many. Any nonzero v gives Other.
     */
    ru({
        // one v🄾 i % 10 = 1 and i % 100 != 11
        // few v🄾 i % 10 = 2..4 and i % 100 != 12..14
        // many v🄾 i % 10 = 0 or i % 10 = 5..9 or i % 100 = 11..14
        // other v is not 0 and i % 1 = 0 ; (other = ...@integer/decimal/compact)
        if (it.v == 0 && it.i % 10 == 1 && it.i % 100 != 11) SharkPluralType.One
        else if (it.v == 0 && it.i % 10 in 2..4 && it.i % 100 !in arrayOf(12, 13, 14)) SharkPluralType.Few
        else if (it.v == 0 && (it.i % 10 == 0 || it.i % 10 in 5..9 || it.i % 100 in 11..14)) SharkPluralType.Many
        else SharkPluralType.Other
    }),

    fr({
        // 0 to 1 = i = 0,1
        if (it.i in 0..1) SharkPluralType.One else SharkPluralType.Other
    }),

    es({
        // 1 and f = 0
        if (it.i == 1 && it.f == 0) SharkPluralType.One else SharkPluralType.Other
    }),

    /**
     * With v = 0, i = 14 gives Other since i % 10 is 4, and i = 11 gives One.
     */
    tl({
        // one
        // v🄾 and i = 1..3 or v🄾 and i % 10 != 4,6,9 or
        // not v🄾 and f % 10 != 4,6,9
        // other
        if (it.v == 0 && it.i in 1..3
            || it.v == 0 && it.i % 10 !in arrayOf(4, 6, 9)
            || it.v != 0 && it.f % 10 !in arrayOf(4, 6, 9)
        ) SharkPluralType.One else SharkPluralType.Other
    }),

    it({
        // 1 and 0 or -1
        if (it.i == 1 && it.v == 0) SharkPluralType.One else SharkPluralType.Other
    }),

    /**
     * Unlike en, v is not checked, so i alone decides One.
     */
    tr({
        // 1 or -1
        if (it.i == 1) SharkPluralType.One else SharkPluralType.Other
    }),

    pt({
        // 0 to 1 = i = 0,1
        if (it.i in 0..1) SharkPluralType.One else SharkPluralType.Other
    }),

    nl({
        // 1 and 0 or -1
        if (it.i == 1 && it.v == 0) SharkPluralType.One else SharkPluralType.Other
    }),

    el({
        // 1 and 0 or -1
        if (it.i == 1 && it.v == 0) SharkPluralType.One else SharkPluralType.Other
    }),

    /**
     * With v = 0, 1 gives One and 22 gives Few, while 0, 11 and 12 give Many. Any nonzero v gives
     * Other.
     */
    pl({
        // one i = 1 and v🄾
        // few v🄾 i % 10 = 2..4 and i % 100 != 12..14
        // many v🄾 i != 1
        // v🄾 i % 10 = 0..1 or v🄾 i % 10 = 5..9 or v🄾 i % 100 = 12..14
        // other v is not 0
        if (it.i == 1 && it.v == 0) SharkPluralType.One
        else if (it.v == 0 && it.i % 10 in 2..4 && it.i % 100 !in arrayOf(12, 13, 14)) SharkPluralType.Few
        else if (it.v == 0 && ((it.i != 1 && it.i % 10 in 0..1)
                    || (it.v == 0 && it.i % 10 in 5..9)
                    || (it.v == 0 && it.i % 100 in arrayOf(12, 13, 14)))
        ) SharkPluralType.Many
        else SharkPluralType.Other
    }),

    /**
     * Returns Default for every number.
     */
    default({
        SharkPluralType.Default
    });

    fun suffix(number: Number): SharkPluralType {
        // Negatives, including -1, return Default before the locale rule runs, so no rule below
        // ever sees a negative number.
        if (number.toDouble() < 0) return SharkPluralType.Default // -1 or negative number ->  without plural api
        return logic(number)
    }
}
