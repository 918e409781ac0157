/*
 * Reads and writes bean-style properties by name through reflection. The name-based getGetter
 * tries get, then is, with the first letter uppercased. tryToGetValue calls it, logging any
 * failure and returning null. tryToSetValue finds a public setter by its exact parameter type and
 * only logs failures. getAllFields collects declared fields of every visibility from the class up
 * through its superclasses, and getField returns the first name match, so a subclass field wins
 * over a same-named superclass field.
 */
package com.tormetra.android.common.util;

import com.tormetra.android.log.WiLog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ReflectionUtils {

    private static final String LOGTAG = ReflectionUtils.class.getName();

    public synchronized static String getClassNameWithoutPackage(Class<?> clazz) {
        return getClassNameWithoutPackage(clazz.getName());
    }

    public synchronized static String getClassNameWithoutPackage(String fullClassName) {
        // Cuts after the last dot: "java.util.Map$Entry" gives "Map$Entry", and a name without a
        // dot comes back unchanged.
        int lastDotIndex = fullClassName.lastIndexOf(".");
        if(lastDotIndex > -1) {
            fullClassName = fullClassName.substring(lastDotIndex+1);
        }
        return fullClassName;
    }

    public synchronized static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();

        while (clazz != null) {
            fields.addAll(Arrays.asList(clazz.getDeclaredFields()));
            clazz = clazz.getSuperclass();
        }

        return fields;
    }

    public synchronized static Object tryToGetValue(Object obj, String property) {
        try {
            // A null result means either a failed lookup or a getter that returned null.
            return getGetter(obj.getClass(), property).invoke(obj);
        } catch (Exception e) {
            WiLog.e(LOGTAG, "", e);
            return null;
        }
    }

    public static void tryToSetValue(Object obj, String property, Class<?> klass, Object value) {
        String method = "set" + StringUtils.firstLetterToUpperCase(property);
        try {
            // getMethod matches parameter types exactly, so a klass of Integer.class does not find
            // setCount(int).
            Method setter = obj.getClass().getMethod(method, klass);
            setter.invoke(obj, value );
        }
        catch(Exception e) {
            WiLog.e(LOGTAG, "", e);
        }
    }

    public synchronized static Field getField(Class<?> clazz, String fieldName) throws NoSuchFieldException {
        List<Field> fields = getAllFields(clazz);
        for(Field field : fields) {
            if(field.getName().equals(fieldName)) {
                return field;
            }
        }
        throw new NoSuchFieldException("no field with name '" + fieldName + "' is delared in type '" + clazz.getName() + "' or any of its superclasses!");
    }

    public synchronized static Method getGetter(Class<?> clazz, String getterName) throws NoSuchMethodException {
        getterName = StringUtils.firstLetterToUpperCase(getterName);
        try {
            return clazz.getMethod("get" + getterName);
        } catch (Exception e) {
            // If neither getter exists, the NoSuchMethodException from the is lookup reaches the
            // caller.
            return clazz.getMethod("is" + getterName);
        }
    }

    public synchronized static Method getGetter(Class<?> type, Field field) throws NoSuchMethodException {
        // A field "active" of type boolean or Boolean gives isActive; any other type gives
        // getActive.
        String getter = getGetterPrefix(field) + StringUtils.firstLetterToUpperCase(field.getName());
        return type.getMethod(getter);
    }

    private synchronized static String getGetterPrefix(Field field) {
        if(isBooleanType(field.getType())) {
            return "is";
        }
        else {
            return "get";
        }
    }

    private synchronized static boolean isBooleanType(Class<?> type) {
        return type == Boolean.class || type == boolean.class;
    }

}
