#!/usr/bin/env python3
"""Writes the placeholder game-effect sounds (src/main/res/raw/effect_01.wav .. effect_18.wav) that
SoundManager.loadSamples loads: one short sine tone each, a different pitch per sound. Run it from
the project's root."""
import math, struct, wave

RATE = 16000
for n in range(1, 19):
    freq = 220.0 * 2 ** ((n - 1) / 4.0)  # a major third apart: 220 Hz up to about 4.4 kHz
    count = RATE // 10  # 0.1 s
    with wave.open('src/main/res/raw/effect_%02d.wav' % n, 'wb') as out:
        out.setnchannels(1)
        out.setsampwidth(2)
        out.setframerate(RATE)
        frames = bytearray()
        for i in range(count):
            fade = min(1.0, i / 80.0, (count - i) / 80.0)
            frames += struct.pack('<h', int(12000 * fade * math.sin(2 * math.pi * freq * i / RATE)))
        out.writeframes(bytes(frames))
