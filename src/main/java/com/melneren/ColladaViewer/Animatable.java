/*
 * Base class that stores a duration and offers start and stop hooks, which do nothing here.
 */
package com.melneren.ColladaViewer;

public abstract class Animatable {
	
	private long mDuration;
	
	public void setDuration(long duration){
		mDuration = duration;
	}
	
	public long getDuration(){
		return mDuration;
	}
	
	public void start(){
	}
	
	
	public void stop(){
		
	}
}
