/*
 * Plays one looping alarm sound through a SoundPool. The constructor loads the sound and keeps its
 * sound id; playAlarm starts one endless stream and remembers its stream id, and stopAlarm stops
 * that stream. The isPlaying flag shared by both makes repeated play or stop calls do nothing, and
 * release frees the pool at the end.
 */
package com.zaltavan.kuhncabcontrol.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.zaltavan.kuhncabcontrol.CabControlApplication;
import com.zaltavan.kuhncabcontrol.R;

import java.util.HashMap;

public class SoundPoolPlayer {
    private SoundPool mShortPlayer = null;
    /**
     * Maps the raw resource id to the sound id that SoundPool.load returned; playAlarm unboxes it.
     */
    private HashMap mSounds = new HashMap();
    
    private boolean isPlaying = false;

    /**
     * Stream id from the last play call, needed by stop; it stays -1 until the alarm has been
     * started.
     */
    private int resPlayID = -1;

    
    public SoundPoolPlayer(Context pContext)
    {

        // Up to 4 simultaneous streams on the music stream; quality 0 is the default.
        mShortPlayer = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        
        mSounds.put(R.raw.alarm_5000, mShortPlayer.load(pContext, R.raw.alarm_5000,1 ));
        
        
    }
    
    public void playAlarm(){
    	
    	if(CabControlApplication.getInstance().debugEnabled()) {
    		 Log.d("soundpool", "soundpool playAlarm isplaying "+ isPlaying);
    	}
    	
   	
    	try {
    		if(!isPlaying){
    			
                int iSoundId = (Integer) mSounds.get(R.raw.alarm_5000);
                // Loop count -1 repeats the sound until stop is called; both volumes are 0.99,
                // priority 0, normal rate 1.
                resPlayID = mShortPlayer.play(iSoundId, 0.99f, 0.99f, 0, -1, 1f); //loops until stopped


    			// Marking it playing stops a second call from starting another endless stream on
    			// top of this one.
    			isPlaying = true;

				
    		}
    		
        } catch (Exception e) {
        		if(CabControlApplication.getInstance().debugEnabled()) {
        			Log.d("soundpool", "soundpool playAlarm exception : "+ e.getMessage());
        		}
 
        }

    }
    
    public void stopAlarm(){
		
    	if(CabControlApplication.getInstance().debugEnabled()) {
    		Log.d("soundpool", "soundpool stopAlarm isplaying "+ isPlaying);
    	}
    	


    	try {
    		
    		if(isPlaying){
        		
    				mShortPlayer.stop(resPlayID);

                    isPlaying = false;
    		}
    		
        } catch (Exception e) {
        		if(CabControlApplication.getInstance().debugEnabled()) {
        			Log.d("soundpool", "soundpool stopAlarm exception : "+ e.getMessage());
        		}
        }

    }
    
    public void release()
    {

        if (mShortPlayer != null)
        {
            mShortPlayer.release();
            // Nulling the field makes a second release call do nothing.
            mShortPlayer = null;
        }
    }
}
