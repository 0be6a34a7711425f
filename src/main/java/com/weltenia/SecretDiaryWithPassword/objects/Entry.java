/*
 * A diary entry with subject, body, timestamps, mood colour and images that can be passed through
 * a Parcel. newEntry gives a blank entry dated now. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, and CREATOR is how a Parcel rebuilds an entry.
 */
package com.weltenia.SecretDiaryWithPassword.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltenia.SecretDiaryWithPassword.helpers.C;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Entry implements Parcelable {

	private int id;
	private String subject;
	private String body;
	private long createdAt;
	private long updatedAt;
	private int color;
	/**
	 * Stored and parcelled apart from images, so it can hold a count while images is null.
	 */
	private int imagesNo;
	private ArrayList<EntryImage> images;
	/**
	 * Travels with the entry through the Parcel as 1 or 0.
	 */
	private boolean imagesUpdated;

	public Entry() {

	}

	/**
	 * A blank entry dated now, with the grey mood colour.
	 */
	public static Entry newEntry() {
		Entry entry = new Entry();
		entry.setCreatedAt(new Date().getTime());
		entry.setColor(C.mood_grey);
		return entry;
	}

	/**
	 * The day of the entry; the entries list groups by it and the date button shows it.
	 */
	public String getCreatedAtFormattedForButton() {
		// Formats in the default locale and time zone, so entries made on the same local day give
		// equal strings.
		return new SimpleDateFormat("EEE, dd MMM yyyy").format(new Date(createdAt));
	}

	/**
	 * Read order must match writeToParcel.
	 */
	protected Entry(Parcel in) {
		// Any field added here must be added to writeToParcel at the same position, or every later
		// read is shifted.
		id = in.readInt();
		subject = in.readString();
		body = in.readString();
		createdAt = in.readLong();
		updatedAt = in.readLong();
		color = in.readInt();
		imagesNo = in.readInt();
		// A null list written by writeTypedList reads back as null, not as an empty list.
		images = in.createTypedArrayList(EntryImage.CREATOR);
		// Only 1 reads as true, which matches the 1 or 0 written for this field.
		imagesUpdated = in.readInt() == 1;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(subject);
		dest.writeString(body);
		dest.writeLong(createdAt);
		dest.writeLong(updatedAt);
		dest.writeInt(color);
		dest.writeInt(imagesNo);
		dest.writeTypedList(images);
		dest.writeInt(imagesUpdated ? 1 : 0);
	}

	/**
	 * Parcel looks up this static field by name to rebuild entries and entry arrays.
	 */
	public static final Parcelable.Creator<Entry> CREATOR = new Parcelable.Creator<Entry>() {
		@Override
		public Entry createFromParcel(Parcel in) {
			return new Entry(in);
		}

		@Override
		public Entry[] newArray(int size) {
			return new Entry[size];
		}
	};

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public long getUpdatedAt() {
		return updatedAt;
	}

	public void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getImagesNo() {
		return imagesNo;
	}

	public void setImagesNo(int imagesNo) {
		this.imagesNo = imagesNo;
	}

	public ArrayList<EntryImage> getImages() {
		return images;
	}

	public void setImages(ArrayList<EntryImage> images) {
		this.images = images;
	}

	public boolean isImagesUpdated() {
		return imagesUpdated;
	}

	public void setImagesUpdated(boolean imagesUpdated) {
		this.imagesUpdated = imagesUpdated;
	}
}
