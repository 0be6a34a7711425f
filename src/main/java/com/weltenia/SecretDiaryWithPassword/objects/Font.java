/*
 * Describes a typeface choice by display name, asset file name and size, and supplies a fixed
 * catalogue of fonts through getFonts. getAllFontsFromAssets turns the asset folder listing into
 * Java source lines in the same form as that catalogue. The Typeface field is set only through
 * setTypeface and is not written to the Parcel, so a Font rebuilt from a Parcel has a null
 * typeface until one is set again.
 */
package com.weltenia.SecretDiaryWithPassword.objects;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.util.ArrayList;

public class Font implements Parcelable {
	
	// Builds source lines for getFonts() from the files in the assets "fonts" folder
	public static String getAllFontsFromAssets(Context context){
		AssetManager mngr = context.getAssets();
		try {
			String[] files = mngr.list("fonts");
			String fontsText = "";
			for (String path : files) {
				// Each file yields one line, with the name cut at the first dot; for example
				// "Chewy.ttf" gives fonts.add(new Font("Chewy", "Chewy.ttf", 14)); followed by a
				// newline.
				fontsText += "fonts.add(new Font(\"" + path.substring(0, path.indexOf(".")) + '"' + ", " + '"' + path + '"' + ", 14));\n";
			}
			return fontsText;
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when listing the folder throws; the exception is printed and an empty
		// string is returned.
		return "";
	}
	
	/**
	 * Each call builds a fresh list of fifteen fonts, all at size 14. Settings.getDefaultSettings
	 * takes index 0, so the first entry here is the default font.
	 */
	public static ArrayList<Font> getFonts(){
		ArrayList<Font> fonts = new ArrayList<>();
		fonts.add(new Font("ArchitectsDaughter", "ArchitectsDaughter.ttf", 14));
		fonts.add(new Font("Chewy", "Chewy.ttf", 14));
		fonts.add(new Font("Courgette-Regular", "Courgette-Regular.ttf", 14));
		fonts.add(new Font("DenkOne-Regular", "DenkOne-Regular.ttf", 14));
		fonts.add(new Font("Handlee-Regular", "Handlee-Regular.ttf", 14));
		fonts.add(new Font("IndieFlower", "IndieFlower.ttf", 14));
		fonts.add(new Font("JosefinSans-Regular", "JosefinSans-Regular.ttf", 14));
		fonts.add(new Font("Jura-Medium", "Jura-Medium.ttf", 14));
		fonts.add(new Font("MarckScript-Regular", "MarckScript-Regular.ttf", 14));
		fonts.add(new Font("OpenSans-CondLight", "OpenSans-CondLight.ttf", 14));
		fonts.add(new Font("PatrickHand-Regular", "PatrickHand-Regular.ttf", 14));
		fonts.add(new Font("Playball-Regular", "Playball-Regular.ttf", 14));
		fonts.add(new Font("PoiretOne-Regular", "PoiretOne-Regular.ttf", 14));
		fonts.add(new Font("Rajdhani-Regular", "Rajdhani-Regular.ttf", 14));
		fonts.add(new Font("Voltaire-Regular", "Voltaire-Regular.ttf", 14));
		
		return fonts;
	}
	
	private String name;
	private String fileName;
	private Typeface typeface;
	
	public Typeface getTypeface() {
		return typeface;
	}
	public void setTypeface(Typeface typeface) {
		this.typeface = typeface;
	}
	public Font(String name, String fileName, int size) {
		this.name = name;
		this.fileName = fileName;
		this.size = size;
	}
	/**
	 * Set by the constructor like the fields above, even though it is declared after it.
	 */
	private int size;
	
	public String getName() {
		return name;
	}
	public String getFileName() {
		return fileName;
	}
	public int getSize() {
		return size;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setSize(int size) {
		this.size = size;
	}
	
	 /**
	  * Restores only name, fileName and size, in writing order; typeface is left null.
	  */
	 protected Font(Parcel in) {
	        name = in.readString();
	        fileName = in.readString();
	        size = in.readInt();
	    }

	    @Override
	    public int describeContents() {
	        return 0;
	    }

	    @Override
	    public void writeToParcel(Parcel dest, int flags) {
	        dest.writeString(name);
	        dest.writeString(fileName);
	        dest.writeInt(size);
	    }

	    @SuppressWarnings("unused")
	    public static final Parcelable.Creator<Font> CREATOR = new Parcelable.Creator<Font>() {
	        @Override
	        public Font createFromParcel(Parcel in) {
	            return new Font(in);
	        }

	        @Override
	        public Font[] newArray(int size) {
	            return new Font[size];
	        }
	    };
}
