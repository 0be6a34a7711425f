/*
 * Gathers the user's preferences (a password string, a font file name, a recovery email and a
 * chosen Background) into one Parcelable. The background is written with writeValue and read back
 * with readValue using Background's class loader, so the nested object travels inside the same
 * Parcel. All four fields must be read in the order they are written.
 */
package com.weltenia.SecretDiaryWithPassword.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.weltenia.SecretDiaryWithPassword.R;

public class Settings implements Parcelable {
	
	private String pwd;
	private String font;
	private String recoveryEmail;
	private Background background;
	
	
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getFont() {
		return font;
	}
	public void setFont(String font) {
		this.font = font;
	}
	public String getRecoveryEmail() {
		return recoveryEmail;
	}
	public void setRecoveryEmail(String recoveryEmail) {
		this.recoveryEmail = recoveryEmail;
	}
	
	protected Settings(Parcel in) {
		pwd = in.readString();
		font = in.readString();
		recoveryEmail = in.readString();
		// writeValue also accepts null, so a Settings with no background comes back with a null
		// background here.
		background = (Background) in.readValue(Background.class.getClassLoader());
		
	}
	
	public Settings() {
		
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(pwd);
		dest.writeString(font);
		dest.writeString(recoveryEmail);
		dest.writeValue(background);
	}
	
	public static final Parcelable.Creator<Settings> CREATOR = new Parcelable.Creator<Settings>() {
		@Override
		public Settings createFromParcel(Parcel in) {
			return new Settings(in);
		}

		@Override
		public Settings[] newArray(int size) {
			return new Settings[size];
		}
	};

	/**
	 * Uses the standard preview and full image as the background, and the file name of the first
	 * font in Font.getFonts, "ArchitectsDaughter.ttf", as the font. Password and recovery email
	 * stay null.
	 */
	public static Settings getDefaultSettings() {
		Settings defaultSettings = new Settings();
		Background background = new Background();
		background.setPreviewId(R.drawable.a_standard);
		background.setFullImageId(R.drawable.standard);
		defaultSettings.setBackground(background);
		defaultSettings.setFont(Font.getFonts().get(0).getFileName());
		return defaultSettings;
	}
	
	public Background getBackground() {
		return background;
	}
	public void setBackground(Background background) {
		this.background = background;
	}

	
}
