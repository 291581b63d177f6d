/*
 * Finds a field by exact declared type and name, searching the class and then each superclass up
 * to Object, and makes it accessible.
 */
package com.ixrato.hookcoloros;

import java.lang.reflect.Field;

public class ReflectionUtils {

    /**
     * 搜索字段并设置为可访问
     *
     * @param clazz     目标类
     * @param fieldType 字段类型
     * @param fieldName 字段名称
     * @return 找到的字段对象
     */
    public static Field findField(Class<?> clazz, Class<?> fieldType, String fieldName) {
        Class<?> searchClass = clazz;
        do {
            for (Field field : searchClass.getDeclaredFields()) {
                // The type must match exactly with ==, so a field declared with a subclass or
                // superclass of fieldType is not found.
                if (field.getType() == fieldType && field.getName().equals(fieldName)) {
                    field.setAccessible(true);
                    return field;
                }
            }
            searchClass = searchClass.getSuperclass();
        } while (searchClass != null);

        throw new NoSuchFieldError("Field of type " + fieldType.getName()
                + " in class " + clazz.getName());
    }
}
