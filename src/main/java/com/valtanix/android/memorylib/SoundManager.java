/*
 * Wraps a SoundPool so sounds are played by indexes the caller chooses rather than by pool ids.
 * initSounds must run first, since it creates the pool, the index map and the audio manager that
 * the other methods use.
 */
package com.valtanix.android.memorylib;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {

	
	private SoundPool mSoundPool;
	

	private HashMap<Integer, Integer> mSoundPoolMap;
	

	private AudioManager  mAudioManager;
	

	private Context mContext;

	public void initSounds(Context theContext) {
		mContext = theContext;
		// At most two streams play at once, on the music stream.
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	

	public void addSound(int Index,int SoundID)	{
		// Maps the caller's index to the id that load returns, and reusing an index replaces its
		// entry.
		mSoundPoolMap.put(Index, mSoundPool.load(mContext, SoundID, 1));
	}
	
	public void playSound(int index) {
		
		int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// An index that was never added yields null here, which fails when it is unboxed to int.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1f);
	}
	
	// loops until stopped
	public void playLoopedSound(int index) {
		
		int streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Loop count -1 repeats without end, while the 0 in playSound plays once.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1f);
	}
}
