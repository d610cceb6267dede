/*
 * Polynomials over a GaloisField, with coefficients stored highest degree first and normalized so
 * that only the zero polynomial has a leading 0. Addition XORs the aligned coefficients, and
 * toString writes nonzero coefficients as powers of a.
 */
package app.reedsolomon;

public final class GaloisPoly {
    public final int[] coefficients;
    public final GaloisField field;

    public GaloisPoly(GaloisField field, int[] coefficients) {
        // An empty array is rejected; the zero polynomial is the single-element array {0}.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }
        this.field = field;
        int length = coefficients.length;
        // Arrays of length 1, or with a nonzero first entry, are stored as passed.
        if (length <= 1 || coefficients[0] != 0) {
            this.coefficients = coefficients;
            return;
        }
        // Strip leading zero coefficients.
        int firstNonZero = 1;
        while (firstNonZero < length && coefficients[firstNonZero] == 0) {
            firstNonZero++;
        }
        // An array of all zeros, such as {0, 0, 0}, collapses to {0}.
        if (firstNonZero == length) {
            this.coefficients = new int[]{0};
            return;
        }
        // For {0, 0, 5, 1}, firstNonZero is 2 and the stored array is {5, 1}, of degree 1.
        int trimmedLength = length - firstNonZero;
        int[] trimmed = new int[trimmedLength];
        this.coefficients = trimmed;
        System.arraycopy(coefficients, firstNonZero, trimmed, 0, trimmedLength);
    }

    public final GaloisPoly add(GaloisPoly other) {
        GaloisField otherField = other.field;
        GaloisField field = this.field;
        // GaloisField does not override equals, so both polynomials must use the same field
        // instance.
        if (!field.equals(otherField)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        int[] larger = this.coefficients;
        // A leading 0 marks the zero polynomial, which adds as the identity.
        if (larger[0] == 0) {
            return other;
        }
        int[] smaller = other.coefficients;
        if (smaller[0] == 0) {
            return this;
        }
        if (larger.length <= smaller.length) {
            int[] temp = larger;
            larger = smaller;
            smaller = temp;
        }
        int[] sum = new int[larger.length];
        int length = larger.length;
        int lengthDiff = length - smaller.length;
        // Coefficients align at the constant term; for {1, 2, 3} plus {4, 5}, lengthDiff is 1 and
        // the sum is {1, 6, 6}.
        System.arraycopy(larger, 0, sum, 0, lengthDiff);
        for (int i = lengthDiff; i < length; i++) {
            sum[i] = larger[i] ^ smaller[i - lengthDiff];
        }
        // The constructor trims any leading terms that cancelled, so {5, 1} plus {5, 2} gives {3}.
        return new GaloisPoly(field, sum);
    }

    public final int degree() {
        return this.coefficients.length - 1;
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder(degree() * 8);
        for (int degree = degree(); degree >= 0; degree--) {
            int[] coefficients = this.coefficients;
            // The index length - 1 - degree maps a degree back to its slot, with the constant term
            // last.
            int coefficient = coefficients[(coefficients.length - 1) - degree];
            if (coefficient != 0) {
                if (coefficient < 0) {
                    sb.append(" - ");
                    coefficient = -coefficient;
                } else if (sb.length() > 0) {
                    sb.append(" + ");
                }
                // A coefficient of 1 is written only on the constant term; other coefficients
                // print via their logarithm, so in GF_16 the polynomial {3, 1} prints as a^4x + 1.
                if (degree == 0 || coefficient != 1) {
                    GaloisField galoisField = this.field;
                    if (coefficient == 0) {
                        galoisField.getClass();
                        throw new IllegalArgumentException();
                    }
                    int alphaPower = galoisField.logTable[coefficient];
                    if (alphaPower == 0) {
                        sb.append('1');
                    } else if (alphaPower == 1) {
                        sb.append('a');
                    } else {
                        sb.append("a^");
                        sb.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        sb.append('x');
                    } else {
                        sb.append("x^");
                        sb.append(degree);
                    }
                }
            }
        }
        return sb.toString();
    }
}
