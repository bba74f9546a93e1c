package com.jaltaza.musica;

import android.os.IInterface;
import android.os.RemoteException;

import com.jaltaza.musica.helpers.MusicPlaybackTrack;

/**
 * Interface de servicio que utiliza MusicaService
 *
 */
public interface IMusicaService extends IInterface {
    /**
     * Metodo utilizado para abrir un archivo especifico
     *
     * @param path Path al archivo
     */
    public void openFile(String path)
            throws RemoteException;

    /**
     * Metodo utilizado para abrir una lista para ser reproducida
     *
     * @param list     Lista de audios a reproducir
     * @param position Posicion del audio que se reproducira
     * @param sourceId Id del origen
     * @param type     Tipo de origen (album, artista, etc)
     */
    public void open(long[] list, int position, long sourceId, int type)
            throws RemoteException;

    /**
     * Metodo utilizado para detener la reproduccion de la lista actual
     */
    public void stop()
            throws RemoteException;

    /**
     * Metodo utilizado para pausar la reproduccion
     */
    public void pause()
            throws RemoteException;

    /**
     * No arguments go in and no result comes back; the stub replies with only the exception
     * header.
     */
    void play()
            throws RemoteException;

    /**
     * force travels over the binder as an int, where any nonzero value means true.
     */
    public void prev(boolean force)
            throws RemoteException;

    public void next()
            throws RemoteException;

    /**
     * Get the audio ID of the currently playing track.
     *
     * @return id de la reproduccion actual
     */
    public long getAudioId()
            throws RemoteException;

    /**
     * May return null. The stub sends a 0 flag for null, or a 1 flag followed by the track's
     * parcel data.
     */
    MusicPlaybackTrack getCurrentTrack()
            throws RemoteException;

    /**
     * index is passed through unchanged, with no range check in the stub. A null result is encoded
     * the same way as in getCurrentTrack.
     */
    MusicPlaybackTrack getTrackAt(int index)
            throws RemoteException;

    /**
     * Get the current position in ms of the track that is currently playing.
     *
     * @return posicion en milisegundos de la actual reproduccion
     */
    public long getPosition()
            throws RemoteException;

    /**
     * Get the duration in ms of the track that is playing.
     *
     * @return duracion en milisegundos de la actual reproduccion
     */
    public long getDuration()
            throws RemoteException;

    /**
     * Gets the ID of the artist for the audio currently playing.
     *
     * @return ID del artista
     */
    public long getArtistId()
            throws RemoteException;

    /**
     * Gets the ID of the album for the audio currently playing.
     *
     * @return ID del album
     */
    public long getAlbumId()
            throws RemoteException;

    /**
     * Gets the name of the track currently playing.
     *
     * @return Nombre del track
     */
    public String getTrackName()
            throws RemoteException;

    /**
     * Gets the name of the artist currently playing.
     *
     * @return Nombre del artista
     */
    public String getArtistName()
            throws RemoteException;

    /**
     * Gets the name of the album currently playing.
     *
     * @return Nombre del album
     */
    public String getAlbumName()
            throws RemoteException;

    /**
     * Returns the file path of the current audio.
     *
     * @return Path del archivo del audio actual
     */
    public String getPath()
            throws RemoteException;

    /**
     * Gets the queue.
     *
     * @return Lista de audios
     */
    public long[] getQueue()
            throws RemoteException;

    /**
     * Gets the ID of the item at a queue position.
     *
     * @param pos Posicion en la lista
     * @return ID del audio en esa posicion
     */
    public long getQueueItemId(int pos)
            throws RemoteException;

    /**
     * Gets the queue size.
     *
     * @return Cantidad de audios en la lista
     */
    public int getQueueSize()
            throws RemoteException;

    /**
     * Gets the queue position.
     *
     * @return Posicion actual en la lista
     */
    public int getQueuePosition()
            throws RemoteException;

    /**
     * position and the result are both sent as plain ints, without translation by the stub.
     */
    public int getQueueIndexAt(int position)
            throws RemoteException;

    /**
     * Gets the ID of the next track.
     *
     * @return ID del siguiente audio
     */
    public long getNextTrackId()
            throws RemoteException;

    /**
     * Returned as a long, like the other ids, not as an int like the queue positions.
     */
    public long getPlaylistId()
            throws RemoteException;

    /**
     * Sets the queue position to a specific position.
     *
     * @param pos The position to play.
     */
    public void setQueuePosition(int pos)
            throws RemoteException;

    /**
     * Gets the queue order.
     *
     * @return Orden actual de la lista
     */
    public int[] getQueueOrder()
            throws RemoteException;

    /**
     * Gets the playback state.
     *
     * @return The current playback state
     */
    public int getPlaybackState()
            throws RemoteException;

    /**
     * Enqueues a list of tracks.
     *
     * @param list The list to enqueue.
     * @param action the type of action to perform with the list
     */
    void enqueue(long[] list, int action, long sourceId, int type)
            throws RemoteException;

    /**
     * Moves an item in the queue
     *
     * @param from The position to move the item from
     * @param to   The position to move the item to
     */
    void moveQueueItem(int from, int to)
            throws RemoteException;

    /**
     * No arguments and no result, like reload. Only the exception header is written in reply.
     */
    void refresh()
            throws RemoteException;

    /**
     * No arguments and no result. Only the exception header is written in reply.
     */
    void reload()
            throws RemoteException;

    /**
     * Enables or disables repeat.
     *
     * @param setOn True to enable, false to disable
     */
    void setRepeatEnabled(boolean setOn)
            throws RemoteException;

    /**
     * Sets the repeat mode.
     *
     * @param mode The repeat mode to use
     */
    void setRepeatMode(int mode)
            throws RemoteException;

    /**
     * Removes a track from the play list.
     *
     * @return true if the track was removed
     */
    boolean removeTrack(long id, int position)
            throws RemoteException;

    /**
     * Both arguments and the int result cross the binder unchanged, in the order sourceType then
     * fromIndex.
     */
    int findTrack(int sourceType, int fromIndex)
            throws RemoteException;

    /**
     * Gets the repeat mode
     *
     * @return The repeat mode
     */
    int getRepeatMode()
            throws RemoteException;

    /**
     * Gets the index of a track.
     */
    int indexOfTrack(long id)
            throws RemoteException;

    /**
     * Sent as an int, 1 for true and 0 for false.
     */
    boolean isPlaying()
            throws RemoteException;

    /**
     * Sets the shuffle mode.
     *
     * @param shufflemode The shuffle mode to use
     */
    void setShuffle(int shufflemode)
            throws RemoteException;

    /**
     * Gets shuffling
     *
     * @return shufflemode
     */
    int getShuffleMode()
            throws RemoteException;

    /**
     * Seeks to a specific location within a file.
     *
     * @param pos The location to seek to, in milliseconds.
     */
    public void seek(long pos)
            throws RemoteException;

    /**
     * Returns the audio session ID.
     */
    public int getAudioSessionId()
            throws RemoteException;

    /**
     * Returns the volume.
     */
    public int getVolume()
            throws RemoteException;

    /**
     * Returns the position for the given track ID.
     */
    public long getTrackPosition(long id)
            throws RemoteException;

}
