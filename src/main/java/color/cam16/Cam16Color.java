package color.cam16;

import android.graphics.Color;

import graphics.ColorSpaceConverter;

import util.AngleInterpolator;

public final class Cam16Color {
	public final float hue; //h is the hue [0-360]
	/**
	 * Holds the chroma C that fromArgb computes or fromJch is given, and toArgb reads it as
	 * chroma.
	 */
	public final float brightness;
	/**
	 * Holds J, which toArgb turns back into the achromatic response.
	 */
	public final float lightness;
	/**
	 * Holds J rescaled as 1.7J / (1 + 0.007J); J 50 gives 85 / 1.35, about 62.96.
	 */
	public final float saturation;
	/**
	 * a* and b* are M* times the cosine and sine of the hue, so their angle is the hue and their
	 * length is M*.
	 */
	public final float aStar;
	public final float bStar;

	public Cam16Color(final float hue, final float brightness, final float lightness, final float saturation, final float aStar, final float bStar) {
		this.hue = hue;
		this.brightness = brightness;
		this.lightness = lightness;
		this.saturation = saturation;
		this.aStar = aStar;
		this.bStar = bStar;
	}

	public static Cam16Color fromArgb(final int argb) {
		final PurchaseDialogListener vc = PurchaseDialogListener.DEFAULT;
		//step 1: linearize the color
		final float rLin = ColorMatrices.linearize(Color.red(argb));
		final float gLin = ColorMatrices.linearize(Color.green(argb));
		final float bLin = ColorMatrices.linearize(Color.blue(argb));
		//step 2: rgb to xyz
		float x = ColorMatrices.RGB_TO_XYZ[0][0] * rLin + ColorMatrices.RGB_TO_XYZ[0][1] * gLin + ColorMatrices.RGB_TO_XYZ[0][2] * bLin;
		float y = ColorMatrices.RGB_TO_XYZ[1][0] * rLin + ColorMatrices.RGB_TO_XYZ[1][1] * gLin + ColorMatrices.RGB_TO_XYZ[1][2] * bLin;
		float z = ColorMatrices.RGB_TO_XYZ[2][0] * rLin + ColorMatrices.RGB_TO_XYZ[2][1] * gLin + ColorMatrices.RGB_TO_XYZ[2][2] * bLin;
		//step 3: xyz to cone
		final float rF = ColorMatrices.XYZ_TO_CONE[0][0] * x + ColorMatrices.XYZ_TO_CONE[0][1] * y + ColorMatrices.XYZ_TO_CONE[0][2] * z;
		final float gF = ColorMatrices.XYZ_TO_CONE[1][0] * x + ColorMatrices.XYZ_TO_CONE[1][1] * y + ColorMatrices.XYZ_TO_CONE[1][2] * z;
		final float bF = ColorMatrices.XYZ_TO_CONE[2][0] * x + ColorMatrices.XYZ_TO_CONE[2][1] * y + ColorMatrices.XYZ_TO_CONE[2][2] * z;
		//step 4: Rc, Gc, and Bc with the following
		final float rC = vc.rgbD[0] * rF;
		final float gC = vc.rgbD[1] * gF;
		final float bC = vc.rgbD[2] * bF;
		//step 5: Rai, Gai, and Bai with the following
		final float rA = Math.signum(rC) * 400.0f * (float) Math.pow(Math.abs(rC) * vc.fl / 100.0, 0.42) / ((float) Math.pow(Math.abs(rC) * vc.fl / 100.0, 0.42) + 27.13f);
		final float gA = Math.signum(gC) * 400.0f * (float) Math.pow(Math.abs(gC) * vc.fl / 100.0, 0.42) / ((float) Math.pow(Math.abs(gC) * vc.fl / 100.0, 0.42) + 27.13f);
		final float bA = Math.signum(bC) * 400.0f * (float) Math.pow(Math.abs(bC) * vc.fl / 100.0, 0.42) / ((float) Math.pow(Math.abs(bC) * vc.fl / 100.0, 0.42) + 27.13f);
		//step 6: a, b, and h with the following
		final float a = (float) (11.0 * rA + -12.0 * gA + bA) / 11.0f;
		final float b = (float) (rA + gA - 2.0 * bA) / 9.0f;
		final float h = (float) Math.atan2(b, a) * 180.0f / (float) Math.PI;
		float h2;
		// atan2 yields degrees in (-180, 180], so a negative hue wraps, e.g. -90 becomes 270.
		if (h < 0.0f)
			h2 = 360.0f + h;
		else if (h >= 360.0f)
			h2 = h - 360.0f;
		else
			h2 = h;
		// Hues below 20.14 are raised by 360 first, e.g. 10 becomes 370; cosine repeats every 360
		// degrees, so toArgb, which skips the shift, gets the same value.
		final float et = (float) (Math.cos((h2 < 20.14 ? 360.0f + h2 : h2) * Math.PI / 180.0 + 2.0) + 3.8) * 0.25f;
		//step 7: A with the following
		final float A = (40.0f * rA + 20.0f * gA + bA) / 20.0f;
		final float u = (20.0f * rA + 20.0f * gA + 21.0f * bA) / 20.0f;
		//step 8: J with the following
		final float J = 100.0f * (float) Math.pow(A * vc.nbb / vc.aw, vc.z * vc.surround);
		//step 9: alpha and C with the following
		final float t = et * 3846.1538f * vc.nc * vc.ncb * (float) Math.sqrt(a * a + b * b) / (u + 0.305f);
		// toArgb undoes this 0.9 power by raising to 1/0.9.
		final float alpha = (float) Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73) * (float) Math.pow(t, 0.9);
		final float C = alpha * (float) Math.sqrt(J / 100.0);
		final float M = vc.flRoot * C;
		//step 10: M*, a*, and b* with the following
		final float M2 = (float) Math.log(1.0f + M * 0.0228f) * 43.85965f;
		final float aStar = M2 * (float) Math.cos((float) Math.PI * h2 / 180.0f);
		final float bStar = M2 * (float) Math.sin((float) Math.PI * h2 / 180.0f);

		return new Cam16Color(h2, C, J, 1.7f * J / (1.0f + 0.007f * J), aStar, bStar);
	}

	public static Cam16Color fromJch(final float j, final float c, final float h) {
		final PurchaseDialogListener vc = PurchaseDialogListener.DEFAULT;
		final float M = vc.flRoot * c;
		final float M2 = (float) Math.log(1.0f + M * 0.0228) * 43.85965f;
		final float aStar = M2 * (float) Math.cos((float) Math.PI * h / 180.0f);
		final float bStar = M2 * (float) Math.sin((float) Math.PI * h / 180.0f);
		return new Cam16Color(h, c, j, 1.7f * j / (1.0f + 0.007f * j), aStar, bStar);
	}

	//converts this color back to an ARGB int under the given viewing conditions
	public final int toArgb(final PurchaseDialogListener vc) {
		final float alpha;
		// Zero chroma or zero J gives alpha 0, which avoids dividing by sqrt(0) and makes t 0, an
		// achromatic color.
		if (this.brightness != 0.0 && this.lightness != 0.0)
			alpha = this.brightness / (float) Math.sqrt(this.lightness / 100.0);
		else
			alpha = 0.0f;
		final float t = (float) Math.pow(alpha / Math.pow(1.64 - Math.pow(0.29, vc.n), 0.73), 1.1111111111111112);
		final double hueRad = this.hue * (float) Math.PI / 180.0f;
		final float et = (float) (Math.cos(2.0 + hueRad) + 3.8) * 0.25f;
		// Inverts the J step; dividing by nbb next gives p2, the value fromArgb computed as A.
		final float A = vc.aw * (float) Math.pow(this.lightness / 100.0, 1.0 / vc.surround / vc.z);
		final float p1 = et * 3846.1538f * vc.nc * vc.ncb;
		final float p2 = A / vc.nbb;
		final float hSin = (float) Math.sin(hueRad);
		final float hCos = (float) Math.cos(hueRad);
		final float gamma = (0.305f + p2) * 23.0f * t / (t * 108.0f * hSin + AngleInterpolator.multiplyAdd(t, 11.0f, hCos, p1 * 23.0f));
		final float a = hCos * gamma;
		final float b = gamma * hSin;
		final float p2Scaled = p2 * 460.0f;
		// Solves the three compressed responses from a, b and p2.
		final float rA = (288.0f * b + (451.0f * a + p2Scaled)) / 1403.0f;
		final float gA = (p2Scaled - 891.0f * a - 261.0f * b) / 1403.0f;
		final float bA = (p2Scaled - a * 220.0f - b * 6300.0f) / 1403.0f;
		// A magnitude above 400 makes the ratio negative, which max clamps to 0, so that channel's
		// cone value becomes 0.
		final float rCBase = (float) Math.max(0.0, Math.abs(rA) * 27.13 / (400.0 - Math.abs(rA)));
		final float flScale = 100.0f / vc.fl;
		final float rC = Math.signum(rA) * flScale * (float) Math.pow(rCBase, 2.380952380952381);
		final float gCBase = (float) Math.max(0.0, Math.abs(gA) * 27.13 / (400.0 - Math.abs(gA)));
		final float gC = Math.signum(gA) * flScale * (float) Math.pow(gCBase, 2.380952380952381);
		final float bCBase = (float) Math.max(0.0, Math.abs(bA) * 27.13 / (400.0 - Math.abs(bA)));
		final float bC = Math.signum(bA) * flScale * (float) Math.pow(bCBase, 2.380952380952381);
		// Dividing by rgbD undoes the per-channel adaptation scaling of the forward step 4.
		final float rF = rC / vc.rgbD[0];
		final float gF = gC / vc.rgbD[1];
		final float bF = bC / vc.rgbD[2];
		final float x = ColorMatrices.CONE_TO_XYZ[0][0] * rF + ColorMatrices.CONE_TO_XYZ[0][1] * gF + ColorMatrices.CONE_TO_XYZ[0][2] * bF;
		final float y = ColorMatrices.CONE_TO_XYZ[1][0] * rF + ColorMatrices.CONE_TO_XYZ[1][1] * gF + ColorMatrices.CONE_TO_XYZ[1][2] * bF;
		final float z = ColorMatrices.CONE_TO_XYZ[2][0] * rF + ColorMatrices.CONE_TO_XYZ[2][1] * gF + ColorMatrices.CONE_TO_XYZ[2][2] * bF;
		// The XYZ triple goes to ColorSpaceConverter.xyzToColor for the final ARGB value.
		return ColorSpaceConverter.xyzToColor(x, y, z);
	}

}
