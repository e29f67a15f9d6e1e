/*
 * Maps a List<String> column to one comma-joined TEXT value and back for greenDAO, e.g. ["a", "b"]
 * is stored as "a,b".
 */
package com.ctrip.ibu.localization.dbcore;

import android.text.TextUtils;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stores a list of strings as one comma separated TEXT column.
 */
public class ToManyStringConvert implements PropertyConverter<List<String>, String> {

    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        // A null or empty column reads as a new empty list, not null.
        if (TextUtils.isEmpty(databaseValue)) {
            return new ArrayList<>();
        }
        // Wrapped in an ArrayList so the entity gets a list that can grow, unlike the fixed-size
        // Arrays.asList view.
        return new ArrayList<>(Arrays.asList(databaseValue.split(",")));
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        return TextUtils.join(",", entityProperty);
    }
}
