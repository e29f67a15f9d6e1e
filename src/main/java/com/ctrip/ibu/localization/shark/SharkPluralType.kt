/*
 * Plural categories whose toString gives the suffix added to a key; Default and One add nothing.
 */
package com.ctrip.ibu.localization.shark

enum class SharkPluralType(private val type: String) {
    Default(""),
    One(""),
    Two(".pluralsuffix.two"),
    Few(".pluralsuffix.few"),
    Many(".pluralsuffix.many"),
    Other(".pluralsuffix.other")
    ;

    override fun toString(): String = type
}
