/*
 * Immutable value pairing a sound Instruction with six floats, compared and hashed field by field
 * so equal events behave alike as map keys or set entries.
 */
package app.sound;


import java.util.Objects;

import codec.instruction.Instruction;

import app.ui.UiUtils;

public final class SoundEvent
{
	public final Instruction sound;
	public final float posX, posY, posZ, pitch, rate, gain;

	public SoundEvent(Instruction sound, float posX, float posY, float posZ, float pitch, float rate, float gain) {
		this.sound = sound;
		this.posX = posX;
		this.posY = posY;
		this.posZ = posZ;
		this.pitch = pitch;
		this.rate = rate;
		this.gain = gain;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof SoundEvent) {
			SoundEvent sounds = (SoundEvent) o;
			// The sound is compared with Objects.equals, so two events whose sound is null can
			// still be equal.
			return this.posX == sounds.posX && this.posY == sounds.posY && this.posZ == sounds.posZ && this.pitch == sounds.pitch && this.rate == sounds.rate && this.gain == sounds.gain && Objects.equals(this.sound, sounds.sound);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the usual 31-multiplier chain over the raw float bit patterns, then the sound's
		// hash, in the order equals checks the fields.
		int result = Float.floatToIntBits(posX);
		result = 31 * result + Float.floatToIntBits(posY);
		result = 31 * result + Float.floatToIntBits(posZ);
		result = 31 * result + Float.floatToIntBits(pitch);
		result = 31 * result + Float.floatToIntBits(rate);
		result = 31 * result + Float.floatToIntBits(gain);
		result = 31 * result + Objects.hashCode(sound);
		return result;
	}

	@Override
	public String toString() {
		Object[] parameters = {this.sound, this.posX, this.posY, this.posZ, this.pitch, this.rate, this.gain};
		// Labels pair with parameters by index, so both arrays must keep seven entries in the same
		// order; after the class-name prefix the text reads like a=..., b=..., w=...].
		String[] properties = "a;b;c;d;e;f;w".split(";");
		StringBuilder ret;
		ret = new StringBuilder();
		UiUtils.appendSimpleName(SoundEvent.class, ret, "[");
		for (int p = 0; p < properties.length; p++) {
			ret.append(properties[p]).append("=").append(parameters[p]);
			if (p != properties.length - 1)
				ret.append(", ");
		}
		return ret + "]";
	}
}
