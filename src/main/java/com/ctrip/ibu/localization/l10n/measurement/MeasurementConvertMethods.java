/*
 * Holds the "FROM_TO" names that L10nMeasurement builds and matches, plus one linear formula for
 * each direction. Paired factors are not always exact inverses, so a round trip can drift. For
 * example, 10 km gives 6.214 mi, and 6.214 / 0.62137 gives about 10.0005 km.
 */
package com.ctrip.ibu.localization.l10n.measurement;

public class MeasurementConvertMethods {

    public static final String KILOMETER_MILE = "KILOMETER_MILE";
    public static final String MILE_KILOMETER = "MILE_KILOMETER";
    public static final String SQUAREMETER_SQUAREFEET = "SQUAREMETER_SQUAREFEET";
    public static final String SQUAREFEET_SQUAREMETER = "SQUAREFEET_SQUAREMETER";
    public static final String CELSIUS_FAHRENHEIT = "CELSIUS_FAHRENHEIT";
    public static final String FAHRENHEIT_CELSIUS = "FAHRENHEIT_CELSIUS";
    public static final String METER_FEET = "METER_FEET";
    public static final String FEET_METER = "FEET_METER";
    public static final String KILOGRAM_POUND = "KILOGRAM_POUND";
    public static final String POUND_KILOGRAM = "POUND_KILOGRAM";

    public static double kilometerToMile(double kilometer) {
        return 0.6214 * kilometer;
    }

    public static double mileToKilometer(double mile) {
        return mile / 0.62137;
    }

    public static double squareMeterToSquareFeet(double sqrM) {
        return 10.764 * sqrM;
    }

    public static double squareFeetToSquareMeter(double sqrF) {
        return sqrF / 10.764;
    }

    /**
     * For example, 100 gives 32 + 180 = 212, and fahrenheitToCelsius(212) gives 180 / 1.8 = 100
     * again.
     */
    public static double celsiusToFahrenheit(double celsius) {
        return 32 + 1.8 * celsius;
    }

    public static double fahrenheitToCelsius(double fahrenheit) {
        return (fahrenheit - 32) / 1.8;
    }

    public static double meterToFeet(double meter) {
        return 3.281 * meter;
    }

    public static double feetToMeter(double feed) {
        return feed / 3.2808;
    }

    public static double kilogramToPound(double kilogram) {
        return 2.2046 * kilogram;
    }

    /**
     * Multiplies by a separate factor instead of dividing by the 2.2046 used in kilogramToPound.
     */
    public static double poundToKilogram(double pound) {
        return 0.4536 * pound;
    }
}
