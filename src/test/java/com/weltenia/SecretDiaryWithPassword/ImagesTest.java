/*
 * Exercises pictures on entries and on the gallery screen. Each image is written as a solid-colour
 * PNG, so shownColor, the middle pixel of an ImageView's bitmap, tells which file is displayed.
 * Gallery picks answer through the base class's Pictures provider, and camera shots are written to
 * the capture intent's output URI; both results are then delivered with receiveResult. A
 * registration before each test leaves the entries screen showing.
 */
package com.weltenia.SecretDiaryWithPassword;

import static com.weltenia.SecretDiaryWithPassword.MainActivity.FRAGMENT_TAGS.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.weltenia.SecretDiaryWithPassword.fragments.FragmentGallery;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentShowEntry;
import com.weltenia.SecretDiaryWithPassword.helpers.DBAdapter;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/** Images of an entry from the gallery and the camera, and the gallery. */
public class ImagesTest extends AppTestBase {
	private static final int[] IMAGES = { R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5 };

	@Before
	public void logIn() {
		registerAndSkip("secret");
	}

	/**
	 * Saves one entry titled Pictures with a red picked image and a blue photo, ending back on the
	 * entries list.
	 */
	private void entryWithTwoImages() throws IOException {
		click(screenView(R.id.btnNewEntry));
		type(screenView(R.id.edtSubject), "Pictures");
		pickFromGallery(screenView(R.id.btnImageFromGallery), Color.RED);
		takePhoto(Color.BLUE);
		click(screenView(R.id.btnSave));
	}

	@Test
	public void anEntryTakesImagesFromTheGalleryAndTheCamera() throws IOException {
		click(screenView(R.id.btnNewEntry));
		pickFromGallery(screenView(R.id.btnImageFromGallery), Color.RED);
		takePhoto(Color.BLUE);
		// Each image ends up as a file in the MyDiary folder on external storage, two in all.
		assertEquals(2, new File(Environment.getExternalStorageDirectory(), "MyDiary").list().length);
		assertEquals(Color.RED, shownColor(screenView(R.id.img1)));
		assertEquals(Color.BLUE, shownColor(screenView(R.id.img2)));
		type(screenView(R.id.edtSubject), "Pictures");
		click(screenView(R.id.btnSave));

		View row = list().getChildView(0, 0, true, null, screenView(R.id.list));
		ImageView icon = row.findViewById(R.id.imgPictures);
		// A row with several images shows this icon. After one is deleted, the gallery test
		// expects the single-image icon instead.
		assertEquals(R.drawable.ic_multiple_images, shadowOf(icon.getDrawable()).getCreatedFromResId());
		openEntry(0, 0);
		assertTrue(screen() instanceof FragmentShowEntry);
		assertEquals(Color.RED, shownColor(screenView(R.id.img1)));
		assertEquals(Color.BLUE, shownColor(screenView(R.id.img2)));
		assertEquals(View.GONE, screenView(R.id.img3).getVisibility());
	}

	@Test
	public void anEntryHoldsFiveImagesAndOneCanBeDeleted() throws IOException {
		click(screenView(R.id.btnNewEntry));
		// GREEN + i changes only the lowest, blue byte of the colour, so each of the five slots
		// can be told apart.
		for (int i = 0; i < 5; i++)
			pickFromGallery(screenView(R.id.btnImageFromGallery), Color.GREEN + i);
		// A sixth pick is refused with the maxim_images toast, and no activity is started.
		click(screenView(R.id.btnImageFromGallery));
		assertEquals(string(R.string.maxim_images), lastToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		click(screenView(R.id.img1));
		Dialog details = dialog(FRAGMENT_IMAGE_DETAILS);
		assertEquals(Color.GREEN, shownColor(details.findViewById(R.id.imgImage)));
		// Deleting the first image shifts the rest left: slot 1 then shows GREEN + 1, and slot 5
		// is emptied and hidden, which lets picking start an activity again.
		click(details.findViewById(R.id.btnDelete));
		assertEquals(Color.GREEN + 1, shownColor(screenView(R.id.img1)));
		assertNull(((BitmapDrawable) ((ImageView) screenView(R.id.img5)).getDrawable()).getBitmap());
		assertEquals(View.GONE, screenView(R.id.img5).getVisibility());
		click(screenView(R.id.btnImageFromGallery));
		assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void aPhotoArrivesAfterTheSystemRecreatedTheApp() throws IOException {
		click(screenView(R.id.btnNewEntry));
		// The activity is recreated while the camera is open, so the result reaches a new activity
		// that must still find the photo's file.
		takePhoto(Color.BLUE, () -> {
			controller.recreate();
			activity = controller.get();
			idle();
		});
		assertEquals(Color.BLUE, shownColor(screenView(R.id.img1)));
	}

	@Test
	public void imagesLoadWhileTheAppIsAwayAndAnEntryShowsOnlyItsOwn() throws IOException {
		entryWithTwoImages();
		// The image-loading tasks started by opening the entry run while the activity is stopped.
		// Deleting image 2 there must also leave the gallery screen with a single image.
		awayWhileTasksRun(() -> openEntry(0, 0));
		assertTrue(screen() instanceof FragmentShowEntry);
		click(screenView(R.id.img2));
		click(dialog(FRAGMENT_IMAGE_DETAILS).findViewById(R.id.btnDelete));
		assertEquals(View.GONE, screenView(R.id.img2).getVisibility());

		click(screenView(R.id.layBack));
		awayWhileTasksRun(() -> menu(0));
		assertEquals(1, ((GridView) screenView(R.id.grid)).getAdapter().getCount());
	}

	@Test
	public void theGalleryListsAllImagesAndDeletesOne() throws IOException {
		entryWithTwoImages();
		menu(0);
		assertTrue(screen() instanceof FragmentGallery);
		GridView grid = screenView(R.id.grid);
		// The grid lists the entry's two images. Deleting the first one shown drops the grid,
		// getAllImages(0) and the entry's image count to 1 each.
		assertEquals(2, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid).findViewById(R.id.img);
		int color = shownColor(first);
		click(first);
		Dialog details = dialog(FRAGMENT_IMAGE_DETAILS);
		assertEquals(color, shownColor(details.findViewById(R.id.imgImage)));
		click(details.findViewById(R.id.btnDelete));

		assertEquals(1, grid.getAdapter().getCount());
		DBAdapter db = new DBAdapter(activity);
		assertEquals(1, db.getAllImages(0).size());
		assertEquals(1, db.getEntries().get(0).getImagesNo());
		click(screenView(R.id.layBack));
		View row = list().getChildView(0, 0, true, null, screenView(R.id.list));
		ImageView icon = row.findViewById(R.id.imgPictures);
		assertEquals(R.drawable.ic_one_image, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}
}
