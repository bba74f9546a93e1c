/*
 * Runs music playback as an Android service: it keeps a queue of MusicPlaybackTrack entries, a
 * play order over their indices and one MediaPlayer, and exposes all of it through ServiceStub,
 * the binder that onBind returns. Every change of current track goes through setCurrent. It
 * records where the old track stopped, moves mPlayPos, re-reads the new track's library row into
 * mCursor, then prepares the file from that row's path. Queue edits keep mPlayPos on the same
 * entry and then rebuild mOrder. The next, prev and end-of-track handlers walk mOrder according to
 * the shuffle and repeat modes.
 */
package com.jaltaza.musica;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.PlaybackState;
import android.os.IBinder;
import android.provider.MediaStore.Audio.Media;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.jaltaza.musica.helpers.MusicPlaybackTrack;

/**
 * Servicio de reproduccion: la lista, el orden y el MediaPlayer detras de IMusicaService
 *
 */
public class MusicaService extends Service {

    private static final String TAG = "MusicaService";

    /** Modos de orden aleatorio */
    public static final int SHUFFLE_NONE = 0;
    /**
     * setShuffle ignores any value other than these two. With SHUFFLE_NORMAL, buildOrder shuffles
     * every queue index except the current one, which it keeps first.
     */
    public static final int SHUFFLE_NORMAL = 1;

    /** Modos de repeticion */
    public static final int REPEAT_NONE = 0;
    /**
     * setRepeatMode accepts only these three values; setRepeatEnabled can reach REPEAT_ALL and
     * REPEAT_NONE but never REPEAT_CURRENT.
     */
    public static final int REPEAT_CURRENT = 1;
    public static final int REPEAT_ALL = 2;

    /** Acciones de enqueue */
    public static final int NOW = 1;
    /**
     * In enqueue only LAST appends at the end. NEXT, like any value other than LAST, inserts right
     * after the current entry; NOW inserts there too and then plays the first inserted entry.
     */
    public static final int NEXT = 2;
    public static final int LAST = 3;

    /** Columnas que se leen de la biblioteca para la pista actual */
    private static final String[] PROJECTION = new String[] {
            Media._ID, Media.TITLE, Media.ARTIST, Media.ALBUM, Media.ARTIST_ID, Media.ALBUM_ID,
            Media.DATA
    };

    /**
     * The same object is set as the player's completion listener in onCreate, so end of track is
     * handled against the same state as binder calls.
     */
    private final ServiceStub mBinder = new ServiceStub();

    /**
     * Created once in onCreate, reused for every track through reset, and released in onDestroy.
     */
    private MediaPlayer mPlayer;
    /** True si el reproductor tiene la pista actual preparada */
    private boolean mPrepared;

    /**
     * Duplicate ids are allowed, and entries are addressed by index. mPlayPos and mOrder hold
     * indices into this list, so every insertion, removal or move must adjust them.
     */
    private final List<MusicPlaybackTrack> mQueue = new ArrayList<>();
    /** Indices de la lista en el orden en que se reproducen */
    private List<Integer> mOrder = new ArrayList<>();
    /** Indice de la pista actual en la lista, -1 sin pista */
    private int mPlayPos = -1;
    private int mShuffleMode = SHUFFLE_NONE;
    private int mRepeatMode = REPEAT_NONE;
    /** Fila de la biblioteca de la pista actual */
    private Cursor mCursor;
    /** Donde quedo cada pista cuando se dejo */
    private final Map<Long, Long> mTrackPositions = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        mPlayer.setOnCompletionListener(mBinder);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it, so playback state
        // can be rebuilt without a client restarting it.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mPlayer.release();
        if (mCursor != null)
            mCursor.close();
        super.onDestroy();
    }

    /**
     * Implementacion de IMusicaService sobre el estado del servicio
     */
    private class ServiceStub extends MusicaServiceStub implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // REPEAT_CURRENT re-prepares the same entry and plays it from the start. Other modes
            // go through next, which stops after the last step unless REPEAT_ALL wraps.
            if (mRepeatMode == REPEAT_CURRENT)
                setCurrent(mPlayPos, true);
            else
                next();
        }

        /** Consulta la biblioteca de medios por el valor de una columna */
        private Cursor query(String[] projection, String column, String value) {
            // The value is bound as a selection argument, so a path containing quotes still
            // matches literally. Every caller checks for a null cursor.
            return getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection,
                    column + " = ?", new String[] { value }, null);
        }

        /** Guarda donde quedo la pista actual y la deja */
        private void leaveCurrent() {
            // This must run while mPlayPos still names the old entry and before prepare resets the
            // player, because getAudioId and getPosition read both of them.
            if (mPlayPos >= 0)
                mTrackPositions.put(getAudioId(), getPosition());
            // Setting -1 makes a second call do nothing, as happens when removeAt calls this and
            // setCurrent then calls it again.
            mPlayPos = -1;
        }

        /**
         * Hace actual la pista en index de la lista (-1 ninguna) y la prepara
         *
         * @param play True para iniciarla
         */
        private void setCurrent(int index, boolean play) {
            // The order matters: save the old position, switch the index, load the new library
            // row, and only then prepare, since prepare reads the path from mCursor.
            leaveCurrent();
            mPlayPos = index;
            refresh();
            prepare();
            if (play)
                play();
        }

        /** Prepara la pista actual; si no se puede abrir el servicio queda detenido */
        private void prepare() {
            // reset clears the previous source so setDataSource can be called again. A null path
            // (no current entry, or no library row) leaves the service unprepared.
            mPlayer.reset();
            mPrepared = false;
            String path = getPath();
            if (path == null)
                return;
            try {
                mPlayer.setDataSource(path);
                mPlayer.prepare();
                mPrepared = true;
            } catch (IOException e) {
                Log.w(TAG, "No se pudo abrir " + path, e);
                // After a failed open mPrepared stays false, so getPlaybackState reports STOPPED
                // and the next play call tries prepare again.
                mPlayer.reset();
            }
        }

        /** Rehace el orden de reproduccion: aleatorio, la pista actual primero */
        private void buildOrder() {
            // mOrder is rebuilt from scratch as a permutation of 0..size-1. Without shuffle it is
            // the identity: a queue of 4 gives 0,1,2,3.
            mOrder = new ArrayList<>();
            for (int i = 0; i < mQueue.size(); i++)
                mOrder.add(i);
            if (mShuffleMode == SHUFFLE_NORMAL && mPlayPos >= 0) {
                // Still in queue order here, so the entry at mPlayPos is mPlayPos itself.
                mOrder.remove(mPlayPos);
                // Example with 4 entries and mPlayPos 2: the removal leaves 0,1,3, these are
                // shuffled, and 2 goes back in front. The current track is then step 0, and next
                // always moves to another entry.
                Collections.shuffle(mOrder);
                mOrder.add(0, mPlayPos);
            }
        }

        /** Paso del orden que sigue al actual, -1 si la reproduccion se detiene */
        private int nextStep() {
            // Example: order 0,1,2 with mPlayPos 2 gives step 3, which is past the end.
            int step = mOrder.indexOf(mPlayPos) + 1;
            if (step < mOrder.size())
                return step;
            // Past the end, REPEAT_ALL wraps to step 0 if there is a current entry; otherwise -1
            // tells the caller to stop.
            return (mRepeatMode == REPEAT_ALL && mPlayPos >= 0) ? 0 : -1;
        }

        /** Quita la entrada index de la lista; si era la actual, la que toma su lugar pasa a serlo */
        private void removeAt(int index) {
            // The current entry's id and position are saved before it is removed, since afterwards
            // mPlayPos would point at another entry or past the end.
            if (index == mPlayPos) {
                boolean playing = mPlayer.isPlaying();
                leaveCurrent();
                mQueue.remove(index);
                // The entry that slid into index becomes current, or the new last entry if the
                // removed one was last; the play state carries over. On an emptied queue this is
                // min(index, -1) = -1, so nothing is current.
                setCurrent(Math.min(index, mQueue.size() - 1), playing);
            } else {
                mQueue.remove(index);
                // Removing an entry before the current one shifts the current one down, and
                // mPlayPos follows it.
                if (index < mPlayPos)
                    mPlayPos--;
            }
            buildOrder();
        }

        private String getString(String column) {
            // These getters read the row that refresh loaded; with no row they return null or -1.
            return (mCursor == null) ? null : mCursor.getString(mCursor.getColumnIndexOrThrow(column));
        }

        private long getLong(String column) {
            return (mCursor == null) ? -1 : mCursor.getLong(mCursor.getColumnIndexOrThrow(column));
        }

        @Override
        public void openFile(String path) {
            // Only the first row matching the DATA path is used. With no match the queue stays
            // untouched; otherwise it becomes a one-entry queue with source id -1 and type 0.
            try (Cursor cursor = query(new String[] { Media._ID }, Media.DATA, path)) {
                if (cursor != null && cursor.moveToFirst())
                    open(new long[] { cursor.getLong(0) }, 0, -1, 0);
            }
        }

        @Override
        public void open(long[] list, int position, long sourceId, int type) {
            // This runs before clear, so the old current entry's position is stored while the old
            // queue still exists.
            leaveCurrent();
            mQueue.clear();
            if (list != null)
                for (long id : list)
                    mQueue.add(new MusicPlaybackTrack(id, sourceId, type));
            // A position out of range falls back to 0. The new track is prepared but left paused.
            if (mQueue.isEmpty())
                setCurrent(-1, false);
            else
                setCurrent((position >= 0 && position < mQueue.size()) ? position : 0, false);
            // The order is built after setCurrent so that a shuffled order starts with the chosen
            // entry.
            buildOrder();
        }

        @Override
        public void stop() {
            if (mPrepared)
                mPlayer.stop();
            // stop keeps mPlayPos. Clearing mPrepared makes the next play call prepare the file
            // again, so playback restarts at 0.
            mPrepared = false;
        }

        @Override
        public void pause() {
            if (mPlayer.isPlaying())
                mPlayer.pause();
        }

        @Override
        public void play() {
            // This re-prepares after stop or a failed open. If preparing fails again, nothing
            // starts.
            if (mPlayPos >= 0 && !mPrepared)
                prepare();
            if (mPrepared)
                mPlayer.start();
        }

        @Override
        public void prev(boolean force) {
            if (mPlayPos < 0)
                return;
            // When more than 3000 ms have played, a non-forced prev restarts the track instead of
            // moving back.
            if (!force && getPosition() > 3000) {
                seek(0);
                return;
            }
            int step = mOrder.indexOf(mPlayPos) - 1;
            // Before the first step, REPEAT_ALL wraps to the last step. Other modes replay step 0.
            if (step < 0)
                step = (mRepeatMode == REPEAT_ALL) ? mOrder.size() - 1 : 0;
            setCurrent(mOrder.get(step), true);
        }

        @Override
        public void next() {
            int step = nextStep();
            // stop keeps the current entry, so after the last track that track stays current but
            // stopped.
            if (step < 0)
                stop();
            else
                setCurrent(mOrder.get(step), true);
        }

        @Override
        public long getAudioId() {
            return (mPlayPos < 0) ? -1 : mQueue.get(mPlayPos).mId;
        }

        @Override
        public MusicPlaybackTrack getCurrentTrack() {
            return getTrackAt(mPlayPos);
        }

        @Override
        public MusicPlaybackTrack getTrackAt(int index) {
            return (index >= 0 && index < mQueue.size()) ? mQueue.get(index) : null;
        }

        @Override
        public long getPosition() {
            if (mPlayPos < 0)
                return -1;
            // A current but unprepared track reports 0; with no current track the result is -1.
            return mPrepared ? mPlayer.getCurrentPosition() : 0;
        }

        @Override
        public long getDuration() {
            if (mPlayPos < 0)
                return -1;
            return mPrepared ? mPlayer.getDuration() : 0;
        }

        @Override
        public long getArtistId() {
            return getLong(Media.ARTIST_ID);
        }

        @Override
        public long getAlbumId() {
            return getLong(Media.ALBUM_ID);
        }

        @Override
        public String getTrackName() {
            return getString(Media.TITLE);
        }

        @Override
        public String getArtistName() {
            return getString(Media.ARTIST);
        }

        @Override
        public String getAlbumName() {
            return getString(Media.ALBUM);
        }

        @Override
        public String getPath() {
            // The path comes from the library row, not from the queue entry; prepare opens the
            // file at this path.
            return getString(Media.DATA);
        }

        @Override
        public long[] getQueue() {
            long[] queue = new long[mQueue.size()];
            for (int i = 0; i < queue.length; i++)
                queue[i] = mQueue.get(i).mId;
            return queue;
        }

        @Override
        public long getQueueItemId(int pos) {
            MusicPlaybackTrack track = getTrackAt(pos);
            return (track == null) ? -1 : track.mId;
        }

        @Override
        public int getQueueSize() {
            return mQueue.size();
        }

        @Override
        public int getQueuePosition() {
            return mPlayPos;
        }

        @Override
        public int getQueueIndexAt(int position) {
            // Maps a step in the play order to a queue index, or -1 when the step is out of range.
            return (position >= 0 && position < mOrder.size()) ? mOrder.get(position) : -1;
        }

        @Override
        public long getNextTrackId() {
            // This matches onCompletion: under REPEAT_CURRENT the same entry plays next, although
            // next() itself would move on.
            if (mRepeatMode == REPEAT_CURRENT)
                return getAudioId();
            int step = nextStep();
            return (step < 0) ? -1 : mQueue.get(mOrder.get(step)).mId;
        }

        @Override
        public long getPlaylistId() {
            return (mPlayPos < 0) ? -1 : mQueue.get(mPlayPos).mSourceId;
        }

        @Override
        public void setQueuePosition(int pos) {
            // A position out of range is ignored; a valid one starts playing at once.
            if (pos >= 0 && pos < mQueue.size())
                setCurrent(pos, true);
        }

        @Override
        public int[] getQueueOrder() {
            int[] order = new int[mOrder.size()];
            for (int i = 0; i < order.length; i++)
                order[i] = mOrder.get(i);
            return order;
        }

        @Override
        public int getPlaybackState() {
            // The result is NONE with no current entry, PLAYING while the player runs, PAUSED when
            // prepared but not running, and STOPPED when the file is not prepared.
            if (mPlayPos < 0)
                return PlaybackState.STATE_NONE;
            if (mPlayer.isPlaying())
                return PlaybackState.STATE_PLAYING;
            return mPrepared ? PlaybackState.STATE_PAUSED : PlaybackState.STATE_STOPPED;
        }

        @Override
        public void enqueue(long[] list, int action, long sourceId, int type) {
            if (list == null || list.length == 0)
                return;
            boolean wasEmpty = mQueue.isEmpty();
            // On an empty queue mPlayPos is -1, so NEXT inserts at 0. Example: queue 1,3,2,4 at
            // position 0 with NOW and 4,2 inserts at 1 and 2, giving 1,4,2,3,2,4 and current
            // position 1.
            int at = (action == LAST) ? mQueue.size() : mPlayPos + 1;
            for (int i = 0; i < list.length; i++)
                mQueue.add(at + i, new MusicPlaybackTrack(list[i], sourceId, type));
            // Inserting at mPlayPos + 1 or later leaves mPlayPos valid. If the queue was empty,
            // its first entry is prepared but left paused.
            if (action == NOW)
                setCurrent(at, true);
            else if (wasEmpty)
                setCurrent(0, false);
            buildOrder();
        }

        @Override
        public void moveQueueItem(int from, int to) {
            if (from < 0 || to < 0 || from >= mQueue.size() || to >= mQueue.size())
                return;
            mQueue.add(to, mQueue.remove(from));
            // mPlayPos follows the current entry. Example: moving 0 to 3 with mPlayPos 1 shifts
            // entries 1..3 down by one, so mPlayPos becomes 0.
            if (from == mPlayPos)
                mPlayPos = to;
            else if (from < mPlayPos && to >= mPlayPos)
                mPlayPos--;
            else if (from > mPlayPos && to <= mPlayPos)
                mPlayPos++;
            buildOrder();
        }

        @Override
        public void refresh() {
            if (mCursor != null)
                mCursor.close();
            // The row is re-read by the current audio id, so edits in the library show up after a
            // refresh.
            mCursor = (mPlayPos < 0) ? null : query(PROJECTION, Media._ID, String.valueOf(getAudioId()));
            // A cursor with no row is closed and dropped, so the getters return null or -1 instead
            // of reading an empty cursor.
            if (mCursor != null && !mCursor.moveToFirst()) {
                mCursor.close();
                mCursor = null;
            }
        }

        @Override
        public void reload() {
            // Walking from the end means removeAt only shifts indices already checked. Example:
            // 1,2,3,2 at position 1 with id 2 gone removes index 3, then index 1, and id 3 becomes
            // current.
            for (int i = mQueue.size() - 1; i >= 0; i--) {
                try (Cursor cursor = query(new String[] { Media._ID }, Media._ID,
                        String.valueOf(mQueue.get(i).mId))) {
                    if (cursor == null || cursor.getCount() == 0)
                        removeAt(i);
                }
            }
        }

        @Override
        public void setRepeatEnabled(boolean setOn) {
            mRepeatMode = setOn ? REPEAT_ALL : REPEAT_NONE;
        }

        @Override
        public void setRepeatMode(int mode) {
            if (mode == REPEAT_NONE || mode == REPEAT_CURRENT || mode == REPEAT_ALL)
                mRepeatMode = mode;
        }

        @Override
        public boolean removeTrack(long id, int position) {
            MusicPlaybackTrack track = getTrackAt(position);
            // The id must match the entry at that position, so a stale position never removes a
            // different track; the same id elsewhere is left alone.
            if (track == null || track.mId != id)
                return false;
            removeAt(position);
            return true;
        }

        @Override
        public int findTrack(int sourceType, int fromIndex) {
            // A negative fromIndex is clamped to 0, and the first entry at or after it with that
            // source type wins.
            for (int i = Math.max(fromIndex, 0); i < mQueue.size(); i++)
                if (mQueue.get(i).mSourceType == sourceType)
                    return i;
            return -1;
        }

        @Override
        public int getRepeatMode() {
            return mRepeatMode;
        }

        @Override
        public int indexOfTrack(long id) {
            // When an id is queued more than once, the first index is returned.
            for (int i = 0; i < mQueue.size(); i++)
                if (mQueue.get(i).mId == id)
                    return i;
            return -1;
        }

        @Override
        public boolean isPlaying() {
            return mPlayer.isPlaying();
        }

        @Override
        public void setShuffle(int shufflemode) {
            if (shufflemode != SHUFFLE_NONE && shufflemode != SHUFFLE_NORMAL)
                return;
            mShuffleMode = shufflemode;
            buildOrder();
        }

        @Override
        public int getShuffleMode() {
            return mShuffleMode;
        }

        @Override
        public void seek(long pos) {
            // The target is clamped to 0..duration; nothing happens while the track is unprepared.
            if (mPrepared)
                mPlayer.seekTo((int) Math.max(0, Math.min(pos, mPlayer.getDuration())));
        }

        @Override
        public int getAudioSessionId() {
            return mPlayer.getAudioSessionId();
        }

        @Override
        public int getVolume() {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        @Override
        public long getTrackPosition(long id) {
            // The current track gives its live position; any other track gives what leaveCurrent
            // stored, or 0 if it was never left.
            if (id == getAudioId())
                return getPosition();
            Long position = mTrackPositions.get(id);
            return (position == null) ? 0 : position;
        }
    }
}
