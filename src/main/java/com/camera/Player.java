/*
 * Plays a video full screen, with no title bar and no playback controls. The address comes from
 * the "url" extra of the starting intent, and playback starts as soon as the screen is created.
 */
package com.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.VideoView;

import com.evbetor.R;

public class Player extends Activity {
	VideoView myVideoView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // Window features have to be requested before setContentView below, or that call throws.
	   requestWindowFeature(Window.FEATURE_NO_TITLE); 
	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	   
	   Intent in = getIntent();
	   String name = in.getStringExtra("name");
	   String url = in.getStringExtra("url");
	   
	   setContentView(R.layout.player);   
	   setTitle(name);
	   
	   myVideoView = (VideoView) findViewById(R.id.player);
	   myVideoView.setVideoURI(Uri.parse(url));
	   myVideoView.setMediaController(null);
	   myVideoView.requestFocus();
	   myVideoView.start();
	}
}
