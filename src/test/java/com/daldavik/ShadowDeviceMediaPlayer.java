package com.daldavik;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Answers getDuration() on a player that has no data source yet with 0, as a device's player
 * does, where Robolectric's throws a NullPointerException. PlayService's progress handler can
 * read the new player while a play thread is still setting it up.
 */
@Implements(MediaPlayer.class)
public class ShadowDeviceMediaPlayer extends ShadowMediaPlayer {

	@Override
	@Implementation
	protected int getDuration() {
		return getMediaInfo() == null ? 0 : super.getDuration();
	}
}
