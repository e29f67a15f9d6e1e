/*
 * Fluent builder that converts a value between metric and imperial units, or returns the localized
 * symbol of a unit. Each unit method appends its name to a shared StringBuilder and records the
 * unit's dimension, to() appends "_", and preference() appends a placeholder that is later swapped
 * for the user's stored unit. convert and symbol resolve that placeholder, then convert dispatches
 * on the resulting "FROM_TO" text, for example "KILOMETER_MILE". A typical chain is
 * kilometer().to().preference().convert(5). State builds up across calls, so reset() must run
 * before a new chain is built on the same instance.
 */
package com.ctrip.ibu.localization.l10n.measurement;

import android.text.TextUtils;

import com.ctrip.ibu.localization.R;
import com.ctrip.ibu.localization.Shark;
import com.ctrip.ibu.localization.l10n.support.I10nStoreManager;

public class L10nMeasurement {
    /**
     * Written by every unit method, so it reflects the last concrete unit called; preference()
     * leaves it alone and therefore relies on a real unit elsewhere in the chain. It is 0 until
     * the first unit call, and 0 matches no case in parsePreference.
     */
    private int dimension;
    /**
     * Resolved chain cached by convert for callMethod to read; it stays null until convert runs,
     * and reset() returns it to null.
     */
    private String methodString;
    /**
     * Neither convert nor symbol clears this. Reusing the instance without reset() appends to the
     * old chain, so "KILOMETER_MILE" followed by kilometer() becomes "KILOMETER_MILEKILOMETER",
     * which matches no conversion.
     */
    private StringBuilder methodBuilder = new StringBuilder();

    /**
     * Compares methodString, ignoring case, against the ten pair names and runs the matching
     * formula. When nothing matches, the incoming result is returned unchanged, which is why
     * convert passes -1 as a sentinel. methodString must be non-null here.
     */
    private double callMethod(double param, double result) {
        if (methodString.equalsIgnoreCase(MeasurementConvertMethods.KILOMETER_MILE)) {
            result = MeasurementConvertMethods.kilometerToMile(param);
        } else if (methodString.equalsIgnoreCase(MeasurementConvertMethods.MILE_KILOMETER)) {
            result = MeasurementConvertMethods.mileToKilometer(param);
        } else if (methodString.equalsIgnoreCase(MeasurementConvertMethods.SQUAREMETER_SQUAREFEET)) {
            result = MeasurementConvertMethods.squareMeterToSquareFeet(param);
        } else if (methodString.equalsIgnoreCase(MeasurementConvertMethods.SQUAREFEET_SQUAREMETER)) {
            result = MeasurementConvertMethods.squareFeetToSquareMeter(param);
        } else if (methodString.equalsIgnoreCase(MeasurementConvertMethods.CELSIUS_FAHRENHEIT)) {
            result = MeasurementConvertMethods.celsiusToFahrenheit(param);
        } else if (methodString.equalsIgnoreCase(MeasurementConvertMethods.FAHRENHEIT_CELSIUS)) {
            result = MeasurementConvertMethods.fahrenheitToCelsius(param);
        } else if (methodString.equalsIgnoreCase(MeasurementConvertMethods.METER_FEET)) {
            result = MeasurementConvertMethods.meterToFeet(param);
        } else if (methodString.equalsIgnoreCase(MeasurementConvertMethods.FEET_METER)) {
            result = MeasurementConvertMethods.feetToMeter(param);
        } else if (methodString.equalsIgnoreCase(MeasurementConvertMethods.KILOGRAM_POUND)) {
            result = MeasurementConvertMethods.kilogramToPound(param);
        } else if (methodString.equalsIgnoreCase(MeasurementConvertMethods.POUND_KILOGRAM)) {
            result = MeasurementConvertMethods.poundToKilogram(param);
        }

        return result;
    }

    /**
     * Replaces the "preference" placeholder with a concrete unit chosen from the dimension and the
     * stored preference. For example, kilometer().to().preference() with IMPERIAL stored becomes
     * "KILOMETER_MILE". If the stored value is empty or unrecognised, or no dimension is set, the
     * placeholder stays and the text matches no conversion. String.replace substitutes every
     * occurrence.
     */
    private String parsePreference() {
        String result = methodBuilder.toString();
        if (result.contains("preference")) {
            String unitPreference;
            switch (dimension) {
                case Dimension.DISTANCE:
                    // Distance, area, weight and short distance all read the shared
                    // metric/imperial setting; only temperature reads a separate setting.
                    unitPreference = I10nStoreManager.get(Shark.getContext()).getUnitPreference();
                    if (!TextUtils.isEmpty(unitPreference)) {
                        if (unitPreference.equals(UnitType.METRIC)) {
                            result = result.replace("preference", MetricUnit.KILOMETER);
                        } else if (unitPreference.equals(UnitType.IMPERIAL)) {
                            result = result.replace("preference", ImperialUnit.MILE);
                        }
                    }
                    break;
                case Dimension.AREA:
                    unitPreference = I10nStoreManager.get(Shark.getContext()).getUnitPreference();
                    if (!TextUtils.isEmpty(unitPreference)) {
                        if (unitPreference.equals(UnitType.METRIC)) {
                            result = result.replace("preference", MetricUnit.SQUAREMETER);
                        } else if (unitPreference.equals(UnitType.IMPERIAL)) {
                            result = result.replace("preference", ImperialUnit.SQUAREFEET);
                        }
                    }
                    break;
                case Dimension.TEMPERATURE:
                    // The stored temperature preference is compared directly with the CELSIUS and
                    // FAHRENHEIT names, and the matching name itself is substituted.
                    unitPreference = I10nStoreManager.get(Shark.getContext()).getTemperaturePreference();
                    if (!TextUtils.isEmpty(unitPreference)) {
                        if (unitPreference.equals(Temperature.CELSIUS)) {
                            result = result.replace("preference", Temperature.CELSIUS);
                        } else if (unitPreference.equals(Temperature.FAHRENHEIT)) {
                            result = result.replace("preference", Temperature.FAHRENHEIT);
                        }
                    }
                    break;
                case Dimension.WEIGHT:
                    unitPreference = I10nStoreManager.get(Shark.getContext()).getUnitPreference();
                    if (!TextUtils.isEmpty(unitPreference)) {
                        if (unitPreference.equals(UnitType.METRIC)) {
                            result = result.replace("preference", MetricUnit.KILOGRAM);
                        } else if (unitPreference.equals(UnitType.IMPERIAL)) {
                            result = result.replace("preference", ImperialUnit.POUND);
                        }
                    }
                    break;
                case Dimension.SHORT_DISTANCE:
                    unitPreference = I10nStoreManager.get(Shark.getContext()).getUnitPreference();
                    if (!TextUtils.isEmpty(unitPreference)) {
                        if (unitPreference.equals(UnitType.METRIC)) {
                            result = result.replace("preference", MetricUnit.METER);
                        } else if (unitPreference.equals(UnitType.IMPERIAL)) {
                            result = result.replace("preference", ImperialUnit.FEET);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * Like every unit method, this adds no separator, so to() must come between the source unit
     * and the target unit.
     */
    public L10nMeasurement celsius() {
        dimension = Dimension.TEMPERATURE;
        methodBuilder.append(Temperature.CELSIUS);
        return this;
    }

    /**
     * The -1 sentinel marks "no formula found". An empty chain returns -1 without logging. A chain
     * that names the same unit on both sides returns the input unchanged. Any other unmatched
     * chain, such as "KILOMETER_preference" left unresolved, also returns -1 and only logs in
     * debug builds. A real conversion whose output is exactly -1 also takes this branch; its value
     * is still returned, and only the debug log fires.
     */
    public double convert(double param) {
        methodString = parsePreference();
        double result = callMethod(param, -1);
        if (result == -1 && methodString.length() > 0) {
            String[] arr = methodString.split("_");
            // For example, celsius().to().preference() with CELSIUS stored resolves to
            // "CELSIUS_CELSIUS", and no formula exists for it, so the value passes through
            // unchanged.
            if (arr.length == 2 && arr[0].equals(arr[1])) {
                result = param;
            } else {
                if (Shark.getConfiguration().isDebug()) {
                    Shark.getConfiguration().getLog().boom("L10nMeasurement", new RuntimeException("Can't find convert method!"));
                }
            }
        }

        return result;
    }

    public L10nMeasurement fahrenheit() {
        dimension = Dimension.TEMPERATURE;
        methodBuilder.append(Temperature.FAHRENHEIT);
        return this;
    }

    public L10nMeasurement feet() {
        dimension = Dimension.SHORT_DISTANCE;
        methodBuilder.append(ImperialUnit.FEET);
        return this;
    }

    public L10nMeasurement kilogram() {
        dimension = Dimension.WEIGHT;
        methodBuilder.append(MetricUnit.KILOGRAM);
        return this;
    }

    public L10nMeasurement kilometer() {
        dimension = Dimension.DISTANCE;
        methodBuilder.append(MetricUnit.KILOMETER);
        return this;
    }

    public L10nMeasurement meter() {
        dimension = Dimension.SHORT_DISTANCE;
        methodBuilder.append(MetricUnit.METER);
        return this;
    }

    public L10nMeasurement mile() {
        dimension = Dimension.DISTANCE;
        methodBuilder.append(ImperialUnit.MILE);
        return this;
    }

    public L10nMeasurement pound() {
        dimension = Dimension.WEIGHT;
        methodBuilder.append(ImperialUnit.POUND);
        return this;
    }

    /**
     * Adds only the placeholder and does not set dimension, so the chain also needs a concrete
     * unit for parsePreference to pick a replacement.
     */
    public L10nMeasurement preference() {
        methodBuilder.append("preference");
        return this;
    }

    /**
     * dimension is not cleared here; the next unit call overwrites it.
     */
    public void reset() {
        methodString = null;
        methodBuilder.delete(0, methodBuilder.length());
    }

    public L10nMeasurement squareFeet() {
        dimension = Dimension.AREA;
        methodBuilder.append(ImperialUnit.SQUAREFEET);
        return this;
    }

    public L10nMeasurement squareMeter() {
        dimension = Dimension.AREA;
        methodBuilder.append(MetricUnit.SQUAREMETER);
        return this;
    }

    /**
     * Resolves the placeholder, then keeps the part after "_" when there are exactly two parts and
     * the first part otherwise. A lone kilometer() therefore works, and "KILOMETER_" splits to a
     * single part. Unlike convert, failures are logged whatever the debug setting, and null is
     * returned.
     */
    public String symbol() {
        String result = parsePreference();
        if (result.length() > 0) {
            if (result.contains("_")) {
                String[] arr = result.split("_");
                result = arr.length == 2 ? arr[1] : arr[0];
            }

            // The order of these checks matters because suffixes overlap: KILOMETER and
            // SQUAREMETER both end with METER, and SQUAREFEET ends with FEET. The longer names are
            // therefore tested before METER and FEET.
            if (result.endsWith(Temperature.CELSIUS)) {
                return Shark.getString(R.string.key_temperature_celsius_symbol);
            } else if (result.endsWith(Temperature.FAHRENHEIT)) {
                return Shark.getString(R.string.key_temperature_fahrenheit_symbol);
            } else if (result.endsWith(MetricUnit.KILOMETER)) {
                return Shark.getString(R.string.key_units_metric_distance);
            } else if (result.endsWith(MetricUnit.SQUAREMETER)) {
                return Shark.getString(R.string.key_units_metric_area);
            } else if (result.endsWith(ImperialUnit.MILE)) {
                return Shark.getString(R.string.key_units_imperial_distance);
            } else if (result.endsWith(ImperialUnit.SQUAREFEET)) {
                return Shark.getString(R.string.key_units_imperial_area);
            } else if (result.endsWith(MetricUnit.METER)) {
                return Shark.getString(R.string.key_units_metric_distance_meter);
            } else if (result.endsWith(ImperialUnit.FEET)) {
                return Shark.getString(R.string.key_units_imperial_distance_feet);
            } else if (result.endsWith(MetricUnit.KILOGRAM)) {
                return Shark.getString(R.string.key_units_metric_weight_kilogram);
            } else if (result.endsWith(ImperialUnit.POUND)) {
                return Shark.getString(R.string.key_units_imperial_weight_pound);
            }
            Shark.getConfiguration().getLog().boom("L10nMeasurement", new RuntimeException("Can't find symbol!"));
        } else {
            Shark.getConfiguration().getLog().boom("L10nMeasurement", new RuntimeException("Can't call symbol, Wrong Chain"));
        }

        return null;
    }

    /**
     * convert splits the chain on this separator, and symbol takes the part after it as the target
     * unit.
     */
    public L10nMeasurement to() {
        methodBuilder.append("_");
        return this;
    }


    /**
     * Codes the dimension chosen by the unit methods, which parsePreference switches on; 0 means
     * no unit was set yet.
     */
    private static class Dimension {
        public static final int DISTANCE = 1;
        public static final int AREA = 2;
        public static final int TEMPERATURE = 3;
        public static final int WEIGHT = 4;
        public static final int SHORT_DISTANCE = 5;
    }

    /**
     * These names joined by "_" form the pair names in MeasurementConvertMethods, for example
     * KILOMETER + "_" + MILE gives KILOMETER_MILE.
     */
    public static class MetricUnit {
        public static final String KILOMETER = "KILOMETER";
        public static final String SQUAREMETER = "SQUAREMETER";
        public static final String KILOGRAM = "KILOGRAM";
        public static final String METER = "METER";
    }

    public static class ImperialUnit {
        public static final String MILE = "MILE";
        public static final String SQUAREFEET = "SQUAREFEET";
        public static final String POUND = "POUND";
        public static final String FEET = "FEET";
    }

    public static class Temperature {
        public static final String CELSIUS = "CELSIUS";
        public static final String FAHRENHEIT = "FAHRENHEIT";
    }

    /**
     * Values compared with the stored unit preference in parsePreference.
     */
    public static class UnitType {
        public static final String METRIC = "METRIC";
        public static final String IMPERIAL = "IMPERIAL";
    }

}
