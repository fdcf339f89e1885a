package com.belritix.mostafakamil;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's media player, but a player with no source yet reports a duration of 0, as a
 * device's does, so that MainActivity.onCreate runs as it does there.
 */
@Implements(MediaPlayer.class)
public class StartingMediaPlayer extends ShadowMediaPlayer {

	@Implementation
	@Override
	protected int getDuration() {
		return getMediaInfo() == null ? 0 : super.getDuration();
	}
}
