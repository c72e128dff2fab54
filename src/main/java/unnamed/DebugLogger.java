/*
 * Debug logger that sends messages, with or without a throwable, to Android's debug log under one
 * fixed tag.
 */
package unnamed;

import android.util.Log;

import com.wellatro.nanshen.HipuApplication;

public class DebugLogger implements LoggerInterface{
	final HipuApplication app;
	public DebugLogger(HipuApplication app){
		this.app = app;
	}

	@Override
	public void debug(String s) {
		Log.d("com.wellatro.nanshen", s);		
	}

	@Override
	public void debug(String s, Throwable t) {
		Log.d("com.wellatro.nanshen", s, t);	
	}

}
