/*
 * A plain record of public mutable fields with no constructor or methods of its own. Every field
 * starts at Java's default of null or zero and holds whatever other code stores there; nothing
 * here links the fields or checks their values.
 */
package app.game;

public final class ServerInfo {

     public byte[] payload;

     public Kind skin;

     public byte version;

     public int port;

     public TileState hitBox;

     public byte[] extra;

     public int kills;

     public short colour;

     public short width;

     public float speed;

     public Cell owner;

     public TileType mode;

     public Wave level;

     public byte colourCount;

     public byte count;

     public short height;

     public short size;

     public String address;

     public String name;

     public int deaths;

     public int assists;

     public int timestamp;

     public int offset;

     public int ping;

     public byte mapType;

     public String label;

     public Rank state;

     public byte statusFlags;

     public byte[] extraData;

     public int score;

     public short tier;

     public String nickname;
     public int id;
}
