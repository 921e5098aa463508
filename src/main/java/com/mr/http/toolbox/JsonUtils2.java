/*
 * Turns an object graph into a JSON string with org.json's JSONStringer. toJson starts writeValue,
 * which picks a writer by runtime class: null gives JSON null, arrays and collections give arrays,
 * maps give objects, booleans, numbers and strings are written directly, and any other class is a
 * bean whose fields that have a getter become members. Nested values go back through writeValue.
 * Failures inside the writers are caught and printed or ignored, not thrown.
 */
package com.mr.http.toolbox;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Serializes objects to JSON strings, reading beans through their getters.
 */
public class JsonUtils2 {

	/**
	 * Matches by name only, so a getter that takes parameters also counts; getMethod later still
	 * needs a public no-argument method.
	 */
	public static boolean hasMethod(Method[] declaredMethods, String methodName) {
		for (Method method : declaredMethods) {
			if (methodName.equals(method.getName())) {
				return true;
			}
		}
		return false;
	}

	private static boolean isNull(Object value) {
		if (value instanceof JSONObject) {
			return JSONObject.NULL.equals(value);
		} else {
			return value == null;
		}
	}

	/**
	 * Covers the primitive numeric types and any Number subclass; char is treated as a string type
	 * instead.
	 */
	public static boolean isNumericType(Class<?> type) {
		return (type != null && (byte.class.isAssignableFrom(type)
				|| short.class.isAssignableFrom(type)
				|| int.class.isAssignableFrom(type)
				|| long.class.isAssignableFrom(type)
				|| float.class.isAssignableFrom(type)
				|| double.class.isAssignableFrom(type) || Number.class
					.isAssignableFrom(type)));
	}

	public static boolean isStringType(Class<?> type) {
		return (type != null && (String.class.isAssignableFrom(type)
				|| char.class.isAssignableFrom(type) || Character.class
					.isAssignableFrom(type)));
	}

	/**
	 * Capitalizes the first letter and prepends head, e.g. ("name", "get") gives "getName"; a null
	 * or empty name gives null.
	 */
	public static String toPrefixedName(String name, String head) {
		String retVal = null;
		if (name != null && !"".equals(name)) {
			retVal = head + name.substring(0, 1).toUpperCase()
					+ name.substring(1);
		}
		return retVal;
	}

	public static String toJson(Object object) {
		JSONStringer jsonStringer = new JSONStringer();
		writeValue(jsonStringer, object);
		return jsonStringer.toString();
	}

	private static void writeValue(JSONStringer stringer, Object object) {
		try {
			if (isNull(object)) {
				stringer.value(null);
			} else {
				Class<?> clazz = object.getClass();
				// isBean is false for simple, array, collection and map types, so the final else
				// only receives booleans, numbers and strings.
				if (isBean(clazz)) {
					writeObject(stringer, object);
				} else if (isArrayType(clazz)) {
					writeArray(stringer, object);
				} else if (isCollectionType(clazz)) {
					writeCollection(stringer, (Collection<?>) object);
				} else if (isMapType(clazz)) {
					writeMap(stringer, (Map<?, ?>) object);
				} else {
					stringer.value(object);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static void writeArray(JSONStringer stringer, Object object) {
		try {
			stringer.array();
			// Array reflection also reads primitive arrays, boxing each element, so int[]{1, 2}
			// writes [1,2].
			int length = Array.getLength(object);
			for (int i = 0; i < length; i++) {
				writeValue(stringer, Array.get(object, i));
			}
			stringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeCollection(JSONStringer stringer,
			Collection<?> collection) {
		try {
			stringer.array();
			Iterator<?> iterator = collection.iterator();
			while (iterator.hasNext()) {
				writeValue(stringer, iterator.next());
			}
			stringer.endArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeMap(JSONStringer stringer, Map<?, ?> map) {
		try {
			stringer.object();
			Set<?> entrySet = map.entrySet();
			Iterator<?> iterator = entrySet.iterator();
			while (iterator.hasNext()) {
				@SuppressWarnings("unchecked")
				Entry<String, ?> entry = (Entry<String, ?>) iterator.next();
				stringer.key(entry.getKey());
				writeValue(stringer, entry.getValue());
			}
			stringer.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeObject(JSONStringer stringer, Object object) {
		try {
			stringer.object();
			Class<?> clazz = object.getClass();
			// Only the fields and methods declared on the object's own class are used, so
			// inherited fields are not written.
			Method[] declaredMethods = clazz.getDeclaredMethods();
			Field[] fields = clazz.getDeclaredFields();
			for (Field field : fields) {
				try {
					String fieldTypeSimpleName = field.getType()
							.getSimpleName();
					String getMethodName = toPrefixedName(field.getName(),
							"get");
					if (hasMethod(declaredMethods, getMethodName)) {
						// getMethod finds only public methods; a non-public getter throws here,
						// and the inner catch skips that field.
						Method method = clazz.getMethod(getMethodName);
						Object invoke = method.invoke(object);
						String value = null;
						// A null Date makes format throw before the key is written, so that field
						// is omitted.
						if ("Date".equals(fieldTypeSimpleName)) {
							SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss", Locale.US);
							value = simpleDateFormat.format((Date) invoke);
						} else {
							if (invoke == null) {
								value = null;
							} else {
								// Non-Date values are written as their String.valueOf text, so an
								// int 5 becomes "5" and a nested bean becomes its toString text.
								value = String.valueOf(invoke);
							}
						}
						stringer.key(field.getName());
						writeValue(stringer, value);
					}
				} catch (Exception e) {
				}
			}
			stringer.endObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isArrayType(Class<?> type) {
		return (type != null && type.isArray());
	}

	public static boolean isBooleanType(Class<?> type) {
		return (type != null && (boolean.class.isAssignableFrom(type) || Boolean.class
				.isAssignableFrom(type)));
	}

	public static boolean isCollectionType(Class<?> type) {
		return (type != null && Collection.class.isAssignableFrom(type));
	}

	public static boolean isMapType(Class<?> type) {
		return (type != null && Map.class.isAssignableFrom(type));
	}

	private static boolean isBean(Class<?> type) {
		return (type != null && !isSimpleType(type) && !isArrayType(type)
				&& !isCollectionType(type) && !isMapType(type));
	}

	private static boolean isSimpleType(Class<?> type) {
		return (isBooleanType(type) || isNumericType(type) || isStringType(type));
	}

}
