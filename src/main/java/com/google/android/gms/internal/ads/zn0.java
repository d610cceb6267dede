/*
 * Holds small static string and collection helpers; they keep no state of their own and can be
 * called in any order.
 */
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * App helper that the shrinker placed in this package: the common base of the app's value records
 * and a few shared string and collection helpers.
 */
public abstract class zn0 {

    public static StringBuilder g(String text) {
        return new StringBuilder(text);
    }

    /**
     * d(7, "id=") gives "id=7": the prefix comes first, though it is the second parameter.
     */
    public static String d(int value, String prefix) {
        return prefix + value;
    }

    public static String e(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /**
     * Appends to the caller's builder and changes it, so reusing that builder keeps the earlier
     * text.
     */
    public static String f(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }

    /**
     * Returns a mutable map with exactly one entry, to which callers may add more.
     */
    public static HashMap j(String key, Object value) {
        HashMap map = new HashMap();
        map.put(key, value);
        return map;
    }

    /**
     * The set is backed by a ConcurrentHashMap, so it takes concurrent adds but rejects null
     * elements.
     */
    public static Set k() {
        return Collections.newSetFromMap(new ConcurrentHashMap());
    }

    public static void n(ArrayList list, Object a, Object b, Object c, Object d) {
        list.add(a);
        list.add(b);
        list.add(c);
        list.add(d);
    }

    /**
     * Whether a duplicate is kept is up to the given collection's own add.
     */
    public static void p(Collection collection, String a, String b, String c, String d) {
        collection.add(a);
        collection.add(b);
        collection.add(c);
        collection.add(d);
    }

    public static String w(Object format) {
        return "No encoder available for format " + format;
    }
}
