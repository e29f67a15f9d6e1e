/*
 * Records appid, Shark key and locale for one tagged value.
 */
package com.ctrip.ibu.localization.shark.sharkeditor

class EditKeyStore(var appid: String, var sharkKey: String, var locale: String)
