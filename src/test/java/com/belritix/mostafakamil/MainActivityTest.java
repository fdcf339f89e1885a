/*
 * Robolectric tests that drive MainActivity through its own views and check the shadowed
 * MediaPlayer's source, state and position against the labels on screen. Before each test,
 * openScreen builds the activity through setup(), registers media infos for its 34 URLs and makes
 * the player reject calls made in the wrong state. The click and pick helpers idle the main looper
 * after each action, so work posted to it runs before the asserts.
 */
package com.belritix.mostafakamil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;

/** Drives MainActivity through its own views; the registered media infos stand in for the streams. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartingMediaPlayer.class)
public class MainActivityTest {

	/**
	 * Kept so that backStopsAndCloses can take the activity on through pause, stop and destroy.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void openScreen() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		addStreams();
		// calls in a state that the player refuses fail as on a device
		player().setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
	}

	private void addStreams() {
		// Track i lasts 60000 + i*1000 ms with no preparation delay, so track 5 lasts 65000 ms and
		// shows "1:05".
		for (int i = 0; i < 34; i++)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(i)),
					new ShadowMediaPlayer.MediaInfo(60000 + i * 1000, 0));
	}

	private String url(final int index) {
		return activity.songs_urls[index];
	}

	private ShadowMediaPlayer player() {
		// Reads the private "mediaPlayer" field on every call instead of keeping the first player
		// it finds.
		return Shadow.extract((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer"));
	}

	private void click(final int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void pick(final int position) {
		final ListView lv = activity.findViewById(R.id.lv);
		lv.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(final int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void assertPlaying(final int index) {
		assertEquals(DataSource.toDataSource(url(index)), player().getDataSource());
		assertEquals(State.STARTED, player().getState());
		assertEquals(activity.songs_name[index], text(R.id.name));
	}

	private int playIcon() {
		final ImageButton play = activity.findViewById(R.id.imageButton_play);
		return shadowOf(play.getBackground()).getCreatedFromResId();
	}

	@Test
	public void opensWithTheTrackList() {
		final ListView lv = activity.findViewById(R.id.lv);
		assertEquals(34, lv.getAdapter().getCount());
		for (int i = 0; i < 34; i++)
			assertEquals(activity.songs_name[i], lv.getAdapter().getItem(i));
		final TextView row = lv.getAdapter().getView(2, null, lv).findViewById(R.id.tx);
		assertEquals(activity.songs_name[2], row.getText().toString());
		// Before any track has been picked, the play button shows the play icon.
		assertEquals(android.R.drawable.ic_media_play, playIcon());
	}

	@Test
	public void pickingATrackPlaysIt() {
		pick(5);
		assertPlaying(5);
		assertEquals("1:05", text(R.id.textViewDuration));
		assertEquals(android.R.drawable.ic_media_pause, playIcon());
		// a stream that takes 5 s to load does not hold up the screen meanwhile
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url(6)),
				new ShadowMediaPlayer.MediaInfo(66000, 5000));
		// The clock does not move while pick(6) runs, which shows the 5 s preparation did not
		// block the main thread; idleFor then runs through it.
		final long before = SystemClock.uptimeMillis();
		pick(6);
		assertEquals(before, SystemClock.uptimeMillis());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertPlaying(6);
		assertEquals("1:06", text(R.id.textViewDuration));
	}

	@Test
	public void nextPlaysTheFollowingTrackAndWraps() {
		pick(4);
		click(R.id.imageButton_next);
		assertPlaying(5);
		pick(33);
		click(R.id.imageButton_next);
		assertPlaying(0);
	}

	@Test
	public void previousPlaysTheTrackBeforeAndWraps() {
		// With nothing picked yet, previous goes from index 0 back to 33.
		click(R.id.imageButton_prev);
		assertPlaying(33);
		click(R.id.imageButton_prev);
		assertPlaying(32);
	}

	@Test
	public void playPausesAndResumes() {
		click(R.id.imageButton_play);
		assertPlaying(0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		click(R.id.imageButton_play);
		assertEquals(State.PAUSED, player().getState());
		assertEquals(android.R.drawable.ic_media_play, playIcon());
		// The position is read raw, without the shadow working out elapsed time; it is at least
		// 3000 because the looper ran for 3 s while the player was started.
		final int pausedAt = player().getCurrentPositionRaw();
		assertTrue(pausedAt >= 3000);
		click(R.id.imageButton_play);
		assertPlaying(0);
		assertEquals(pausedAt, player().getCurrentPositionRaw());
		assertEquals(android.R.drawable.ic_media_pause, playIcon());
	}

	@Test
	public void endingADragSeeksToTheBar() {
		pick(1);
		final SeekBar sb = activity.findViewById(R.id.seekBar);
		sb.setProgress(20000);
		// Only setting the progress does not end a drag, so the listener's stop callback is called
		// directly, as a finished touch would call it.
		shadowOf(sb).getOnSeekBarChangeListener().onStopTrackingTouch(sb);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20000, player().getCurrentPositionRaw());
	}

	@Test
	public void currentTimeFollowsThePlayer() throws InterruptedException {
		pick(0);
		// the first track plays to its end, and the time follows the next one picked after it
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Real time passes here, unlike looper time, so the background polling thread can run.
		Thread.sleep(1000);
		pick(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		click(R.id.imageButton_play);
		// the poll thread reads the paused position after its 500 ms sleep
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0:05", text(R.id.textViewCurrentTime));
	}

	@Test
	public void backStopsAndCloses() {
		pick(0);
		activity.onBackPressed();
		assertEquals(State.STOPPED, player().getState());
		assertTrue(activity.isFinishing());
		// once the screen is destroyed, as also on rotation, polling ends and the player is let go
		controller.pause().stop().destroy();
		// The polling thread has to have ended by destroy, or it would outlive the screen.
		assertFalse(activity.updateSeekBar.isAlive());
		assertEquals(State.END, player().getState());
	}

	@Test
	public void formatsHoursOnlyWhenNonzeroWithTwoDigitSeconds() {
		// 65000 ms gives 1 minute and 5 seconds; 3725000 ms gives 1 h, 2 min and 5 s, so the hours
		// appear, minutes are not padded and seconds are.
		assertEquals("1:05", activity.milliSecondsToTimer(65000));
		assertEquals("1:2:05", activity.milliSecondsToTimer(3725000));
	}

	@Test
	public void aStreamThatFailsLeavesTheScreenRunning() {
		// Setting this source now throws IOException, so track 7 fails to load.
		ShadowMediaPlayer.addException(DataSource.toDataSource(url(7)), new IOException());
		pick(7);
		assertFalse(activity.isFinishing());
		assertEquals(activity.songs_name[7], text(R.id.name));
		// once the stream can be reached again, play tries it again
		ShadowMediaPlayer.resetStaticState();
		addStreams();
		click(R.id.imageButton_play);
		assertPlaying(7);
	}
}
