package com.ctrip.basebiz.phonesdk;

public final class R {

}
