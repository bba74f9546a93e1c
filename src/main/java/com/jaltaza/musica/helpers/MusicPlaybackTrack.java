package com.jaltaza.musica.helpers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Elemento de la lista de reproduccion que cruza el binder
 *
 */
public class MusicPlaybackTrack implements Parcelable {

    /** Id del audio */
    public final long mId;
    /** Id del origen */
    public final long mSourceId;
    /** Tipo de origen (album, artista, etc) */
    public final int mSourceType;

    public MusicPlaybackTrack(long id, long sourceId, int sourceType) {
        mId = id;
        mSourceId = sourceId;
        mSourceType = sourceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads them back in this same order.
        dest.writeLong(mId);
        dest.writeLong(mSourceId);
        dest.writeInt(mSourceType);
    }

    public static final Creator<MusicPlaybackTrack> CREATOR = new Creator<MusicPlaybackTrack>() {
        @Override
        public MusicPlaybackTrack createFromParcel(Parcel source) {
            return new MusicPlaybackTrack(source.readLong(), source.readLong(), source.readInt());
        }

        @Override
        public MusicPlaybackTrack[] newArray(int size) {
            return new MusicPlaybackTrack[size];
        }
    };
}
