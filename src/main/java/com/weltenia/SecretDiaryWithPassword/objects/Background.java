/*
 * Describes a selectable background as a pair of drawable resource ids, a small preview and a full
 * image, plus an optional path string, and carries it between Android components as a Parcelable.
 * getImages builds the fixed catalogue of built-in choices. The Parcel constructor and
 * writeToParcel must keep the same field order (previewId, fullImageId, path), or values would be
 * read back into the wrong fields.
 */
package com.weltenia.SecretDiaryWithPassword.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltenia.SecretDiaryWithPassword.R;

import java.util.ArrayList;

public class Background implements Parcelable {
	
	/**
	 * Builds a new list on each call, so a caller can change it without affecting other callers.
	 * The nine entries appear in the order added here.
	 */
	public static ArrayList<Background> getImages(){
		ArrayList<Background> images = new ArrayList<>();
		images.add(new Background(R.drawable.a_black,R.drawable.black));
		images.add(new Background(R.drawable.a_blue,R.drawable.blue));
		images.add(new Background(R.drawable.a_gray,R.drawable.gray));
		images.add(new Background(R.drawable.a_green,R.drawable.green));
		images.add(new Background(R.drawable.a_orange,R.drawable.orange));
		images.add(new Background(R.drawable.a_purple,R.drawable.purple));
		images.add(new Background(R.drawable.a_red,R.drawable.red));
		images.add(new Background(R.drawable.a_standard,R.drawable.standard));
		images.add(new Background(R.drawable.a_white,R.drawable.white));
		return images;
	}
	
	private int previewId;
	private int fullImageId;
	/**
	 * Neither the two-id constructor nor the empty one sets this, so it stays null until setPath
	 * is called. writeString and readString carry a null value through the Parcel.
	 */
	private String path;
	
	
	public Background(int previewId, int fullImageId) {
		super();
		setPreviewId(previewId);
		setFullImageId(fullImageId);
	}
	public int getPreviewId() {
		return previewId;
	}
	public void setPreviewId(int previewId) {
		this.previewId = previewId;
	}
	public int getFullImageId() {
		return fullImageId;
	}
	public void setFullImageId(int fullImageId) {
		this.fullImageId = fullImageId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	/**
	 * Reads the fields in exactly the order writeToParcel writes them.
	 */
	protected Background(Parcel in) {
		previewId = in.readInt();
		fullImageId = in.readInt();
		path =  in.readString();
	}
	
	/**
	 * Leaves both ids at 0; Settings.getDefaultSettings fills them afterwards through the setters.
	 */
	public Background() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(previewId);
		dest.writeInt(fullImageId);
		dest.writeString(path);
	}
	
	public static final Parcelable.Creator<Background> CREATOR = new Parcelable.Creator<Background>() {
		@Override
		public Background createFromParcel(Parcel in) {
			return new Background(in);
		}

		@Override
		public Background[] newArray(int size) {
			return new Background[size];
		}
	};

	
}
