/*
 * Converts between a greenDAO entity's list of strings and the JSON array text stored in its
 * column, using one Gson instance for both directions.
 */
package mo.gov.smart.common.appdata.domain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * Stores a list of strings (an app's targets) in one TEXT column as a JSON array.
 */
public class StringListConverter implements PropertyConverter<List<String>, String> {

    private final Gson gson = new Gson();

    /**
     * The anonymous TypeToken carries the List<String> element type, which Gson cannot learn from
     * the raw List class alone.
     */
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        return gson.fromJson(databaseValue, new TypeToken<List<String>>() {}.getType());
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        return gson.toJson(entityProperty);
    }
}
