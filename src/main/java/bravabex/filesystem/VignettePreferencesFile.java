/*
 * Copies a Vignette's @Internal-marked fields to a JSON string and applies such a string back onto
 * an existing Vignette, using reflection. serializeVignettePreferences starts serializeInternals
 * on the vignette. That method writes each marked field under its annotation value: primitives as
 * JSON primitives, collections and maps through serializeArray, and Serializable objects either
 * whole through Gson or field by field. parseVignettePreferences parses the text, and recurseParse
 * walks it by looking up map values by key and by matching keys to @Internal values. Only fields
 * declared on an object's own runtime class are looked at; inherited fields are not.
 */
package bravabex.filesystem;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import bravabex.models.Page;
import bravabex.models.TwoType;
import bravabex.models.Vignette;

import java.awt.Point;
import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class VignettePreferencesFile {
	
	/**
	 * Prints the JSON to standard output and also returns it; toJson runs twice on the same tree.
	 */
	public String serializeVignettePreferences(Vignette vignette) throws IllegalArgumentException, IllegalAccessException {
		Gson gson = new Gson();
		JsonObject serialized = serializeInternals(vignette, vignette.getClass(), gson);
		System.out.println(gson.toJson(serialized));
		return gson.toJson(serialized);
	}
	
	/**
	 * Changes the given vignette in place rather than building a new one. The top level of prefs
	 * must be a JSON object, because getAsJsonObject throws on any other element.
	 */
	public void parseVignettePreferences(Vignette vignette, String prefs) throws IllegalArgumentException, IllegalAccessException, VignetteParserException {
		JsonParser jp = new JsonParser();
	    JsonObject json = jp.parse(prefs).getAsJsonObject();
	    recurseParse(json, vignette);
	}
	
	// Map keys may carry a "Page_" prefix; fields are matched by their @Internal name.
	private static void recurseParse(JsonObject json, Object obj) throws IllegalArgumentException, IllegalAccessException, VignetteParserException {
		// Each JSON entry is handled on its own, so one unknown key in a map stops the whole parse
		// with an exception. An unmatched key on an ordinary object is ignored.
		Gson gson = new Gson();
		Set<Map.Entry<String, JsonElement>> entrySet = json.entrySet();
		for (Map.Entry<String, JsonElement> entry : entrySet) {
			Class<?> cls = obj.getClass();
			if (obj instanceof Map<?, ?>) {
				Map<?, ?> map = (Map<?, ?>) obj;
				String key = entry.getKey();
				Object val = map.get(key);
				// Example: the key "Page_firstpage" is not found in the map, so its first 5
				// characters are dropped and "firstpage" is looked up instead.
				if (val == null) {
					if (key.startsWith("Page_")) {
						key = key.substring(5);
						val = map.get(key);
						if (val == null) throw new VignetteParserException("Malformed .vignette file.");
					} else {
						throw new VignetteParserException("Malformed .vignette file.");
					}
				}
				// The map value's JSON must itself be an object; a primitive here makes
				// getAsJsonObject throw.
				recurseParse(entry.getValue().getAsJsonObject(), val);
			} else {
				// If the object's class declares no @Internal field, its entries are silently
				// skipped. This check is repeated for every entry.
				boolean basicObj = true;
				for (Field field : obj.getClass().getDeclaredFields()) {
					for (Annotation annotation : field.getDeclaredAnnotations()) {
						if (annotation instanceof Internal) {
							basicObj = false;
							break;
						}
					}
				}
				if (!basicObj) {
					Internal internal;
					for (Field field : cls.getDeclaredFields()) {
						internal = null;
						for (Annotation annotation : field.getDeclaredAnnotations()) {
							if (annotation instanceof Internal) {
								internal = (Internal) annotation;
							}
						}
						if (internal != null) {
							// The JSON key is compared with the annotation value, not with the
							// Java field name.
							if (internal.value().equals(entry.getKey())) {
								System.out.println(field.getName());
								field.setAccessible(true);
								// Only JSON object values are applied; primitives and arrays are
								// skipped. A null field, or one holding a non-map object with no
								// @Internal fields, is filled by Gson from the JSON. Any other
								// field is updated in place, so the existing instance is kept.
								if (entry.getValue().isJsonObject()) {
									Object current = field.get(obj);
									// Example: a java.awt.Point field such as a page's position
									// carries no @Internal fields, so a new Point is built by Gson
									// from {"x":..,"y":..} and replaces the old one.
									if (current == null || (!(current instanceof Map<?, ?>) && !hasInternalFields(current))) {
										System.out.println("Setting " + field.getName());
										field.set(obj, gson.fromJson(entry.getValue(), field.getType()));
									} else {
										recurseParse(entry.getValue().getAsJsonObject(), current);
									}
								}
							}
						}
					}
				} 
			}
		}
	}

	private static boolean hasInternalFields(Object obj) {
		for (Field field : obj.getClass().getDeclaredFields()) {
			for (Annotation annotation : field.getDeclaredAnnotations()) {
				if (annotation instanceof Internal) return true;
			}
		}
		return false;
	}

	/**
	 * Null field values match none of the instanceof tests, so they are left out of the result. So
	 * are non-null values that are not Serializable and not a collection, map or primitive
	 * wrapper.
	 */
	private static JsonObject serializeInternals(Object object, Class<?> clazz, Gson gson) throws IllegalArgumentException, IllegalAccessException {
		Field[] fields = clazz.getDeclaredFields();
		JsonObject ret = new JsonObject();
		for (Field field : fields) {
			for (Annotation annotation : field.getDeclaredAnnotations()) {
				if (annotation instanceof Internal) {
					field.setAccessible(true);
					Object instance = field.get(object);
					String key = ((Internal) annotation).value();
					// Boxed numbers, strings, characters and booleans become JSON primitives. The
					// wrapper tests come first, so these never reach the Serializable branch.
					if (instance instanceof Number) {
						ret.add(key, new JsonPrimitive((Number) instance));
					} else if (instance instanceof String) {
						ret.add(key, new JsonPrimitive((String) instance));
					} else if (instance instanceof Character) {
						ret.add(key, new JsonPrimitive((Character) instance));						
					} else if (instance instanceof Boolean) {
						ret.add(key, new JsonPrimitive((Boolean) instance));
					} else if (instance instanceof Collection<?>) {
						ret.add(key, serializeArray((Collection<?>) instance, gson));
					} else if (instance instanceof Map<?, ?>) {
						// Passing the entry set makes serializeArray produce a JSON object keyed
						// by each map key's toString().
						ret.add(key, serializeArray(((Map<?, ?>) instance).entrySet(), gson));
					} else if (instance instanceof Serializable) {
						// Same test as hasInternalFields. Example: a Page has
						// @Internal("position"), so it is written as {"position":{...}} rather
						// than all of its fields.
						boolean serializeWholeObject = true;
						for (Field innerField : instance.getClass().getDeclaredFields()) {
							for (Annotation innerAnnotation : innerField.getDeclaredAnnotations()) {
								if (innerAnnotation instanceof Internal) {
									serializeWholeObject = false;
									break;
								}
							}
						}
						if (serializeWholeObject)
							ret.add(key, gson.toJsonTree(instance));
						else
							ret.add(key, serializeInternals(instance, instance.getClass(), gson));
					}
				}
			}
		}
		return ret;
	}

	/**
	 * The first element decides the result type: Map.Entry items give a JsonObject, any other item
	 * gives a JsonArray. An empty collection returns null.
	 */
	private static JsonElement serializeArray(Collection<?> c, Gson gson) throws IllegalArgumentException, IllegalAccessException {
		Iterator<?> itr = c.iterator();
		JsonElement ret = null;
		while (itr.hasNext()) {
    		Object item = itr.next();
    		// Each item is written through serializeInternals, so only its @Internal fields
    		// appear; an item with none becomes {}. This result is used only in the array branch.
    		JsonObject json = serializeInternals(item, item.getClass(), gson);
    		if (item instanceof Map.Entry) {
    			if (ret == null) 
    				ret = new JsonObject();
    			Map.Entry<?, ?> entry = (Map.Entry<?, ?>) item;
    			((JsonObject) ret).add(entry.getKey().toString(), serializeInternals(entry.getValue(), entry.getValue().getClass(), gson));
    		} else {
    			if (ret == null)
    				ret = new JsonArray();
    			((JsonArray) ret).add(json);
    		}
    	}
		
		return ret;
	}
	
	/**
	 * Builds a one-page vignette with a TwoType layout at (50, 60) and prints its serialized form.
	 */
	public static void main(String[] args) throws IllegalArgumentException, IllegalAccessException {
		Vignette vignette = new Vignette();
		Page page = new Page(new TwoType());
		page.setPageLocation(new Point(50, 60));
		vignette.addPage("firstpage", page, true);
		VignettePreferencesFile pfs = new VignettePreferencesFile();
		pfs.serializeVignettePreferences(vignette);
	}

}
