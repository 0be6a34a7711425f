/*
 * Checks settings behaviour after registering and opening menu item 1 before every test. The tests
 * cover choosing one of nine built-in backgrounds or a gallery picture, the font list and the
 * chosen font, removing all entries behind the password, and the source lines that Font builds
 * from the font assets. Results are read from view pixels, saved preferences, files in the cache
 * directory and the database, and some are checked again after start() to prove they persist.
 */
package com.weltenia.SecretDiaryWithPassword;

import static com.weltenia.SecretDiaryWithPassword.MainActivity.FRAGMENT_TAGS.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.fragments.FragmentEntries;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentRemoveEntries;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentSettings;
import com.weltenia.SecretDiaryWithPassword.helpers.DBAdapter;
import com.weltenia.SecretDiaryWithPassword.helpers.PreferenceHelper;
import com.weltenia.SecretDiaryWithPassword.objects.Font;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Backgrounds, fonts, removing all entries, and the fonts' source lines. */
public class SettingsTest extends AppTestBase {

	/**
	 * Runs before each test, so every test begins registered as "secret" with menu item 1 open,
	 * and the settings rows can be clicked from there.
	 */
	@Before
	public void logIn() {
		registerAndSkip("secret");
		menu(1);
	}

	/**
	 * Throws ClassCastException if the view's background is not a BitmapDrawable.
	 */
	private Bitmap background(View view) {
		return ((BitmapDrawable) view.getBackground()).getBitmap();
	}

	@Test
	public void aBuiltInBackgroundIsSetBlurredAndKept() {
		click(screenView(R.id.layBackgrounds));
		ListView list = screenView(R.id.list);
		// Nine built-in backgrounds. Item 1 is the blue one, and its preview and the content view
		// are sampled at pixel (5,5).
		assertEquals(9, list.getAdapter().getCount());
		tapItem(list, 1);
		Dialog details = dialog(FRAGMENT_BACKGROUND_DETAILS);
		int blue = Color.rgb(0x29, 0x62, 0xFF);
		assertEquals(blue, background(details.findViewById(R.id.layMain)).getPixel(5, 5));
		click(details.findViewById(R.id.btnSet));

		// The preference stores the drawable id, and start() checks that the background is
		// reapplied after a restart.
		assertEquals(R.drawable.blue, PreferenceHelper.getSettings(activity).getBackground().getFullImageId());
		assertEquals(blue, background(activity.findViewById(R.id.layContent)).getPixel(5, 5));
		start();
		assertEquals(blue, background(activity.findViewById(R.id.layContent)).getPixel(5, 5));
	}

	@Test
	public void aPickedBackgroundIsBlurredAndCachedForBothOrientations() throws Exception {
		click(screenView(R.id.layBackgrounds));
		// A 200x200 picture: black everywhere, then the clip limits the white fill to x 100 to
		// 199, leaving the left half black and the right half white.
		File picture = File.createTempFile("picked", ".png", activity.getCacheDir());
		Bitmap halves = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		halves.eraseColor(Color.BLACK);
		Canvas canvas = new Canvas(halves);
		canvas.clipRect(100, 0, 200, 200);
		canvas.drawColor(Color.WHITE);
		OutputStream out = new FileOutputStream(picture);
		halves.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		pickFromGallery(screenView(R.id.btnGallery), picture);

		Dialog details = dialog(FRAGMENT_BACKGROUND_DETAILS);
		Bitmap preview = background(details.findViewById(R.id.layMain));
		// The middle lies on the black/white edge. A red channel strictly between 40 and 215 there
		// proves the blur mixed the halves, while the corner stays pure black.
		int middle = preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
		assertEquals(Color.BLACK, preview.getPixel(0, 0));
		assertTrue(Integer.toHexString(middle), Color.red(middle) > 40 && Color.red(middle) < 215);
		click(details.findViewById(R.id.btnSet));

		// Setting the background must write both cache files, bgp and bgl, for portrait and
		// landscape. The shown background must match the preview's width and middle pixel, before
		// and after a restart.
		File portrait = new File(activity.getCacheDir(), "bgp"), landscape = new File(activity.getCacheDir(), "bgl");
		assertTrue(portrait.length() > 0 && landscape.length() > 0);
		Bitmap shown = background(activity.findViewById(R.id.layContent));
		assertEquals(preview.getWidth(), shown.getWidth());
		assertEquals(middle, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		start();
		assertEquals(middle, background(activity.findViewById(R.id.layContent)).getPixel(shown.getWidth() / 2,
				shown.getHeight() / 2));
	}

	/** The pixels of the sample text drawn in the typeface. */
	private static int[] rendering(Typeface typeface) {
		// A view draws nothing until it has been measured and laid out, so the text is fixed at
		// exactly 400x40 first. The pixels come back row by row with a stride of 400, which makes
		// 16000 ints.
		TextView text = new TextView(RuntimeEnvironment.getApplication());
		text.setText(R.string.font_text);
		text.setTypeface(typeface);
		text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		text.layout(0, 0, 400, 40);
		Bitmap bitmap = Bitmap.createBitmap(400, 40, Bitmap.Config.ARGB_8888);
		text.draw(new Canvas(bitmap));
		int[] pixels = new int[400 * 40];
		bitmap.getPixels(pixels, 0, 400, 0, 0, 400, 40);
		return pixels;
	}

	@Test
	public void eachFontShowsInItsOwnFaceAndThePickedOneIsUsed() {
		click(screenView(R.id.layFont));
		ListView list = screenView(R.id.list);
		// Fifteen fonts are listed. Each row's rendering is boxed into a List because int[]
		// compares by identity in a HashSet, so 15 distinct entries means no two rows draw alike.
		assertEquals(15, list.getAdapter().getCount());
		Set<List<Integer>> faces = new HashSet<List<Integer>>();
		for (int i = 0; i < 15; i++) {
			TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.txtFont);
			faces.add(Arrays.asList(Arrays.stream(rendering(row.getTypeface())).boxed().toArray(Integer[]::new)));
		}
		assertEquals(15, faces.size());

		// Row 7 is Jura-Medium.ttf. The old-password field on another screen must render pixel for
		// pixel like the asset typeface, which shows the chosen font is applied beyond the list.
		tapItem(list, 7);
		assertEquals("Jura-Medium.ttf", PreferenceHelper.getSettings(activity).getFont());
		assertTrue(screen() instanceof FragmentSettings);
		Typeface picked = Typeface.createFromAsset(activity.getAssets(), "fonts/Jura-Medium.ttf");
		click(screenView(R.id.layChangePassword));
		TextView field = screenView(R.id.edtOldPassword);
		assertArrayEquals(rendering(picked), rendering(field.getTypeface()));
	}

	@Test
	public void removeAllEntriesNeedsThePassword() throws Exception {
		// Goes back to the entries and saves one entry with a red gallery picture, so there is
		// both an entry and an image to remove.
		click(screenView(R.id.layBack));
		click(screenView(R.id.btnNewEntry));
		type(screenView(R.id.edtSubject), "Pictures");
		pickFromGallery(screenView(R.id.btnImageFromGallery), Color.RED);
		click(screenView(R.id.btnSave));
		menu(1);
		click(screenView(R.id.layEntriesSettings));
		assertTrue(screen() instanceof FragmentRemoveEntries);

		type(screenView(R.id.edtPassword), "wrong");
		click(screenView(R.id.btnRemoveAllEntries));
		// A wrong password leaves the one entry in place.
		assertEquals(string(R.string.error_incorrect_password), lastToast());
		DBAdapter db = new DBAdapter(activity);
		assertEquals(1, db.getEntries().size());

		type(screenView(R.id.edtPassword), "secret");
		click(screenView(R.id.btnRemoveAllEntries));
		assertEquals(string(R.string.message_removed), lastToast());
		// Once everything is removed, getEntries and getAllImages(0) return null rather than an
		// empty list, and the entries screen shows its no-entries layout.
		assertNull(db.getEntries());
		assertNull(db.getAllImages(0));
		assertTrue(screen() instanceof FragmentEntries);
		assertEquals(View.VISIBLE, screenView(R.id.layNoEntries).getVisibility());
	}

	@Test
	public void theFontsSourceLinesNameEachFontFile() {
		// Expects one line per font, 15 in all. Each Font must appear as an exact source line with
		// size 14 and a trailing newline.
		String lines = Font.getAllFontsFromAssets(activity);
		assertEquals(15, lines.split("\n").length);
		for (Font font : Font.getFonts())
			assertTrue(font.getFileName(), lines.contains("fonts.add(new Font(\"" + font.getName() + "\", \""
					+ font.getFileName() + "\", 14));\n"));
	}
}
