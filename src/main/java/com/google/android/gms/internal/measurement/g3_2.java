package com.google.android.gms.internal.measurement;

import java.util.HashMap;

/**
 * The game's two-way map (kind 12): AccountApi.roleValues maps each clan Rank to its server
 * number and back. b(key, value) stores the pair both ways; field b reads key to value, field c
 * value to key.
 */
public final class g3_2 {
    public final int a;
    public final HashMap b = new HashMap();
    public final HashMap c = new HashMap();

    public g3_2(int kind) {
        this.a = kind;
    }

    public void b(Object key, Object value) {
        b.put(key, value);
        c.put(value, key);
    }
}
