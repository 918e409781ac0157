/*
 * Plays a sound resource once: play creates a MediaPlayer, wraps it so that its completion
 * callback releases it, and starts it. If create returns null, the null checks make play do
 * nothing.
 */
package com.tormetra.android.media;

import android.content.Context;
import android.media.MediaPlayer;

public class WiMediaPlayer implements MediaPlayer.OnCompletionListener{

	private MediaPlayer mp;
	
	public WiMediaPlayer(MediaPlayer mp) {
		this.mp = mp;
		if(this.mp != null){
			mp.setOnCompletionListener(this);
		}
	}
	
	protected void start(){
		if(this.mp != null){
			try {
				mp.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(this.mp != null){
			try {
				this.mp.release();
				// Clearing the field makes any later completion callback skip a second release.
				this.mp = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	public static synchronized void play(Context context, int resourceId){
		MediaPlayer mp = MediaPlayer.create(context, resourceId);
		WiMediaPlayer wiMp = new WiMediaPlayer(mp);
		wiMp.start();
	}
	
}
