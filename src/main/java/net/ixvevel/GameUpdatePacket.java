/*
 * Encodes one game update into one or more size-limited byte packets, and decodes such a packet
 * back into parallel per-entity arrays. splitIntoPackets calls beginPacket to open a pooled stream
 * with a header of ten reserved count bytes. It then writes thirteen entity sections in a fixed
 * order, calling finishPacket to patch the counts in whenever a section runs out of room or the
 * update ends. read walks a payload in the same header and section order, sizes its arrays from
 * the counts, and turns component opcodes into Instruction objects. Both sides share the bit
 * packing of counts and flags, and read also updates a static sequence state shared by all
 * instances.
 */
package net.ixvevel;

import protocol.PacketOutputStream;

import app.game.Attacker;
import app.game.GameLoop;
import app.game.GridCell;
import app.game.Indexed;
import app.game.LineSegmentBody;
import app.game.Mode;
import app.game.Mover;
import app.game.Oscillator;
import app.game.Particle;
import app.game.PulsingCell;
import app.game.ShiftedBody;
import app.game.Spark;
import app.game.Spinner2;
import app.game.Unit;
import codec.instruction.BoundedByteInstruction;
import codec.instruction.ByteBoolPacket;
import codec.instruction.ByteClampPacket;
import codec.instruction.ByteInstruction;
import codec.instruction.ByteIntFloatPacket;
import codec.instruction.ByteIntPacket;
import codec.instruction.ByteRangePacket;
import codec.instruction.ByteShortCheckedPacket;
import codec.instruction.ByteShortIntPacket;
import codec.instruction.ByteSlotPacket;
import codec.instruction.ByteThreeFloatPacket;
import codec.instruction.ByteTripleIntPacket;
import codec.instruction.ByteValuePacket;
import codec.instruction.CheckedBytePacket;
import codec.instruction.CheckedSlotPacket;
import codec.instruction.CheckedTwoBytePacket;
import codec.instruction.ConfigurableShortPacket;
import codec.instruction.EightFloatPacket;
import codec.instruction.FloatIntPacket;
import codec.instruction.Instruction;
import codec.instruction.IntClampedBytePacket;
import codec.instruction.IntPairInstruction;
import codec.instruction.LongPacket;
import codec.instruction.MixedPacket;
import codec.instruction.Opcode;
import codec.instruction.PositiveShortInstruction;
import codec.instruction.ShortIndexPacket;
import codec.instruction.ShortInstruction;
import codec.instruction.ShortPacket;
import codec.instruction.ShortPairPacket;
import codec.instruction.ShortValuePacket;
import codec.instruction.SideBytePacket;
import codec.instruction.SideType;
import codec.instruction.SwitchedCommandPacket;
import codec.instruction.ThreeBytePacket;
import codec.instruction.TwoBytePacket;
import codec.instruction.TwoCheckedBytePacket;
import codec.instruction.TwoIntPacket;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Packet type 22; the same id goes to the base constructor here and to reg each time beginPacket
 * starts a packet.
 */
public final class GameUpdatePacket extends Packet {
    /**
     * Shared by every instance and thread: read compares each incoming code with subKind and
     * counts value down, which decides resetSequence.
     */
    public static final StatusEntry sequenceState = new StatusEntry();
    public int tickCount = 0;
    /**
     * Origin coordinates travel as a signed byte offset by 128, so 0..255 round-trips; for example
     * 200 is sent as 72 and read back as 128 + 72.
     */
    public int originX = 0;
    public int originY = 0;
    /**
     * Section counts: beginPacket zeroes them, the write loops raise them, and finishPacket copies
     * them into the header. Several share one byte as a 5-bit and a 3-bit half, which caps those
     * at 31 and 7.
     */
    public byte arcCount = 0;
    public byte bandCount = 0;
    /**
     * Each per-entity array below is only reallocated when its count is positive, so after a read
     * with a zero count it still holds whatever an earlier read left there.
     */
    public boolean[] asteroidFlag;
    public byte asteroidCount = 0;
    public byte componentCount = 0;
    /**
     * Stream of the packet currently being built; beginPacket points it at the next pool entry.
     */
    public PacketOutputStream outBuffer;
    public byte ringCount = 0;
    public byte hubCount = 0;
    /**
     * Slots per hub, one byte each. The hubSlot lists are flattened across all hubs, so the slots
     * of hub i start after the sum of the counts of hubs 0..i-1.
     */
    public byte[] hubSlotCounts;
    public byte spokeCount = 0;
    /**
     * A short because up to 255 dots are allowed, beyond a signed byte; on the wire it travels as
     * count minus 128.
     */
    public short dotCount = 0;
    public byte pairCount = 0;
    public byte shipCount = 0;
    /**
     * Same range and offset rule as dotCount, capped at 255 by the writer.
     */
    public short gateCount = 0;
    public byte tierCount = 0;
    /**
     * Unit for every position in the packet; read decodes it before any other scaled value because
     * all of them depend on it.
     */
    public float scale;
    public byte cometCount = 0;
    /**
     * Set from sequenceState.enabled during read; true only when the shared countdown is zero and
     * the incoming code repeats the stored one.
     */
    public boolean resetSequence = false;
    public int[] gateY;
    /**
     * Stays -1 until a read fills it from the header.
     */
    public byte zoomLevel = -1;
    public int[] gateX;
    public float[] pairFloatB;
    public byte[] tierCodeHigh;
    /**
     * Holds boxed Float values, one per hub slot across all hubs; hubSlotY, hubSlotKinds,
     * hubSlotId and hubSlotRange grow in step with it.
     */
    public ArrayList hubSlotX;
    public ArrayList hubSlotY;
    public float[] pairFloatA;
    public float[] asteroidX;
    public float[] asteroidY;
    public byte[] ringKind;
    public float[] ringRadius;
    /**
     * A value in 0..1 decoded from a single byte, which the writer fills from the item's speed.
     */
    public float[] ringPhase;
    public byte[] shipFlags;
    public float[] ringX;
    public float[] ringY;
    public float[] cometX;
    public float[] cometY;
    public float[] cometVx;
    public float[] cometVy;
    public byte[] gateKind;
    public float[] tierFloatA;
    public byte[] asteroidKind;
    public float[] tierFloatB;
    public float[] tierFloatC;
    public byte[] hubType;
    public byte[] hubParam;
    public ArrayList hubSlotKinds;
    public float[] shipX;
    public byte[] tierCodeLow;
    public byte[] shipId;
    public ArrayList hubSlotId;
    public float[] shipY;
    public byte[] shipKind;
    public byte[] cometKind;
    public float[] asteroidRadius;
    public float[] spokeX;
    public ArrayList hubSlotRange;
    public float[] spokeY;
    /**
     * Decoded components, one per opcode in arrival order; rebuilt only when componentCount is
     * positive.
     */
    public Instruction[] components;
    public byte[] spokeKind;
    /**
     * Created lazily and holds at most ten reused streams, one per packet produced by a single
     * splitIntoPackets call.
     */
    public ArrayList bufferPool = null;
    public float[] bandEnd;
    public float[] bandStart;
    public byte[] bandType;
    public float[] arcOffsetX;
    public float[] arcOffsetY;
    public float[] arcAngle;
    /**
     * Float.NEGATIVE_INFINITY marks an arc whose packet carried no radius, so consumers must test
     * for it before using the value.
     */
    public float[] arcRadius;
    public byte[] arcKind;
    public byte[] arcMode;
    public float[] dotX;
    public float[] dotY;
    public short[] dotId;
    public byte[] pairByteA;
    public byte[] pairByteB;
    /**
     * Pool entry in use; -1 means none yet. splitIntoPackets resets it so each call starts again
     * from the first pooled stream.
     */
    public int bufferIndex = -1;
    
    /**
     * Registers packet id 22 with the base class.
     */
    public GameUpdatePacket() {
        super((byte)22);
        
    }
    
    /**
     * Decodes a payload in the layout splitIntoPackets writes: header, then ten count bytes, then
     * each non-empty section in order. Returns true whenever it runs to the end; failures reach
     * the caller only as exceptions from the reader.
     */
    @Override
    public final boolean read(Packet2 packet) throws IOException {
        // One cursor over the raw payload; every read below advances it, so the order of these
        // calls is the wire format.
        final PacketReader inBuffer = new PacketReader(new ByteArrayInputStream(packet.payload));
        // The first payload byte is skipped; the second is the code compared against the shared
        // sequence state.
        inBuffer.readByte();
        final byte kindCode = inBuffer.readByte();
        
        // While the shared countdown is zero, a repeated code sets enabled. With subKind 5, an
        // incoming 5 gives true, while an incoming 6 stores 6 and gives false.
        if (GameUpdatePacket.sequenceState.value == 0) {
            if (kindCode == GameUpdatePacket.sequenceState.subKind) {
                GameUpdatePacket.sequenceState.enabled = true;
            }
            else {
                GameUpdatePacket.sequenceState.subKind = kindCode;
                GameUpdatePacket.sequenceState.enabled = false;
            }
        }
        else {
            // A nonzero countdown is spent one per packet, and enabled stays false even for a
            // repeated code. The code is still stored, so the first packet after the countdown
            // compares against the latest one.
            final StatusEntry sequenceState = GameUpdatePacket.sequenceState;
            --sequenceState.value;
            GameUpdatePacket.sequenceState.subKind = kindCode;
            GameUpdatePacket.sequenceState.enabled = false;
        }
        this.resetSequence = GameUpdatePacket.sequenceState.enabled;
        // The scale is decoded against GameLoop.LARGE_UNIT. All later positions are decoded with
        // it, so it must be read before them.
        this.scale = inBuffer.readScaledRgb(GameLoop.LARGE_UNIT);
        this.zoomLevel = inBuffer.readByte();
        // Three bytes, matching the writeInt24 in beginPacket.
        this.tickCount = inBuffer.readUInt24();
        this.originX = 128 + inBuffer.readByte();
        this.originY = 128 + inBuffer.readByte();
        // Count bytes arrive in the order finishPacket patches them: hubs, components with spokes,
        // arcs, dots, tiers, bands, pairs with rings, ships with comets, gates, asteroids.
        this.hubCount = inBuffer.readByte();
        // The low five bits are the component count and the high three the spoke count; for
        // example 0x45 gives 5 components and 2 spokes.
        final byte componentSpokeCounts = inBuffer.readByte();
        this.componentCount = (byte)(componentSpokeCounts & 0x1F);
        this.spokeCount = (byte)((componentSpokeCounts & 0xE0) >>> 5);
        this.arcCount = inBuffer.readByte();
        // Counts above 127 are sent offset by -128, so a byte of -128 means no dots and 127 means
        // 255.
        this.dotCount = (short)(128 + inBuffer.readByte());
        this.tierCount = inBuffer.readByte();
        this.bandCount = inBuffer.readByte();
        // Same split as the component byte: five low bits for pairs, three high bits for rings.
        final byte pairRingCounts = inBuffer.readByte();
        this.pairCount = (byte)(pairRingCounts & 0x1F);
        this.ringCount = (byte)((pairRingCounts & 0xE0) >>> 5);
        // Five low bits for ships, three high bits for comets; masking with 0xE0 before the shift
        // removes the sign extension of a negative byte.
        final byte shipCometCounts = inBuffer.readByte();
        this.shipCount = (byte)(shipCometCounts & 0x1F);
        this.cometCount = (byte)((shipCometCounts & 0xE0) >>> 5);
        this.gateCount = (short)(128 + inBuffer.readByte());
        this.asteroidCount = inBuffer.readByte();
        // Sections follow in the fixed order spokes, arcs, bands, dots, pairs, tiers, rings, hubs,
        // asteroids, ships, comets, gates, components, matching the write order. A section whose
        // count is zero takes no bytes.
        if (this.spokeCount > 0) {
            this.spokeKind = new byte[this.spokeCount];
            this.spokeX = new float[this.spokeCount];
            this.spokeY = new float[this.spokeCount];
            for (int index = 0; index < this.spokeCount; ++index) {
                // Seven bytes per spoke: a type byte and two 3-byte scaled positions.
                this.spokeKind[index] = inBuffer.readByte();
                this.spokeX[index] = inBuffer.readScaledRgb(this.scale);
                this.spokeY[index] = inBuffer.readScaledRgb(this.scale);
            }
        }
        if (this.arcCount > 0) {
            this.arcKind = new byte[this.arcCount];
            this.arcMode = new byte[this.arcCount];
            this.arcOffsetX = new float[this.arcCount];
            this.arcOffsetY = new float[this.arcCount];
            this.arcRadius = new float[this.arcCount];
            this.arcAngle = new float[this.arcCount];
            for (int index = 0; index < this.arcCount; ++index) {
                // Bit 0 flags an arc with no radius field, which the writer sets when a mover's
                // mode is NONE; the seven bits above carry the cell index.
                final byte arcBits = inBuffer.readByte();
                final boolean infiniteRange = (byte)(arcBits & 0x1) == 1;
                this.arcKind[index] = (byte)((arcBits & 0xFE) >>> 1);
                // Holds the mover's ownerIndex byte, the second byte the writer emits per arc.
                this.arcMode[index] = inBuffer.readByte();
                this.arcOffsetX[index] = inBuffer.readScaledRgb(this.scale);
                this.arcOffsetY[index] = inBuffer.readScaledRgb(this.scale);
                // The angle arrives as a single byte mapped onto 0..2π.
                this.arcAngle[index] = inBuffer.readRangeFloat(0.0f, 6.2831855f);
                if (!infiniteRange) {
                    // The radius uses a fixed 500000 unit rather than the packet scale, matching
                    // writeScaled24(mover.radius, 500000.0f).
                    this.arcRadius[index] = inBuffer.readScaledRgb(500000.0f);
                }
                else {
                    this.arcRadius[index] = Float.NEGATIVE_INFINITY;
                }
            }
        }
        if (this.bandCount > 0) {
            this.bandType = new byte[this.bandCount];
            this.bandStart = new float[this.bandCount];
            this.bandEnd = new float[this.bandCount];
            for (int index = 0; index < this.bandCount; ++index) {
                // Seven bytes per band: the mover's cellIndex and two scaled positions.
                this.bandType[index] = inBuffer.readByte();
                this.bandStart[index] = inBuffer.readScaledRgb(this.scale);
                this.bandEnd[index] = inBuffer.readScaledRgb(this.scale);
            }
        }
        if (this.dotCount > 0) {
            this.dotId = new short[this.dotCount];
            this.dotX = new float[this.dotCount];
            this.dotY = new float[this.dotCount];
            for (int index = 0; index < this.dotCount; ++index) {
                // Dot ids take two bytes, which makes each dot eight bytes on the wire.
                this.dotId[index] = inBuffer.readShort();
                this.dotX[index] = inBuffer.readScaledRgb(this.scale);
                this.dotY[index] = inBuffer.readScaledRgb(this.scale);
            }
        }
        if (this.pairCount > 0) {
            this.pairByteA = new byte[this.pairCount];
            this.pairByteB = new byte[this.pairCount];
            this.pairFloatA = new float[this.pairCount];
            this.pairFloatB = new float[this.pairCount];
            for (int index = 0; index < this.pairCount; ++index) {
                // Eight bytes per pair: a kind byte, a team byte and two scaled positions.
                this.pairByteA[index] = inBuffer.readByte();
                this.pairByteB[index] = inBuffer.readByte();
                this.pairFloatA[index] = inBuffer.readScaledRgb(this.scale);
                this.pairFloatB[index] = inBuffer.readScaledRgb(this.scale);
            }
        }
        if (this.tierCount > 0) {
            this.tierCodeHigh = new byte[this.tierCount];
            this.tierCodeLow = new byte[this.tierCount];
            this.tierFloatA = new float[this.tierCount];
            this.tierFloatB = new float[this.tierCount];
            this.tierFloatC = new float[this.tierCount];
            for (int index = 0; index < this.tierCount; ++index) {
                // The low two bits hold the pulse type and the upper six the pulse count; for
                // example 0x0E gives type 2 and count 3.
                final byte tierBits = inBuffer.readByte();
                this.tierCodeLow[index] = (byte)(tierBits & 0x3);
                this.tierCodeHigh[index] = (byte)((tierBits & 0xFC) >>> 2);
                // tierFloatB is read first because the writer emits posY before posX, so
                // tierFloatB holds the Y coordinate and tierFloatA the X.
                this.tierFloatB[index] = inBuffer.readScaledRgb(this.scale);
                this.tierFloatA[index] = inBuffer.readScaledRgb(this.scale);
                // A two-byte value scaled by 62.6, written from the pulsing cell's radius.
                this.tierFloatC[index] = inBuffer.readScaledUShort(62.6f);
            }
        }
        if (this.ringCount > 0) {
            this.ringKind = new byte[this.ringCount];
            this.ringX = new float[this.ringCount];
            this.ringY = new float[this.ringCount];
            this.ringRadius = new float[this.ringCount];
            this.ringPhase = new float[this.ringCount];
            for (int index = 0; index < this.ringCount; ++index) {
                this.ringKind[index] = inBuffer.readByte();
                this.ringX[index] = inBuffer.readScaledRgb(this.scale);
                this.ringY[index] = inBuffer.readScaledRgb(this.scale);
                this.ringRadius[index] = inBuffer.readScaledRgb(this.scale);
                // One byte mapped onto 0..1.
                this.ringPhase[index] = inBuffer.readRangeFloat(0.0f, 1.0f);
            }
        }
        // Rebuilt on every read, even when hubCount is zero. A slot without an id gets 0 and one
        // without a range gets NEGATIVE_INFINITY, so all five lists keep the same length.
        this.hubSlotKinds = new ArrayList();
        this.hubSlotId = new ArrayList();
        this.hubSlotX = new ArrayList();
        this.hubSlotY = new ArrayList();
        this.hubSlotRange = new ArrayList();
        if (this.hubCount > 0) {
            this.hubType = new byte[this.hubCount];
            this.hubParam = new byte[this.hubCount];
            this.hubSlotCounts = new byte[this.hubCount];
            for (int index = 0; index < this.hubCount; ++index) {
                // Bit 0 says a parameter byte follows and bits 1..7 give the type; with bit 0
                // clear the parameter is 0, as when the writer's stateFlags is 0.
                final byte hubBits = inBuffer.readByte();
                this.hubType[index] = (byte)((hubBits & 0xFE) >>> 1);
                if ((hubBits & 0x1) != 0x0) {
                    this.hubParam[index] = inBuffer.readByte();
                }
                else {
                    this.hubParam[index] = 0;
                }
                // The slot count uses the same -128 offset as the large counts; the writer caps it
                // at 64.
                this.hubSlotCounts[index] = (byte)(128 + inBuffer.readByte());
                for (int slot = 0; slot < this.hubSlotCounts[index]; ++slot) {
                    // Bit 0 means a two-byte id follows, bits 1..6 give the kind, and bit 7 means
                    // no range field follows. For example 0x85 gives an id, kind 2 and no range.
                    final byte slotBits = inBuffer.readByte();
                    final boolean hasId = (slotBits & 0x1) == 0x1;
                    final boolean infiniteRange = (slotBits & 0x80) >>> 7 == 1;
                    final byte slotKind = (byte)((slotBits & 0x7E) >>> 1);
                    this.hubSlotKinds.add(slotKind);
                    if (hasId) {
                        this.hubSlotId.add(inBuffer.readShort());
                    }
                    else {
                        this.hubSlotId.add((short)0);
                    }
                    // Slot positions are boxed into the lists at the packet scale, in the same X
                    // then Y order as the writer.
                    this.hubSlotX.add(inBuffer.readScaledRgb(this.scale));
                    this.hubSlotY.add(inBuffer.readScaledRgb(this.scale));
                    if (!infiniteRange) {
                        // Range uses the fixed 500000 unit; the writer skips it for removed
                        // entries, which come back here as NEGATIVE_INFINITY.
                        this.hubSlotRange.add(inBuffer.readScaledRgb(500000.0f));
                    }
                    else {
                        this.hubSlotRange.add(Float.NEGATIVE_INFINITY);
                    }
                }
            }
        }
        if (this.asteroidCount > 0) {
            this.asteroidKind = new byte[this.asteroidCount];
            this.asteroidFlag = new boolean[this.asteroidCount];
            this.asteroidX = new float[this.asteroidCount];
            this.asteroidY = new float[this.asteroidCount];
            this.asteroidRadius = new float[this.asteroidCount];
            for (int index = 0; index < this.asteroidCount; ++index) {
                final byte asteroidBits = inBuffer.readByte();
                // The low seven bits are the kind and bit 7 is the flag, which the writer sets
                // when periodFrames is positive.
                this.asteroidKind[index] = (byte)(asteroidBits & 0x7F);
                this.asteroidFlag[index] = ((asteroidBits & 0x80) >>> 7 != 0);
                this.asteroidX[index] = inBuffer.readScaledRgb(this.scale);
                this.asteroidY[index] = inBuffer.readScaledRgb(this.scale);
                // Radius is one byte mapped onto 0..Oscillator.MAX_DISTANCE.
                this.asteroidRadius[index] = inBuffer.readRangeFloat(0.0f, Oscillator.MAX_DISTANCE);
            }
        }
        if (this.shipCount > 0) {
            this.shipId = new byte[this.shipCount];
            this.shipKind = new byte[this.shipCount];
            this.shipFlags = new byte[this.shipCount];
            this.shipX = new float[this.shipCount];
            this.shipY = new float[this.shipCount];
            for (int index = 0; index < this.shipCount; ++index) {
                this.shipId[index] = inBuffer.readByte();
                // Bits 0..1 carry the phase code and bits 2..7 the kind; masking with 0xFC before
                // the shift keeps the kind in 0..63.
                final byte shipBits = inBuffer.readByte();
                this.shipFlags[index] = (byte)(shipBits & 0x3);
                this.shipKind[index] = (byte)((shipBits & 0xFC) >>> 2);
                // Decoded kinds of 24 or more become 23, keeping every stored kind within 0..23.
                if (this.shipKind[index] < 0 || this.shipKind[index] >= 24) {
                    this.shipKind[index] = 23;
                }
                this.shipX[index] = inBuffer.readScaledRgb(this.scale);
                this.shipY[index] = inBuffer.readScaledRgb(this.scale);
            }
        }
        if (this.cometCount > 0) {
            this.cometKind = new byte[this.cometCount];
            this.cometX = new float[this.cometCount];
            this.cometY = new float[this.cometCount];
            this.cometVx = new float[this.cometCount];
            this.cometVy = new float[this.cometCount];
            for (int index = 0; index < this.cometCount; ++index) {
                // Thirteen bytes per comet. The writer sends a segment's two end points, so endA
                // lands in cometX/cometY and endB in cometVx/cometVy.
                this.cometKind[index] = inBuffer.readByte();
                this.cometX[index] = inBuffer.readScaledRgb(this.scale);
                this.cometY[index] = inBuffer.readScaledRgb(this.scale);
                this.cometVx[index] = inBuffer.readScaledRgb(this.scale);
                this.cometVy[index] = inBuffer.readScaledRgb(this.scale);
            }
        }
        if (this.gateCount > 0) {
            this.gateX = new int[this.gateCount];
            this.gateY = new int[this.gateCount];
            this.gateKind = new byte[this.gateCount];
            for (int index = 0; index < this.gateCount; ++index) {
                // Three bytes per gate: x and y offset by 128, then a kind byte.
                this.gateX[index] = 128 + inBuffer.readByte();
                this.gateY[index] = 128 + inBuffer.readByte();
                this.gateKind[index] = inBuffer.readByte();
            }
        }
        if (this.componentCount > 0) {
            this.components = new Instruction[this.componentCount];
            for (int index = 0; index < this.componentCount; ++index) {
                // Bytes 0..55 index Opcode.VALUES and any other byte becomes OPCODE_0. The switch
                // branches on the enum's code, and each case must consume exactly the bytes its
                // Instruction writes, or every later component is misread.
                final byte opcodeByte = inBuffer.readByte();
                final Opcode opcode = ((opcodeByte >= 0 && opcodeByte < 56) ? Opcode.VALUES[opcodeByte] : Opcode.OPCODE_0);
                switch (opcode.code) {
                    // Opcodes that take no argument map to a SwitchedCommandPacket with a fixed
                    // selector; selectors do not follow opcode order, for example opcode 1 gives
                    // 11 and opcode 5 gives 0.
                    case 1: {
                        this.components[index] = new SwitchedCommandPacket(11);
                        continue;
                    }
                    case 2: {
                        this.components[index] = new SwitchedCommandPacket(10);
                        continue;
                    }
                    case 3: {
                        this.components[index] = new SwitchedCommandPacket(12);
                        continue;
                    }
                    case 4: {
                        final byte byteArg = inBuffer.readByte();
                        final byte byteArg2 = inBuffer.readByte();
                        this.components[index] = new CheckedTwoBytePacket(byteArg, byteArg2);
                        continue;
                    }
                    case 5: {
                        this.components[index] = new SwitchedCommandPacket(0);
                        continue;
                    }
                    case 6: {
                        final byte byteArg = inBuffer.readByte();
                        final byte byteArg2 = inBuffer.readByte();
                        this.components[index] = new TwoCheckedBytePacket(byteArg, byteArg2);
                        continue;
                    }
                    case 7: {
                        final byte byteArg = inBuffer.readByte();
                        this.components[index] = new CheckedSlotPacket(byteArg);
                        continue;
                    }
                    case 8: {
                        final byte byteArg = inBuffer.readByte();
                        this.components[index] = new CheckedBytePacket(byteArg);
                        continue;
                    }
                    case 10: {
                        this.components[index] = new SwitchedCommandPacket(5);
                        continue;
                    }
                    case 11: {
                        this.components[index] = new SwitchedCommandPacket(2);
                        continue;
                    }
                    case 12: {
                        this.components[index] = new SwitchedCommandPacket(3);
                        continue;
                    }
                    case 13: {
                        this.components[index] = new SwitchedCommandPacket(1);
                        continue;
                    }
                    case 14: {
                        final short shortArg = inBuffer.readShort();
                        this.components[index] = new ShortValuePacket(shortArg);
                        continue;
                    }
                    case 17: {
                        // Consumes 8 + 1 + 4 + 1 + 3 = 17 bytes after the opcode.
                        final long longArg = inBuffer.readLong();
                        final byte byteArg = inBuffer.readByte();
                        final int intArg = inBuffer.readInt();
                        final byte byteArg2 = inBuffer.readByte();
                        final int mediumArg = inBuffer.readUInt24();
                        this.components[index] = new LongPacket(longArg, byteArg, intArg, byteArg2, mediumArg);
                        continue;
                    }
                    case 18: {
                        final byte byteArg = inBuffer.readByte();
                        final boolean boolArg = inBuffer.readBoolean();
                        this.components[index] = new ByteBoolPacket(byteArg, boolArg);
                        continue;
                    }
                    case 19: {
                        final byte byteArg = inBuffer.readByte();
                        this.components[index] = new ByteRangePacket(byteArg);
                        continue;
                    }
                    case 20: {
                        final short shortArg = inBuffer.readShort();
                        this.components[index] = new ShortPairPacket(shortArg);
                        continue;
                    }
                    case 21: {
                        this.components[index] = new SwitchedCommandPacket(13);
                        continue;
                    }
                    case 22: {
                        // The second argument takes one byte although it is held as a short. The
                        // first is replaced by 4 whenever it falls outside 0..16.
                        byte byteArg = inBuffer.readByte();
                        final short shortArg = inBuffer.readByte();
                        if (byteArg < 0 || byteArg >= 17) {
                            byteArg = 4;
                        }
                        this.components[index] = new ByteClampPacket(byteArg, shortArg);
                        continue;
                    }
                    case 23: {
                        final byte byteArg = inBuffer.readByte();
                        final int intArg = inBuffer.readInt();
                        this.components[index] = new ByteIntPacket(byteArg, intArg);
                        continue;
                    }
                    case 24: {
                        final short shortArg = inBuffer.readShort();
                        this.components[index] = new PositiveShortInstruction(shortArg);
                        continue;
                    }
                    case 25: {
                        final byte byteArg = inBuffer.readByte();
                        final byte byteArg2 = inBuffer.readByte();
                        this.components[index] = new TwoBytePacket(byteArg, byteArg2);
                        continue;
                    }
                    case 26: {
                        this.components[index] = new SwitchedCommandPacket(9);
                        continue;
                    }
                    case 27: {
                        this.components[index] = new SwitchedCommandPacket(8);
                        continue;
                    }
                    case 29: {
                        this.components[index] = new SwitchedCommandPacket(4);
                        continue;
                    }
                    case 31: {
                        final byte byteArg = inBuffer.readByte();
                        final byte byteArg2 = inBuffer.readByte();
                        final short shortArg = inBuffer.readShort();
                        // The arguments go to the constructor in the reverse of read order: the
                        // second byte read comes first.
                        this.components[index] = new ConfigurableShortPacket(byteArg2, byteArg, shortArg);
                        continue;
                    }
                    case 32: {
                        final byte byteArg = inBuffer.readByte();
                        this.components[index] = new ByteSlotPacket(byteArg);
                        continue;
                    }
                    case 33: {
                        final byte byteArg = inBuffer.readByte();
                        final byte byteArg2 = inBuffer.readByte();
                        final byte byteArg3 = inBuffer.readByte();
                        this.components[index] = new ThreeBytePacket(byteArg, byteArg2, byteArg3);
                        continue;
                    }
                    case 34: {
                        final short shortArg = inBuffer.readShort();
                        this.components[index] = new ShortIndexPacket(shortArg);
                        continue;
                    }
                    case 35: {
                        final int mediumArg = inBuffer.readUInt24();
                        final byte byteArg = inBuffer.readByte();
                        this.components[index] = new IntPairInstruction(mediumArg, byteArg);
                        continue;
                    }
                    case 36: {
                        final byte byteArg = inBuffer.readByte();
                        final byte byteArg2 = inBuffer.readByte();
                        final byte byteArg3 = inBuffer.readByte();
                        final int intArg = inBuffer.readInt();
                        this.components[index] = new ByteTripleIntPacket(byteArg, byteArg2, byteArg3, intArg);
                        continue;
                    }
                    case 37: {
                        final byte byteArg = inBuffer.readByte();
                        final boolean boolArg = inBuffer.readBoolean();
                        final byte byteArg2 = inBuffer.readByte();
                        final int mediumArg = inBuffer.readUInt24();
                        final short shortArg = inBuffer.readShort();
                        this.components[index] = new MixedPacket(byteArg, boolArg, byteArg2, mediumArg, shortArg);
                        continue;
                    }
                    case 38: {
                        final int mediumArg = inBuffer.readUInt24();
                        // Adds 1 to a two-byte value scaled by 8.
                        final float floatArg = 1.0f + inBuffer.readScaledUShort(8.0f);
                        final int mediumArg2 = inBuffer.readUInt24();
                        this.components[index] = new FloatIntPacket(floatArg, mediumArg, mediumArg2);
                        continue;
                    }
                    case 39: {
                        final int mediumArg = inBuffer.readUInt24();
                        final int mediumArg2 = inBuffer.readUInt24();
                        this.components[index] = new TwoIntPacket(mediumArg, mediumArg2);
                        continue;
                    }
                    case 40: {
                        final byte byteArg = inBuffer.readByte();
                        final short shortArg = inBuffer.readShort();
                        this.components[index] = new ByteShortCheckedPacket(byteArg, shortArg);
                        continue;
                    }
                    case 41: {
                        this.components[index] = new SwitchedCommandPacket(6);
                        continue;
                    }
                    case 42: {
                        final short shortArg = inBuffer.readShort();
                        this.components[index] = new ShortPacket(shortArg);
                        continue;
                    }
                    case 43: {
                        final byte byteArg = inBuffer.readByte();
                        final short shortArg = inBuffer.readShort();
                        final int mediumArg = inBuffer.readUInt24();
                        this.components[index] = new ByteShortIntPacket(byteArg, shortArg, mediumArg);
                        continue;
                    }
                    case 44: {
                        this.components[index] = new SwitchedCommandPacket(7);
                        continue;
                    }
                    case 45: {
                        // A single byte widened to a short, so the value stays within -128..127.
                        final short shortArg = (short)inBuffer.readByte();
                        this.components[index] = new IntClampedBytePacket(shortArg);
                        continue;
                    }
                    case 46: {
                        final short shortArg = inBuffer.readShort();
                        this.components[index] = new ShortInstruction(shortArg);
                        continue;
                    }
                    case 47: {
                        final byte byteArg = inBuffer.readByte();
                        this.components[index] = new BoundedByteInstruction(byteArg);
                        continue;
                    }
                    case 48: {
                        final byte byteArg = inBuffer.readByte();
                        final float floatArg1 = inBuffer.readScaledRgb(this.scale);
                        final float floatArg2 = inBuffer.readScaledRgb(this.scale);
                        // The third float is one byte over 0..16 rather than a scaled position.
                        final float floatArg3 = inBuffer.readRangeFloat(0.0f, 16.0f);
                        this.components[index] = new ByteThreeFloatPacket(byteArg, floatArg1, floatArg2, floatArg3);
                        continue;
                    }
                    case 49: {
                        final byte byteArg = inBuffer.readByte();
                        // Defaults to SideType.ZERO; only indices 0..2 select from
                        // SideType.VALUES.
                        SideType side = SideType.ZERO;
                        final byte sideIndex = inBuffer.readByte();
                        if (sideIndex >= 0 && sideIndex < 3) {
                            side = SideType.VALUES[sideIndex];
                        }
                        this.components[index] = new SideBytePacket(byteArg, side);
                        continue;
                    }
                    case 50: {
                        final byte byteArg = inBuffer.readByte();
                        this.components[index] = new ByteInstruction(byteArg);
                        continue;
                    }
                    case 51: {
                        final float floatArg1 = inBuffer.readScaledRgb(this.scale);
                        final float floatArg2 = inBuffer.readScaledRgb(this.scale);
                        final float floatArg3 = inBuffer.readScaledRgb(this.scale);
                        final float floatArg4 = inBuffer.readScaledRgb(this.scale);
                        final float floatArg5 = inBuffer.readScaledRgb(this.scale);
                        final float floatArg6 = inBuffer.readScaledRgb(this.scale);
                        final float floatArg7 = inBuffer.readScaledRgb(this.scale);
                        final float floatArg8 = inBuffer.readScaledRgb(this.scale);
                        this.components[index] = new EightFloatPacket(floatArg1, floatArg2, floatArg3, floatArg4, floatArg5, floatArg6, floatArg7, floatArg8);
                        continue;
                    }
                    case 52: {
                        this.components[index] = new SwitchedCommandPacket(15);
                        continue;
                    }
                    case 53: {
                        this.components[index] = new SwitchedCommandPacket(16);
                        continue;
                    }
                    case 54: {
                        byte byteArg = inBuffer.readByte();
                        // Values outside 0..2 become 2.
                        if (byteArg < 0 || byteArg >= 3) {
                            byteArg = 2;
                        }
                        this.components[index] = new ByteValuePacket(byteArg);
                        continue;
                    }
                    case 55: {
                        final byte byteArg = inBuffer.readByte();
                        // A two-byte value with unit 1.
                        final float floatArg = inBuffer.readScaledUShort(1.0f);
                        this.components[index] = new ByteIntFloatPacket(byteArg, floatArg);
                        continue;
                    }
                    // Reached for any code without a case above, for example 9, 15, 16, 28 or 30.
                    default: {
                        // Unknown opcode: the rest of the stream can't be parsed, so fill the remaining slots
                        for (; index < this.components.length; ++index) {
                            // The inner loop moves index to the end of the array, so the outer
                            // loop's next test ends decoding of components.
                            this.components[index] = new SwitchedCommandPacket(Opcode.OPCODE_0, 1, 18);
                        }
                        continue;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Copies the bytes written so far and overwrites the ten header placeholders with the current
     * counts. It must follow beginPacket on the same outBuffer, because the fixed indices assume
     * that header layout.
     */
    public final byte[] finishPacket(ReportCallback callback) {
        final byte[] bytes = this.outBuffer.buffer.toByteArray();
        // Patch the entity counts into the header slots reserved by beginPacket
        bytes[12] = this.hubCount;
        bytes[13] = 0;
        // componentCount 5 with spokeCount 2 packs as 0x05 | 0x40 = 0x45, the value read splits
        // back apart.
        bytes[13] |= (byte)(this.componentCount & 0x1F);
        bytes[13] |= (byte)(this.spokeCount << 5 & 0xE0);
        bytes[14] = this.arcCount;
        // The -128 offset lets up to 255 fit in a signed byte; 200 dots are stored as 72.
        bytes[15] = (byte)(this.dotCount - 128);
        bytes[16] = this.tierCount;
        bytes[17] = this.bandCount;
        bytes[18] = 0;
        bytes[18] |= (byte)(this.pairCount & 0x1F);
        bytes[18] |= (byte)(this.ringCount << 5 & 0xE0);
        bytes[19] = 0;
        bytes[19] |= (byte)(this.shipCount & 0x1F);
        bytes[19] |= (byte)(this.cometCount << 5 & 0xE0);
        // Same offset as dotCount, so the 255 cap in splitIntoPackets is the largest value that
        // round-trips.
        bytes[20] = (byte)(this.gateCount - 128);
        bytes[21] = this.asteroidCount;
        return bytes;
    }

    /**
     * Takes the next pooled stream, zeroes every section count, and writes the header with ten
     * zero placeholders. It returns 22, the offset the 1436-byte checks count from. Each call
     * increments seed.kindCode, so every packet of one update carries its own code.
     */
    public final int beginPacket(StatusEntry seed, ReportCallback callback, float scale, int zoom, int tick, int originX, int originY) throws IOException {
        if (this.bufferPool == null) {
            this.bufferPool = new ArrayList(1);
        }
        ++this.bufferIndex;
        // The pool grows by one stream per extra packet, up to ten; an eleventh packet in one
        // split throws, and splitIntoPackets turns that into a null result.
        if (this.bufferIndex >= this.bufferPool.size()) {
            if (this.bufferPool.size() < 10) {
                this.bufferPool.add(new PacketOutputStream());
            }
            else {
                throw new RuntimeException("Too many GU packets.");
            }
        }
        this.outBuffer = (PacketOutputStream) this.bufferPool.get(this.bufferIndex);
        // Zeroing here makes each section count measure only what went into the current packet,
        // which the split loops rely on when they advance start and remaining.
        this.asteroidCount = 0;
        this.shipCount = 0;
        this.pairCount = 0;
        this.cometCount = 0;
        this.spokeCount = 0;
        this.ringCount = 0;
        this.dotCount = 0;
        this.tierCount = 0;
        this.hubCount = 0;
        this.bandCount = 0;
        this.arcCount = 0;
        this.gateCount = 0;
        this.componentCount = 0;
        reg(this.outBuffer, (byte)22);
        this.outBuffer.writeByte(seed.subKind);
        ++seed.kindCode;
        this.outBuffer.writeByte(seed.kindCode);
        // The scale is encoded against GameLoop.LARGE_UNIT when the screen is at least 1279 wide,
        // and against GameLoop.WIDE_UNIT otherwise.
        this.outBuffer.writeScaled24(scale, (callback.screenWidth >= 1279) ? GameLoop.LARGE_UNIT : GameLoop.WIDE_UNIT);
        this.outBuffer.writeByte(zoom);
        this.outBuffer.writeInt24(tick);
        // originX is capped at 255 before the -128 offset; originY is written without a cap.
        this.outBuffer.writeByte(Math.min(originX, 255) - 128);
        this.outBuffer.writeByte(originY - 128);
        // Placeholders for the entity counts, filled in by finishPacket
        for (int i = 0; i < 10; ++i) {
            this.outBuffer.writeByte(0);
        }
        return 22;
    }

    /**
     * Encodes one update into packets whose byte offset stays within 1436. Each section writes
     * items while the next fits and its count is under its cap; if items remain, it finishes the
     * packet and begins another. Reaching a cap drops the rest of that section and moves on in the
     * same packet. Returns null if anything throws, including a null movers or instructions list
     * or more than ten packets.
     */
    public final ArrayList splitIntoPackets(StatusEntry seed, ArrayList shifted, ArrayList pulsing, Unit[] units, ArrayList sideMovers, ArrayList movers, ArrayList instructions, Particle[] particles, int particleCount, List attackers, float scale, ArrayList sparks, ArrayList spinners, LineSegmentBody[] segments, int segmentCount, ArrayList cells, ArrayList oscillators, int zoom, int tick, int originX, int originY, int gameId, ReportCallback callback) {
        final ArrayList packets = new ArrayList(1);
        try {
            // Resetting the index makes this call reuse the pool from its first stream.
            this.bufferIndex = -1;
            int offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
            int remaining = 0;
            int start;
            boolean limitReached;
            if (particles != null) {
                remaining = particleCount;
                start = 0;
                limitReached = false;
                do {
                    for (int index = start; index < particleCount; ++index) {
                        // Seven bytes per particle: a type byte and two 3-byte positions.
                        if (offset + 7 > 1436) {
                            break;
                        }
                        // Seven is the largest value the 3-bit spoke field can hold.
                        if (this.spokeCount >= 7) {
                            final Level warning = Level.WARNING;
                            String.format("GUM FLs %d/7 GID %d", particleCount, gameId);
                            limitReached = true;
                            break;
                        }
                        this.outBuffer.writeByte(particles[index].config.type);
                        this.outBuffer.writeScaled24(particles[index].posX, scale);
                        this.outBuffer.writeScaled24(particles[index].posY, scale);
                        ++this.spokeCount;
                        offset += 7;
                    }
                    if (limitReached) {
                        break;
                    }
                    // Reached only when the size budget stopped the loop or every particle was
                    // written; the cap path leaves through the break above.
                    start += this.spokeCount;
                    remaining -= this.spokeCount;
                    if (remaining > 0) {
                        packets.add(this.finishPacket(callback));
                        offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                    }
                } while (remaining > 0);
            }
            remaining = movers.size();
            start = 0;
            limitReached = false;
            do {
                for (int index = start; index < movers.size(); ++index) {
                    // Twelve bytes is the worst case for one mover: 9 bytes always, plus 3 when a
                    // radius is sent.
                    if (offset + 12 > 1436) {
                        break;
                    }
                    // 127 arcs per update; arcCount is a plain signed byte on the wire.
                    if (this.arcCount == 127) {
                        final Level warning = Level.WARNING;
                        String.format("GUM FSBs %d/127 GID %d", movers.size(), gameId);
                        limitReached = true;
                        break;
                    }
                    final Mover mover = (Mover) movers.get(index);
                    // Bit 0 is set when mode is NONE, telling the reader no radius follows; bits
                    // 1..7 carry cellIndex.
                    this.outBuffer.writeByte((byte)((mover.cellIndex << 1 & 0xFE) | (byte)((mover.mode != Mode.NONE) ? 0 : 1)));
                    this.outBuffer.writeByte(mover.ownerIndex);
                    this.outBuffer.writeScaled24(mover.posX, scale);
                    this.outBuffer.writeScaled24(mover.posY, scale);
                    // progress goes out as one byte over 0..2π, which the reader stores as
                    // arcAngle.
                    this.outBuffer.writeScaledByte(mover.progress, 0.0f, 6.2831855f);
                    offset += 9;
                    // The radius uses the fixed 500000 unit the reader expects, not the packet
                    // scale.
                    if (mover.mode != Mode.NONE) {
                        this.outBuffer.writeScaled24(mover.radius, 500000.0f);
                        offset += 3;
                    }
                    ++this.arcCount;
                }
                if (limitReached) {
                    break;
                }
                // If 100 movers are pending and 80 fit before the 1436-byte limit, arcCount is 80,
                // start becomes 80 and remaining 20, so the next packet resumes at mover 80.
                start += this.arcCount;
                remaining -= this.arcCount;
                if (remaining > 0) {
                    packets.add(this.finishPacket(callback));
                    offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                }
            } while (remaining > 0);
            // Side movers become bands: cellIndex and position, 7 bytes each.
            if (sideMovers != null) {
                remaining = sideMovers.size();
                start = 0;
                limitReached = false;
                do {
                    for (int index = start; index < sideMovers.size(); ++index) {
                        if (offset + 7 > 1436) {
                            break;
                        }
                        if (this.bandCount == 127) {
                            final Level warning = Level.WARNING;
                            String.format("GUM SBs %d/127 GID %d", sideMovers.size(), gameId);
                            limitReached = true;
                            break;
                        }
                        final Mover mover = (Mover) sideMovers.get(index);
                        this.outBuffer.writeByte(mover.cellIndex);
                        this.outBuffer.writeScaled24(mover.posX, scale);
                        this.outBuffer.writeScaled24(mover.posY, scale);
                        ++this.bandCount;
                        offset += 7;
                    }
                    if (limitReached) {
                        break;
                    }
                    start += this.bandCount;
                    remaining -= this.bandCount;
                    if (remaining > 0) {
                        packets.add(this.finishPacket(callback));
                        offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                    }
                } while (remaining > 0);
            }
            if (shifted != null) {
                remaining = shifted.size();
                start = 0;
                limitReached = false;
                do {
                    for (int index = start; index < shifted.size(); ++index) {
                        if (offset + 8 > 1436) {
                            break;
                        }
                        // 255 is the largest dot count that survives the -128 offset in one byte.
                        if (this.dotCount >= 255) {
                            final Level warning = Level.WARNING;
                            String.format("GUM Dots %d/%d GID %d", shifted.size(), 255, gameId);
                            limitReached = true;
                            break;
                        }
                        final ShiftedBody body = (ShiftedBody) shifted.get(index);
                        // kind goes out as a 2-byte short, which makes each dot 8 bytes.
                        this.outBuffer.writeShort(body.kind);
                        this.outBuffer.writeScaled24(body.posX, scale);
                        this.outBuffer.writeScaled24(body.posY, scale);
                        ++this.dotCount;
                        offset += 8;
                    }
                    if (limitReached) {
                        break;
                    }
                    start += this.dotCount;
                    remaining -= this.dotCount;
                    if (remaining > 0) {
                        packets.add(this.finishPacket(callback));
                        offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                    }
                } while (remaining > 0);
            }
            if (sparks != null) {
                remaining = sparks.size();
                start = 0;
                limitReached = false;
                do {
                    for (int index = start; index < sparks.size(); ++index) {
                        if (offset + 8 > 1436) {
                            break;
                        }
                        // 31 fills the 5-bit pair field.
                        if (this.pairCount >= 31) {
                            limitReached = true;
                            break;
                        }
                        final Spark spark = (Spark) sparks.get(index);
                        this.outBuffer.writeByte(spark.kind);
                        this.outBuffer.writeByte(spark.team);
                        this.outBuffer.writeScaled24(spark.posX, scale);
                        this.outBuffer.writeScaled24(spark.posY, scale);
                        ++this.pairCount;
                        offset += 8;
                    }
                    if (limitReached) {
                        break;
                    }
                    start += this.pairCount;
                    remaining -= this.pairCount;
                    if (remaining > 0) {
                        packets.add(this.finishPacket(callback));
                        offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                    }
                } while (remaining > 0);
            }
            if (pulsing != null) {
                remaining = pulsing.size();
                start = 0;
                limitReached = false;
                do {
                    for (int index = start; index < pulsing.size(); ++index) {
                        if (offset + 9 > 1436) {
                            break;
                        }
                        // At most 15 tiers per update.
                        if (this.tierCount >= 15) {
                            final Level warning = Level.WARNING;
                            String.format("GUM BHs %d/15 GID %d", pulsing.size(), gameId);
                            limitReached = true;
                            break;
                        }
                        final PulsingCell pulsingCell = (PulsingCell) pulsing.get(index);
                        // pulseType keeps its low two bits and pulseCount takes the six bits above
                        // them, so a pulseCount over 63 loses its high bits.
                        this.outBuffer.writeByte((byte)((pulsingCell.pulseType & 0x3) | (byte)(pulsingCell.pulseCount << 2 & 0xFC)));
                        // Y is written before X; the reader keeps this order as tierFloatB then
                        // tierFloatA.
                        this.outBuffer.writeScaled24(pulsingCell.posY, scale);
                        this.outBuffer.writeScaled24(pulsingCell.posX, scale);
                        // A two-byte radius scaled by 62.6, two bytes of the 9 budgeted per tier.
                        this.outBuffer.writeScaledShort(pulsingCell.radius, 62.6f);
                        ++this.tierCount;
                        offset += 9;
                    }
                    if (limitReached) {
                        break;
                    }
                    start += this.tierCount;
                    remaining -= this.tierCount;
                    if (remaining > 0) {
                        packets.add(this.finishPacket(callback));
                        offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                    }
                } while (remaining > 0);
            }
            if (attackers != null) {
                remaining = attackers.size();
                start = 0;
                limitReached = false;
                do {
                    for (int index = start; index < attackers.size(); ++index) {
                        if (offset + 11 > 1436) {
                            break;
                        }
                        // Seven fills the 3-bit ring field.
                        if (this.ringCount >= 7) {
                            final Level warning = Level.WARNING;
                            String.format("GUM CPs %d/7 GID %d", attackers.size(), gameId);
                            limitReached = true;
                            break;
                        }
                        final Attacker attacker = (Attacker) attackers.get(index);
                        // An item without an owner sends -1 as its kind byte.
                        this.outBuffer.writeByte((attacker.owner != null) ? attacker.owner.type : -1);
                        this.outBuffer.writeScaled24(attacker.posX, scale);
                        this.outBuffer.writeScaled24(attacker.posY, scale);
                        this.outBuffer.writeScaled24(attacker.radius, scale);
                        // speed goes out as one byte over 0..1 and comes back as ringPhase.
                        this.outBuffer.writeScaledByte(attacker.speed, 0.0f, 1.0f);
                        ++this.ringCount;
                        offset += 11;
                    }
                    if (limitReached) {
                        break;
                    }
                    start += this.ringCount;
                    remaining -= this.ringCount;
                    if (remaining > 0) {
                        packets.add(this.finishPacket(callback));
                        offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                    }
                } while (remaining > 0);
            }
            if (units != null) {
                remaining = units.length;
                start = 0;
                limitReached = false;
                do {
                    for (int index = start; index < units.length; ++index) {
                        final Unit unit = units[index];
                        final ArrayList entries = unit.entries;
                        // A unit is sent when it has entries or is forced; a forced unit with no
                        // entries still sends its header and a zero slot count.
                        if (!entries.isEmpty() || unit.forced) {
                            // The budget assumes 3 header bytes and 12 per entry, the most each
                            // can take (1 flag byte, 2-byte flags, 6 for position, 3 for weight).
                            // With more than 64 entries it reserves room for entries that are not
                            // written.
                            if (offset + 3 + entries.size() * 12 > 1436) {
                                break;
                            }
                            // At most 32 hubs per packet.
                            if (this.hubCount >= 32) {
                                limitReached = true;
                                break;
                            }
                            // baseX fills bits 1..7, and bit 0 tells the reader an extra
                            // stateFlags byte follows.
                            final byte typeAndFlags = (byte)(0xFF & (0xFE & (unit.baseX << 1) | ((unit.stateFlags != 0) ? 1 : 0)));
                            this.outBuffer.writeByte(typeAndFlags);
                            ++offset;
                            if (unit.stateFlags != 0) {
                                this.outBuffer.writeByte(unit.stateFlags);
                                ++offset;
                            }
                            // At most 64 entries per unit are sent, and the count goes out offset
                            // by -128; 5 entries become -123.
                            this.outBuffer.writeByte(Math.min(entries.size(), 64) - 128);
                            ++offset;
                            int written = 0;
                            for (final Object entry : entries) {
                                final Indexed indexed = (Indexed) entry;
                                // Stops after the 64th entry so the number written matches the
                                // count sent above.
                                if (++written > 64) {
                                    break;
                                }
                                // Bit 7 marks a removed entry, which sends no weight, and bit 0
                                // marks nonzero flags, which follow as a short. The index takes
                                // bits 1..6, so an index above 63 loses its high bits.
                                this.outBuffer.writeByte((byte)(((indexed.isRemoved() ? 1 : 0) << 7 & 0x80) | ((indexed.getFlags() != 0) ? 1 : 0) | (indexed.getIndex() << 1 & 0x7E)));
                                ++offset;
                                if (indexed.getFlags() != 0) {
                                    this.outBuffer.writeShort(indexed.getFlags());
                                    offset += 2;
                                }
                                this.outBuffer.writeScaled24(indexed.getX(), scale);
                                this.outBuffer.writeScaled24(indexed.getY(), scale);
                                offset += 6;
                                if (!indexed.isRemoved()) {
                                    // Weight uses the fixed 500000 unit; the reader stores it as
                                    // the slot range.
                                    this.outBuffer.writeScaled24(indexed.getWeight(), 500000.0f);
                                    offset += 3;
                                }
                            }
                            ++this.hubCount;
                        }
                        else {
                            // Empty units are skipped and not counted
                            --remaining;
                            ++start;
                        }
                    }
                    if (limitReached) {
                        break;
                    }
                    start += this.hubCount;
                    remaining -= this.hubCount;
                    if (remaining > 0) {
                        packets.add(this.finishPacket(callback));
                        offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                    }
                } while (remaining > 0);
            }
            if (oscillators != null) {
                remaining = oscillators.size();
                start = 0;
                limitReached = false;
                do {
                    for (int index = start; index < oscillators.size(); ++index) {
                        if (offset + 8 > 1436) {
                            break;
                        }
                        // At most 96 asteroids per update.
                        if (this.asteroidCount >= 96) {
                            final Level warning = Level.WARNING;
                            String.format("GUM ASTEROIDs %d/96 GID %d", oscillators.size(), gameId);
                            limitReached = true;
                            break;
                        }
                        final Oscillator oscillator = (Oscillator) oscillators.get(index);
                        // index keeps seven bits; bit 7 is set when periodFrames is positive.
                        this.outBuffer.writeByte((byte)(0x7F & (byte)oscillator.index | (byte)((oscillator.periodFrames > 0) ? 1 : 0) << 7));
                        // A dead oscillator sends X as 0 while still sending its real Y.
                        this.outBuffer.writeScaled24(oscillator.isDead() ? 0.0f : oscillator.posX, scale);
                        this.outBuffer.writeScaled24(oscillator.posY, scale);
                        // One byte over 0..Oscillator.MAX_DISTANCE, closing the 8-byte budget for
                        // each asteroid.
                        this.outBuffer.writeScaledByte(oscillator.radius, 0.0f, Oscillator.MAX_DISTANCE);
                        ++this.asteroidCount;
                        offset += 8;
                    }
                    if (limitReached) {
                        break;
                    }
                    start += this.asteroidCount;
                    remaining -= this.asteroidCount;
                    if (remaining > 0) {
                        packets.add(this.finishPacket(callback));
                        offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                    }
                } while (remaining > 0);
            }
            if (spinners != null) {
                remaining = spinners.size();
                start = 0;
                limitReached = false;
                do {
                    for (int index = start; index < spinners.size(); ++index) {
                        if (offset + 8 > 1436) {
                            break;
                        }
                        // 31 fills the 5-bit ship field.
                        if (this.shipCount >= 31) {
                            final Level warning = Level.WARNING;
                            String.format("GUM PUs %d/31 GID %d", spinners.size(), gameId);
                            limitReached = true;
                            break;
                        }
                        final Spinner2 spinner = (Spinner2) spinners.get(index);
                        this.outBuffer.writeByte(spinner.slot);
                        // The phase code goes in bits 0..1 and current.code in bits 2..7; the
                        // reader maps kinds above 23 to 23.
                        this.outBuffer.writeByte((byte)((spinner.phase.getCode() & 0x3) | (byte)(spinner.current.code << 2 & 0xFC)));
                        this.outBuffer.writeScaled24(spinner.posX, scale);
                        this.outBuffer.writeScaled24(spinner.posY, scale);
                        ++this.shipCount;
                        offset += 8;
                    }
                    if (limitReached) {
                        break;
                    }
                    start += this.shipCount;
                    remaining -= this.shipCount;
                    if (remaining > 0) {
                        packets.add(this.finishPacket(callback));
                        offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                    }
                } while (remaining > 0);
            }
            if (segments != null) {
                remaining = segmentCount;
                start = 0;
                limitReached = false;
                do {
                    for (int index = start; index < segmentCount; ++index) {
                        if (offset + 13 > 1436) {
                            break;
                        }
                        // Seven fills the 3-bit comet field.
                        if (this.cometCount >= 7) {
                            final Level warning = Level.WARNING;
                            String.format("GUM Ws %d/7 GID %d", segmentCount, gameId);
                            limitReached = true;
                            break;
                        }
                        final LineSegmentBody segment = segments[index];
                        // Thirteen bytes per segment: an index byte and four 3-byte coordinates,
                        // end A then end B.
                        this.outBuffer.writeByte(segment.index);
                        this.outBuffer.writeScaled24(segment.endAX, scale);
                        this.outBuffer.writeScaled24(segment.endAY, scale);
                        this.outBuffer.writeScaled24(segment.endBX, scale);
                        this.outBuffer.writeScaled24(segment.endBY, scale);
                        ++this.cometCount;
                        offset += 13;
                    }
                    if (limitReached) {
                        break;
                    }
                    start += this.cometCount;
                    remaining -= this.cometCount;
                    if (remaining > 0) {
                        packets.add(this.finishPacket(callback));
                        offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                    }
                } while (remaining > 0);
            }
            // Grid cells are walked with one iterator and no start index: a packet that runs out
            // of room is finished, and the same iterator continues in the next one.
            if (cells != null && !cells.isEmpty()) {
                final Iterator iterator = cells.iterator();
                limitReached = false;
                while (iterator.hasNext()) {
                    while (iterator.hasNext()) {
                        // Each cell is budgeted at 3 bytes, the x, y and kind bytes the reader
                        // takes per gate.
                        if (offset + 3 > 1436) {
                            break;
                        }
                        // 255 is the largest gate count that survives the -128 offset.
                        if (this.gateCount >= 255) {
                            limitReached = true;
                            break;
                        }
                        ((GridCell) iterator.next()).writeTo(this.outBuffer);
                        ++this.gateCount;
                        offset += 3;
                    }
                    if (limitReached) {
                        break;
                    }
                    // A new packet is started only when cells remain.
                    if (iterator.hasNext()) {
                        packets.add(this.finishPacket(callback));
                        offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                    }
                }
            }
            // Instructions are not null-checked, and each carries its own length, used both for
            // the budget and to advance offset.
            remaining = instructions.size();
            start = 0;
            limitReached = false;
            do {
                for (int index = start; index < instructions.size(); ++index) {
                    final Instruction instruction = (Instruction) instructions.get(index);
                    if (offset + instruction.length > 1436) {
                        break;
                    }
                    // 31 fills the 5-bit component field.
                    if (this.componentCount >= 31) {
                        limitReached = true;
                        break;
                    }
                    // Each instruction writes itself with the packet scale and screen width; its
                    // length must equal the bytes it writes, or later budget checks drift.
                    instruction.write(this.outBuffer, scale, callback.screenWidth);
                    offset += instruction.length;
                    ++this.componentCount;
                }
                if (limitReached) {
                    break;
                }
                start += this.componentCount;
                remaining -= this.componentCount;
                if (remaining > 0) {
                    packets.add(this.finishPacket(callback));
                    offset = this.beginPacket(seed, callback, scale, zoom, tick, originX, originY);
                }
            } while (remaining > 0);
            // The last packet is added only if some section wrote into it, so an update with
            // nothing to send returns an empty list.
            if (this.hubCount > 0 || this.dotCount > 0 || this.componentCount > 0 || this.tierCount > 0 || this.bandCount > 0 || this.spokeCount > 0 || this.arcCount > 0 || this.pairCount > 0 || this.ringCount > 0 || this.shipCount > 0 || this.cometCount > 0 || this.gateCount > 0 || this.asteroidCount > 0) {
                packets.add(this.finishPacket(callback));
            }
        }
        catch (Exception e) {
            // Any exception, including the pool limit, discards every packet built so far and
            // returns null.
            final Level severe = Level.SEVERE;
            e.toString();
            return null;
        }
        return packets;
    }
}
