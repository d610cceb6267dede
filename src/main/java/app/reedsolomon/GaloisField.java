/*
 * Finite field arithmetic over exponent and logarithm tables built from a reduction polynomial,
 * with shared instances of sizes 16 to 4096; multiplication adds logarithms and looks the sum up
 * in the power table.
 */
package app.reedsolomon;

public final class GaloisField {
    public static final GaloisField GF_16 = new GaloisField(19, 16, 1);
    public static final GaloisField GF_256;
    public static final GaloisField GF_256_ZERO_BASE;
    public static final GaloisField GF_1024 = new GaloisField(1033, 1024, 1);
    public static final GaloisField GF_4096 = new GaloisField(4201, 4096, 1);
    public static final GaloisField GF_64 = new GaloisField(67, 64, 1);
    public final int[] expTable;
    public final int generatorBase;
    public final int[] logTable;
    public final int primitive;
    public final int size;
    public final GaloisPoly zeroPoly;

    static {
        GF_256_ZERO_BASE = new GaloisField(285, 256, 0);
        GF_256 = new GaloisField(301, 256, 1);
    }

    public final String toString() {
        return "GF(0x" + Integer.toHexString(this.primitive) + "," + this.size + ")";
    }

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        // Build the power table, reducing by the primitive polynomial on overflow.
        int x = 1;
        for (int i = 0; i < size; i++) {
            this.expTable[i] = x;
            x <<= 1;
            // For GF_16 with primitive 19, x runs 1, 2, 4, 8, then 16 overflows and (16 ^ 19) & 15
            // gives 3.
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        // logTable[0] is never written and stays 0, which is why multiply tests for zero operands
        // first.
        for (int i = 0; i < size - 1; i++) {
            this.logTable[this.expTable[i]] = i;
        }
        int[] zeroCoefficients = {0};
        this.zeroPoly = new GaloisPoly(this, zeroCoefficients);
    }

    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        int[] expTable = this.expTable;
        int[] logTable = this.logTable;
        // Logarithms add modulo size - 1; in GF_16, multiply(2, 8) takes logs 1 and 3 to
        // expTable[4], which is 3.
        return expTable[(logTable[a] + logTable[b]) % (this.size - 1)];
    }
}
