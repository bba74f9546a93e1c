/*
 * Tests MusicaService through its binder. setUp fills a Robolectric MediaProvider with tracks 1 to
 * 4, registers each file path with ShadowMediaPlayer as a 60-second clip, captures the player the
 * service creates, and wraps the bound binder with MusicaServiceStub.asInterface. Each test then
 * drives playback through IMusicaService. Where the shadow player works asynchronously, as for
 * seeks and track ends, the test advances the main looper.
 */
package com.jaltaza.musica;

import static android.media.session.PlaybackState.STATE_NONE;
import static android.media.session.PlaybackState.STATE_PAUSED;
import static android.media.session.PlaybackState.STATE_PLAYING;
import static android.media.session.PlaybackState.STATE_STOPPED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;

import com.android.providers.media.MediaProvider;
import com.jaltaza.musica.helpers.MusicPlaybackTrack;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicaServiceTest {

    /**
     * Used both as every clip's duration and to work out how far finishTrack advances the clock.
     */
    private static final int LENGTH = 60000;

    private ContentResolver resolver;
    private MediaPlayer player;
    private IBinder binder;
    private IMusicaService service;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        for (long id = 1; id <= 4; id++) {
            ContentValues values = new ContentValues();
            values.put(Media._ID, id);
            values.put(Media.TITLE, "Tema " + id);
            values.put(Media.ARTIST, "Artista " + id);
            values.put(Media.ALBUM, "Album " + id);
            values.put(Media.ARTIST_ID, 100 + id);
            values.put(Media.ALBUM_ID, 200 + id);
            values.put(Media.DATA, path(id));
            resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(id)), new MediaInfo(LENGTH, 0));
        }
        // The captured player lets a test set its audio session id directly.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> this.player = player);
        // setupService runs onCreate, so the MediaPlayer exists and has its completion listener
        // before any call.
        binder = Robolectric.setupService(MusicaService.class).onBind(null);
        service = MusicaServiceStub.asInterface(binder);
    }

    private static String path(long id) {
        return "/musica/" + id + ".mp3";
    }

    /** Avanza el reloj hasta que termina la pista actual */
    private void finishTrack() throws RemoteException {
        // Advancing by exactly the remaining time lets the shadow player reach the end and call
        // the completion listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LENGTH - service.getPosition()));
    }

    /** El reproductor busca sin esperar: el looper completa la busqueda */
    private void seek(long ms) throws RemoteException {
        service.seek(ms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** La biblioteca deja de tener la pista id */
    private void deleteTrack(long id) {
        resolver.delete(Media.EXTERNAL_CONTENT_URI, Media._ID + " = ?", new String[] { "" + id });
    }

    @Test
    public void openAndPlay() throws RemoteException {
        // Position 1 selects id 2; open prepares it but does not play, so the state is PAUSED and
        // the duration comes from the registered clip.
        service.open(new long[] { 1, 2, 3 }, 1, 7, 5);
        assertEquals(2, service.getAudioId());
        assertEquals(STATE_PAUSED, service.getPlaybackState());
        assertEquals(LENGTH, service.getDuration());

        service.play();
        assertTrue(service.isPlaying());
        assertEquals(STATE_PLAYING, service.getPlaybackState());
        seek(1500);
        assertEquals(1500, service.getPosition());
        service.pause();
        assertEquals(STATE_PAUSED, service.getPlaybackState());

        // After stop the track is unprepared, so the position reads 0 and play prepares it again.
        service.stop();
        assertEquals(STATE_STOPPED, service.getPlaybackState());
        assertEquals(0, service.getPosition());
        assertEquals(3, service.getQueueSize());
        service.play();
        assertEquals(STATE_PLAYING, service.getPlaybackState());
    }

    @Test
    public void openEdgeCases() throws RemoteException {
        // Position 9 is out of range for two entries, so open falls back to 0.
        service.open(new long[] { 1, 2 }, 9, 7, 5);
        assertEquals(0, service.getQueuePosition());
        // Seeks outside 0..LENGTH are clamped to the nearest end.
        seek(-5);
        assertEquals(0, service.getPosition());
        seek(LENGTH + 5);
        assertEquals(LENGTH, service.getPosition());

        // A null list empties the queue, so every getter reports that nothing is current.
        service.open(null, 0, 7, 5);
        assertEquals(STATE_NONE, service.getPlaybackState());
        assertEquals(-1, service.getQueuePosition());
        assertEquals(-1, service.getAudioId());
        assertEquals(-1, service.getDuration());
        assertNull(service.getTrackName());
    }

    @Test
    public void unreadableFileLeavesServiceStopped() throws RemoteException {
        // setDataSource now throws IOException for track 2, so play cannot start it. prev(true)
        // moves to track 1, which opens normally.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path(2)), new IOException());
        service.open(new long[] { 1, 2 }, 1, 7, 5);
        service.play();
        assertEquals(STATE_STOPPED, service.getPlaybackState());
        service.prev(true);
        assertEquals(STATE_PLAYING, service.getPlaybackState());
    }

    @Test
    public void moveThroughQueue() throws RemoteException {
        service.open(new long[] { 1, 2, 3 }, 0, 7, 5);
        service.next();
        assertEquals(2, service.getAudioId());
        assertTrue(service.isPlaying());
        service.prev(true);
        assertEquals(1, service.getAudioId());

        service.setQueuePosition(2);
        assertEquals(3, service.getAudioId());
        assertTrue(service.isPlaying());
        // Index 3 is past the end of three entries, so the call is ignored.
        service.setQueuePosition(3);
        assertEquals(3, service.getAudioId());
        seek(5000);
        // At 5000 ms a non-forced prev restarts the track; idling the looper completes that seek.
        // The second prev, now at 0, moves back to id 2.
        service.prev(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, service.getAudioId());
        assertEquals(0, service.getPosition());
        service.prev(false);
        assertEquals(2, service.getAudioId());
    }

    @Test
    public void endsOfQueueFollowRepeatMode() throws RemoteException {
        // The last entry has no next step, so next stops but keeps id 3 current.
        service.open(new long[] { 1, 2, 3 }, 2, 7, 5);
        assertEquals(-1, service.getNextTrackId());
        service.next();
        assertEquals(STATE_STOPPED, service.getPlaybackState());
        assertEquals(3, service.getAudioId());

        service.setRepeatEnabled(true);
        assertEquals(MusicaService.REPEAT_ALL, service.getRepeatMode());
        assertEquals(1, service.getNextTrackId());
        // REPEAT_ALL wraps next from the last step to id 1, and prev(true) from the first step
        // back to id 3.
        service.next();
        assertEquals(1, service.getAudioId());
        service.prev(true);
        assertEquals(3, service.getAudioId());

        service.setRepeatMode(MusicaService.REPEAT_NONE);
        service.setQueuePosition(0);
        // Without repeat, prev at the first step replays id 1 and starts it.
        service.prev(true);
        assertEquals(1, service.getAudioId());
        assertTrue(service.isPlaying());
    }

    @Test
    public void finishedTrackFollowsRepeatMode() throws RemoteException {
        service.open(new long[] { 1, 2 }, 0, 7, 5);
        service.play();
        service.setRepeatMode(MusicaService.REPEAT_CURRENT);
        // Mode 9 is ignored, so REPEAT_CURRENT stays and the next track id is the current one.
        service.setRepeatMode(9);
        assertEquals(MusicaService.REPEAT_CURRENT, service.getRepeatMode());
        assertEquals(1, service.getNextTrackId());
        finishTrack();
        assertEquals(1, service.getAudioId());
        assertTrue(service.isPlaying());

        service.setRepeatMode(MusicaService.REPEAT_NONE);
        assertEquals(2, service.getNextTrackId());
        finishTrack();
        assertEquals(2, service.getAudioId());
        assertTrue(service.isPlaying());
        // Under REPEAT_NONE the end of the last track stops playback and leaves id 2 current.
        finishTrack();
        assertEquals(STATE_STOPPED, service.getPlaybackState());
        assertEquals(2, service.getAudioId());
    }

    @Test
    public void shuffleOnAndOff() throws RemoteException {
        service.open(new long[] { 1, 2, 3, 4 }, 2, 7, 5);
        assertArrayEquals(new int[] { 0, 1, 2, 3 }, service.getQueueOrder());

        // Shuffling keeps current index 2 first. Index 4 is out of range, and once sorted the
        // order is a permutation of all four indices.
        service.setShuffle(MusicaService.SHUFFLE_NORMAL);
        assertEquals(MusicaService.SHUFFLE_NORMAL, service.getShuffleMode());
        int[] order = service.getQueueOrder();
        assertEquals(2, service.getQueueIndexAt(0));
        assertEquals(-1, service.getQueueIndexAt(4));
        Arrays.sort(order);
        assertArrayEquals(new int[] { 0, 1, 2, 3 }, order);
        // next follows the shuffled order to its second step.
        service.next();
        assertEquals(service.getQueueIndexAt(1), service.getQueuePosition());

        service.setShuffle(7);
        assertEquals(MusicaService.SHUFFLE_NORMAL, service.getShuffleMode());
        service.setShuffle(MusicaService.SHUFFLE_NONE);
        assertArrayEquals(new int[] { 0, 1, 2, 3 }, service.getQueueOrder());
    }

    @Test
    public void enqueueInEachWay() throws RemoteException {
        // Enqueueing into an empty queue makes its first entry current, prepared but paused.
        service.enqueue(new long[] { 1, 2 }, MusicaService.LAST, 7, 5);
        assertEquals(1, service.getAudioId());
        assertEquals(STATE_PAUSED, service.getPlaybackState());

        // NEXT inserts after the current id 1, giving 1,3,2, and LAST then appends 4.
        service.enqueue(new long[] { 3 }, MusicaService.NEXT, 8, 6);
        service.enqueue(new long[] { 4 }, MusicaService.LAST, 8, 6);
        assertArrayEquals(new long[] { 1, 3, 2, 4 }, service.getQueue());
        assertEquals(STATE_PAUSED, service.getPlaybackState());

        // NOW inserts 4,2 after position 0 and plays the first of them, which is now at position
        // 1.
        service.enqueue(new long[] { 4, 2 }, MusicaService.NOW, 9, 6);
        assertArrayEquals(new long[] { 1, 4, 2, 3, 2, 4 }, service.getQueue());
        assertEquals(1, service.getQueuePosition());
        assertTrue(service.isPlaying());
        assertEquals(6, service.getQueueOrder().length);
    }

    @Test
    public void editQueue() throws RemoteException {
        service.open(new long[] { 1, 2, 3, 4 }, 1, 7, 5);
        // The extra id 1 carries source type 6, giving 1,2,3,4,1. Moving index 0 to 3 shifts
        // current id 2 from position 1 to 0.
        service.enqueue(new long[] { 1 }, MusicaService.LAST, 8, 6);
        service.moveQueueItem(0, 3);
        assertArrayEquals(new long[] { 2, 3, 4, 1, 1 }, service.getQueue());
        assertEquals(0, service.getQueuePosition());
        // Index 5 is out of range for five entries, so the move is rejected.
        service.moveQueueItem(0, 5);
        assertEquals(2, service.getAudioId());
        assertEquals(2, service.getQueueItemId(0));
        assertEquals(-1, service.getQueueItemId(5));
        assertEquals(3, service.indexOfTrack(1));
        assertEquals(-1, service.indexOfTrack(9));
        // Only the entry enqueued last has type 6. Scanning from index 4 for type 5 finds nothing.
        assertEquals(4, service.findTrack(6, 0));
        assertEquals(-1, service.findTrack(5, 4));
        assertEquals(1, service.getTrackAt(4).mId);
        assertNull(service.getTrackAt(5));

        // The id at 0 is 2, not 3, and 5 is out of range, so both calls return false. Removing 4
        // at index 2 succeeds.
        assertFalse(service.removeTrack(3, 0));
        assertFalse(service.removeTrack(1, 5));
        assertTrue(service.removeTrack(4, 2));
        assertArrayEquals(new long[] { 2, 3, 1, 1 }, service.getQueue());
        assertEquals(4, service.getQueueOrder().length);
    }

    @Test
    public void removingCurrentTrackMovesOn() throws RemoteException {
        service.open(new long[] { 1, 2 }, 0, 7, 5);
        service.play();
        // Removing the playing entry makes the next entry, id 2, current and keeps it playing.
        assertTrue(service.removeTrack(1, 0));
        assertEquals(2, service.getAudioId());
        assertTrue(service.isPlaying());
        service.pause();
        service.enqueue(new long[] { 3 }, MusicaService.LAST, 7, 5);
        assertTrue(service.removeTrack(3, 1));
        assertEquals(2, service.getAudioId());
        // Removing the only entry leaves no current track, so the state is NONE.
        assertTrue(service.removeTrack(2, 0));
        assertEquals(STATE_NONE, service.getPlaybackState());
    }

    @Test
    public void currentTrackDetailsFromLibrary() throws RemoteException {
        service.open(new long[] { 1, 2 }, 1, 7, 5);
        assertEquals("Tema 2", service.getTrackName());
        assertEquals("Artista 2", service.getArtistName());
        assertEquals("Album 2", service.getAlbumName());
        // These values are the ones setUp stored for track 2; the playlist id is the source id 7
        // given to open.
        assertEquals(102, service.getArtistId());
        assertEquals(202, service.getAlbumId());
        assertEquals(path(2), service.getPath());
        assertEquals(7, service.getPlaylistId());
        MusicPlaybackTrack track = service.getCurrentTrack();
        assertEquals(2, track.mId);
        assertEquals(5, track.mSourceType);

        service.play();
        seek(4000);
        assertEquals(4000, service.getTrackPosition(2));
        service.setQueuePosition(0);
        // Switching tracks stores 4000 ms for id 2. Id 3 has never been left, so it reports 0.
        assertEquals(4000, service.getTrackPosition(2));
        assertEquals(0, service.getTrackPosition(3));

        ContentValues values = new ContentValues();
        values.put(Media.TITLE, "Otro");
        resolver.update(Media.EXTERNAL_CONTENT_URI, values, Media._ID + " = 1", null);
        // refresh re-reads the library row for id 1, so the edited title shows.
        service.refresh();
        assertEquals("Otro", service.getTrackName());

        service.openFile(path(3));
        assertArrayEquals(new long[] { 3 }, service.getQueue());
        assertEquals(-1, service.getPlaylistId());
        // No library row has this path, so the queue stays as it was.
        service.openFile("/musica/otro.mp3");
        assertArrayEquals(new long[] { 3 }, service.getQueue());
    }

    @Test
    public void reloadDropsTracksLibraryLost() throws RemoteException {
        // Both copies of id 2 are dropped; the current one is replaced by id 3, which keeps
        // playing.
        service.open(new long[] { 1, 2, 3, 2 }, 1, 7, 5);
        service.play();
        deleteTrack(2);
        service.reload();
        assertArrayEquals(new long[] { 1, 3 }, service.getQueue());
        assertEquals(3, service.getAudioId());
        assertTrue(service.isPlaying());
    }

    @Test
    public void audioSessionAndVolume() throws RemoteException {
        player.setAudioSessionId(42);
        assertEquals(42, service.getAudioSessionId());
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // The service reads the music stream volume from the shared AudioManager.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertEquals(5, service.getVolume());
    }

    /** Un llamador de otro proceso: el binder no entrega su interfaz local */
    @Test
    public void proxyReachesServiceFromAnotherProcess() throws RemoteException {
        // Given a binder from the same process, asInterface returns the stub itself.
        assertSame(binder, MusicaServiceStub.asInterface(binder));
        assertNull(MusicaServiceStub.asInterface(null));
        // This plain Binder has no local interface attached, so asInterface returns a proxy. The
        // proxy's calls are packed into Parcels and forwarded to the real binder through
        // onTransact.
        IMusicaService proxy = MusicaServiceStub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                    throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        });
        assertFalse(proxy instanceof MusicaServiceStub);

        proxy.open(new long[] { 1, 2, 3 }, 1, 7, 5);
        proxy.play();
        assertEquals(2, proxy.getAudioId());
        assertEquals(3, proxy.getQueueSize());
        assertTrue(proxy.isPlaying());
        assertTrue(proxy.removeTrack(3, 2));
        assertEquals("Tema 2", proxy.getTrackName());
        assertArrayEquals(new long[] { 1, 2 }, proxy.getQueue());
        assertArrayEquals(new int[] { 0, 1 }, proxy.getQueueOrder());
        // The returned track went through writeToParcel and CREATOR, and all three fields survive.
        MusicPlaybackTrack track = proxy.getTrackAt(1);
        assertEquals(2, track.mId);
        assertEquals(7, track.mSourceId);
        assertEquals(5, track.mSourceType);
        assertNull(proxy.getTrackAt(2));
    }
}
