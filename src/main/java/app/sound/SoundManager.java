/*
 * Plays one-shot sound effects for game opcodes from a shared SoundPool of up to 100 streams. The
 * constructor fixes which opcodes may sound and at what priority, then starts a background thread
 * that drains the event queue every 20 ms. loadSamples loads the effect samples and records which
 * opcodes each one serves; onLoadComplete turns that into the opcode-to-sample map that playQueued
 * consults. Events cross from callers to the scheduler thread through a concurrent queue, and the
 * maps are concurrent because the load callback writes them while that thread reads them.
 */
package app.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import androidx.lifecycle.q0_2;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import codec.instruction.Opcode;
import codec.instruction.Instruction;

import app.network2.PlayerSettings;
import software.torrozo.nebulous.R;

public final class SoundManager implements SoundPool.OnLoadCompleteListener {
	/**
	 * Filled only by onLoadComplete, so an opcode stays absent until its sample has finished
	 * loading.
	 */
	public final ConcurrentHashMap<Opcode, Integer> loadedSoundIds = new ConcurrentHashMap<>();
	/**
	 * playQueued unboxes this value for the play priority and relies on enqueueSound having
	 * admitted only opcodes present here.
	 */
	public final ConcurrentHashMap<Opcode, Integer> soundPriorities = new ConcurrentHashMap<>();
	/**
	 * Keyed by the sample id that SoundPool.load returned, so onLoadComplete can find the opcodes
	 * a finished sample serves.
	 */
	public final ConcurrentHashMap<Integer, Opcode[]> soundGroups = new ConcurrentHashMap<>();
	public final Random random = new Random(System.nanoTime());
	public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Its length sets the pool's maximum number of simultaneous streams.
	 */
	public final int[] streamIds = new int[100];
	public final int[] streamTimes = new int[100];
	public SoundPool soundPool;
	public q0_2 eventQueue;
	public AudioManager audioManager;
	public PlayerSettings audioEffects;
	/**
	 * soundIdN holds the sample id loadSamples got for effect N; onLoadComplete copies that same
	 * sample id into streamIdN. streamId16 to streamId18 start at 0 rather than -1.
	 */
	public int soundId1 = 0, streamId1 = -1, soundId2 = 0, streamId2 = -1, soundId3 = 0, streamId3 = -1, soundId4 = 0, streamId4 = -1, soundId5 = 0, streamId5 = -1, soundId6 = 0, streamId6 = -1, soundId7 = 0, streamId7 = -1, soundId8 = 0, streamId8 = -1, soundId9 = 0, streamId9 = -1;
	public int soundId10 = 0, streamId10 = -1, soundId11 = 0, streamId11 = -1, soundId12 = 0, streamId12 = -1, soundId13 = 0, streamId13 = -1, soundId14 = 0, streamId14 = -1, soundId15 = 0, streamId15 = -1, soundId16 = 0, streamId16 = 0, soundId17 = 0, streamId17 = 0, soundId18 = 0, streamId18 = 0;

	public SoundManager() {
		//put all sounds here with priorities
		//any sounds not registered here will not be played
		this.soundPriorities.put(Opcode.OPCODE_1, 1);
		this.soundPriorities.put(Opcode.OPCODE_22, 2);
		this.soundPriorities.put(Opcode.OPCODE_21, 2);
		this.soundPriorities.put(Opcode.OPCODE_49, 3);
		this.soundPriorities.put(Opcode.OPCODE_6, 3);
		this.soundPriorities.put(Opcode.OPCODE_50, 3);
		this.soundPriorities.put(Opcode.OPCODE_53, 3);
		this.soundPriorities.put(Opcode.OPCODE_39, 4);
		this.soundPriorities.put(Opcode.OPCODE_3, 4);
		this.soundPriorities.put(Opcode.OPCODE_41, 4);
		this.soundPriorities.put(Opcode.OPCODE_52, 4);
		this.soundPriorities.put(Opcode.OPCODE_8, 4);
		this.soundPriorities.put(Opcode.OPCODE_32, 4);
		this.soundPriorities.put(Opcode.OPCODE_2, 5);
		this.soundPriorities.put(Opcode.OPCODE_5, 5);
		this.soundPriorities.put(Opcode.OPCODE_4, 5);
		this.soundPriorities.put(Opcode.OPCODE_31, 6);
		this.soundPriorities.put(Opcode.OPCODE_7, 7);
		this.soundPriorities.put(Opcode.OPCODE_33, 7);
		this.soundPriorities.put(Opcode.OPCODE_44, 8);
		this.soundPriorities.put(Opcode.OPCODE_13, 8);
		this.soundPriorities.put(Opcode.OPCODE_11, 8);
		this.soundPriorities.put(Opcode.OPCODE_12, 8);
		this.soundPriorities.put(Opcode.OPCODE_10, 8);
		this.soundPriorities.put(Opcode.OPCODE_29, 8);
		this.soundPriorities.put(Opcode.OPCODE_27, 8);
		this.soundPriorities.put(Opcode.OPCODE_26, 8);
		this.soundPriorities.put(Opcode.OPCODE_14, 8);
		this.soundPriorities.put(Opcode.OPCODE_19, 8);
		this.soundPriorities.put(Opcode.OPCODE_24, 8);
		this.soundPriorities.put(Opcode.OPCODE_25, 8);
		this.soundPriorities.put(Opcode.OPCODE_34, 8);
		this.soundPriorities.put(Opcode.OPCODE_35, 8);
		this.soundPriorities.put(Opcode.OPCODE_37, 8);
		this.soundPriorities.put(Opcode.OPCODE_9, 9);
		this.soundPriorities.put(Opcode.OPCODE_54, 9);
		this.eventQueue = new q0_2();
		// Max streams comes from streamIds.length (100); the attributes mark the output as game
		// sonification.
		this.soundPool = new SoundPool.Builder().setMaxStreams(this.streamIds.length)
				.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build())
				.build();
		this.soundPool.setOnLoadCompleteListener(this);
		// Scheduled last because the first run starts at once and reads eventQueue and soundPool.
		// Each run begins 20 ms after the previous one ends, so runs never overlap; if a run
		// throws, the executor cancels all later runs.
		this.scheduler.scheduleWithFixedDelay(this::playQueued, 0L, 20L, TimeUnit.MILLISECONDS);
	}

	/**
	 * Loads one sample per sound (res/raw effect_01 .. effect_18, soundId1 .. soundId18) and names
	 * the opcodes each plays (soundGroups); onLoadComplete then makes them playable.
	 */
	public final void loadSamples(final Context context) {
		// raw[i] and groups[i] are paired by index, and both arrays hold 18 entries.
		final int[] raw = {R.raw.effect_01, R.raw.effect_02, R.raw.effect_03, R.raw.effect_04, R.raw.effect_05, R.raw.effect_06,
				R.raw.effect_07, R.raw.effect_08, R.raw.effect_09, R.raw.effect_10, R.raw.effect_11, R.raw.effect_12, R.raw.effect_13,
				R.raw.effect_14, R.raw.effect_15, R.raw.effect_16, R.raw.effect_17, R.raw.effect_18};
		final Opcode[][] groups = {{Opcode.OPCODE_1}, {Opcode.OPCODE_22, Opcode.OPCODE_21}, {Opcode.OPCODE_49, Opcode.OPCODE_6},
				{Opcode.OPCODE_50, Opcode.OPCODE_53}, {Opcode.OPCODE_39, Opcode.OPCODE_3}, {Opcode.OPCODE_41, Opcode.OPCODE_52},
				{Opcode.OPCODE_8, Opcode.OPCODE_32}, {Opcode.OPCODE_2}, {Opcode.OPCODE_5}, {Opcode.OPCODE_4}, {Opcode.OPCODE_31},
				{Opcode.OPCODE_7, Opcode.OPCODE_33}, {Opcode.OPCODE_44, Opcode.OPCODE_13, Opcode.OPCODE_11, Opcode.OPCODE_12},
				{Opcode.OPCODE_10, Opcode.OPCODE_29, Opcode.OPCODE_27, Opcode.OPCODE_26},
				{Opcode.OPCODE_14, Opcode.OPCODE_19, Opcode.OPCODE_24, Opcode.OPCODE_25}, {Opcode.OPCODE_34, Opcode.OPCODE_35, Opcode.OPCODE_37},
				{Opcode.OPCODE_9}, {Opcode.OPCODE_54}};
		final int[] ids = new int[raw.length];
		// Called on the main thread: SoundPool reports a completed load through that thread's
		// looper, so each group is registered before its sample can report.
		for (int i = 0; i < raw.length; i++) {
			ids[i] = this.soundPool.load(context, raw[i], 1);
			this.soundGroups.put(ids[i], groups[i]);
		}
		// Assigned only after every load has started; onLoadComplete compares against them, so it
		// depends on the same main-thread ordering as soundGroups.
		this.soundId1 = ids[0]; this.soundId2 = ids[1]; this.soundId3 = ids[2]; this.soundId4 = ids[3]; this.soundId5 = ids[4];
		this.soundId6 = ids[5]; this.soundId7 = ids[6]; this.soundId8 = ids[7]; this.soundId9 = ids[8]; this.soundId10 = ids[9];
		this.soundId11 = ids[10]; this.soundId12 = ids[11]; this.soundId13 = ids[12]; this.soundId14 = ids[13]; this.soundId15 = ids[14];
		this.soundId16 = ids[15]; this.soundId17 = ids[16]; this.soundId18 = ids[17];
	}

	/**
	 * Drains the event queue. A sound plays only once its sample has loaded; its volume falls off
	 * with the distance from the camera, reaching 0 at half the map size.
	 */
	public final void playQueued() {
		// Reaches the queue through q0_2's field c; poll returns null once it is empty, ending
		// this run.
		final ConcurrentLinkedQueue queue = (ConcurrentLinkedQueue) this.eventQueue.c;
		SoundEvent event;
		while ((event = (SoundEvent) queue.poll()) != null) {
			final Integer sampleId = this.loadedSoundIds.get(event.sound.type);
			// An event whose opcode has no loaded sample yet is dropped, not retried.
			if (sampleId == null) {
				continue;
			}
			// posZ and pitch act as the listener position and gain as the map size. With posX 10,
			// posY 0, posZ 4 and pitch 8, the distance is 10, and gain 40 gives a volume of 1 - 10
			// / 20 = 0.5.
			final float dx = event.posX - event.posZ;
			final float dy = event.posY - event.pitch;
			final float volume = 1.0f - (float) Math.sqrt(dx * dx + dy * dy) / (event.gain / 2.0f);
			// Beyond that range the volume is negative and the event is skipped; for a positive
			// gain a played volume lies above 0 and at most 1.
			if (volume <= 0.0f) {
				continue;
			}
			// Plays once (loop 0) at normal rate with equal left and right volume; the returned
			// stream id is not kept.
			this.soundPool.play(sampleId, volume, volume, this.soundPriorities.get(event.sound.type), 0, 1.0f);
		}
	}

	/**
	 * Enqueues a sound event if the sound's type has a registered priority and the event queue still accepts events.
	 */
	public final void enqueueSound(final Instruction sound, final float x, final float y, final float z, final float p, final float g, final float fm) {
		// Opcodes without a priority are dropped before any SoundEvent is built.
		if (this.soundPriorities.containsKey(sound.type)) {
			final q0_2 queue = this.eventQueue;
			// Arguments map in order: x, y and z to posX, posY and posZ, p to pitch, g to rate and
			// fm to gain, the last of which playQueued uses as the map size.
			final SoundEvent event = new SoundEvent(sound, x, y, z, p, g, fm);
			// While q0_2's flag b is set, the event is discarded instead of queued.
			if (!queue.b)
				((ConcurrentLinkedQueue) queue.c).add(event);
		}
	}

	@Override
	public final void onLoadComplete(final SoundPool soundPool, final int sampleId, final int status) {
		// The checks do not stop at a match, so every streamIdN comparison runs on each callback.
		if (sampleId == this.soundId1)
			this.streamId1 = sampleId;
		if (sampleId == this.soundId2)
			this.streamId2 = sampleId;
		if (sampleId == this.soundId7)
			this.streamId7 = sampleId;
		if (sampleId == this.soundId6)
			this.streamId6 = sampleId;
		if (sampleId == this.soundId5)
			this.streamId5 = sampleId;
		if (sampleId == this.soundId8)
			this.streamId8 = sampleId;
		if (sampleId == this.soundId9)
			this.streamId9 = sampleId;
		if (sampleId == this.soundId10)
			this.streamId10 = sampleId;
		if (sampleId == this.soundId11)
			this.streamId11 = sampleId;
		if (sampleId == this.soundId13)
			this.streamId13 = sampleId;
		if (sampleId == this.soundId14)
			this.streamId14 = sampleId;
		if (sampleId == this.soundId15)
			this.streamId15 = sampleId;
		if (sampleId == this.soundId12)
			this.streamId12 = sampleId;
		if (sampleId == this.soundId3)
			this.streamId3 = sampleId;
		if (sampleId == this.soundId4)
			this.streamId4 = sampleId;
		if (sampleId == this.soundId16)
			this.streamId16 = sampleId;
		if (sampleId == this.soundId17)
			this.streamId17 = sampleId;
		if (sampleId == this.soundId18)
			this.streamId18 = sampleId;
		//If there is a sound group associated with the sound that just loaded, register its opcodes
		if (this.soundGroups.containsKey(sampleId))
			for (Opcode opcode : Objects.requireNonNull(this.soundGroups.get(sampleId))) {
				this.loadedSoundIds.put(opcode, sampleId);
			}
	}
}
