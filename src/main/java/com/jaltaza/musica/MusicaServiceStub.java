/*
 * Implements the IMusicaService binder protocol by hand. On the service side, a subclass supplies
 * the playback methods, and onTransact decodes each incoming Parcel by transaction code, calls the
 * matching method and writes its result. On the client side, asInterface returns either the local
 * object or a MusicaServiceProxy, which encodes every call into a Parcel and sends it to the
 * remote binder. DESCRIPTOR and the TRANSACTION_ codes are the shared contract: for each call, the
 * proxy's write order must equal the order in which onTransact reads. Each reply starts with the
 * exception header before any result.
 */
package com.jaltaza.musica;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.function.Consumer;
import java.util.function.Function;

import com.jaltaza.musica.helpers.MusicPlaybackTrack;

/**
 * Clase que se relaciona con la interfaz de IMusicaService y MusicaService
 * permitiendo comunicacion entre ellos
 *
 */
public abstract class MusicaServiceStub extends Binder implements IMusicaService {

    /**
     * This is the interface token. The proxy writes it at the start of every request,
     * enforceInterface checks it, and attachInterface and queryLocalInterface use it as the lookup
     * key, so client and service must use the same string.
     */
    private static final String DESCRIPTOR = "com.jaltaza.musica.IMusicaService";

    /** Codigos de transaccion */
    private static final int TRANSACTION_openFile = 1;
    /**
     * Codes start at 1, the value of IBinder.FIRST_CALL_TRANSACTION. Each value must be unique,
     * because two equal constants used as case labels in onTransact would not compile. Both ends
     * must agree on every number; otherwise a call lands in the wrong case and reads the wrong
     * arguments.
     */
    private static final int TRANSACTION_open = 2;
    private static final int TRANSACTION_stop = 3;
    private static final int TRANSACTION_pause = 4;
    private static final int TRANSACTION_play = 5;
    private static final int TRANSACTION_prev = 6;
    private static final int TRANSACTION_next = 7;
    private static final int TRANSACTION_enqueue = 8;
    private static final int TRANSACTION_setQueuePosition = 9;
    private static final int TRANSACTION_setShuffle = 10;
    private static final int TRANSACTION_setRepeatMode = 11;
    private static final int TRANSACTION_moveQueueItem = 12;
    private static final int TRANSACTION_refresh = 13;
    private static final int TRANSACTION_reload = 14;
    private static final int TRANSACTION_isPlaying = 15;
    private static final int TRANSACTION_getQueue = 16;
    private static final int TRANSACTION_getQueueItemId = 17;
    private static final int TRANSACTION_getQueueSize = 18;
    private static final int TRANSACTION_getQueuePosition = 19;
    private static final int TRANSACTION_getQueueIndexAt = 20;
    private static final int TRANSACTION_getAudioSessionId = 21;
    private static final int TRANSACTION_getQueueOrder = 22;
    private static final int TRANSACTION_getDuration = 23;
    private static final int TRANSACTION_getPosition = 24;
    private static final int TRANSACTION_getTrackPosition = 25;
    private static final int TRANSACTION_seek = 26;
    private static final int TRANSACTION_getAudioId = 27;
    private static final int TRANSACTION_getCurrentTrack = 28;
    private static final int TRANSACTION_getTrackAt = 29;
    private static final int TRANSACTION_getAlbumId = 30;
    private static final int TRANSACTION_getArtistId = 31;
    private static final int TRANSACTION_getPlaylistId = 32;
    private static final int TRANSACTION_getNextTrackId = 33;
    private static final int TRANSACTION_getTrackName = 34;
    private static final int TRANSACTION_getAlbumName = 35;
    private static final int TRANSACTION_getArtistName = 36;
    private static final int TRANSACTION_getPath = 37;
    private static final int TRANSACTION_getShuffleMode = 38;
    private static final int TRANSACTION_findTrack = 39;
    private static final int TRANSACTION_indexOfTrack = 40;
    private static final int TRANSACTION_removeTrack = 41;
    private static final int TRANSACTION_getRepeatMode = 42;
    private static final int TRANSACTION_getPlaybackState = 43;
    private static final int TRANSACTION_getVolume = 44;
    /**
     * The numbering does not follow the interface's method order. A new method needs a fresh code
     * here, a case in onTransact and a proxy method that sends that code.
     */
    private static final int TRANSACTION_setRepeatEnabled = 45;

    /** Construye una interfaz basica */
    public MusicaServiceStub() {
        // attachInterface registers this object under DESCRIPTOR so that queryLocalInterface on
        // this binder returns it. Without it, asInterface would wrap even an in-process service in
        // a proxy, and every call would go through parcels.
        this.attachInterface(this, DESCRIPTOR);
    }

    /** Cast de un proxy para ser usado como una interfaz */
    public static IMusicaService asInterface(IBinder obj) {
        // A null binder maps to null rather than to a proxy, so callers must check the result.
        if (obj == null)
            return null;
        // queryLocalInterface returns the attached object only when the binder lives in this
        // process, and the instanceof check guards against some other interface being attached
        // under the same token. For example, a caller in the service's own process gets the stub
        // itself and calls it directly; from another process the lookup yields null and a
        // MusicaServiceProxy is built.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if ((iin != null) && (iin instanceof IMusicaService))
            return (IMusicaService)iin;
        return new MusicaServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        // The stub is itself a Binder, so it is its own transport object; the proxy instead
        // returns the remote binder it wraps.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Every call case follows one pattern: check the token, read arguments in the proxy's
        // write order, call the abstract method, write the no-exception header, then write any
        // result. Returning true reports that the code was handled.
        switch (code) {

            // INTERFACE_TRANSACTION is a system query for the descriptor. It carries no interface
            // token, so this case does not call enforceInterface.
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }

            case TRANSACTION_openFile: {
                // enforceInterface throws SecurityException when the request's token differs from
                // DESCRIPTOR. A request built for another interface therefore stops before any
                // argument is read.
                data.enforceInterface(DESCRIPTOR);
                String path = data.readString();
                openFile(path);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_open: {
                data.enforceInterface(DESCRIPTOR);
                // createLongArray reads a length prefix and then the elements. A length of -1,
                // which writeLongArray writes for a null array, gives null, so open may receive a
                // null list.
                long[] list = data.createLongArray();
                int position = data.readInt();
                long sourceId = data.readLong();
                // sourceId is read as a long before the type int, just as the proxy writes them.
                // Swapping the order on either side would shift every following read.
                int sourceType = data.readInt();
                open(list, position, sourceId, sourceType);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_stop: {
                data.enforceInterface(DESCRIPTOR);
                stop();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_pause: {
                data.enforceInterface(DESCRIPTOR);
                pause();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_play: {
                data.enforceInterface(DESCRIPTOR);
                play();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_prev: {
                data.enforceInterface(DESCRIPTOR);
                // Booleans travel as ints: the proxy writes 1 or 0, and any nonzero value is read
                // as true here.
                boolean force = (data.readInt() != 0);
                prev(force);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_next: {
                data.enforceInterface(DESCRIPTOR);
                next();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_getAudioId: {
                data.enforceInterface(DESCRIPTOR);
                long result = getAudioId();
                // The header must come before the result, because the proxy's readException
                // consumes it before reading the long.
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_getCurrentTrack: {
                data.enforceInterface(DESCRIPTOR);
                MusicPlaybackTrack result = getCurrentTrack();
                reply.writeNoException();
                // A nullable Parcelable is sent behind a presence flag: 1 followed by the track's
                // own fields, or 0 alone. The proxy's TRACK function reads the flag to decide
                // whether to build a track or return null.
                if (result != null) {
                    reply.writeInt(1);
                    // PARCELABLE_WRITE_RETURN_VALUE marks the track as a return value rather than
                    // an argument.
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_getTrackAt: {
                data.enforceInterface(DESCRIPTOR);
                // The index is passed to getTrackAt as received. Range handling, including whether
                // null comes back, is left to the subclass.
                int index = data.readInt();
                MusicPlaybackTrack result = getTrackAt(index);
                reply.writeNoException();
                if (result != null) {
                    reply.writeInt(1);
                    result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                }
                else {
                    reply.writeInt(0);
                }
                return true;
            }

            case TRANSACTION_getPosition: {
                data.enforceInterface(DESCRIPTOR);
                long result = getPosition();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_getTrackPosition: {
                data.enforceInterface(DESCRIPTOR);
                long id = data.readLong();
                long result = getTrackPosition(id);
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_seek: {
                data.enforceInterface(DESCRIPTOR);
                long pos = data.readLong();
                seek(pos);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_getDuration: {
                data.enforceInterface(DESCRIPTOR);
                long result = getDuration();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_isPlaying: {
                data.enforceInterface(DESCRIPTOR);
                boolean result = isPlaying();
                reply.writeNoException();
                // The boolean goes back as 1 or 0, which the proxy turns back into a boolean with
                // != 0.
                reply.writeInt(result ? 1 : 0);
                return true;
            }

            case TRANSACTION_getQueue: {
                data.enforceInterface(DESCRIPTOR);
                long[] result = getQueue();
                reply.writeNoException();
                // writeLongArray writes the length and then the elements, or -1 for a null queue.
                // The client's createLongArray turns -1 back into null.
                reply.writeLongArray(result);
                return true;
            }

            case TRANSACTION_getQueueItemId: {
                data.enforceInterface(DESCRIPTOR);
                int pos = data.readInt();
                long result = getQueueItemId(pos);
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_getQueueSize: {
                data.enforceInterface(DESCRIPTOR);
                int result = getQueueSize();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getQueuePosition: {
                data.enforceInterface(DESCRIPTOR);
                int result = getQueuePosition();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getQueueIndexAt: {
                data.enforceInterface(DESCRIPTOR);
                int position = data.readInt();
                int result = getQueueIndexAt(position);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getAudioSessionId: {
                data.enforceInterface(DESCRIPTOR);
                int result = getAudioSessionId();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getQueueOrder: {
                data.enforceInterface(DESCRIPTOR);
                int[] result = getQueueOrder();
                reply.writeNoException();
                // The int array follows the same length-prefix rule as the queue, so a null order
                // reaches the client as null.
                reply.writeIntArray(result);
                return true;
            }

            case TRANSACTION_getAlbumId: {
                data.enforceInterface(DESCRIPTOR);
                long result = getAlbumId();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_getArtistId: {
                data.enforceInterface(DESCRIPTOR);
                long result = getArtistId();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_getPlaylistId: {
                data.enforceInterface(DESCRIPTOR);
                long result = getPlaylistId();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_getNextTrackId: {
                data.enforceInterface(DESCRIPTOR);
                long result = getNextTrackId();
                reply.writeNoException();
                reply.writeLong(result);
                return true;
            }

            case TRANSACTION_getTrackName: {
                data.enforceInterface(DESCRIPTOR);
                String result = getTrackName();
                reply.writeNoException();
                // Names and paths may be null; writeString and readString carry null through
                // unchanged.
                reply.writeString(result);
                return true;
            }

            case TRANSACTION_getAlbumName: {
                data.enforceInterface(DESCRIPTOR);
                String result = getAlbumName();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }

            case TRANSACTION_getArtistName: {
                data.enforceInterface(DESCRIPTOR);
                String result = getArtistName();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }

            case TRANSACTION_getPath: {
                data.enforceInterface(DESCRIPTOR);
                String result = getPath();
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }

            case TRANSACTION_getShuffleMode: {
                data.enforceInterface(DESCRIPTOR);
                int result = getShuffleMode();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getRepeatMode: {
                data.enforceInterface(DESCRIPTOR);
                int result = getRepeatMode();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getPlaybackState: {
                data.enforceInterface(DESCRIPTOR);
                int result = getPlaybackState();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_enqueue: {
                data.enforceInterface(DESCRIPTOR);
                // enqueue uses the same four-field layout as open, with the action int in the slot
                // open uses for the position.
                long[] list = data.createLongArray();
                int action = data.readInt();
                long sourceId = data.readLong();
                int sourceType = data.readInt();
                enqueue(list, action, sourceId, sourceType);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_moveQueueItem: {
                data.enforceInterface(DESCRIPTOR);
                // from is read before to, matching the proxy. Reading them the other way round
                // would move the wrong item.
                int from = data.readInt();
                int to = data.readInt();
                moveQueueItem(from, to);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_refresh: {
                data.enforceInterface(DESCRIPTOR);
                refresh();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_reload: {
                data.enforceInterface(DESCRIPTOR);
                reload();
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_setQueuePosition: {
                data.enforceInterface(DESCRIPTOR);
                int index = data.readInt();
                setQueuePosition(index);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_setRepeatEnabled: {
                data.enforceInterface(DESCRIPTOR);
                boolean setOn = (data.readInt() != 0);
                setRepeatEnabled(setOn);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_setRepeatMode: {
                data.enforceInterface(DESCRIPTOR);
                int repeat_mode = data.readInt();
                setRepeatMode(repeat_mode);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_setShuffle: {
                data.enforceInterface(DESCRIPTOR);
                int shuffleMode = data.readInt();
                setShuffle(shuffleMode);
                reply.writeNoException();
                return true;
            }

            case TRANSACTION_removeTrack: {
                data.enforceInterface(DESCRIPTOR);
                long id = data.readLong();
                // The id is read as a long before the position int, in the order the proxy writes
                // them.
                int position = data.readInt();
                // The reply is 1 if a track was removed and 0 otherwise.
                boolean removed = removeTrack(id, position);
                reply.writeNoException();
                reply.writeInt(removed ? 1 : 0);
                return true;
            }

            case TRANSACTION_indexOfTrack: {
                data.enforceInterface(DESCRIPTOR);
                long id = data.readLong();
                int result = indexOfTrack(id);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_findTrack: {
                data.enforceInterface(DESCRIPTOR);
                int sourceType = data.readInt();
                // sourceType comes first and fromIndex second, as the proxy writes them.
                int fromIndex = data.readInt();
                int result = findTrack(sourceType, fromIndex);
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

            case TRANSACTION_getVolume: {
                data.enforceInterface(DESCRIPTOR);
                int result = getVolume();
                reply.writeNoException();
                reply.writeInt(result);
                return true;
            }

        }
        // Codes not matched above go to Binder.onTransact, which answers the system transactions
        // it knows and returns false for the rest, signalling an unknown code.
        return super.onTransact(code, data, reply, flags);
    }

    /**
     * Proxy del lado del cliente: escribe cada llamada en una transaccion al binder remoto, en el
     * mismo orden en que onTransact la lee
     */
    private static class MusicaServiceProxy implements IMusicaService {

        /** Lee una pista como la escribe onTransact: el flag y, si es 1, sus datos */
        private static final Function<Parcel, MusicPlaybackTrack> TRACK = reply ->
                reply.readInt() != 0 ? MusicPlaybackTrack.CREATOR.createFromParcel(reply) : null;

        /**
         * This is the binder received for the service; every proxy call goes through its transact.
         */
        private final IBinder mRemote;

        MusicaServiceProxy(IBinder remote) {
            mRemote = remote;
        }

        @Override
        public IBinder asBinder() {
            // Returning the remote binder rather than the proxy lets the proxy be passed back to
            // asInterface or sent on, and still reach the same service.
            return mRemote;
        }

        /**
         * Pasos comunes de cada llamada: token, argumentos, transaccion, cabecera de excepcion y
         * resultado
         *
         * @param code   Codigo de transaccion
         * @param args   Escribe los argumentos, o null sin argumentos
         * @param result Lee el resultado, o null sin resultado
         */
        private <T> T call(int code, Consumer<Parcel> args, Function<Parcel, T> result)
                throws RemoteException {
            // Parcels are taken from a shared pool. Both are returned in finally, so neither a
            // RemoteException from transact nor an exception rethrown by readException leaks them.
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The token must be written first, because onTransact's enforceInterface reads it
                // before any argument.
                data.writeInterfaceToken(DESCRIPTOR);
                if (args != null)
                    args.accept(data);
                // Flags of 0 make this a two-way call: transact blocks until the service's
                // onTransact has filled reply. A broken connection surfaces as a RemoteException.
                mRemote.transact(code, data, reply, 0);
                // readException consumes the header written by onTransact. If the service side
                // recorded an exception instead, it is rethrown here, so a result is read only
                // after a successful call.
                reply.readException();
                // Void calls pass a null reader and ignore the null returned. Primitive getters
                // get a boxed value back: for example, getQueueSize reads an int with
                // Parcel::readInt, call returns it as an Integer, and the caller unboxes it to
                // int.
                return (result != null) ? result.apply(reply) : null;
            }
            finally {
                reply.recycle();
                data.recycle();
            }
        }

        @Override
        public void openFile(String path) throws RemoteException {
            // Only the path is written; a null path arrives as null in the TRANSACTION_openFile
            // case.
            call(TRANSACTION_openFile, data -> data.writeString(path), null);
        }

        @Override
        public void open(long[] list, int position, long sourceId, int type) throws RemoteException {
            call(TRANSACTION_open, data -> {
                // The list goes first as a length-prefixed array, followed by position, sourceId
                // and type, matching the TRANSACTION_open case read for read.
                data.writeLongArray(list);
                data.writeInt(position);
                data.writeLong(sourceId);
                data.writeInt(type);
            }, null);
        }

        @Override
        public void stop() throws RemoteException {
            // Calls without arguments still send the interface token, because every call case
            // checks it.
            call(TRANSACTION_stop, null, null);
        }

        @Override
        public void pause() throws RemoteException {
            call(TRANSACTION_pause, null, null);
        }

        @Override
        public void play() throws RemoteException {
            call(TRANSACTION_play, null, null);
        }

        @Override
        public void prev(boolean force) throws RemoteException {
            // force is sent as 1 or 0, and the service reads any nonzero value as true.
            call(TRANSACTION_prev, data -> data.writeInt(force ? 1 : 0), null);
        }

        @Override
        public void next() throws RemoteException {
            call(TRANSACTION_next, null, null);
        }

        @Override
        public long getAudioId() throws RemoteException {
            // Parcel::readLong reads the single long that the getAudioId case writes after the
            // header.
            return call(TRANSACTION_getAudioId, null, Parcel::readLong);
        }

        @Override
        public MusicPlaybackTrack getCurrentTrack() throws RemoteException {
            // TRACK decodes the presence flag and track fields written by onTransact, so this may
            // return null.
            return call(TRANSACTION_getCurrentTrack, null, TRACK);
        }

        @Override
        public MusicPlaybackTrack getTrackAt(int index) throws RemoteException {
            // The index is the only argument; the reply uses the same nullable track layout as
            // getCurrentTrack.
            return call(TRANSACTION_getTrackAt, data -> data.writeInt(index), TRACK);
        }

        @Override
        public long getPosition() throws RemoteException {
            return call(TRANSACTION_getPosition, null, Parcel::readLong);
        }

        @Override
        public long getDuration() throws RemoteException {
            return call(TRANSACTION_getDuration, null, Parcel::readLong);
        }

        @Override
        public long getArtistId() throws RemoteException {
            return call(TRANSACTION_getArtistId, null, Parcel::readLong);
        }

        @Override
        public long getAlbumId() throws RemoteException {
            return call(TRANSACTION_getAlbumId, null, Parcel::readLong);
        }

        @Override
        public String getTrackName() throws RemoteException {
            return call(TRANSACTION_getTrackName, null, Parcel::readString);
        }

        @Override
        public String getArtistName() throws RemoteException {
            return call(TRANSACTION_getArtistName, null, Parcel::readString);
        }

        @Override
        public String getAlbumName() throws RemoteException {
            return call(TRANSACTION_getAlbumName, null, Parcel::readString);
        }

        @Override
        public String getPath() throws RemoteException {
            return call(TRANSACTION_getPath, null, Parcel::readString);
        }

        @Override
        public long[] getQueue() throws RemoteException {
            // createLongArray returns null when the service side wrote a null queue.
            return call(TRANSACTION_getQueue, null, Parcel::createLongArray);
        }

        @Override
        public long getQueueItemId(int pos) throws RemoteException {
            return call(TRANSACTION_getQueueItemId, data -> data.writeInt(pos), Parcel::readLong);
        }

        @Override
        public int getQueueSize() throws RemoteException {
            return call(TRANSACTION_getQueueSize, null, Parcel::readInt);
        }

        @Override
        public int getQueuePosition() throws RemoteException {
            return call(TRANSACTION_getQueuePosition, null, Parcel::readInt);
        }

        @Override
        public int getQueueIndexAt(int position) throws RemoteException {
            return call(TRANSACTION_getQueueIndexAt, data -> data.writeInt(position), Parcel::readInt);
        }

        @Override
        public long getNextTrackId() throws RemoteException {
            return call(TRANSACTION_getNextTrackId, null, Parcel::readLong);
        }

        @Override
        public long getPlaylistId() throws RemoteException {
            return call(TRANSACTION_getPlaylistId, null, Parcel::readLong);
        }

        @Override
        public void setQueuePosition(int pos) throws RemoteException {
            call(TRANSACTION_setQueuePosition, data -> data.writeInt(pos), null);
        }

        @Override
        public int[] getQueueOrder() throws RemoteException {
            // As with the queue, a null order written by the service comes back as null.
            return call(TRANSACTION_getQueueOrder, null, Parcel::createIntArray);
        }

        @Override
        public int getPlaybackState() throws RemoteException {
            return call(TRANSACTION_getPlaybackState, null, Parcel::readInt);
        }

        @Override
        public void enqueue(long[] list, int action, long sourceId, int type) throws RemoteException {
            call(TRANSACTION_enqueue, data -> {
                // This is the same field order as open: list, then the action int, sourceId and
                // type.
                data.writeLongArray(list);
                data.writeInt(action);
                data.writeLong(sourceId);
                data.writeInt(type);
            }, null);
        }

        @Override
        public void moveQueueItem(int from, int to) throws RemoteException {
            call(TRANSACTION_moveQueueItem, data -> {
                // from must be written before to, because the service reads them in that order.
                data.writeInt(from);
                data.writeInt(to);
            }, null);
        }

        @Override
        public void refresh() throws RemoteException {
            call(TRANSACTION_refresh, null, null);
        }

        @Override
        public void reload() throws RemoteException {
            call(TRANSACTION_reload, null, null);
        }

        @Override
        public void setRepeatEnabled(boolean setOn) throws RemoteException {
            // setOn travels as 1 or 0, and the service side treats any nonzero value as true.
            call(TRANSACTION_setRepeatEnabled, data -> data.writeInt(setOn ? 1 : 0), null);
        }

        @Override
        public void setRepeatMode(int mode) throws RemoteException {
            call(TRANSACTION_setRepeatMode, data -> data.writeInt(mode), null);
        }

        @Override
        public boolean removeTrack(long id, int position) throws RemoteException {
            // The id is written as a long, then the position as an int; the reply int, 1 for a
            // removed track, is turned back into a boolean.
            return call(TRANSACTION_removeTrack, data -> {
                data.writeLong(id);
                data.writeInt(position);
            }, reply -> reply.readInt() != 0);
        }

        @Override
        public int findTrack(int sourceType, int fromIndex) throws RemoteException {
            // sourceType is written before fromIndex, matching the two readInt calls in the
            // TRANSACTION_findTrack case.
            return call(TRANSACTION_findTrack, data -> {
                data.writeInt(sourceType);
                data.writeInt(fromIndex);
            }, Parcel::readInt);
        }

        @Override
        public int getRepeatMode() throws RemoteException {
            return call(TRANSACTION_getRepeatMode, null, Parcel::readInt);
        }

        @Override
        public int indexOfTrack(long id) throws RemoteException {
            return call(TRANSACTION_indexOfTrack, data -> data.writeLong(id), Parcel::readInt);
        }

        @Override
        public boolean isPlaying() throws RemoteException {
            // The reply carries 1 or 0, so any nonzero value means playing.
            return call(TRANSACTION_isPlaying, null, reply -> reply.readInt() != 0);
        }

        @Override
        public void setShuffle(int shufflemode) throws RemoteException {
            call(TRANSACTION_setShuffle, data -> data.writeInt(shufflemode), null);
        }

        @Override
        public int getShuffleMode() throws RemoteException {
            return call(TRANSACTION_getShuffleMode, null, Parcel::readInt);
        }

        @Override
        public void seek(long pos) throws RemoteException {
            // pos is written as a long, matching the readLong in the TRANSACTION_seek case.
            call(TRANSACTION_seek, data -> data.writeLong(pos), null);
        }

        @Override
        public int getAudioSessionId() throws RemoteException {
            return call(TRANSACTION_getAudioSessionId, null, Parcel::readInt);
        }

        @Override
        public int getVolume() throws RemoteException {
            return call(TRANSACTION_getVolume, null, Parcel::readInt);
        }

        @Override
        public long getTrackPosition(long id) throws RemoteException {
            // The id goes out as a long and the position comes back as a long, as in the
            // TRANSACTION_getTrackPosition case.
            return call(TRANSACTION_getTrackPosition, data -> data.writeLong(id), Parcel::readLong);
        }
    }

}
