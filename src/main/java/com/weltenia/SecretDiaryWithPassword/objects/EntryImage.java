/*
 * Holds one row of the images table: the row id, the id of the diary entry it belongs to, and a
 * path to the stored bitmap. It is Parcelable so it can travel inside a Bundle. The nested IMAGE
 * class only groups the table and column name strings for database code to share.
 */
package com.weltenia.SecretDiaryWithPassword.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class EntryImage implements Parcelable {
	
	public static abstract class IMAGE {
		public static final String TABLE_NAME = "images";
		
		//columns names
		public static final String ID_COLUMN_NAME = "id";
		public static final String ENTRY_ID_COLUMN_NAME = "entryid";
		public static final String BITMAP_COLUMN_NAME = "bitmap";
	}
	
	private int id;
	private int entryId;
	private String bitmapPath;
	
	/**
	 * Restores id, entryId and bitmapPath in the same order writeToParcel writes them.
	 */
	protected EntryImage(Parcel in) {
		id = in.readInt();
		entryId = in.readInt();
		bitmapPath = in.readString();
	}
	
	public EntryImage(){
		
	}
	/**
	 * id is left at 0 here and changes only through setId.
	 */
	public EntryImage(String bitmap,int entryId){
		bitmapPath = bitmap;
		this.entryId = entryId;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(entryId);
		dest.writeString(bitmapPath);
	}
	public static final Parcelable.Creator<EntryImage> CREATOR = new Parcelable.Creator<EntryImage>() {
		@Override
		public EntryImage createFromParcel(Parcel in) {
			return new EntryImage(in);
		}

		@Override
		public EntryImage[] newArray(int size) {
			return new EntryImage[size];
		}
	};
	public int getEntryId() {
		return entryId;
	}

	public void setEntryId(int entryId) {
		this.entryId = entryId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	public String getBitmapPath() {
		return bitmapPath;
	}

	public void setBitmapPath(String bitmappath) {
		this.bitmapPath = bitmappath;
	}
}
