/*
 * Represents a cell size as a small immutable value holding one byte code, with five shared
 * constants for codes 0 to 4. Equality and hashing depend only on the code, so an instance built
 * with the public constructor equals the constant that has the same code. toString writes the type
 * name through UiUtils.appendSimpleName and then name=value pairs, closed by a bracket.
 */
package app.ranking;

import app.ui.UiUtils;


public final class CellType
{
    public final byte code;

    public static final CellType NONE = new CellType((byte) 0);
    public static final CellType SMALL = new CellType((byte) 1);
    public static final CellType MEDIUM = new CellType((byte) 2);
    public static final CellType LARGE = new CellType((byte) 3);
    public static final CellType HUGE = new CellType((byte) 4);
    
    /**
     * Listed in code order, so VALUES[c].code == c for each c from 0 to 4.
     */
    public static final CellType[] VALUES = new CellType[] { NONE, SMALL, MEDIUM, LARGE, HUGE };

    public CellType(byte code)
    {
        this.code = code;
    }

    @Override
    public boolean equals(Object o)
    {
        if (o instanceof CellType)
        {
            CellType c = (CellType) o;

            return this.code == c.code;
        }

        return false;
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals, since equal codes give equal hashes; for example, LARGE hashes
        // to 3.
        return (int) this.code;
    }

    @Override
    public String toString()
    {
        Byte value = this.code;
        Object[] values = new Object[1];
        int i = 0;
        values[0] = value;
        String[] names;

        if ("a".length() == 0)
        {
            names = new String[0];
        }
        else
        {
            names = "a".split(";");
        }

        Class<CellType> type = CellType.class;
        StringBuilder builder = new StringBuilder();
        UiUtils.appendSimpleName(type, builder, "[");

        for (; i < names.length; i++)
        {
            builder.append(names[i]);
            builder.append("=");
            builder.append(values[i]);

            if (i != names.length - 1)
            {
                builder.append(", ");
            }
        }

        return builder.append("]").toString();
    }
}
