/*
 * Checks which plural form SharkPluralLogic picks for a number, for the Russian and English rules.
 */
package com.ctrip.ibu.localization.shark;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// a plain Application hosts this, not the manifest's MainApplication
@Config(application = android.app.Application.class)
public class SharkPluralLogicTest {

    @Test
    public void russianPluralsFollowTheLastDigits() {
        // Russian forms follow the last digits: 21 ends in 1 (not 11) gives One, 22 ends in 2
        // gives Few, 12 is a teen and gives Many, and a fraction such as 1.5 gives Other.
        assertEquals(SharkPluralType.One, SharkPluralLogic.ru.suffix(21));
        assertEquals(SharkPluralType.Few, SharkPluralLogic.ru.suffix(22));
        assertEquals(SharkPluralType.Many, SharkPluralLogic.ru.suffix(12));
        assertEquals(SharkPluralType.Other, SharkPluralLogic.ru.suffix(1.5));
    }

    @Test
    public void negativeNumbersTakeNoPlural() {
        // -1 gets Default rather than a plural form; for 2, the string form of the type is the
        // suffix text itself.
        assertEquals(SharkPluralType.Default, SharkPluralLogic.en.suffix(-1));
        assertEquals(".pluralsuffix.other", SharkPluralLogic.en.suffix(2).toString());
    }
}
