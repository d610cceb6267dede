/*
 * Decodes an entity record from a packet payload in one of two byte layouts, walking a
 * PacketReader over it in a fixed field order. read handles the wrapped layout: it keeps the
 * incoming packet as rawMessage plus entityId and shortValue, and steps past the other fields
 * while still checking the alias and level length bytes. readLegacy handles the flat layout,
 * resets sequence to 0 and gathers every decoded field into a ClientInfo stored in itemData.
 * Subclasses can replace read while inheriting readLegacy and toString.
 */
package net.ixvevel;

import app.game.Cell;
import app.game.ClientInfo;
import app.game.GameMode;
import app.game.Kind;
import app.game.MathUtil;
import app.game.RelationState;
import app.game.ShopItem;
import app.game.TileState;
import app.game.TileType;
import app.game.ToggleState;
import app.game.Wave;
import java.io.ByteArrayInputStream;
import java.io.IOException;

// Reads the wrapped entity shape and the flat legacy update shape.
public class BaseEntityPacket extends Packet {
    /**
     * First int of the payload in both layouts; neither reader checks its value.
     */
    public int entityId;
    public short shortValue;
    /**
     * Only readLegacy fills this; read leaves it untouched, so after a wrapped read it is null or
     * holds a value from an earlier legacy read.
     */
    public ClientInfo itemData;
    /**
     * The packet most recently given to read, as a RawPacket; readLegacy does not set it.
     */
    public RawPacket rawMessage;

    @Override
    public boolean read(Packet2 packet) throws IOException {
        // The cast throws ClassCastException for a packet that is not a RawPacket, before any byte
        // is read.
        this.rawMessage = (RawPacket)packet;
        PacketReader reader = new PacketReader(new ByteArrayInputStream(packet.payload));
        this.entityId = reader.readInt();
        // Two bytes, an int and a string are skipped so the reader reaches the relation byte.
        reader.readByte();
        reader.readByte();
        reader.readInt();
        reader.readUTF();
        byte relationIndex = reader.readByte();
        // The relation index is only range-checked; its value is not kept.
        if (relationIndex >= 0 && relationIndex < 4) {
            RelationState relation = RelationState.PRESENCE_VALUES[relationIndex];
        }

        // In this layout shortValue sits after the relation byte; in the legacy layout it comes
        // right after entityId.
        this.shortValue = reader.readShort();
        reader.readBoolean();
        // Codes go through their lookups and the results are dropped; the reads still move the
        // cursor past each field so later fields line up.
        ShopItem.byId(reader.readShort());
        Cell.fromCode(reader.readByte());
        reader.readUTF();
        reader.readInt();
        byte aliasLength = reader.readByte();
        // Accepts 0 to 16 alias bytes; a bad length raises RuntimeException rather than
        // IOException, so handlers that catch only IOException do not see it.
        if (aliasLength < 0 || aliasLength > 16) {
            throw new RuntimeException("INVALID ALIAS COLORS LENGTH!");
        }
        byte[] aliasColors = new byte[aliasLength];

        // readFully throws EOFException if the payload ends before aliasLength bytes arrive.
        reader.readFully(aliasColors, 0, aliasLength);
        reader.readByte();
        reader.readInt();
        reader.readUTF();
        TileType.fromId(reader.readByte());
        reader.readInt();
        Wave.byIndex(reader.readByte());
        reader.readByte();
        reader.readUTF();
        reader.readInt();
        reader.readInt();
        TileState.fromId(reader.readByte());
        Kind.fromCode(reader.readByte());
        byte levelLength = reader.readByte();
        // Level colors are capped at 5 bytes, checked the same way as the alias length.
        if (levelLength < 0 || levelLength > 5) {
            throw new RuntimeException("INVALID LEVEL COLORS LENGTH");
        }
        byte[] levelColors = new byte[levelLength];

        reader.readFully(levelColors);
        reader.readByte();
        ShopItem.byId(reader.readShort());
        // Speed here is read with a scale of 60.0, against 10.0 in the legacy layout.
        reader.readScaledUShort(60.0F);
        reader.readInt();
        // The trailing long is the last field read; any bytes after it are left unread.
        reader.readLong();
        GameMode selectedMode = GameMode.selected;
        return true;
    }

    @Override
    public final boolean readLegacy(Packet2 packet) throws IOException {
        // The flat layout carries no sequence, so it is reset to 0 rather than copied from the
        // packet.
        this.sequence = 0;
        PacketReader reader = new PacketReader(new ByteArrayInputStream(packet.payload));
        this.entityId = reader.readInt();
        this.shortValue = reader.readShort();
        ShopItem[] items = ShopItem.ALL;
        short primaryIndex = reader.readShort();
        short secondaryIndex = reader.readShort();
        // Both item indexes must fall inside ShopItem.ALL, otherwise IOException.
        if (primaryIndex < 0 || primaryIndex >= items.length || secondaryIndex < 0 || secondaryIndex >= items.length) {
            throw new IOException("INVALID ITEM TYPE");
        }
        // Example: if ShopItem.ALL holds 12 items, indexes 0 to 11 pass the check above and 12 or
        // -1 throws IOException.
        ShopItem primaryType = items[primaryIndex];
        ShopItem secondaryType = items[secondaryIndex];
        float speed = reader.readScaledUShort(10.0F);
        String title = reader.readUTF();
        Kind kind = Kind.fromCode(reader.readByte());
        byte level = MathUtil.clampIndex7(reader.readByte());
        // Only negative lengths are rejected here, so up to 127 alias bytes are accepted, unlike
        // the 16-byte cap in read.
        int aliasLength = reader.readByte();
        if (aliasLength < 0) {
            throw new IOException("INVALID ALIAS COLORS LENGTH");
        }
        byte[] aliasColors = new byte[aliasLength];
        reader.readFully(aliasColors, 0, aliasLength);
        Cell cell = Cell.fromCode(reader.readByte());
        int primaryValue = reader.readInt();
        int secondaryValue = reader.readInt();
        int tertiaryValue = reader.readInt();
        byte slot = reader.readByte();
        int cost = reader.readInt();
        String description = reader.readUTF();
        TileType tile = TileType.fromId(reader.readByte());
        Wave wave = Wave.byIndex(reader.readByte());
        int extraValue = reader.readInt();
        byte extraByte = reader.readByte();
        String extraText = reader.readUTF();
        int finalValue = reader.readInt();
        TileState alignment = TileState.fromId(reader.readByte());
        byte extraLength = reader.readByte();
        // A negative extra-data length throws; otherwise up to 127 bytes are read.
        if (extraLength < 0) {
            throw new IOException("INVALID EXTRA DATA LENGTH");
        }
        byte[] extraData = new byte[extraLength];
        reader.readFully(extraData);
        boolean enabled = reader.readBoolean();
        boolean visible = reader.readBoolean();
        boolean locked = reader.readBoolean();
        // Every decoded value goes into one ClientInfo with a new PlayerEntry, an empty byte array
        // and a new ToggleState; the argument order differs from the read order (tertiaryValue
        // follows tile), so change reads and arguments together.
        this.itemData = new ClientInfo(new PlayerEntry(), new byte[0], new ToggleState(), title, kind, level, aliasColors, primaryType, secondaryType, speed, cell, primaryValue, secondaryValue, slot, cost, description, tile, tertiaryValue, wave, extraByte, extraText, extraValue, finalValue, alignment, extraData, enabled, visible, locked);
        return true;
    }

    @Override
    public final String toString() {
        // A null rawMessage or itemData prints as null, so this works after either reader.
        String s = "ID " + this.entityId
                + " wrapper " + this.rawMessage
                + " data " + this.itemData;
        return s;
    }

    public BaseEntityPacket(byte type) {
        super(type);
    }
}
