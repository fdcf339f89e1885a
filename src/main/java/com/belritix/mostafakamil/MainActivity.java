/*
 * A single-screen audio player streams one of a fixed list of tracks, picked from a list view or
 * stepped through with previous, next and play/pause buttons. Every track change runs reset,
 * setDataSource and prepareAsync on one shared MediaPlayer, and the prepared callback starts
 * playback and sets the seek bar range. A background thread polls the playback position into the
 * seek bar and into currentPosition, and a self-restarting one-second timer copies that value into
 * the elapsed-time label. Banner and interstitial ads are loaded at startup, and an interstitial
 * is shown after each track action once one is ready.
 */
package com.belritix.mostafakamil;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Started at most once, guarded by up, because a Thread object cannot be started a second
	 * time.
	 */
	Thread updateSeekBar;
	SeekBar sb;
	private MediaPlayer mediaPlayer;
	private TextView txt_song_title, name;
	/**
	 * Filled in onCreate with the display name for each index and used for the title label; it
	 * needs at least as many slots as songs_urls has entries.
	 */
	public String quran[] = { "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "" };
	AudioManager audioManager;
	/**
	 * The index into this array is the track number that counter, the list position and the
	 * buttons all share.
	 */
	final String[] songs_urls = { "http://s2.3lbh.com/s/29oK71O3.mp3",
			"http://s3.3lbh.com/s/17th56Bb.mp3",
			"http://s1.3lbh.com/44Df30la.mp3",
			"http://s3.3lbh.com/s/28AN88gL.mp3",
			"http://s3.3lbh.com/s/34Th56Bc.mp3",
			"http://s1.3lbh.com/94kz57aU.mp3",
			"http://s3.3lbh.com/s/69I993aj.mp3",
			"http://s3.3lbh.com/s/225g75qR.mp3",
			"http://s1.3lbh.com/52Lc92Nr.mp3",
			"http://s2.3lbh.com/s/55If44OY.mp3",
			"http://s1.3lbh.com/42vs48tJ.mp3",
			"http://s1.3lbh.com/68sN84If.mp3",
			"http://s1.3lbh.com/27Xj14yP.mp3",
			"http://s1.3lbh.com/32UW95v0.mp3",
			"http://s2.3lbh.com/s/40wE60Hr.mp3",
			"http://s2.3lbh.com/s/17Vr11mT.mp3",
			"http://s3.3lbh.com/s/69nW78P6.mp3",
			"http://s2.3lbh.com/s/26iy74JA.mp3",
			"http://s1.3lbh.com/67Yk86UD.mp3",
			"http://s1.3lbh.com/94KV33FG.mp3",
			"http://s1.3lbh.com/87tC79mp.mp3",
			"http://s2.3lbh.com/s/69IL488m.mp3",
			"http://s1.3lbh.com/811u81sH.mp3",
			"http://s1.3lbh.com/70ZQ74gD.mp3",
			"http://s1.3lbh.com/19Tw81pM.mp3",
			"http://s1.3lbh.com/72fO81ov.mp3",
			"http://s1.3lbh.com/50zn86Uk.mp3",
			"http://s1.3lbh.com/89kn25ky.mp3",
			"http://s1.3lbh.com/70MF12FS.mp3",
			"http://s3.3lbh.com/s/37F925ip.mp3",
			"http://s1.3lbh.com/32N164IJ.mp3",
			"http://s3.3lbh.com/s/73NB63fp.mp3",
			"http://s3.3lbh.com/s/18bt34OX.mp3",
			"http://s1.3lbh.com/66yg87cQ.mp3" };
	/**
	 * Display names at the same indexes as songs_urls; the list adapter shows these in this order.
	 */
	final String[] songs_name = { "\u062a\u0633\u0644\u0645 \u0627\u0644\u0627\u064a\u0627\u062f\u064a",
			"\u0648\u0633\u0637 \u0627\u0644\u062f\u0646\u064a\u0627 \u0627\u0644\u062e\u0627\u064a\u0646\u0629",
			"\u0631\u062d\u0644\u0647 \u0639\u0645\u0631\u064a",
			"\u062e\u0644\u064a\u0647\u0627 \u0639\u0644\u0649 \u0627\u0644\u0644\u0647",
			"\u0631\u0628\u0646\u0627 \u0648\u064a\u0627\u0643", "\u0627\u064a\u0627\u0645 \u0648\u0639\u062f\u062a",
			"\u062e\u062f\u064a\u0646\u064a \u0641\u064a \u062d\u0636\u0646\u0643",
			"\u0641\u064a \u0644\u064a\u0644\u0629 \u0634\u062a\u0627 ",
			"\u0627\u0632\u064a\u0643 \u062d\u0628\u064a\u0628\u064a",
			"\u0648\u0642\u062a \u0627\u0644\u0634\u062f\u0627\u0626\u062f",
			"\u0627\u0642\u0648\u064a \u0645\u0646 \u0627\u0644\u0627\u064a\u0627\u0645",
			"\u064a\u0627\u062e\u0633\u0627\u0631\u0647 \u0627\u0644\u0631\u062d\u0644\u0647",
			"\u062d\u062f\u0648\u0633 \u0639\u0644\u0649 \u0642\u0644\u0628\u064a",
			"\u0627\u0646\u0627 \u062e\u0627\u0631\u062c \u0645\u0646 \u062d\u064a\u0627\u062a\u0643",
			"\u0627\u0631\u062c\u0639 \u0628\u0642\u0649", "\u062d\u0643\u0627\u064a\u062a\u0646\u0627",
			"\u0627\u062f\u064a\u0646\u064a \u0635\u0627\u0628\u0631 ",
			"\u062d\u0643\u0627\u064a\u062a\u064a \u0627\u0646\u0627",
			"\u0627\u062c\u0645\u0644 \u0633\u0646\u064a\u0646 \u0627\u0644\u0639\u0645\u0631",
			"\u0627\u062d\u0633\u0627\u0633\u064a ", "\u062f\u0642\u062a \u0627\u0644\u0633\u0627\u0639\u0627\u062a",
			"\u0627\u062e\u062a\u064a\u0627\u0631\u0646\u0627", "\u0637\u0648\u0644 \u0627\u0644\u0648\u0642\u062a",
			"\u0648\u0627\u0642\u0641\u0647 \u0644\u064a\u0647", "\u0644\u064a\u0644 \u0648\u0646\u0647\u0627\u0631",
			"\u0627\u0643\u0631\u0647\u064a\u0646\u064a",
			"\u0627\u0639\u0632 \u0627\u0644\u062d\u0628\u0627\u064a\u0628",
			"\u062d\u0628\u064a\u0628 \u0627\u064a\u0627\u0645\u064a",
			"\u0648\u062d\u0634\u062a\u0646\u064a \u064a\u0627\u0628\u0627",
			"\u0627\u0644\u0627\u0647\u0644\u0649 \u0648\u0627\u0644\u0632\u0645\u0627\u0644\u0643",
			"\u0627\u0628\u0648\u0633\u0643", "\u0645\u0646 \u062e\u0637\u0648\u0629 \u0644\u062e\u0637\u0648\u0629",
			"\u0633\u0646\u0629 \u062d\u0644\u0648\u0629 \u064a\u0627\u0628\u0644\u0627\u062f\u064a",
			"\u0627\u0644\u0632\u0645\u0627\u0646" };
	/**
	 * counter is the index of the selected track, up is 1 until the poll thread is started and 2
	 * after, and total holds the prepared track's length in milliseconds.
	 */
	private int counter = 0, up = 1, total;
	/**
	 * Written by the poll thread every 500 ms and read on the UI thread by the timer and the seek
	 * listener, so the label can lag playback by up to half a second.
	 */
	public int currentPosition;
	CountDownTimer timer;
	InterstitialAd mInterstitialAd;
	public long totalDuration;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		final ImageButton btn_prev = (ImageButton) findViewById(R.id.imageButton_prev);
		final ImageButton btn_next = (ImageButton) findViewById(R.id.imageButton_next);
		final ImageButton btn_play = (ImageButton) findViewById(R.id.imageButton_play);
		name = (TextView) findViewById(R.id.name);
		final TextView textViewDuration = (TextView) findViewById(R.id.textViewDuration);
		final TextView textViewCurrentTime = (TextView) findViewById(R.id.textViewCurrentTime);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.admob_intersitials));
		requestNewInterstitial();
		// Loading a new ad when one is closed keeps an interstitial ready for the next track
		// action.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				requestNewInterstitial();
			}
		});
		sb = (SeekBar) findViewById(R.id.seekBar);
		// Polls the player position, for every track played, until onDestroy interrupts it
		updateSeekBar = new Thread() {
			@Override
			public void run() {
				currentPosition = 0;
				while (!isInterrupted()) {
					try {
						sleep(500);
						// getCurrentPosition and getDuration both use milliseconds, so the
						// progress set here matches the maximum set in onPrepared.
						currentPosition = mediaPlayer.getCurrentPosition();
						sb.setProgress(currentPosition);
					} catch (final InterruptedException e) {
						return;
					}
				}
			}
		};
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// A stream is prepared in the background and starts once it is ready.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(final MediaPlayer mp) {
				mediaPlayer.start();
				// The maximum is set only here, so it follows each newly prepared track's length.
				sb.setMax(mediaPlayer.getDuration());
				total = mediaPlayer.getDuration();
				textViewDuration.setText(milliSecondsToTimer(total));
			}
		});
		final ListView lv = (ListView) findViewById(R.id.lv);
		// Replacing the whole URL string with the name gives the name itself, so quran[i] ends up
		// equal to songs_name[i].
		for (int i = 0; i < songs_urls.length; i++)
			quran[i] = ((songs_urls[i].toString()).replace(songs_urls[i],
					songs_name[i]));

		// Rows appear in songs_name order, so a clicked row's position is also the index into
		// songs_urls.
		final ListAdapter ayoubList = new ArrayAdapter<String>(this,
				R.layout.text_style, R.id.tx, songs_name);
		lv.setAdapter(ayoubList);
		sb.setMax(mediaPlayer.getDuration());
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(final SeekBar seekBar,
					final int progress, final boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {
				// Seeks to the position the thumb is at when the touch begins.
				mediaPlayer.seekTo(seekBar.getProgress());
			}

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
				// Seeks to the position where the thumb was released, then shows the last polled
				// position, which may be from before the seek.
				mediaPlayer.seekTo(seekBar.getProgress());
				textViewCurrentTime
						.setText(milliSecondsToTimer(currentPosition));
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				// Later next, previous and play presses step from the clicked track.
				counter = position;
				try {
					// reset() returns the player to the idle state, and setDataSource() is only
					// accepted there. The order reset, setDataSource, prepareAsync must be kept.
					mediaPlayer.reset();
					mediaPlayer.setDataSource(songs_urls[position]);
				} catch (final IllegalArgumentException e) {
					e.printStackTrace();
				} catch (final SecurityException e) {
					e.printStackTrace();
				} catch (final IllegalStateException e) {
					e.printStackTrace();
				} catch (final IOException e) {
					e.printStackTrace();
				}
				try {
					mediaPlayer.prepareAsync();
				} catch (final IllegalStateException e) {
					e.printStackTrace();
				}
				btn_play.setBackgroundResource(android.R.drawable.ic_media_pause);
				// The poll thread starts on the first track that is picked or played and keeps
				// running for later tracks.
				if (up == 1) {
					updateSeekBar.start();
					up = 2;
				}
				name.setText(quran[position]);
				// An interstitial is shown only if one has finished loading; the next one is
				// requested at once.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					requestNewInterstitial();
				}
			}
		});
		btn_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// Steps forward while not on the last track; from the last track, for example
				// index 33 of 34, it wraps to index 0.
				if (counter < songs_urls.length - 1) {
					counter = counter + 1;
					try {
						mediaPlayer.reset();
					} catch (final Exception e) {
					}

					try {
						mediaPlayer.setDataSource(songs_urls[counter]);
					} catch (final IllegalArgumentException e) {
						e.printStackTrace();
					} catch (final SecurityException e) {
						e.printStackTrace();
					} catch (final IllegalStateException e) {
						e.printStackTrace();
					} catch (final IOException e) {
						e.printStackTrace();
					}
					try {
						mediaPlayer.prepareAsync();
					} catch (final IllegalStateException e) {
						e.printStackTrace();
					}
				} else {
					// Wrap-around from the last track back to the first.
					counter = 0;
					try {
						mediaPlayer.reset();
					} catch (final Exception e) {
					}
					try {
						mediaPlayer.setDataSource(songs_urls[counter]);
					} catch (final IllegalArgumentException e) {
						e.printStackTrace();
					} catch (final SecurityException e) {
						e.printStackTrace();
					} catch (final IllegalStateException e) {
						e.printStackTrace();
					} catch (final IOException e) {
						e.printStackTrace();
					}
					try {
						mediaPlayer.prepareAsync();
					} catch (final IllegalStateException e) {
						e.printStackTrace();
					}
				}
				name.setText(quran[counter]);
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					requestNewInterstitial();
				}
			}

		});
		btn_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Steps back while above index 0; from index 0 it wraps to the last index.
				if (counter > 0) {
					counter = counter - 1;
					try {
						mediaPlayer.reset();
					} catch (final Exception e) {
					}
					try {
						mediaPlayer.setDataSource(songs_urls[counter]);
					} catch (final IllegalArgumentException e) {
						e.printStackTrace();
					} catch (final SecurityException e) {
						e.printStackTrace();
					} catch (final IllegalStateException e) {
						e.printStackTrace();
					} catch (final IOException e) {
						e.printStackTrace();
					}
					try {
						mediaPlayer.prepareAsync();
					} catch (final IllegalStateException e) {
						e.printStackTrace();
					}
				} else {
					counter = songs_urls.length - 1;
					try {
						mediaPlayer.reset();
					} catch (final Exception e) {
					}
					try {
						mediaPlayer.setDataSource(songs_urls[counter]);
					} catch (final IllegalArgumentException e) {
						e.printStackTrace();
					} catch (final SecurityException e) {
						e.printStackTrace();
					} catch (final IllegalStateException e) {
						e.printStackTrace();
					} catch (final IOException e) {
						e.printStackTrace();
					}
					try {
						mediaPlayer.prepareAsync();
					} catch (final IllegalStateException e) {
						e.printStackTrace();
					}
				}
				name.setText(quran[counter]);
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					requestNewInterstitial();
				}
			}
		});

		btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Pausing keeps the player prepared, so a later press can resume the same track.
				if (mediaPlayer.isPlaying()) {
					btn_play.setBackgroundResource(android.R.drawable.ic_media_play);
					mediaPlayer.pause();
				} else {
					btn_play.setBackgroundResource(android.R.drawable.ic_media_pause);
					try {
						// After a pause the player is not idle, so this throws
						// IllegalStateException, which is logged, and the catch below resumes
						// playback. From a fresh player it loads the track at counter.
						mediaPlayer.setDataSource(songs_urls[counter]);
					} catch (final IllegalArgumentException e) {
						e.printStackTrace();
					} catch (final SecurityException e) {
						e.printStackTrace();
					} catch (final IllegalStateException e) {
						e.printStackTrace();
					} catch (final IOException e) {
						e.printStackTrace();
					}
					try {
						mediaPlayer.prepareAsync();
					} catch (final IllegalStateException e) {
						// A paused or finished track is still prepared, so it is resumed here.
						mediaPlayer.start();
					}
					// Same one-time start of the poll thread as in the list click handler.
					if (up == 1) {
						updateSeekBar.start();
						up = 2;
					}
				}
				name.setText(quran[counter]);
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
					requestNewInterstitial();
				}
			}
		});
		// Restarts itself every second to refresh the current time label
		timer = new CountDownTimer(1000, 1000) {
			@Override
			public void onFinish() {
				// With a length and interval of one second each, onTick runs about once per cycle,
				// and restarting here makes the label refresh without end until the timer is
				// cancelled.
				timer.start();
			}

			@Override
			public void onTick(final long millisUntilFinished) {
				// Shows the position that the poll thread last stored; it stays at 0 until that
				// thread has started.
				textViewCurrentTime
						.setText(milliSecondsToTimer(currentPosition));
			}

		};
		timer.start();
	}

	/**
	 * Formats milliseconds as minutes:seconds, adding an hours: prefix only when at least one hour
	 * has passed.
	 */
	public String milliSecondsToTimer(final long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";
		// For example, 3,725,000 ms gives hours 1, a remainder of 125,000 ms, minutes 2 and
		// seconds 5, so the result is "1:2:05".
		final int hours = (int) (milliseconds / (1000 * 60 * 60));
		final int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		final int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

		if (hours > 0)
			finalTimerString = hours + ":";

		// Only seconds get a leading zero, so 65,000 ms prints as "1:05" and minutes are never
		// padded.
		if (seconds < 10)
			secondsString = "0" + seconds;
		else
			secondsString = "" + seconds;

		finalTimerString = finalTimerString + minutes + ":" + secondsString;
		// return timer string
		return finalTimerString;
	}

	@Override
	public void onBackPressed() {
		// Stops playback and the label timer before the usual back handling; the player itself is
		// released later in onDestroy.
		mediaPlayer.stop();
		timer.cancel();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// The poll thread ends before the player that it reads is released.
		updateSeekBar.interrupt();
		try {
			// join waits for the poll thread to end after the interrupt; if the thread was never
			// started, it returns at once.
			updateSeekBar.join();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		}
		timer.cancel();
		mediaPlayer.release();
		super.onDestroy();
	}

	@Override
	public void onClick(final View v) {

	}

	/**
	 * Builds a fresh request and loads it into the shared interstitial. This runs at startup,
	 * after an ad closes and after each show.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_DEVICE_HASH").build();
		mInterstitialAd.loadAd(adRequest);
	}
}
