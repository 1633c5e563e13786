/*
 * Immutable bundle of the user and room a classroom screen opens with. It is Parcelable so it can
 * travel in an Intent. writeToParcel and the Parcel constructor must keep the same field order and
 * types, and Android rebuilds the object through CREATOR.
 */
package com.seltenia.app.activity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a classroom screen is opened with (extra "roomEntry"): the local user's name and uuid, and
 * the room's name, uuid and type.
 */
public class RoomEntry implements Parcelable {
    private final String userName;
    private final String userUuid;
    private final String roomName;
    private final String roomUuid;
    /**
     * A plain int; its values are not checked here.
     */
    private final int roomType;

    public RoomEntry(String userName, String userUuid, String roomName, String roomUuid, int roomType) {
        this.userName = userName;
        this.userUuid = userUuid;
        this.roomName = roomName;
        this.roomUuid = roomUuid;
        this.roomType = roomType;
    }

    /**
     * Reads in exactly the order writeToParcel writes: four strings, then the int. A new field
     * must be added at the same position in both, or later fields come back shifted.
     */
    protected RoomEntry(Parcel in) {
        userName = in.readString();
        userUuid = in.readString();
        roomName = in.readString();
        roomUuid = in.readString();
        roomType = in.readInt();
    }

    public String getUserName() {
        return userName;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getRoomUuid() {
        return roomUuid;
    }

    public int getRoomType() {
        return roomType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null string is written as null and comes back as null from readString.
        dest.writeString(userName);
        dest.writeString(userUuid);
        dest.writeString(roomName);
        dest.writeString(roomUuid);
        dest.writeInt(roomType);
    }

    @Override
    public int describeContents() {
        // 0: the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Must be a public static field named CREATOR, or Android cannot rebuild the object from a
     * parcel.
     */
    public static final Creator<RoomEntry> CREATOR = new Creator<RoomEntry>() {
        @Override
        public RoomEntry createFromParcel(Parcel in) {
            return new RoomEntry(in);
        }

        @Override
        public RoomEntry[] newArray(int size) {
            return new RoomEntry[size];
        }
    };
}
