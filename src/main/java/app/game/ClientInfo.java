/*
 * Holds a fixed set of client attributes, serializes them in one fixed order with write, and gives
 * a short text form through toString. The constructor copies the position into a new PlayerEntry
 * and the payload into a new array. All other references, including the key and data arrays, are
 * kept as passed in. write does not emit the position or the key.
 */
package app.game;

import java.io.IOException;
import java.util.Arrays;
import protocol.PacketOutputStream;
import net.ixvevel.PlayerEntry;

public final class ClientInfo {
    public final Cell mode;
    public final String description;
    public final int cost;
    public final int count;
    public final byte code;
    public final TileState role;
    public final ShopItem primaryAction;
    public final ShopItem secondaryAction;
    public final byte[] data;
    public final byte level;
    public final PlayerEntry position;
    public final int rank;
    public final int minValue;
    public final int maxValue;
    public final float speed;
    public final byte flags;
    public final int extra;
    public final String title;
    public final TileType stance;
    public final Wave tier;
    public final boolean enabled;
    public final boolean visible;
    public final boolean locked;
    public final byte[] key;
    public final Kind category;
    public final byte[] payload;
    public final String label;

    /**
     * payload is copied, so a null payload throws here. The data and seed arrays are stored by
     * reference, so a caller who changes them afterwards changes this object too.
     */
    public ClientInfo(PlayerEntry entry, byte[] seed, ToggleState visibility, String label, Kind category,
               byte level, byte[] payload, ShopItem primary, ShopItem secondary, float speed, Cell mode,
               int minValue, int maxValue, byte flags, int count, String title, TileType type, int extra,
               Wave rarity, byte code, String description, int cost, int rank, TileState role, byte[] data,
               boolean enabled, boolean visible, boolean locked) {
        // position holds a separate PlayerEntry filled from entry, so later changes to the
        // caller's entry do not reach it.
        this.position = new PlayerEntry(0);
        this.position.set(entry);
        this.key = seed;
        this.label = label;
        this.category = category;
        this.level = level;
        this.payload = Arrays.copyOf(payload, payload.length);
        this.primaryAction = primary;
        this.secondaryAction = secondary;
        this.speed = speed;
        this.mode = mode;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.flags = flags;
        this.count = count;
        this.extra = extra;
        this.tier = rarity;
        this.stance = type;
        this.title = title;
        this.code = code;
        this.description = description;
        this.rank = rank;
        this.cost = cost;
        this.role = role;
        this.data = data;
        this.enabled = enabled;
        this.visible = visible;
        this.locked = locked;
    }

    /**
     * Each enum-like field goes out as its code or id byte, and each action as the ordinal of its
     * cosmetic written as a short. A reader must consume the fields in exactly this order.
     */
    public final void write(PacketOutputStream out) throws IOException {
        // primary
        out.writeShort(primaryAction.cosmetic.ordinal());
        // secondary
        out.writeShort(secondaryAction.cosmetic.ordinal());
        out.writeScaledShort(speed, 60.0f);
        out.writeUTF(label);
        out.writeByte(category.code);
        out.writeByte(level);
        // The length prefix is written with writeByte, so a reader can recover the array only if
        // its length fits in a single byte. The same applies to data below.
        out.writeByte(payload.length);
        // write payload bytes
        byte[] pay = payload;
        out.write(pay);
        out.writeByte(mode.code);
        out.writeInt(minValue);
        out.writeInt(maxValue);
        out.writeInt(extra);
        out.writeByte(flags);
        out.writeInt(count);
        out.writeUTF(title);
        out.writeByte(stance.typeId);
        out.writeByte(tier.code);
        out.writeInt(cost);
        out.writeByte(code);
        out.writeUTF(description);
        out.writeInt(rank);
        out.writeByte(role.id);
        byte[] dataArr = data;
        out.writeByte(dataArr.length);
        out.write(dataArr);
        out.writeBoolean(enabled);
        out.writeBoolean(visible);
        out.writeBoolean(locked);
    }

    @Override
    public final String toString() {
        // Produces the position's text followed by the fixed lines "1" and "-1". No other field
        // appears in the output.
        StringBuilder sb = new StringBuilder("Client: \n");
        sb.append(this.position.toString());
        sb.append("\n");
        sb.append("1\n");
        sb.append("-1\n");
        sb.append("");
        return sb.toString();
    }
}
