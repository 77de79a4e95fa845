/*
 * Renders a class's public static fields as NAME=value lines. getFields also returns inherited
 * public fields, and instance fields are skipped.
 */
package com.kakao.adfit.common.report;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * A class's public static fields as text, a line "NAME=value" each.
 */
public class ReflectionCollector {
    public static String collect(Class<?> someClass) {
        final StringBuilder result = new StringBuilder();
        for (Field field : someClass.getFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            result.append(field.getName()).append('=');
            try {
                // A static field is read with a null target; a null value appends "null", and an
                // inaccessible one appends "N/A".
                result.append(field.get(null));
            } catch (IllegalAccessException e) {
                result.append("N/A");
            }
            result.append('\n');
        }
        return result.toString();
    }
}
